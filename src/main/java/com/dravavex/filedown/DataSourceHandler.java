package com.dravavex.filedown;

import android.content.Context;
import android.os.Environment;

import com.dravavex.mediaplayer.BaseSongType;
import com.dravavex.playerengine.logs.PlayerEngineLog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Downloads the song being played (or, with prefetch, the next one) into the local cache
 * directory, resuming a partial file at setHadCachSize, and reports each chunk to its listener.
 * CloseThread stops it from any thread: DataSourceAbortThread aborts the pending request.
 */
public class DataSourceHandler implements Runnable
{
	private static final String TAG = "DataSourceHandler";
	/** Bytes written between two onDownSize reports. */
	private static final int REPORT_STEP = 16 * 1024;

	/** The request in flight, for DataSourceAbortThread. */
	final AtomicReference<HttpGet> mMethodHttp = new AtomicReference<HttpGet>();
	volatile boolean mCloseThread = false;

	private final Context mContext;
	private BaseSongType mSong;
	private final String mUrl;
	private final boolean mPrefetch;
	private long mHadCachSize = 0;
	private long mFileSize = 0;
	private String mFileName = null;
	private volatile OnFileDownStatusListener mListener = null;

	public DataSourceHandler(Context context, BaseSongType song, String url)
	{
		this(context, song, url, false);
	}

	public DataSourceHandler(Context context, BaseSongType song, String url, boolean prefetch)
	{
		mContext = context;
		mSong = song;
		mUrl = url;
		mPrefetch = prefetch;
	}

	public void setHadCachSize(long size)
	{
		mHadCachSize = size;
	}

	public void setFileSize(long size)
	{
		mFileSize = size;
	}

	public void setFileName(String fileName)
	{
		mFileName = fileName;
	}

	public void setNewSong(BaseSongType song)
	{
		mSong = song;
	}

	public void addOnFileDownStatusListener(OnFileDownStatusListener listener)
	{
		mListener = listener;
	}

	public void CloseThread()
	{
		mCloseThread = true;
		new DataSourceAbortThread(this).start();
	}

	/** True when the download was stopped by CloseThread rather than finished. */
	public boolean getCloseType()
	{
		return mCloseThread;
	}

	public void setCloseFlag(boolean close)
	{
		mCloseThread = close;
	}

	/** The remote file's whole size, once known. */
	public long getCachedFileSize()
	{
		return mFileSize;
	}

	public String getDownAudioFullPath()
	{
		if (mFileName == null && mUrl != null)
		{
			mFileName = new File(cacheDir(), fileNameOf(mUrl)).getPath();
		}
		return mFileName;
	}

	/** The cache directory that MusicPlayerControl searches: external storage, else data. */
	private File cacheDir()
	{
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		File dir = new File(root, "12530/temp");
		if (!dir.exists() && !dir.mkdirs() && mContext != null)
		{
			dir = new File(mContext.getCacheDir(), "12530/temp");
			dir.mkdirs();
		}
		return dir;
	}

	/** The url's last path segment, which the cache history matches against the url. */
	private static String fileNameOf(String url)
	{
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0)
		{
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.length() < 5 || !name.matches("[\\w.\\-]+"))
		{
			name = Integer.toHexString(url.hashCode()) + ".mp3";
		}
		return name;
	}

	private static DefaultHttpClient createClient() throws Exception
	{
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, HttpConfigDefine.sNetWorkTimeout);
		HttpConnectionParams.setSoTimeout(params, HttpConfigDefine.sNetWorkTimeout);
		HttpProtocolParams.setContentCharset(params, HttpConfigDefine.sContentCharset);
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", HttpConfigDefine.sPort, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", new CustomSSLSocketFactory(trustStore), 443));
		return new DefaultHttpClient(new BasicClientConnectionManager(registry), params);
	}

	@Override
	public void run()
	{
		if (mCloseThread)
		{
			return;
		}
		DefaultHttpClient client;
		try
		{
			client = createClient();
		}
		catch (Exception e)
		{
			fail(HttpConfigDefine.CREATE_HTTP_CLIENT, HttpDownStatus.ECreateHttpClientFail, e);
			return;
		}
		HttpGet get;
		try
		{
			get = new HttpGet(mUrl);
		}
		catch (Exception e)
		{
			fail(HttpConfigDefine.URL_ERROR, HttpDownStatus.EUrlError, e);
			return;
		}
		mMethodHttp.set(get);
		RandomAccessFile out = null;
		try
		{
			long start = mHadCachSize > 0 ? mHadCachSize : 0;
			// A file already whole (a prefetch of the next song that finished) is not asked for
			// again: the server would refuse a range past its end.
			if (mFileSize > 0 && start >= mFileSize)
			{
				size(start);
				status(HttpDownStatus.EDownComplete);
				return;
			}
			if (start > 0)
			{
				get.setHeader("Range", "bytes=" + start + "-");
			}
			HttpResponse response = client.execute(get);
			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (code != 200 && code != 206 || entity == null)
			{
				fail(HttpConfigDefine.RUN_THREAD_ERROR, null, new Exception("http status " + code));
				return;
			}
			if (code == 200)
			{
				start = 0;
			}
			long total = start + entity.getContentLength();
			Header range = response.getFirstHeader("Content-Range");
			if (range != null && range.getValue().lastIndexOf('/') >= 0)
			{
				String whole = range.getValue().substring(range.getValue().lastIndexOf('/') + 1).trim();
				if (!"*".equals(whole))
				{
					total = Long.parseLong(whole);
				}
			}
			if (entity.getContentLength() >= 0)
			{
				mFileSize = total;
			}
			File file = new File(getDownAudioFullPath());
			out = new RandomAccessFile(file, "rw");
			// The file is sized to the whole song, as MusicPlayerControl expects of a cached file
			// it resumes; how much of it is cached is kept in its cache index (cachsize).
			out.setLength(Math.max(start, mFileSize));
			out.seek(start);
			InputStream in = entity.getContent();
			byte[] buffer = new byte[8192];
			long done = start;
			long reported = start;
			int read;
			while (!mCloseThread && (read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
				done += read;
				if (done - reported >= REPORT_STEP)
				{
					reported = done;
					size(done);
				}
			}
			// Only the end of a download is reported, not its start or a stop: the engine takes
			// any status as the cue to prefetch the next song, which closes the current download.
			if (mCloseThread)
			{
				return;
			}
			if (mFileSize <= 0)
			{
				mFileSize = done;
			}
			size(done);
			status(HttpDownStatus.EDownComplete);
		}
		catch (Exception e)
		{
			if (!mCloseThread)
			{
				fail(HttpConfigDefine.RUN_THREAD_ERROR, null, e);
			}
		}
		finally
		{
			mMethodHttp.set(null);
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (Exception e)
			{
			}
			client.getConnectionManager().shutdown();
		}
	}

	private void size(long cached)
	{
		OnFileDownStatusListener l = mListener;
		if (l != null && !mCloseThread)
		{
			l.onDownSize(cached);
		}
	}

	private void status(HttpDownStatus status)
	{
		OnFileDownStatusListener l = mListener;
		if (l != null)
		{
			l.onHttpDownStatus(status);
		}
	}

	private void fail(int code, HttpDownStatus status, Exception e)
	{
		PlayerEngineLog.e(TAG, (mPrefetch ? "prefetch " : "") + mUrl + ": " + e);
		if (status != null)
		{
			status(status);
		}
		OnFileDownStatusListener l = mListener;
		if (l != null)
		{
			l.onDownError(code, String.valueOf(e.getMessage()));
		}
	}
}
