/*
 * Wraps a background decode thread behind the player interface. open builds the thread and submits
 * it to a shared pool, and the other controls forward to it while it exists. Download callbacks
 * drive startup: startPlayed opens once enough data is cached, and setCachedSize passes later
 * cache sizes to the running thread. The thread reports back through onChangPlayStatus, which
 * routes statuses to the registered listeners. mIsPlayed blocks a second open until stop,
 * completion or error clears it.
 */
package com.dravavex.mediaplayer;

import com.dravavex.common.ThreadPoolUtil;
import com.dravavex.filedown.OnLineStartListener;
import com.dravavex.playerengine.logs.PlayerEngineLog;

import java.util.concurrent.Future;

public class DolbyPlayer implements OnLineStartListener, DolbyDecodeThread.OnPlayStatusListener, IPlayer{
	private DolbyDecodeThread mDecodeThread = null;
	private OnPlayerStatusListener mStatusListener = null;
	private OnPlayerErrorListener mErrorListener = null;
	
	private Future  mTransPending;
	private boolean mIsPlayed = false;
	private boolean mSongCachedComplete = false;
	
	private final String mClassName = "DolbyPlayer";
	
	@Override
	public void open(String preference, boolean recycle) {
		mDecodeThread = new DolbyDecodeThread(preference, this);
		ThreadPoolUtil.submit(mDecodeThread);
	}

	@Override
	public void open(String preference, boolean recycle, long seekTime) {
	}

	@Override
	public void seek(long ms) {
		if(mDecodeThread != null){
			mDecodeThread.seekTo(ms);
		}
	}
	
	public void pause(){
		if(mDecodeThread != null){
			mDecodeThread.pausePlay();
			// The PAUSED notice is sent by this wrapper itself, right after asking the thread to
			// pause, rather than coming back through onChangPlayStatus.
			if(mStatusListener != null)
				mStatusListener.onPlayerStatus(PlayerStatus.PAUSED);
		}
	}
	
	public void rePlayed(){
		if(mDecodeThread != null){
			mDecodeThread.rePlayed();
		}
	}

	@Override
	public void stop() {		
		mIsPlayed = false;
		if(mDecodeThread!=null){
			mDecodeThread.stopPlay();
			// Clearing the reference turns every forwarding method into a no-op, and position and
			// duration report 0 until the next open.
			mDecodeThread = null;
		}		
	}
	
	public boolean isPlaying() {
		if (mDecodeThread != null)
			return mDecodeThread.isPlaying();
		return false;
	}

	@Override
	public long getCurrentPosition() {
		if (mDecodeThread != null){
			return (long) mDecodeThread.getCurrentPostion();
		}
		else
			return 0;
	}

	@Override
	public void setPlayPos(long playPos) {}

	@Override
	public final void setOnPlayerStatusListener(OnPlayerStatusListener l) {
		mStatusListener = l;
	}

	@Override
	public final void setOnPlayerErrorListener(OnPlayerErrorListener l) {
		mErrorListener = l;
	}
	
	public final int getDuration() {
		if (mDecodeThread != null){
			return (int) mDecodeThread.getDuration();
		}
		else
			return 0;
	}

	@Override
	public final void onChangPlayStatus(PlayerStatus status) {
		// With no status listener set, every status is dropped, ERROR included, and mIsPlayed is
		// not cleared, so startPlayed will not open again.
		if(mStatusListener != null) {
			// ERROR goes to the error listener instead of the status listener; COMPLETED goes to
			// the status listener. Both clear mIsPlayed so a later startPlayed can open again.
			if(status == PlayerStatus.ERROR || 
					status == PlayerStatus.COMPLETED){
				mIsPlayed = false;
				if(status == PlayerStatus.COMPLETED ) {
					mStatusListener.onPlayerStatus(status);
				} else if(mErrorListener != null) {
					mErrorListener.onPlayerError(OnPlayerErrorListener.DECODEFAIL, "dolby decode error");
				}
			}else {
				mStatusListener.onPlayerStatus(status);
				PlayerEngineLog.d(mClassName, "PlayStatus:" + status.toString());
			}
		}
	}
	
	public final boolean noticeFileSize(long nSize) {
		return false;		
	}
	
	// Starts playback once more than 200 KB have been cached
	public final boolean startPlayed(String preference, long cachedSize) {
		// The limit is 200*1024 = 204800 bytes, so a cachedSize of 204800 does not start playback
		// but 204801 does; later calls skip while mIsPlayed is true.
		if( cachedSize > (200*1024) && !mIsPlayed){
			mIsPlayed = true;		
			open(preference, false);
		}
		return false;
	}
	
	public final void setCachedSize(long cach) {
		if (mDecodeThread != null) {
			mDecodeThread.setDownCachedSize(cach);
			PlayerEngineLog.d(mClassName, "CachedSize:" + cach);
		}
	}

	@Override
	public void onDownRelease() {}	
	
	public void noticeCachedComplete(boolean cached) {
		mSongCachedComplete = cached;
	}
}
