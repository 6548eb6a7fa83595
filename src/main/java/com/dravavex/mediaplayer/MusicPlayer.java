/*
 * Wraps one Android MediaPlayer as a music player for local files, content URIs and online audio
 * streamed through a local StreamProxy HTTP endpoint on 127.0.0.1. open resets the player, sets
 * the data source, registers callbacks and calls prepareAsync. The prepared callback runs
 * doOnPrepared, then doStart, then either seekTo or resumeInterrupt; onSeekComplete also ends in
 * resumeInterrupt, which starts or pauses according to mIsPause, mPreparedAndPlay and mNoPlayFlag.
 * mStatus is the state that every query reads, and most changes to it are reported to the status
 * listener. For online playback, startPlayed opens the song once enough bytes are cached, and
 * doComplete may reopen a song that ended well before its duration.
 */
package com.dravavex.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.dravavex.filedown.OnLineStartListener;
import com.dravavex.playerengine.logs.LogFile;
import com.dravavex.playerengine.logs.PlayerEngineLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * MusicPlayer class
 * 
 * 
 */
public class MusicPlayer implements OnLineStartListener, IPlayer
{

    private final String mClassName = "MusicPlayer";

    /**
     * Set by open and cleared by stop; startPlayed opens only while it is false, so cache
     * notifications open a song at most once between stops.
     */
    private boolean mSongPlayed = false;

    private boolean mSongCachedIsComplete = false; // 歌曲是否缓冲完毕

    private String mFilePath = ""; // 播放音频文件路径

    /**
     * Position in milliseconds to seek to once prepared; open stores its seekto here and the
     * prepared callback hands it to doOnPrepared.
     */
    long mSeekTime;

    /**
     * Set after doComplete has reopened a song that ended early, so the next completion is treated
     * as final; open clears it only when the path changes.
     */
    private boolean mErrorOpenfile = false;

    private boolean mLocal; // 本地或者在线播放

    private Context mAppContext;

    OnPlayerStatusListener mOnPlayerStatusListener = null;

    OnPlayerErrorListener mErrorListener;

    /**
     * Shared state machine; isPlaying, getCurrentPosition, getDuration, startPlayed, seek and
     * doComplete all branch on it.
     */
    PlayerStatus mStatus = PlayerStatus.IDLE;

    /**
     * State before a seek began; onSeekComplete restores it.
     */
    PlayerStatus mPreState;

    /**
     * Passed as the start position when startPlayed opens a song; set by setPlayPos and by
     * doComplete, and reset to 0 when a song finishes.
     */
    private long mReOpenTimes = 0; // 重新打开时的播放位置

    private long mFileSize; // 文件大小

    /**
     * startPlayed needs strictly more than 20 * 1024 = 20480 cached bytes: 20480 does not open the
     * song, 20481 does.
     */
    private final int iCachedSize = 20 * 1024; // 20k

    private boolean mIsLoop = false;

    /**
     * When true, startPlayed opens nothing and resumeInterrupt neither starts nor pauses.
     */
    private boolean mNoPlayFlag = false;
    
    /**
     * Last cached byte count, forwarded to the proxy and used by the open overloads that take no
     * size.
     */
    private long mCachedSize=0;

    public void setAppContext(Context appContext)
    {
        mAppContext = appContext;
    }

    /**
     * 缓存完成标志。 当所有数据已经被缓存下来，标志置为true。
     */
    @Override
    public final void noticeCachedComplete(boolean cacheComplete)
    {
        setCachedComplete(cacheComplete);
        // An incomplete cache drops any pending seek, so a prepare that finishes after this gets 0
        // and starts without seeking.
        if (!mSongCachedIsComplete)
        {
            mSeekTime = 0;
        }
    }

    public void setContext(Context mContext)
    {

    }

    /**
     * 缓存文件大小
     */
    @Override
    public boolean noticeFileSize(long fileSize)
    {
        this.mFileSize = fileSize;
        return true;
    }

    /**
     * Created by the first online open and discarded by stop and resetMediaPlayer.
     */
    private StreamProxy mProxy;

    /**
     * The same MediaPlayer serves every song: open resets it and stop releases it.
     */
    final MediaPlayer mMusicPlay = new MediaPlayer();

    /**
     * Last values read from the player, returned while mStatus does not allow querying it.
     */
    private int mCurrentPosition = 0;

    private int mCurrentSongDuration = 0;

    public MusicPlayer()
    {

    }

