/*
 * Runs a small HTTP server on a loopback port: the accept loop hands each connection to its own
 * thread, and serve streams the named file from the requested byte. Callers share volatile state
 * with every transfer: the cached size, the complete flag, the allowed folder and a generation
 * counter. The order is init, then start (which does nothing if init could not open the socket),
 * then getPort to build the request URL. stop ends the accept loop and every running transfer.
 */
package com.dravavex.mediaplayer;

import com.dravavex.playerengine.logs.PlayerEngineLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Serves a partly downloaded cache file to the MediaPlayer on 127.0.0.1: the request path names
 * the file, which must lie in the folder that setFolder gives, and bytes past the cached size are
 * waited for until the download catches up, the cache is complete, or stopWhile releases the wait.
 */
public class StreamProxy implements Runnable
{
	private static final String TAG = "StreamProxy";
	private ServerSocket mSocket;
	private Thread mThread;
	private volatile boolean mRunning = false;
	private volatile long mCachedSize = 0;
	private volatile boolean mCachedComplete = false;
	/** Raised by stopWhile(true): each transfer started before it gives up waiting. */
	private volatile int mGeneration = 0;
	private volatile File mFolder;

	public void init()
	{
		try
		{
			mSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
			// accept wakes every 5 seconds even with no client, so the loop sees mRunning turn
			// false after stop.
			mSocket.setSoTimeout(5000);
		}
		catch (IOException e)
		{
			PlayerEngineLog.e(TAG, "init: " + e);
		}
	}

	public void start()
	{
		if (mSocket == null)
		{
			return;
		}
		mRunning = true;
		mThread = new Thread(this, TAG);
		mThread.start();
	}

	public int getPort()
	{
		return mSocket == null ? 0 : mSocket.getLocalPort();
	}

	public void setCachedSize(long cachedSize)
	{
		mCachedSize = cachedSize;
	}

	public void setFolder(File folder)
	{
		mFolder = folder;
	}

	public void setCachedComplete(boolean complete)
	{
		mCachedComplete = complete;
	}

	public void stopWhile(boolean stop)
	{
		if (stop)
		{
			// A transfer ends its loop once the generation it captured differs from this one, so
			// one increment ends every transfer started earlier; passing false changes nothing.
			mGeneration++;
		}
	}

	public void stop()
	{
		mRunning = false;
		mGeneration++;
		try
		{
			if (mSocket != null)
			{
				mSocket.close();
			}
		}
		catch (IOException e)
		{
		}
		if (mThread != null)
		{
			mThread.interrupt();
		}
	}

	@Override
	public void run()
	{
		while (mRunning)
		{
			try
			{
				final Socket client = mSocket.accept();
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						serve(client);
					}
				}, TAG + "-client").start();
			}
			catch (IOException e)
			{
				// accept timed out or the socket closed: check mRunning again
			}
		}
	}

	private void serve(Socket client)
	{
		// Captured before any bytes are sent, so a later stopWhile(true) or stop ends this
		// transfer.
		int generation = mGeneration;
		RandomAccessFile file = null;
		try
		{
			InputStream in = client.getInputStream();
			String request = readHeader(in);
			String[] first = request.split("\r\n")[0].split(" ");
			String path = URLDecoder.decode(first.length > 1 ? first[1] : "/", "UTF-8");
			// The request path is a file system path, so extra leading slashes are collapsed:
			// "//sdcard/a.mp3" becomes "/sdcard/a.mp3".
			while (path.startsWith("//"))
			{
				path = path.substring(1);
			}
			long start = 0;
			for (String line : request.split("\r\n"))
			{
				if (line.toLowerCase().startsWith("range:") && line.contains("bytes="))
				{
					// Only the first byte of the range is used: "bytes=1000-" starts at 1000,
					// while "bytes=-500" leaves an empty number and starts at 0.
					String from = line.substring(line.indexOf("bytes=") + 6).split("-")[0].trim();
					start = from.length() > 0 ? Long.parseLong(from) : 0;
				}
			}
			OutputStream out = client.getOutputStream();
			File f = new File(path);
			File folder = mFolder;
			// Canonical paths resolve ".." and links, and the added separator means a folder
			// "temp" does not admit a sibling such as "temp2".
			if (!f.exists() || folder == null
					|| !f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
			{
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				return;
			}
			StringBuilder head = new StringBuilder(start > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
			head.append("Content-Type: audio/mpeg\r\nConnection: close\r\n");
			// While the download is still running, no length is sent and the body ends when the
			// connection closes.
			if (mCachedComplete)
			{
				long length = f.length();
				head.append("Content-Length: ").append(Math.max(0, length - start)).append("\r\n");
				if (start > 0)
				{
					// With start 1000 and a 5000-byte file this gives "bytes 1000-4999/5000" and a
					// Content-Length of 4000.
					head.append("Content-Range: bytes ").append(start).append('-').append(length - 1)
							.append('/').append(length).append("\r\n");
				}
			}
			out.write(head.append("\r\n").toString().getBytes());
			file = new RandomAccessFile(f, "r");
			file.seek(start);
			byte[] buffer = new byte[8192];
			long pos = start;
			while (mRunning && generation == mGeneration)
			{
				// The file can already be sized to the whole song before it is filled, so until
				// the cache is complete the cached size caps what is served.
				long available = (mCachedComplete ? file.length() : Math.min(mCachedSize, file.length())) - pos;
				if (available <= 0)
				{
					if (mCachedComplete)
					{
						break;
					}
					// Polls every 100 ms for the download to reach this position.
					Thread.sleep(100);
					continue;
				}
				// The cast cannot overflow, because the count is at most the 8192-byte buffer.
				int read = file.read(buffer, 0, (int) Math.min(buffer.length, available));
				if (read < 0)
				{
					break;
				}
				out.write(buffer, 0, read);
				pos += read;
			}
			out.flush();
		}
		catch (Exception e)
		{
			// A client that closes its connection, or a socket closed by stop, ends the transfer
			// here.
			PlayerEngineLog.d(TAG, "transfer ended: " + e);
		}
		finally
		{
			try
			{
				if (file != null)
				{
					file.close();
				}
				client.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private static String readHeader(InputStream in) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1)
		{
			sb.append((char) c);
			// Reading one byte at a time stops exactly at the blank line that ends the headers.
			if (sb.length() >= 4 && sb.lastIndexOf("\r\n\r\n") == sb.length() - 4)
			{
				break;
			}
		}
		return sb.toString();
	}
}
