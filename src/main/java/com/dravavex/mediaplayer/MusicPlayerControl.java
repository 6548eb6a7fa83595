/*
 * Plays one song at a time. Local paths and content URIs open directly in the PlayerFactory.
 * Online URLs are streamed: a DataSourceHandler thread writes a cache file, and the player reads
 * it as it grows. A history of at most five cached downloads is kept as a list ordered oldest
 * first plus a url-keyed map, and saved through XmlTools. open reuses a complete or partial cache
 * file from it; stop and download errors update it and delete unlisted files. A second handler can
 * prefetch the next song, and open takes it over when called with that same song.
 */
package com.dravavex.mediaplayer;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.dravavex.common.ThreadPoolUtil;
import com.dravavex.filedown.CachedNextSongInfo;
import com.dravavex.filedown.DataSourceHandler;
import com.dravavex.filedown.HttpDownStatus;
import com.dravavex.filedown.OnFileDownStatusListener;
import com.dravavex.playerengine.logs.LogFile;
import com.dravavex.playerengine.logs.PlayerEngineLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MusicPlayerControl{
	private final String TAG_CLASS_NAME="MusicPlayerControl";	
	/**
	 * Player engine that every playback call delegates to; listeners and flags set on it stay for
	 * the life of this object.
	 */
	final PlayerFactory mMusicPlayer = new PlayerFactory();
	/**
	 * Download handler for the open online song; replaced on each online open and on network
	 * recovery, and dropped by stop.
	 */
	DataSourceHandler mDataSourceHandler = null;
	/**
	 * Prefetch handler created by startCachedNextSong; closed when a new song starts streaming or
	 * the current download completes.
	 */
	DataSourceHandler mNextDataSourceHandler = null;
	/**
	 * Start position for the next load; onDownError overwrites it with the player position so a
	 * restart resumes there.
	 */
	long mSeekTime=0;
	/**
	 * Total size of the remote file; 0 means not yet known, which onDownSize uses as the cue to
	 * ask the handler once.
	 */
	long mCachedFileSize = 0;
	private int mUpdatePercent=0;
	String mFileName=null;
	DecodeType mDecodeType = null;
	private BaseSongType mSongInfo=null;
	private boolean mNetworkConnectFlag=true;
	private Context mAppContext;
	private boolean mPlayingLocalMusic=false;
	private StreamProxy mProxy;
	/**
	 * Bytes downloaded so far for the current song; handed to the player on resume and stored in
	 * history.
	 */
	long mCachSize = 0;	
	XmlTools mXmlTools=null;
	/**
	 * History entries ordered oldest first; a reused entry is moved to the end and trimming
	 * removes from index 0, keeping at most five. mCachFileIndexMap maps each url to the same
	 * objects.
	 */
	List mCachFileHistory=null;
	Map mCachFileIndexMap=null;
	/**
	 * True once the whole song is available locally, either as a local file, a complete cache, or
	 * after EDownComplete.
	 */
	boolean mCacheComplete=false;
	int mErrorTimes=0;
	int mReTryCount=0;	
	/**
	 * URL or path of the song being played, used as the history key by stop and onDownError.
	 */
	String mCachedMusicUrl = null;	
	/**
	 * Turns delayed messages into listener callbacks: what 0 counts retries, what 1 reports lack
	 * of space, and any other what is a download status code with its text in obj.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
				case 0:
					mErrorTimes++;
					// Reports only while the count stays below mReTryCount. With mReTryCount 3,
					// errors one and two are reported and the third resets the count silently;
					// with the default 0 nothing is ever reported here.
					if(mErrorTimes<mReTryCount){					
						if(mPlayerErrorListener != null){
							mPlayerErrorListener.onPlayerError(-100, "songinfo error:song url/uri = null");
						}
					}
					else{
						mErrorTimes = 0;
					}
					break;
				case 1:
					if(mPlayerErrorListener != null){
						mPlayerErrorListener.onPlayerError(-1000, "no space");
					}
					break;
				default:
					if(mPlayerErrorListener != null){
						mPlayerErrorListener.onPlayerError(msg.what, (String)msg.obj);
					}
					break;
			}
		}
		
	};
	/**
	 * When true, every online song that passes the space check is refused with error 1005, even
	 * one fully cached.
	 */
	private boolean mOnlyWlanPlay = false;
	boolean mNoPlay=false;
	//音乐播放的格式
	public final List mFileTypes = new ArrayList();
	
	
	/**
	 * Rebuilds the url map from the saved history list; if two entries share a url, the later one
	 * wins in the map.
	 */
	public MusicPlayerControl(){
		mXmlTools=new XmlTools();
		mCachFileHistory=mXmlTools.readList();
		if(mCachFileHistory==null){
			mCachFileHistory=new ArrayList();
		}
		
		mCachFileIndexMap=new HashMap();
		int initCachSize=mCachFileHistory.size();
		if(initCachSize>0){
			for(int i=0;i<initCachSize;i++){
				CachFileInfo info=(CachFileInfo)mCachFileHistory.get(i);
				mCachFileIndexMap.put(info.url, info);			
			}		
		}
		mFileTypes.add("4944");
		mFileTypes.add("FFFB");
		mFileTypes.add("FFFA");
		mFileTypes.add("0000001C66747970");
	}
	/**
	 * This constructor leaves XmlTools, the history list and the map null and registers no header
	 * patterns, so getFileTypeSong returns false for every path.
	 */
	public MusicPlayerControl(boolean forMusic){
	
	}
	/**
	 * Each byte is masked to 0..255 and written as two uppercase hex digits, zero-padded; bytes
	 * {0x0A, 0xFF} give "0AFF". Null or empty input returns null.
	 */
	private static String bytesToHexString(byte[] src){
		   StringBuilder stringBuilder = new StringBuilder();
		   if (src == null || src.length <= 0) {
		    return null;
		   }
		   for (int i = 0; i < src.length; i++) {
		    int v = src[i] & 0xFF;
		    String hv = Integer.toHexString(v).toUpperCase();
		    if (hv.length() < 2) {
		     stringBuilder.append(0);
		    }
		    stringBuilder.append(hv);
		   }
		   return stringBuilder.toString();
		  }
	private void clearFiles(String path){
		// The prefetched file lives in the folder being emptied, so its info is dropped first.
		mNextSongInfo = null;
		File f=new File(path);
        File[] files=f.listFiles();
        if(files!=null&&files.length>0){
            for(int i=0;i<files.length;i++){
                File file=files[i];
                if(file!=null){
                	if(file.exists()){
                		// File.delete only removes a subdirectory when it is empty, so nested
                		// content survives.
                		file.delete();
                	}
                }
           }
        }
	}
	
	final void clearMoreFiles(String path){
        if(mCachFileHistory==null){
            return;
        }
        
        File f=new File(path);
        File[] files=f.listFiles();
        if(files != null){
        	int legth=files.length;
            // Nothing is deleted while the folder holds five entries or fewer, even if some are
            // unlisted. With seven files, five in history and one prefetch file, exactly one is
            // deleted.
            if(legth>5){
                for(int i=0;i<legth;i++){
                    boolean against=true;
                    String absolutePath=files[i].getPath();
                    
                    // The prefetch file is not yet in history but must survive for open to take it
                    // over.
                    if (mNextSongInfo != null
							&& absolutePath.equals(mNextSongInfo.mFilePath)) {
						continue;
					}
                    
                    Iterator it=mCachFileHistory.iterator();
                    while(it.hasNext()){
                        CachFileInfo info=(CachFileInfo)it.next();
                        if(absolutePath.equals(info.filepath)){
                            against=false;
                            break;
                        }
                    }
                    if(against&&files[i].exists()){
                    	Log.e("PlayerService", "files[i].delete()="+files[i].getAbsolutePath());                    		
                    	files[i].delete();
                    }
                 }
            }
        }
    }
	
	//判断手机是否安装有SDCard,true有;false没有。
    public static boolean externalMemoryAvailable() {
        // A read-only mount does not count, since only MEDIA_MOUNTED matches.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
    /**
	 * 查找网络地址中的文件名（不含后缀）
	 * @param s
	 * @return
	 */
    private String findUrlFileName(String s) {
        int offset = s.lastIndexOf("/");
        s = s.substring(offset + 1);
        offset = s.lastIndexOf(".");
        s = s.substring(0, offset);
        return s;
    }
    /**
     * 获得文件的后缀名
     * @param name
     * @return
     */
    private String getFileNameSuffics(String name) {
    	String name2 = name;
        // Returns the last four characters, so "a.mp3" gives ".mp3".
        int offset = name.length() - 4;//后缀名长度,现在是4
        name2 = name.substring(offset);
        return name2;
    }
    /**
     * 获得缓存目录中文件的完整路径,文件不存在时返回null
     * @param fileName
     * @return
     */
    private String getfileUrl(String fileName) {
        // External storage is checked before the data directory; null when the file is in neither.
        String path = android.os.Environment.getExternalStorageDirectory().getPath() + "/12530/temp/" + fileName;
        if (!new File(path).exists()) {
            path = android.os.Environment.getDataDirectory().getPath() + "/12530/temp/" + fileName;
            if (!new File(path).exists()) {
                return null;
            }
        }
        return path;
    }
    
    public void SetisRecordingForSearch(boolean isRecording){
    	mMusicPlayer.SetisRecordingForSearch(isRecording);
    }
    
	public boolean cacheComplete() {
		return mCacheComplete;
	}
	
	public long cacheSize(){
		return mCachSize;
	}
	
	public boolean clearCachedAllFile(boolean chip){
		// Both temp folders are emptied and the in-memory history is cleared; writeList is not
		// called here.
		String sdpath = android.os.Environment.getExternalStorageDirectory()+"";
        File file = new File(sdpath+"/12530/temp/");
        String disPath=file.getPath();        
        if(file.exists()){
        	clearFiles(disPath);
        }
        String dataPath = android.os.Environment.getDataDirectory()+""; 
        String pathdataPath= dataPath+"/12530/temp/";
        file=new File(pathdataPath);
        if(file.exists()){
        	clearFiles(file.getPath());
        }
		mCachFileIndexMap.clear();			
		mCachFileHistory.clear();
		return true;
	}
	/**
	 * 清除下一首歌的缓存
	 */
	public void clearCachedNextSong() {
		// The prefetch thread is closed but the handler reference is kept until a later open or
		// startCachedNextSong replaces it.
		mNextSongInfo = null;
		if (mNextDataSourceHandler != null) {
			mNextDataSourceHandler.CloseThread();
		}
	}
	public void clearPlayInfo() {
		mSongInfo = null;
		if (mStatuslistener != null) {
			// Listeners see MUSICCHANGE as the signal that the current song changed or was
			// cleared.
			mStatuslistener.onPlayerStatus(PlayerStatus.MUSICCHANGE);
		}
	}

	public void destory() {
	}

	public long fileSize() {
		return mCachedFileSize;
	}
	/**
	 * 获得外部存储空间
	 * @return
	 */
    public long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            String disPath=android.os.Environment.getExternalStorageDirectory().getPath();
            // The folder is created first because StatFs needs an existing path.
            File file = new File(disPath + "/12530/temp/");
            if (!file.exists()) {
                file.mkdirs();
            }
            disPath += "/12530/temp/";
            try {
                StatFs stat = new StatFs(disPath);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();             
                // Product of long values, e.g. 1000 blocks of 4096 bytes gives 4,096,000. Returns
                // 0 when StatFs fails and -1 when external storage is not mounted.
                return availableBlocks * blockSize;
            } catch (Exception e) {
                return 0;
            }
        } else {
            return -1;
        }
    }
    /**
     * 获得内部存储可用空间
     * @return
     */
    public long getAvailableInternalMemorySize() {
    	Method mm=null;
		try {
			// Looks up a non-public Environment method by reflection, trying
			// getInternalStoragePath and then getInternalStorageDirectory; lookup failures are
			// only logged.
			mm = android.os.Environment.class.getDeclaredMethod("getInternalStoragePath");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if(mm==null){
			try {
				mm = android.os.Environment.class.getDeclaredMethod("getInternalStorageDirectory");
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}	
        File file=null;
        if(mm!=null){
    		try {
    			// Method.invoke ignores the instance argument if the method is static; any
    			// invocation failure leaves file null.
    			file=(File)mm.invoke(new Environment());
    		} catch (IllegalArgumentException e) {			
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {			
    			e.printStackTrace();
    		} catch (InvocationTargetException e) {			
    			e.printStackTrace();
    		}
        }else{
        	// When neither method exists or invocation yields null, the app files directory is
        	// measured, so mAppContext must be set in that case.
        	file=mAppContext.getFilesDir();
        }
        if(file==null){
        	file=mAppContext.getFilesDir();
        }
        String disPath=file.getPath();
        File newfile = new File(disPath);
        if(!newfile.exists()){
        	newfile.mkdirs();
        }
        try {
            StatFs stat = new StatFs(disPath);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();           
            return availableBlocks * blockSize;
    	} catch (Exception e) {
    		e.printStackTrace();
            return 0;
        }
    }
	
	public int getCurrentDuration() {
		return mMusicPlayer.getCurrentDuration();
	}

	public long getCurrentPosition() {
		return mMusicPlayer.getCurrentPosition();
	}

	public BaseSongType getCurrentSong() {
		return mSongInfo;
	}
	
	/**
	 * Reads up to eight bytes; a shorter file leaves the rest of the buffer zero, so a successful
	 * read always yields 16 hex characters. Any exception yields null.
	 */
	public String getFileHeader(String path)
    {
        String streamStrHeader = null;
        FileInputStream is = null;
        byte[] streamBuff = new byte[8];
        try {
            is = new FileInputStream(path);
            is.read(streamBuff, 0, streamBuff.length);
            streamStrHeader  = bytesToHexString(streamBuff);

            streamBuff = null;

        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return streamStrHeader;
    }
  
	public boolean getFileTypeSong(String path){
		boolean suc=false;
		String strheader=getFileHeader(path);
    	for(int i=0;i<mFileTypes.size();i++){
    		if(strheader!=null){
    			// contains allows a pattern to match at any position in the header string, not
    			// only at the start.
    			if(strheader.contains((String)mFileTypes.get(i))){
    				suc=true;
    				break;
    			}
    		}   		
    	}
    	return suc;
	}
	public PlayerFactory getIPlayer(){
		return mMusicPlayer;
	}
	/**
	 * 获得缓存的下一首歌曲信息
	 * @return
	 */
	public CachedNextSongInfo getNextInfo() {
		return mNextSongInfo;
	}
	public final boolean isOnlineMusic(String songPath) {//判断歌曲的本地路径或者网络地址
		boolean isOnlineMusic = false;
		if(!TextUtils.isEmpty(songPath)){
			String sub = songPath.substring(0, 6);
			isOnlineMusic = sub.contains("http");
			return isOnlineMusic;
		}else{
			return false;
		}
	}
	
	public final boolean isPlaying(){
		return mMusicPlayer.isPlaying();
	}
	public void networkChanged(boolean flag) {
		PlayerEngineLog.d("MusicPlayerControl", "recive a networkchanged");
		// Only a change of state is acted on; repeated reports of the same state are ignored.
		if(mNetworkConnectFlag!=flag){
			mNetworkConnectFlag=flag;
			if(!mNetworkConnectFlag){
				// On loss of network while not playing, the engine is told not to start playback.
				if(mMusicPlayer!=null&&!mMusicPlayer.isPlaying()){
					PlayerEngineLog.d("MusicPlayerControl", "mNetworkConnectFlagAAAAAAA111111111111111=");
					mNoPlay=true;
					mMusicPlayer.setNoPlay(mNoPlay);
				}
			}else{
				PlayerEngineLog.d("MusicPlayerControl", "mNetworkConnectFlagAAAAAAA="+mNetworkConnectFlag);
			}
			// On reconnection, a streaming song whose cache is incomplete gets a fresh download
			// that resumes at mCachSize with the known file size, without starting playback.
			if(mNetworkConnectFlag&&!mCacheComplete&&!mPlayingLocalMusic&&mNetworkConnectFlag&&mSongInfo!=null){
				if(mDataSourceHandler!=null){
					mDataSourceHandler.CloseThread();
					mDataSourceHandler=null;
				}
				LogFile.logFileWrite("MusicPlayerControl,网络恢复后重新缓冲数据,但不播放歌曲");
				PlayerEngineLog.d("PlayerService","run cach down one time");
				mMusicPlayer.setPlayPos(mSeekTime);				
				mDataSourceHandler=new DataSourceHandler(mAppContext,mSongInfo,mCachedMusicUrl);
				mDataSourceHandler.setHadCachSize(mCachSize);
				mDataSourceHandler.setFileSize(mCachedFileSize);
				// The same listener is reused so progress callbacks keep driving the player as
				// before.
				mDataSourceHandler.addOnFileDownStatusListener(mOnFileDownStatusListener);				
				PlayerEngineLog.d("MusicPlayerControl","add a old down thread to pool");
				ThreadPoolUtil.submit(mDataSourceHandler);
				return;
				
			}
		}
	}
	public void noticeListAddChange() {
	
		// Acts only when the current song is fully cached. It drops the prefetch, closes both
		// handlers and repeats EDownComplete to the outside listener.
		if(mCacheComplete){		
			mNextSongInfo=null;
			if(mDataSourceHandler!=null){
				mDataSourceHandler.CloseThread();	
			}
			if(mNextDataSourceHandler!=null){
				mNextDataSourceHandler.CloseThread();
				mNextDataSourceHandler=null;
			}
			if(mCacheComplete && mDownStatusListener!=null){
				mDownStatusListener.onHttpDownStatus(HttpDownStatus.EDownComplete);
			}
		}
	}
	public void open(BaseSongType song) {
		open(song,0);		
	}

	/**
	 * Loads a song. A paused song is resumed instead; a local file or URI is opened directly; an
	 * online URL is served from a complete cache, a partial cache, the prefetch, or a new
	 * download.
	 */
	public void open(BaseSongType song,long seekTime) {
		PlayerEngineLog.d("PlayerService", "user open: seekTime"+seekTime);
		mSongInfo = song;
		// A null song clears the current song and does nothing else.
		if (mSongInfo == null) {
			PlayerEngineLog.i("MusicPlayerControl", "songinfo error: song == null");
			mSongInfo = null;
			return;
        }
		mSeekTime=seekTime;
        String url=song.getSongPath();
        LogFile.logFileWrite("开始准备播放song url:"+url);   
        
		// While paused, the given song is stored but not loaded; the paused one resumes. Resuming
		// is allowed when the network is up, the cache is complete, or no error listener is set;
		// otherwise -999 is reported.
		if(mIsPause&&mMusicPlayer!=null){//处于暂停状态
			if((mNetworkConnectFlag||mCacheComplete||mPlayerErrorListener==null)){
				PlayerEngineLog.d("MusicPlayerControl", "mNetworkConnectFlagAAAAAAA222222222222222=");
				mNoPlay=false;
				rePlayed();
				mIsPause=false;
				return;
			}else{
				mPlayerErrorListener.onPlayerError(-999, "");
				if(!mNetworkConnectFlag&&mMusicPlayer!=null){
					mMusicPlayer.setNoPlay(true);
				}
			}
		}else{
			PlayerEngineLog.d("MusicPlayerControl","other playing ，  no rePlayed");
			if(mNetworkConnectFlag){
				mNoPlay=false;		
				mMusicPlayer.setNoPlay(mNoPlay);
			}
			// Starting a different song: all progress from the previous one is reset before
			// anything is loaded.
			mFileName=null;
			if(mStatuslistener!=null){
				mStatuslistener.onPlayerStatus(PlayerStatus.MUSICCHANGE);
			}
			mCachedMusicUrl = null;
			mCachedFileSize=0;
			mUpdatePercent=0;
			mCachSize=0;
			mFileName=null;
			if(!mNetworkConnectFlag){
				mNoPlay=true;
			}else{
				mNoPlay=false;
			}
			mDecodeType = DecodeType.ECommonDecode;			
				mCachedMusicUrl=url;
				PlayerEngineLog.d("PlayerService","song mCachedMusicUrl:"+mCachedMusicUrl);
				// Empty or shorter than six characters goes through the retry-counting message;
				// the length check also keeps isOnlineMusic's substring in range.
				if(mCachedMusicUrl==null||mCachedMusicUrl.equals("")||TextUtils.isEmpty(url)||mCachedMusicUrl.length()<6){
					PlayerEngineLog.e("MusicPlayerControl", "songinfo error:song url/uri = null");
					mHandler.sendEmptyMessageDelayed(0, 10);
					return;
				}
				if(!isOnlineMusic(mCachedMusicUrl)){//本地文件
					LogFile.logFileWrite("开始播放本地文件 url:"+url);
					if(mCachedMusicUrl==null){
						mHandler.sendEmptyMessageDelayed(0, 10);
						return;
					}
					File file = new File(mCachedMusicUrl);
										
					mPlayingLocalMusic = true;
					if(mDataSourceHandler!=null){
						mDataSourceHandler.addOnFileDownStatusListener(null);
						mDataSourceHandler.CloseThread();
						mDataSourceHandler=null;
					}
					System.gc();
					if(mCachedMusicUrl.startsWith("content://") || file.exists()){								
						mErrorTimes=0;
						mMusicPlayer.open(mCachedMusicUrl,song.getSongDecodeType(),mSeekTime,true);								
						mCacheComplete = true;							
						mMusicPlayer.setCachedComplete(mCacheComplete);
					}else{
						PlayerEngineLog.e("MusicPlayerControl", "file path is error："+mCachedMusicUrl);
						mHandler.sendEmptyMessageDelayed(0, 10);
					}
					
					// EDownComplete is signalled for every local song, including one whose file
					// was missing.
					if(mDownStatusListener!=null){
						mDownStatusListener.onHttpDownStatus(HttpDownStatus.EDownComplete);
					}
					mNextSongInfo=null;
					return;
				}else{
					System.gc();
					if(externalMemoryAvailable()){
						// With external storage mounted, loading stops only if both external and
						// internal free space are under 5*1024*1024 = 5,242,880 bytes; otherwise
						// internal space alone decides. Message 1 is only sent when an error
						// listener is set.
						if((getAvailableExternalMemorySize() < 5*1024*1024) 
								&& getAvailableInternalMemorySize() < 5 * 1024
								* 1024){//判断内存是否足够
							if (mPlayerErrorListener != null) {
								mHandler.sendEmptyMessageDelayed(1, 10);
							}
							LogFile.logFileWrite("no space");
							return;
						}
					}else if(getAvailableInternalMemorySize() < 5 * 1024 * 1024){
						if (mPlayerErrorListener != null) {
							mHandler.sendEmptyMessageDelayed(1, 10);
						}
						LogFile.logFileWrite("no space");
						return;
					}
					mMusicPlayer.stop();		
					CachFileInfo item = null;
					boolean initDown = false;
					// initDown means the history entry cannot be used. That is the case when its
					// path is empty or has no slash, or when the file name is not part of the url
					// and the file is shorter than the recorded size.
					if(mCachFileIndexMap != null && mCachFileIndexMap.containsKey(mCachedMusicUrl)){//检查本地是否存在
						item = (CachFileInfo) mCachFileIndexMap.get(mCachedMusicUrl);
						String fileName = null;
						if(item != null){
							fileName = item.filepath;
							if(!TextUtils.isEmpty(fileName)){
								int offset = fileName.lastIndexOf("/");
								if(offset<0){
									initDown=true;
								}else{
									fileName = fileName.substring(offset + 1);
									if(!TextUtils.isEmpty(fileName)){
										if(!TextUtils.isEmpty(item.url) && !item.url.contains(fileName)){
											File f = new File(item.filepath);
											if (f.length() < item.size) {
												initDown = true;
											}
										}
									}
								}
							}else{
								initDown=true;
							}
						}
						
						if(!initDown){
							if(mOnlyWlanPlay){
								if(mPlayerErrorListener!=null){
									mPlayerErrorListener.onPlayerError(1005, "user setting play for only wlan");
								}
								return;
							}
							
							File f = new File(item.filepath);
							PlayerEngineLog.d("MusicPlayerControl", "cached file size:"+f.length()+" item.cachsize"+item.cachsize+" mSeekTime"+mSeekTime);
							// Treated as complete when the file exists with a known header, the
							// recorded cachsize is within 1 byte of size and the file length
							// within 5 bytes. With size 4,000,000, cachsize 3,999,999 and length
							// 3,999,996 it passes.
							if (!TextUtils.isEmpty(item.filepath) && f.exists()		
									&& item.cachsize + 1 >= item.size							
									&&getFileTypeSong(item.filepath)							
									&& f.length() + 5 >= item.size) {
								mMusicPlayer.open(item.filepath,song.getSongDecodeType(),mSeekTime,true);
								mMusicPlayer.setCachedComplete(true);
								mCacheComplete = true;
								if(mCachFileHistory != null){
									// Remove-then-add moves the entry to the end, marking it most
									// recently used so trimming evicts it last.
									mCachFileHistory.remove(item);
									mCachFileHistory.add(item);
								}
								mCachSize = item.cachsize;
								mCachedFileSize = item.size;
								mErrorTimes=0;
								if(mDownStatusListener!=null){
									mDownStatusListener.onHttpDownStatus(HttpDownStatus.EDownComplete);
								}
								return;
							} else if (!TextUtils.isEmpty(item.filepath)
									&& f.exists()
									&&getFileTypeSong(item.filepath)
									&& f.length() + 5 >= item.size) {
							if(mCachFileHistory != null){
								mCachFileHistory.remove(item);
								mCachFileHistory.add(item);
							}
							mCacheComplete = false;
							mCachSize = item.cachsize;
							mCachedFileSize = item.size;
							
								// Offline, a partial cache cannot be completed, so -999 is
								// reported and loading stops.
								if(!mNetworkConnectFlag&&mPlayerErrorListener!=null){									
									mPlayerErrorListener.onPlayerError(-999, "");
									if(!mNetworkConnectFlag&&mMusicPlayer!=null){
										mMusicPlayer.setNoPlay(true);
									}
									mNextSongInfo=null;
									return;
								}
							}else{
								//本地缓冲文件已经被删除，必须 重新下载
								mCachSize=0;
								mCachedFileSize=0;
								mFileName=null;
								// Clearing item makes the download below start without a resume
								// offset or file name.
								item=null;
							}
						}else{
							// An unusable entry is ignored and the song is downloaded from
							// scratch.
							item = null;
						}
					}
					mMusicPlayer.setPlayPos(mSeekTime);
					if(mNextSongInfo != null && mNextSongInfo.mSong != null && mNextSongInfo.mSong.equals(mSongInfo)){//如果有缓存的下一首歌曲
						// The prefetch is taken over only when it is for this same song, has more
						// than 100*1024 = 102,400 bytes cached, and its file exists. A file with
						// an unknown header resets progress to zero.
						if(mNextSongInfo.mCachedSize > 100*1024 ){
							File f = new File(mNextSongInfo.mFilePath);
							if(f != null && f.exists()){
								mCacheComplete = false;
								if(getFileTypeSong(mNextSongInfo.mFilePath)){
									mCachSize=mNextSongInfo.mCachedSize;
									mCachedFileSize=mNextSongInfo.mFileSize;
									mCachedMusicUrl=mNextSongInfo.mUrl;
								}else{
									mCachSize=0;
									mCachedFileSize=0;
									mCachedMusicUrl=null;
								}								
								if(!mNetworkConnectFlag&&mPlayerErrorListener!=null){									
									mPlayerErrorListener.onPlayerError(-999, "");
									//下载线程需要关闭，该功能没有实现
									mNextSongInfo=null;
									if(!mNetworkConnectFlag&&mMusicPlayer!=null){
										mMusicPlayer.setNoPlay(true);
									}
									return;
								}
							}
						}
					}else{
						// A prefetch for a different song is discarded.
						mNextSongInfo = null;
					}
					mPlayingLocalMusic = false;
					if(mDataSourceHandler!=null){
						mDataSourceHandler.addOnFileDownStatusListener(null);
						mDataSourceHandler.CloseThread();
						mDataSourceHandler=null;
					}
					mErrorTimes=0;
					// streaming some songs
					if(!mOnlyWlanPlay){
						if (mDataSourceHandler == null) {
							mDataSourceHandler = new DataSourceHandler(mAppContext, mSongInfo, mCachedMusicUrl);
							// A history entry supplies resume offset, file and size; otherwise a
							// kept prefetch supplies its file with mCachSize as offset, which is 0
							// unless the prefetch was adopted above.
							if (item != null) {
								mDataSourceHandler.setHadCachSize(item.cachsize);
								mDataSourceHandler.setFileName(item.filepath);
								mDataSourceHandler.setFileSize(item.size);
							} else if (mNextSongInfo != null) {
								mDataSourceHandler.setHadCachSize(mCachSize);
								mDataSourceHandler.setFileName(mNextSongInfo.mFilePath);
								mDataSourceHandler.setFileSize(mCachedFileSize);
							}
						} else {
							mDataSourceHandler.setNewSong(mSongInfo);
						}
						if(mMusicPlayer!=null){//通知缓冲应该开始下载
							// false tells the engine the cache is still growing, so it waits for
							// onDownSize callbacks.
							mMusicPlayer.getStartListener(mDecodeType).noticeCachedComplete(false);
						}
						mDataSourceHandler.addOnFileDownStatusListener(mOnFileDownStatusListener);						
						PlayerEngineLog.d("MusicPlayerControl","add a new down thread to pool");
						
						// The prefetch handler is closed before the new download is submitted, and
						// the prefetch info is cleared once handed over.
						if (mNextDataSourceHandler != null) {
							mNextDataSourceHandler.CloseThread();
							mNextDataSourceHandler = null;
						}
						ThreadPoolUtil.submit(mDataSourceHandler);
						mNextSongInfo = null;
					}else{
						if(mPlayerErrorListener!=null){
							mPlayerErrorListener.onPlayerError(1005, "user setting play for only wlan");
						}
					}
				}
		}
	}
	
	public void pause(){			
		// Sets the flag that makes the next open or rePlayed resume instead of loading.
		mIsPause = true;	
		mMusicPlayer.pause();
	}
	
	/**
	 * Prefetch state filled by startCachedNextSong and its callback, consumed by open, spared by
	 * clearMoreFiles and cleared by clearFiles.
	 */
	protected CachedNextSongInfo mNextSongInfo = null;
	
	/**
	 * Does nothing unless paused. The player gets the current cached byte count so it knows how
	 * far it may play. An idle player is rebuilt from mFileName at mSeekTime; otherwise playback
	 * continues.
	 */
	public void rePlayed() {
		if(mIsPause==true){
			mIsPause=false;
			mMusicPlayer.setNoPlay(false);
			mMusicPlayer.setCachedSize(mCachSize);	
			 if(!mMusicPlayer.isIdle()){//播放器未处于空闲状态，继续播放
				 mMusicPlayer.rePlayed();
			 }else{
				 mMusicPlayer.getNewMediaPlayer(mFileName, mSeekTime, mCacheComplete, mCachSize);
			 }
			
		}		
	}


	public void seek(long position) {
		mMusicPlayer.seek(position);
	}

	public void setContext(Context context) {
		mAppContext = context;
		mMusicPlayer.setContext(context);
	}
	public void setCount(int count){
		// Limit used by the what 0 handler case to decide which errors are reported.
		mReTryCount=count;
	}
	public void setIsCachedNextSong(boolean flag) {
	}

	public void setLooping(boolean looping) {
		if(mMusicPlayer != null)
			mMusicPlayer.setLooping(looping);
	}
	/**
	 * Bridges the current download to the player engine and to the outside download listener.
	 */
	private final OnFileDownStatusListener mOnFileDownStatusListener = new OnFileDownStatusListener() {
		
		@Override
		public void onHttpDownStatus(HttpDownStatus lStatus) {
			if(mDownStatusListener != null)
				mDownStatusListener.onHttpDownStatus(lStatus);
			if (lStatus == HttpDownStatus.EDownComplete) {
				mCacheComplete = true;
				mMusicPlayer.getStartListener(mDecodeType).noticeCachedComplete(true);
				// The prefetch thread is closed unless mDataSourceHandler.getCloseType() returns
				// true.
				if(!mDataSourceHandler.getCloseType() && mNextDataSourceHandler!=null){
					mNextDataSourceHandler.CloseThread();//当前缓存播放完成，则需要关闭下一首缓存线程
				}
			} 
							
		}
		
		@Override
		public void onDownSize(long size) {
			// Total size and file path are fetched once, on the first callback. A file that
			// reports size 0 is queried again on each callback.
			if (mCachedFileSize == 0) {
				mCachedFileSize = mDataSourceHandler.getCachedFileSize();
				mFileName = mDataSourceHandler.getDownAudioFullPath();
				mMusicPlayer.getStartListener(mDecodeType).noticeFileSize(mCachedFileSize);
			}
			mCachSize = size;						
			if (mMusicPlayer != null) {
				// Each chunk lets the engine start or keep playing from the growing file up to
				// size bytes.
				mMusicPlayer.getStartListener(mDecodeType).startPlayed(mDataSourceHandler.getDownAudioFullPath(), size);
			}
			else {
				PlayerEngineLog.d("PlayerService","mNoPlay="+mNoPlay+"mCachSize="+mCachSize);
			}
		}
		
		@Override
		public void onDownError(int lStatus,String err) {
			// Stops the engine and saves the position into mSeekTime so a later rePlayed or
			// network recovery resumes from it.
			if(mMusicPlayer!=null){
	        	//数据源问题，这样重试无意义，需要停止播放
	        	mMusicPlayer.pause();        	
	        	mSeekTime=mMusicPlayer.getCurrentPosition();
	        	mMusicPlayer.resetMediaPlayer();        	
	        }
			// 如果文件还存在切已被缓存标识过，则修改历史
			String eUrl = mCachedMusicUrl;
			// Records progress only above 200*1024 = 204,800 bytes with a known size. A known url
			// is refreshed and moved to the end, then the front is trimmed while more than five
			// remain. A new url evicts from the front until fewer than five remain, so with five
			// entries one is removed and the new one makes five again.
			if (mCachFileIndexMap.containsKey(eUrl)) {
				if (mCachSize > 200 * 1024 && mCachedFileSize > 0) {// 缓存文件大于200k，才记录
					CachFileInfo item = (CachFileInfo) mCachFileIndexMap
							.get(eUrl);
					item.url = eUrl;
					item.cachsize = mCachSize;
					item.size = mCachedFileSize;
					mCachFileHistory.remove(item);
					mCachFileHistory.add(item);
					if (!TextUtils.isEmpty(mFileName)) {
						item.filepath = mFileName;
						mXmlTools.writeList(mCachFileHistory);
					}
					while (true) {
						if (mCachFileHistory.size() <= 5) {
							if (!TextUtils.isEmpty(item.filepath)) {
								clearMoreFiles(new File(item.filepath)
										.getParent());
							}
							break;
						}
						item = (CachFileInfo) mCachFileHistory
								.remove(0);
						mCachFileIndexMap.remove(item.url);
					}
				}
			} else {
				if (mCachSize > 200 * 1024 && mCachedFileSize > 0) {// 缓存文件大于200k，才记录
					CachFileInfo item = new CachFileInfo();
					item.url = eUrl;
					item.cachsize = mCachSize;
					item.size = mCachedFileSize;
					item.filepath = mFileName;
					while (true) {
						if (mCachFileHistory.size() < 5) {
							mCachFileHistory.add(item);
							mCachFileIndexMap.put(eUrl, item);
							if (!TextUtils.isEmpty(item.filepath)) {
								clearMoreFiles(new File(item.filepath)
										.getParent());
							}
							break;
						}
						CachFileInfo clearItem = (CachFileInfo) mCachFileHistory.remove(0);
						mCachFileIndexMap.remove(clearItem.url);
					}
				}
				if (mCachFileHistory.size() > 0) {
					mXmlTools.writeList(mCachFileHistory);
				}
			}
			if (mHandler != null) {
				// The status code travels as what and the text as obj; codes 0 or 1 would land in
				// the handler's special cases instead of the default one.
				Message msg = Message.obtain(mHandler, lStatus, 0, 0, err);
				mHandler.sendMessageDelayed(msg, 10);
			}
		}
	};
	public void setOnFileDownStatusListener(OnFileDownStatusListener l){
		mDownStatusListener = l;
	}
	/**
	 * Set by pause; cleared by rePlayed, stop, setPauseFalse and open's resume path.
	 */
	private boolean mIsPause=false;
	OnPlayerErrorListener mPlayerErrorListener = null;
	public void setOnPlayerErrorListener(OnPlayerErrorListener l) {
		/*流媒体重试 mReTryCount次
		 */
		mPlayerErrorListener=l;
		// The engine reports to mErrorlistener, not to the outside listener, so engine errors pass
		// through retry counting first.
		mMusicPlayer.setOnPlayerErrorListener(mErrorlistener);
	}

	private OnPlayerErrorListener mErrorlistener=new OnPlayerErrorListener() {

		@Override
		public void onPlayerError(int error, String errorType) {
			PlayerEngineLog.e("MusicPlayerControl", "player error 1111");
			// Every engine error becomes a what 0 message; the original code and text are dropped.
			mHandler.sendEmptyMessageDelayed(0, 10);			
		}
	};
	OnFileDownStatusListener mDownStatusListener = null;
	public void setOnlyWlanPlay(boolean onlyWlanPlay) {
		mOnlyWlanPlay = onlyWlanPlay;
		
	}
	private OnPlayerStatusListener mStatuslistener=null;
	public void setOnPlayerStatusListener(OnPlayerStatusListener l) {
		mStatuslistener=l;
		// The outside status listener is shared with the engine, so MUSICCHANGE and engine
		// statuses reach the same object.
		if(mMusicPlayer!=null)
		mMusicPlayer.setOnPlayerStatusListener(mStatuslistener);
	}
	
	public void setPauseFalse(){
		// Clears the pause flag without resuming, so the next open loads the given song instead of
		// resuming the old one.
		mIsPause=false;
	}
	
	/**
	 * 开始在另一个线程里下载next song
	 * @param song
	 */
	public void startCachedNextSong(BaseSongType song) {
		if(mDataSourceHandler != null) {
			mDataSourceHandler.CloseThread();
		}
		if(mNextDataSourceHandler != null) {
			mNextDataSourceHandler.CloseThread();
		}
		//如果当前song已经在历史记录里面，那么就不在缓存该首歌， 直接记录历史
		if(mCachFileIndexMap.containsKey(song.getSongPath())) {
			mNextSongInfo = new CachedNextSongInfo();
			CachFileInfo cFileInfo = (CachFileInfo)mCachFileIndexMap.get(song.getSongPath());
			mNextSongInfo.mCachedSize = cFileInfo.cachsize;
			mNextSongInfo.mFileSize = cFileInfo.size;
			mNextSongInfo.mSong = song;
			mNextSongInfo.mUrl = cFileInfo.url;
			mNextSongInfo.mFilePath = cFileInfo.filepath;
		} else {
			PlayerEngineLog.d("MusicPlayerControl","start down next song for cached");
			mNextSongInfo = new CachedNextSongInfo();
			mNextSongInfo.mSong = song;
			mNextSongInfo.mUrl = song.getSongPath();
			mNextDataSourceHandler = new DataSourceHandler(mAppContext, mNextSongInfo.mSong, mNextSongInfo.mUrl, true);
			mNextDataSourceHandler.addOnFileDownStatusListener(new OnFileDownStatusListener() {
				
				@Override
				public void onHttpDownStatus(HttpDownStatus lStatus) {

				}
				
				@Override
				public void onDownSize(long mCachedSize) {
					// Size and path start as 0 and null and are filled from the handler once;
					// cached size is updated on every callback.
					if(mNextSongInfo.mFileSize == 0) {
						mNextSongInfo.mFileSize = mNextDataSourceHandler.getCachedFileSize();
					}
					if(mNextSongInfo.mFilePath == null) {
						mNextSongInfo.mFilePath = mNextDataSourceHandler.getDownAudioFullPath();
					}
					mNextSongInfo.mCachedSize = mCachedSize;
				}
				
				@Override
				public void onDownError(int lStatus,String err) {

				}
			});
			// The close flag is cleared before submitting so the new thread runs.
			mNextDataSourceHandler.setCloseFlag(false);
			ThreadPoolUtil.submit(mNextDataSourceHandler);
		}
		
	}
	
	public void stop() {
		synchronized(this){
			mMusicPlayer.stop();
			if (mDataSourceHandler != null) {
				// The cache path is read before closing, since it is what gets stored in history.
				mFileName = mDataSourceHandler.getDownAudioFullPath();
				mDataSourceHandler.CloseThread();
			}
			// 在线音乐则更新缓存历史
			if (mSongInfo != null && mCachFileHistory != null) {	
				
				String eUrl = mCachedMusicUrl;
				
				// History is updated only for online URLs, using the same 200 KiB threshold and
				// five-entry trimming as onDownError; mSongInfo is cleared only in this branch.
				if(eUrl != null && eUrl.length() >= 6 && isOnlineMusic(eUrl)){
					if (mCachFileIndexMap.containsKey(eUrl)) {
						if (mCachSize > 200 * 1024 && mCachedFileSize > 0) {// 缓存文件大于200k，才记录
							CachFileInfo item = (CachFileInfo) mCachFileIndexMap
									.get(eUrl);
							item.url = eUrl;
							item.cachsize = mCachSize;
							item.size = mCachedFileSize;
							mCachFileHistory.remove(item);
							mCachFileHistory.add(item);
							if (!TextUtils.isEmpty(mFileName)) {
								item.filepath = mFileName;
								mXmlTools.writeList(mCachFileHistory);
							}
							while (true) {
								if (mCachFileHistory.size() <= 5) {
									if (!TextUtils.isEmpty(item.filepath)) {
										clearMoreFiles(new File(item.filepath)
												.getParent());
									}
									mFileName=null;
									break;
								}
								item = (CachFileInfo) mCachFileHistory
										.remove(0);
								mCachFileIndexMap.remove(item.url);
							}
						}
					} else {
						if (mCachSize > 200 * 1024 && mCachedFileSize > 0) {// 缓存文件大于200k，才记录
							CachFileInfo item = new CachFileInfo();
							item.url = eUrl;
							item.cachsize = mCachSize;
							item.size = mCachedFileSize;
							item.filepath = mFileName;
								while (true) {
									if (mCachFileHistory.size() < 5) {
										mCachFileHistory.add(item);
										mCachFileIndexMap.put(eUrl, item);
										if (!TextUtils.isEmpty(item.filepath)) {
											clearMoreFiles(new File(
													item.filepath).getParent());
										}
										mFileName=null;
										break;
									}
									CachFileInfo clearItem = (CachFileInfo) mCachFileHistory.remove(0);
									mCachFileIndexMap
											.remove(clearItem.url);
								}
						}
						if (mCachFileHistory.size() > 0) {
							mXmlTools.writeList(mCachFileHistory);
						}
					}
					mSongInfo=null;
				}
				// When a path is still set, the folder is pruned even though no history entry was
				// written.
				if (!TextUtils.isEmpty(mFileName)) {
					clearMoreFiles(new File(mFileName).getParent());
				}
			}		
			// Progress and pause state are reset so the next open starts from nothing.
			mFileName = null;
			mCachedFileSize = 0;
			mCachSize = 0;		
			
			mCacheComplete=false;
			mIsPause=false;
			// The closed handler is given a null listener and then dropped, as open does when
			// replacing one.
			if(mDataSourceHandler != null) {
				mDataSourceHandler.addOnFileDownStatusListener(null);
				mDataSourceHandler =null;
			}
		}
	}
	/**
	 * Cancels the download and stops the engine, but unlike stop it does not update history or
	 * reset progress.
	 */
	public void stopCurrentLoading(){
		if(mDataSourceHandler!=null){
			PlayerEngineLog.d("MusicPlayerControl","stop currrent Loading");
			mDataSourceHandler.CloseThread();
			mDataSourceHandler=null;
		}
		if(mMusicPlayer!=null){
			mMusicPlayer.stop();
		}
	}
}
