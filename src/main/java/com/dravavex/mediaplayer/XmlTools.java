/*
 * Saves a list of CachFileInfo records as an XML file of songinfo elements under external storage
 * and reads it back. The constructor makes sure the folder and the file exist. writeList opens the
 * output stream, then calls writeHead, writeObject once per record and writeEnd, which closes the
 * stream. readList parses the same file and relies on the attribute order that writeObject writes.
 * Both streams are fields shared across calls, which close() releases.
 */
package com.dravavex.mediaplayer;

import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * @brief 以XML序列化存储实现映射表<br>包括文件的读取与保持
 *
 */
public class XmlTools {
	File dataDir = null;
	File appCacheDir = null;
	
	FileOutputStream mOutputStream = null;
	FileInputStream mInputStream = null;
	XmlSerializer mSerializer = null;
	
	/**
	 * @brief 构造函数
	 */
	public XmlTools() {
		mSerializer = Xml.newSerializer();
		dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheFile = new File(dataDir + "/pelmezo.mobilemusic/");
		if (!appCacheFile.exists()) {
			appCacheFile.mkdirs();
		}
		appCacheDir = new File(appCacheFile,"playCach");
		if (!appCacheDir.exists()) {
			try {
				// Creates the playCach entry as an empty file, not a folder, because readList and
				// writeList open it as a file stream.
				appCacheDir.createNewFile();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * @breif 写入xml文档结束后的标志
	 */
	private void writeEnd() {
		try {
			// Setting mOutputStream to null after closing stops close() from closing it a second
			// time.
			mSerializer.endDocument();
			if (null != mOutputStream ) {
				mOutputStream.flush();
				mOutputStream.close();
				mOutputStream = null;
			}
		} catch(Exception e) {
 			
		}
	}
	
	/**
	 * @brief 设置序列化的文档头
	 */
	private void writeHead() {
		try {
			// The serializer writes to the stream that writeList has just opened, so this has to
			// run after that stream is created.
			mSerializer.setOutput(mOutputStream, "UTF-8");
			mSerializer.startDocument("UTF-8", true);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * @brief 写入保持XML映射表的数据到 mOutputStream
	 * @param info 保存的缓存文件信息
	 */
	private void writeObject(CachFileInfo info) {
		try {
			// Attributes are written in the order url, size, cachsize, filepath, and readList
			// reads them back by index 0 to 3 in that order.
			mSerializer.startTag(null, "songinfo");	
				mSerializer.attribute(null, "url", info.url);
				mSerializer.attribute(null, "size", info.size + "");
				mSerializer.attribute(null, "cachsize", info.cachsize + "");
				mSerializer.attribute(null, "filepath", info.filepath);
			mSerializer.endTag(null, "songinfo");
		} catch (Exception e) {
		}
	}
	
	/**
	 * @bref 关闭输入输出流
	 */
	public void close() {
		try {
			if (mOutputStream != null) {
				mOutputStream.close();
			}
			
			if (mInputStream != null) {
				mInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @brief 读取xml文件缓存列表
	 * @ret 返回读取到的xml缓存列表
	 */
	@SuppressWarnings("unchecked")
	public List readList() {
		XmlPullParser parser = Xml.newPullParser();
		List list = null;
		CachFileInfo info = null;
		try {
			mInputStream = new FileInputStream(appCacheDir);
			parser.setInput(mInputStream, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists only once START_DOCUMENT is reached. If opening the file
					// fails, null is returned; a later failure returns the records parsed so far.
					list = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					if ("songinfo".equals(parser.getName())) {
						String url = parser.getAttributeValue(0);
						info = new CachFileInfo();
						info.url = url;
						info.size = Long.parseLong(parser.getAttributeValue(1));
						info.cachsize = Long.parseLong(parser.getAttributeValue(2));
						info.filepath = parser.getAttributeValue(3);
					}
					break;
				case XmlPullParser.END_TAG :
					if ("songinfo".equals(parser.getName())) {
						// The record filled at the start tag is added when the matching end tag is
						// reached.
						list.add(info);
						info = null;
					}
					break;
				}
				type = parser.next();
			} // End while(...)
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * @brief 保存缓存列表到xml文件中
	 * @param list 需要保存的缓存列表
	 */
	public void writeList(List list) {
		try {
			// Opening the stream empties the file, so every call rewrites the whole list. If
			// opening fails, nothing is written.
			mOutputStream = new FileOutputStream(appCacheDir);
		} catch(Exception e) {
			e.printStackTrace();
			return;
			
		}
		
		writeHead();
		// A null list still writes a document that holds only the XML declaration.
		if (null != list) {
			Iterator  iter = list.iterator();
			while (iter.hasNext()) {
				CachFileInfo tempObj = (CachFileInfo) iter.next();
				writeObject(tempObj);
			}
		}
		writeEnd();
	}
}