    /**
     * open
     * 
     * @param strPath
     *            播放音频文件路径
     * @param seekto
     *            开始播放的位置
     * @param local
     *            是否是本地播放
     * @param CachedSize
     *            已缓冲大小
     */
    public void open(final String strPath, final long seekto, boolean local, long CachedSize)
    {
        // A null or empty path returns before any state changes.
        if ((strPath == null) || strPath.isEmpty())
        {
            PlayerEngineLog.e(mClassName, "play filepath is null");
            return;
        }
        // Opening a new path clears mErrorOpenfile; reopening the same path keeps it, which limits
        // the early-end reopen in doComplete to one try.
        if (strPath != null && !strPath.equals(mFilePath))
        {
            mErrorOpenfile = false;
        }
        // reset returns the player to its idle state, so setDataSource is allowed again.
        mMusicPlay.reset();
        mIsPause = false;
        mSongPlayed = true;
        mFilePath = strPath;
        mLocal = local;
        mCurrentSongDuration = 0;
        mSeekTime = seekto;
        // mStatus is set to ERROR first, so getCurrentPosition and getDuration return cached
        // values here. At position 0, or within 1000 ms of the end, only what 1 and -1 are
        // reported, with an empty message; example: duration 200000, position 199500 is the end
        // case, while position 50000 is reported with "reset". mErrorListener is called without a
        // null check, so it must be set before open. Returning true keeps MediaPlayer from also
        // calling the completion listener.
        mMusicPlay.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                PlayerEngineLog.e(mClassName, "player error what:" + what + "  extra:" + extra);
                mStatus = PlayerStatus.ERROR;
                long currentPos = getCurrentPosition();
                if (currentPos == 0 || currentPos + 1000 >= getDuration()) {
                    if (what == 1) {
                        mErrorListener.onPlayerError(what, "");
                        return true;
                    }
                    if (-1 == what) {
                        mErrorListener.onPlayerError(what, "");
                        return true;
                    }
                } else {
                    mErrorListener.onPlayerError(what, "reset");
                }

                return true;
            }
        });
        // Clearing mIsPause here means any seek, even one started while paused, ends with playback
        // running.
        mMusicPlay.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            public void onSeekComplete(MediaPlayer arg0)
            {
                mStatus = mPreState;
                PlayerEngineLog.d(mClassName, "seeking complete");
                mIsPause = false;
                resumeInterrupt();
            }
        });

        try
        {

            // INITIALIZED is reported before the data source is set, so listeners see it even when
            // the source then fails.
            mStatus = PlayerStatus.INITIALIZED;

            if (mOnPlayerStatusListener != null)
            {
                mOnPlayerStatusListener.onPlayerStatus(mStatus);
            }
            LogFile.logFileWrite("MusicPlayer,\u5b9e\u9645\u5f00\u59cb\u8c03\u7528MediaPlayer\u51c6\u5907\u64ad\u653e\u6b4c\u66f2");
        }
        catch (IllegalStateException e1)
        {
            e1.printStackTrace();
            return;
        }

        try
        {

            if (mProxy == null && !local)
            {
                mProxy = new StreamProxy();
                mProxy.init();
                mProxy.start();
                mProxy.setCachedSize(CachedSize);
                mProxy.setCachedSize(mCachedSize);
            }

            if (!local)
            {
                // Online audio is streamed through the local proxy, with the file path appended as
                // the URL path. The proxy serves only files in that file's folder.
                mProxy.setFolder(new File(mFilePath).getParentFile());
                String path = String.format("http://127.0.0.1:%d/%s", mProxy.getPort(), mFilePath);
             
                mMusicPlay.setDataSource(path);

            }
            else
            {
                // Content URIs are resolved with mAppContext, so setAppContext must be called
                // before opening one.
                if (mFilePath.startsWith("content://"))
                {
                    mMusicPlay.setDataSource(mAppContext, Uri.parse(mFilePath));
                }
                else
                {
                    // The file is opened read-only; the descriptor may be closed once
                    // setDataSource returns, so the finally block closes it whether the call
                    // succeeds or not.
                    RandomAccessFile file = new RandomAccessFile(strPath, "r");
                    try
                    {
                        mMusicPlay.setDataSource(file.getFD());
                    }
                    finally
                    {
                        file.close();
                    }
                }
            }
            // reset clears looping, so the remembered flag is applied again for each song.
            mMusicPlay.setLooping(mIsLoop);
            mMusicPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);

        }
        catch (IOException e)
        {
            // Every data-source failure reports MEDIA_ERROR_UNKNOWN with a message naming the
            // exception and returns without preparing, leaving mStatus at INITIALIZED.
            e.printStackTrace();
            try
            {
                mErrorListener.onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, "read data IOException");

            }
            catch (IllegalStateException e1)
            {
                e1.printStackTrace();
            }
            return;

        }
        catch (java.lang.IllegalArgumentException e)
        {
            e.printStackTrace();
            try
            {
                mErrorListener.onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, "read data IllegalArgumentException");

            }
            catch (IllegalStateException e1)
            {
                e1.printStackTrace();
            }
            return;

        }
        catch (java.lang.IllegalStateException e)
        {
            e.printStackTrace();

            try
            {
                mErrorListener.onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, "read data IllegalStateException");

            }
            catch (IllegalStateException e1)
            {
                e1.printStackTrace();
            }
            return;

        }
        try
        {
            // Listeners are registered before prepareAsync so the prepared callback cannot be
            // missed.
            mMusicPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp)
                {
                    doOnPrepared(mSeekTime);
                }
            });

            mMusicPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp)
                {
                    doComplete();
                }
            });

            // Buffering moves STARTED to LOADING and back only from those two states, so a paused
            // or seeking player keeps its state while buffering.
            mMusicPlay.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                public boolean onInfo(MediaPlayer mp, int what, int extra)
                {

                    PlayerEngineLog.e(mClassName, "test___________" + what + "_____" + extra);
                    switch (what)
                    {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        {
                            if (mStatus == PlayerStatus.STARTED)
                            {

                                mStatus = PlayerStatus.LOADING;

                                if (mOnPlayerStatusListener != null)
                                {
                                    mOnPlayerStatusListener.onPlayerStatus(mStatus);
                                }
                            }
                       
                            break;
                        }
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        {
                            if (mStatus == PlayerStatus.LOADING)
                            {
                                mStatus = PlayerStatus.STARTED;
                                if (mOnPlayerStatusListener != null)
                                {
                                    mOnPlayerStatusListener.onPlayerStatus(mStatus);
                                }
                            }
                        
                            break;
                        }
                       
                    }

                    return false;
                }
            });

            // Preparation is asynchronous; playback begins later from the prepared callback, not
            // from this method.
            mMusicPlay.prepareAsync();
            mStatus = PlayerStatus.PREPARING;
            if (mOnPlayerStatusListener != null)
            {
                mOnPlayerStatusListener.onPlayerStatus(mStatus);
            }
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Both overloads pass the last cached size given through startPlayed or setCachedSize.
     */
    @Override
    public void open(final String strPath, boolean local, long seek)
    {
        mLocal = local;
        open(strPath, seek, local, mCachedSize);
    }

    @Override
    public void open(String path, boolean local)
    {

        mLocal = local;
        open(path, 0, local, mCachedSize);
    }

    @Override
    public boolean isPlaying()
    {
        // Only STARTED counts; LOADING, SEEKING and PAUSED all return false.
        if (mStatus == PlayerStatus.STARTED)
        {
            return true;
        }
        return false;
    }

    @Override
    public long getCurrentPosition()
    {
        // Outside STARTED this returns the last position read while playing, e.g. the pause point
        // while paused.
        synchronized (this)
        {
            if (mStatus == PlayerStatus.STARTED)
            {
                try
                {
                    mCurrentPosition = mMusicPlay.getCurrentPosition();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return mCurrentPosition;
        }

    }

    public int getDuration()
    {
        synchronized (this)
        {
            // Outside PREPARED, STARTED and PAUSED the last duration read is returned, or 0 after
            // open or stop.
            if (mStatus == PlayerStatus.PREPARED || mStatus == PlayerStatus.STARTED || mStatus == PlayerStatus.PAUSED)
            {
                try
                {
                    mCurrentSongDuration = mMusicPlay.getDuration();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return mCurrentSongDuration;
        }

    }

    public boolean isIdle()
    {
        if (mStatus == PlayerStatus.IDLE)
        {
            return true;
        }
        return false;
    }

    @Override
    public void stop()
    {

        // Clearing mSongPlayed lets startPlayed open a song again.
        mSongPlayed = false;
        mStatus = PlayerStatus.IDLE;
        mCurrentSongDuration = 0;
        mCurrentPosition = 0;
        if (mOnPlayerStatusListener != null)
        {
            mOnPlayerStatusListener.onPlayerStatus(mStatus);
        }
        try
        {
            if (mProxy != null)
            {
                mProxy.stop();
                mProxy = null;
            }
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        if(mStatus == PlayerStatus.PREPARED || mStatus ==PlayerStatus.STARTED || mStatus ==PlayerStatus.STOPPED || mStatus == PlayerStatus.COMPLETED || mStatus==PlayerStatus.PAUSED){
        	mMusicPlay.stop();
        }
        // release runs on a new thread so the caller is not blocked while the player frees its
        // resources.
        Thread thread =new Thread(){
        	public void run(){
        		mMusicPlay.release();
        	}
        };
        thread.start();
    }

    @Override
    public boolean startPlayed(final String strPath, long CachedSize)
    {
        // The size is stored and forwarded even when the method then refuses to open.
        mCachedSize = CachedSize;
        if (mProxy != null)
        {
            mProxy.setCachedSize(CachedSize);
        }

        // Any state where a song is already preparing, prepared, playing, seeking, stopped or
        // completed refuses to open and returns false.
        if (mStatus == PlayerStatus.PREPARED || mStatus == PlayerStatus.STARTED || mStatus == PlayerStatus.PAUSED
                || mStatus == PlayerStatus.STOPPED || mStatus == PlayerStatus.COMPLETED || mStatus == PlayerStatus.SEEKING
                || mStatus == PlayerStatus.PREPARING)
        {
            return false;
        }
        synchronized (this)
        {
            // Example: state IDLE, 30000 cached bytes, mSongPlayed false and mNoPlayFlag false
            // opens the online song at mReOpenTimes and returns true.
            if ((CachedSize > iCachedSize && !mSongPlayed) && !mNoPlayFlag)
            {
                LogFile.logFileWrite("start/restart play");
                LogFile.logFileWrite("MusicPlayer,\u7f13\u51b2\u5230\u4e00\u5b9a\u5927\u5c0f\u540e\u64ad\u653e\u6b4c\u66f2");
                PlayerEngineLog.d(mClassName, "mReOpenTimes:" + mReOpenTimes);

                open(strPath, mReOpenTimes, false, CachedSize);
                if (mProxy != null)
                {
                    mProxy.setCachedSize(CachedSize);
                }
                return true;
            }
        }

        return false;

    }

    /**
     * Unlike seek, this runs in any state, reports SEEKING to the listener and leaves the proxy
     * alone; the position is cast to int milliseconds and onSeekComplete finishes the step.
     */
    public void seekTo(final long useTime)
    {
        synchronized (this)
        {
            mPreState = mStatus;

            mStatus = PlayerStatus.SEEKING;
            if (mOnPlayerStatusListener != null)
            {
                mOnPlayerStatusListener.onPlayerStatus(mStatus);
            }

            mMusicPlay.seekTo((int) useTime);
           
        }
    }

    /**
     * Applies to the current song at once and is kept for later opens, since open applies mIsLoop
     * after reset.
     */
    public void setLooping(boolean bLooping)
    {
        mMusicPlay.setLooping(bLooping);
        mIsLoop = bLooping;
        PlayerEngineLog.d(mClassName, "mIsLoop:" + mIsLoop);
    }

    /**
     * Unlike stop, this keeps the player usable and leaves mSongPlayed, the cached position and
     * duration unchanged, and notifies no listener.
     */
    public void resetMediaPlayer()
    {
        if (mMusicPlay != null)
        {
            mMusicPlay.reset();
            mStatus = PlayerStatus.IDLE;
        }
        try
        {
            if (mProxy != null)
            {
                mProxy.stop();
                mProxy = null;
            }
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }

    }

    public void start()
    {
        // Starts the player directly; mStatus and the listener are not updated.
        mMusicPlay.start();
    }

    public void setNoPlayFlag(boolean flag)
    {
        mNoPlayFlag = flag;
    }

    /**
     * Reports PREPARED, then doStart seeks or starts under the same lock.
     */
    final void doOnPrepared(long seekto)
    {
        synchronized (this)
        {
            mStatus = PlayerStatus.PREPARED;
            if (mOnPlayerStatusListener != null)
            {
                mOnPlayerStatusListener.onPlayerStatus(mStatus);
            }
            doStart(seekto);
        }
    }

    final void doComplete()
    {
        synchronized (this)
        {
       
            PlayerEngineLog.e(mClassName, "--------------doComplete-------------");
            // With looping on, the player itself restarts the song, so completion changes no
            // state.
            if (mIsLoop)
            {

                PlayerEngineLog.d(mClassName, "IsLoop complete");
            }
            else
            {

                // The position is read before mStatus becomes COMPLETED, because
                // getCurrentPosition queries the player only while STARTED.
                PlayerStatus preStatus = mStatus;
                long currentPos = getCurrentPosition();
                mStatus = PlayerStatus.COMPLETED;
                mMusicPlay.stop();
                if (!mSongCachedIsComplete)
                {
                    mReOpenTimes = getCurrentPosition();
                }
                // getDuration now returns the cached duration since mStatus is COMPLETED. Example:
                // duration 180000 and position 179000 pass 179000 >= 178000 and finish; position
                // 120000 with the cache complete and no earlier reopen goes to the reopen branch.
                if (currentPos >= getDuration() - 2000 || !mSongCachedIsComplete || mErrorOpenfile)
                {

                    mReOpenTimes = (int) currentPos;
                    if (mOnPlayerStatusListener != null)
                    {
                        mOnPlayerStatusListener.onPlayerStatus(mStatus);
                    }
                    // COMPLETED is reported first, then the player silently returns to IDLE with
                    // position, duration, seek and cache state cleared for the next song.
                    mStatus = PlayerStatus.IDLE;
                    mCurrentPosition = 0;
                    mCurrentSongDuration = 0;
                    mReOpenTimes = 0;
                    mSeekTime = 0;
                    mSongCachedIsComplete = false;

                }
                else
                {
                    // 歌曲提前结束，从当前位置重新打开一次
                    mStatus = preStatus;

                    PlayerEngineLog.d(mClassName, "currentPosition:" + currentPos + ",getDuration:" + getDuration());

                    // The song is reopened at the position where it stopped; mErrorOpenfile is set
                    // afterwards and survives because the path is unchanged, so the next
                    // completion is final.
                    if (mMusicPlay != null && !mMusicPlay.isPlaying())
                    {
                        LogFile.logFileWrite("MusicPlayer,\u5728\u64ad\u653e\u5b8c\u6210\u540e.\u68c0\u67e5\u5230\u6b4c\u66f2\u6ca1\u64ad\u653e\u5b8c\u6210,\u91cd\u65b0\u64ad\u653e\u6b4c\u66f2");
                        open(mFilePath, currentPos, mLocal, mCachedSize);

                        mErrorOpenfile = true;
                    }
                }

            }
        }

    }

    private void doStart(long seekto)
    {
        synchronized (this)
        {
            // A seek position above 0 is applied first and playback starts from onSeekComplete;
            // otherwise resumeInterrupt starts at once.
            if (mStatus == PlayerStatus.PREPARED || mStatus == PlayerStatus.STARTED || mStatus == PlayerStatus.PAUSED
                    || mStatus == PlayerStatus.STOPPED || mStatus == PlayerStatus.COMPLETED)
            {

                if (seekto > 0)
                {
                    seekTo(seekto);
                }
                else
                {
                    resumeInterrupt();

                }
            }
        }

    }

    /**
     * Pause request kept across prepare and seek; set by pause, cleared by open, rePlayed and seek
     * completion.
     */
    boolean mIsPause = false;

    final void resumeInterrupt()
    {
        synchronized (this)
        {
        	// Nothing happens while recording holds a not-yet-playing song, or while mNoPlayFlag
        	// is set; the pause branch does not notify the listener.
        	if(mPreparedAndPlay && !mNoPlayFlag){
                if (mIsPause)
                {
                    mStatus = PlayerStatus.PAUSED;
                    mMusicPlay.pause();
                }
                else
                {
                    if (!mMusicPlay.isPlaying())
                    {
                        mMusicPlay.start();
                    }
                  
                    mStatus = PlayerStatus.STARTED;
                    if (mOnPlayerStatusListener != null)
                    {
                        mOnPlayerStatusListener.onPlayerStatus(mStatus);
                    }

                }
        	}
        }
    }

    @Override
    public final void pause()
    {
        // The flag is set even when not STARTED, so pausing while PREPARING leaves the song paused
        // once prepared, unless a pending start seek clears the flag on completion.
        mIsPause = true;
        if (mStatus == PlayerStatus.STARTED)
        {
            mStatus = PlayerStatus.PAUSED;
            mMusicPlay.pause();
            if (mOnPlayerStatusListener != null)
            {
                mOnPlayerStatusListener.onPlayerStatus(mStatus);
            }
        }
    }

    /**
     * mediaPlayer status
     * 
     * @return PlayerStatus
     */
    public PlayerStatus getMediaPlayerStatus()
    {

        return mStatus;
    }

    @Override
    public void seek(long position)
    {
        // mPreState is recorded even when the seek is ignored; unlike seekTo, the listener is not
        // told about SEEKING.
        mPreState = mStatus;

        if (mStatus == PlayerStatus.PREPARED || mStatus == PlayerStatus.STARTED || mStatus == PlayerStatus.PAUSED
                || mStatus == PlayerStatus.COMPLETED)
        {
            mStatus = PlayerStatus.SEEKING;
            if (mProxy != null)
            {
                // The proxy is told stopWhile(true) before the player seeks.
                mProxy.stopWhile(true);
            }
            mMusicPlay.seekTo((int) position);

   
        }
    }

    @Override
    public void setOnPlayerStatusListener(OnPlayerStatusListener playerStatusListener)
    {
        mOnPlayerStatusListener = playerStatusListener;
    }
    /**
     * The player is replayed
     */
    @Override
    public void rePlayed()
    {
        // mIsPause is cleared in every state, so a song still preparing will start once prepared.
        mIsPause = false;
        PlayerEngineLog.d("MusicPlayer", "rePlayed()--------");
        if (mStatus == PlayerStatus.PAUSED || mStatus == PlayerStatus.PREPARED)
        {
            mStatus = PlayerStatus.STARTED;
            PlayerEngineLog.d("MusicPlayer", "mMusicPlay.start()--------");
            mMusicPlay.start();
     
            if (mOnPlayerStatusListener != null)
            {
                mOnPlayerStatusListener.onPlayerStatus(mStatus);
            }
        }
    }

    @Override
    public void setPlayPos(long reOpenTimes)
    {
        // Sets the position the next startPlayed opens the song at.
        mReOpenTimes = reOpenTimes;
    }

    @Override
    public void setOnPlayerErrorListener(OnPlayerErrorListener playerErrorListener)
    {
        mErrorListener = playerErrorListener;

    }

    /**
     * Stored for later opens and forwarded to a running proxy.
     */
    public void setCachedSize(long cachedSize)
    {
        mCachedSize =cachedSize;
        if(mProxy !=null){
            mProxy.setCachedSize(cachedSize);
        }

    }

  
    /**是否已经缓冲完成*/
    public boolean isCacheComplete()
    {
        return mSongCachedIsComplete;
    }

   
	/**
	 * Unlike noticeCachedComplete(), this keeps mSeekTime.
	 */
	public void setCachedComplete(boolean flag) {
		// The flag is also forwarded to a running proxy.
		mSongCachedIsComplete = flag;
		if(mProxy!=null){
			mProxy.setCachedComplete(flag);
		}
	}
	/**
	 * Set to false when recording begins while nothing is playing, which keeps resumeInterrupt
	 * from starting a song that becomes prepared or finishes a seek.
	 */
	private boolean mPreparedAndPlay = true;
	

	/**
	 * 录音时暂停播放，录音结束后恢复播放
	 */
	public void SetisRecordingForSearch(boolean isRecording) {
		// Recording pauses a playing song without setting mIsPause; if nothing plays, it only
		// blocks the automatic start. When recording ends, any PAUSED or PREPARED song starts,
		// including one the user had paused.
		if(isRecording)
		{
			if(!mMusicPlay.isPlaying())
			{				
				mPreparedAndPlay  =false;
				return;
			}
			else
			{
				mStatus = PlayerStatus.PAUSED;
		        mMusicPlay.pause();
		        if (mOnPlayerStatusListener != null)
		        {
		            mOnPlayerStatusListener.onPlayerStatus(mStatus);
		        } 
			}
		}
		else
		{
			mPreparedAndPlay = true;			
			if(mStatus==PlayerStatus.PAUSED || mStatus==PlayerStatus.PREPARED){			
				mMusicPlay.start();
		        mStatus = PlayerStatus.STARTED;
				if (mOnPlayerStatusListener != null)
		        {
		            mOnPlayerStatusListener.onPlayerStatus(mStatus);
		        } 
				
			}
		}
	}

}
