/*
 * Couples a MusicPlayerControl with a PlayList so that callers pick tracks by list index, and
 * passes player and download events on to caller listeners. open checks the index, stops the
 * player when the track changes, moves the list position and hands the song to the player, with
 * looping taken from the list mode. next and prev work out the neighbouring index for the current
 * PlayListMode and wrap at either end. A COMPLETED status makes the engine call next itself.
 * Download status updates can prefetch the following track into nNextSong, which next plays before
 * computing any index.
 */
package com.dravavex.playercontrol;

import android.content.Context;

import com.dravavex.filedown.HttpDownStatus;
import com.dravavex.filedown.OnFileDownStatusListener;
import com.dravavex.mediaplayer.BaseSongType;
import com.dravavex.mediaplayer.MusicPlayerControl;
import com.dravavex.mediaplayer.OnPlayerErrorListener;
import com.dravavex.mediaplayer.OnPlayerStatusListener;
import com.dravavex.mediaplayer.PlayerStatus;
import com.dravavex.playerengine.logs.LogFile;

public class DravaVexPlayerEngine {

	final MusicPlayerControl mMusicPlayerControl;
	
	/**
	 * 播放列表
	 */
    final PlayList mPlayList = new PlayList();
    OnPlayerStatusListener mPlayStatusListener = null;

    /**
     * Prefetched next track, filled by getCachedNextSong and played first by next. It is cleared
     * after next uses it, by open when switching to another index, by prev and by
     * noticeListAddChange.
     */
    BaseSongType nNextSong = null;

	/**
	 * 播放状态监听器
	 */
	private final OnPlayerStatusListener mOnPlayerStatusListener = new OnPlayerStatusListener() {
		@Override
		public void onPlayerStatus(PlayerStatus status) {
			if (mPlayStatusListener != null)
				mPlayStatusListener.onPlayerStatus(status);

			// The caller's listener hears COMPLETED before the engine moves on, so it sees the
			// finished track as current.
			if (status == PlayerStatus.COMPLETED) {
				LogFile.logFileWrite("播放完成,自动播放下一首歌曲");
				DravaVexPlayerEngine.this.next();
			}
		}
	};

	
	/**
	 * 网络listener
	 */
	OnFileDownStatusListener mUiListener = null;
	private OnFileDownStatusListener mSelfListener = new OnFileDownStatusListener() {
		@Override
		public void onHttpDownStatus(HttpDownStatus status) {
			if (mUiListener != null) {
				mUiListener.onHttpDownStatus(status);

				// Prefetching runs only with a UI listener set, more than one track and wlan-only
				// play off. getCachedNextSong also moves the list's current position to the
				// playing song.
				if (mPlayList.getMusicCount() > 1) {
					if (!mIsWlanPlay) {
						if (getCachedNextSong() != null) {
							mMusicPlayerControl.startCachedNextSong(nNextSong);
						}
					}
				}
			}
		}

		@Override
		public void onDownError(int errorcode, String msg) {
			if (mUiListener != null)
				mUiListener.onDownError(errorcode, msg);
		}

		@Override
		public void onDownSize(long downSize) {
			if (mUiListener != null)
				mUiListener.onDownSize(downSize);
		}
	};

	/**
	 * 是否wlan播放
	 */
	boolean mIsWlanPlay;

	public DravaVexPlayerEngine() {
		mMusicPlayerControl = new MusicPlayerControl();
	}

	/**
	 * 取得当前歌曲
	 */
	public BaseSongType getCurrentMusic() {
		return mMusicPlayerControl.getCurrentSong();
	}

	/**
	 * 取得歌曲的时间
	 */
	public final int getCurrentDuration() {
		return mMusicPlayerControl.getCurrentDuration();
	}

	/**
	 * 取得歌曲列表中播放的当前位置
	 */
	public final int getCurrentPosition() {
		return mPlayList.currentPlayedindex();
	}

	/**
	 * 获得播放列表
	 */
	public final PlayList getPlayList() {
		return mPlayList;
	}

	private boolean mIsLoop;

	/**
	 * 设置播放器循环不断
	 */
	public void setLooping(boolean bLooping) {
		mMusicPlayerControl.setLooping(bLooping);
	}

	/**
	 * ModeRePlay is the only mode that turns on player looping, so in that mode the player repeats
	 * the current track on its own.
	 */
	private boolean isLoopPlay() {
		if (PlayListMode.ModeRePlay == mPlayList.getPlayListMode())
			return true;
		else
			return false;
	}

	/**
	 * 打开指定歌曲播放
	 */
	public final void open(int keyIndex, long msec) {
		int nMax = mPlayList.getMusicCount();

		// An empty list or an out-of-range index is ignored without error, leaving playback as it
		// was.
		if (nMax <= 0 || keyIndex >= nMax || keyIndex < 0) {
			return;
		}

		// Reopening the index already playing neither stops the player nor drops the prefetched
		// track. Only a change of track does both.
		if (keyIndex != mPlayList.indexOf(mMusicPlayerControl.getCurrentSong())) {
			mMusicPlayerControl.stop();
			nNextSong = null;
		}

		mPlayList.setCurrentPlayedPos(keyIndex);

		mMusicPlayerControl.setCount(mPlayList.getMusicCount());
		// Re-registers the internal listener on every open, so the auto-advance on COMPLETED is
		// restored even after setOnPlayerStatusListener swapped it out.
		mMusicPlayerControl.setOnPlayerStatusListener(mOnPlayerStatusListener);
		LogFile.logFileWrite("DravaVexPlayerEngine,打开指定歌曲播放");
		// msec is passed to the player as the starting offset.
		mMusicPlayerControl.open(mPlayList.getMusicByIndex(keyIndex), msec);
		mMusicPlayerControl.setLooping(isLoopPlay());
	}

	/**
	 * 打开指定歌曲播放
	 */
	public final void open(int keyIndex) {
		int nMax = mPlayList.getMusicCount();

		if (nMax <= 0 || keyIndex >= nMax || keyIndex < 0) {
			return;
		}

		if (keyIndex != mPlayList.indexOf(mMusicPlayerControl.getCurrentSong())) {
			mMusicPlayerControl.stop();
			nNextSong = null;
		}

		mPlayList.setCurrentPlayedPos(keyIndex);

		mMusicPlayerControl.setCount(mPlayList.getMusicCount());
		mMusicPlayerControl.setOnPlayerStatusListener(mOnPlayerStatusListener);
		LogFile.logFileWrite("DravaVexPlayerEngine,打开指定歌曲播放");
		mMusicPlayerControl.open(mPlayList.getMusicByIndex(keyIndex));
		mMusicPlayerControl.setLooping(isLoopPlay());
	}

	// / <summary>
	// / 下一首歌
	// / </summary>
	public final void next() {
		mMusicPlayerControl.setPauseFalse();
		PlayListMode mode = getPlayMode();
		LogFile.logFileWrite("DravaVexPlayerEngine,切换下一首");

		// The prefetched track is used only if it is still in the list (indexOf gives -1 when it
		// is not). It goes straight to the player, skipping this.open, so count and looping are
		// not refreshed here.
		if (null != nNextSong) {
			int pos = mPlayList.indexOf(nNextSong);
			if (pos != -1) {
				mMusicPlayerControl.stop();
				mMusicPlayerControl.open(nNextSong);
				mPlayList.setCurrentPlayedPos(pos);
				nNextSong = null;
				return;
			}
		}

		int nIndex;
		switch (mode) {
		case ModeSeQuese:
			nIndex = mPlayList.indexOf(mMusicPlayerControl.getCurrentSong());
			mMusicPlayerControl.stop();
			mPlayList.setCurrentPlayedPos(nIndex);
			int temp = mPlayList.currentPlayedindex();

			// 播放的是列表最后一首时，回到第一首
			if ((temp + 1) >= mPlayList.getMusicCount()) {
				temp = -1;
			}

			nIndex = temp + 1;
			open(mPlayList.getMusicCount() == 1 ? 0 : nIndex);
			break;

		case ModeShuffle:
			nIndex = mPlayList.indexOf(mMusicPlayerControl.getCurrentSong());
			mMusicPlayerControl.stop();
			mPlayList.setCurrentPlayedPos(nIndex);
			// The random index comes from PlayList after its position is set to the playing song.
			int nRandom = mPlayList.getRandomPostion();
			open(mPlayList.getMusicCount() == 1 ? 0 : nRandom);
			break;

		// An explicit next in ModeRePlay still advances to the following index like sequential
		// mode, working from the indexOf result directly.
		case ModeRePlay:
			nIndex = mPlayList.indexOf(mMusicPlayerControl.getCurrentSong());
			mMusicPlayerControl.stop();
			mPlayList.setCurrentPlayedPos(nIndex);
			int nCurrentIndex = nIndex;
			if ((nCurrentIndex + 1) >= mPlayList.getMusicCount()) {
				nCurrentIndex = -1;
			}
			nIndex = nCurrentIndex + 1;
			open(mPlayList.getMusicCount() == 1 ? 0 : nIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * 取得当前歌曲的播放位置
	 */
	public long getCurrentPlayedPosition() {
		return mMusicPlayerControl.getCurrentPosition();
	}

	/**
	 * 方法描述：计算已接收到的数据大小
	 */
	public long fileSize() {
		return mMusicPlayerControl.fileSize();
	}

	/**
	 * 方法描述：缓冲是否完毕
	 */
	public boolean cacheComplete() {
		return mMusicPlayerControl.cacheComplete();
	}

	/**
	 * 取消当前歌曲的下载
	 */
	public void stopCurrentLoading() {
		mMusicPlayerControl.stopCurrentLoading();
	}

	/**
	 * 释放MusicControl
	 * 
	 */
	public void destory() {
		mMusicPlayerControl.destory();
	}

	public void setContext(Context context) {
		mMusicPlayerControl.setContext(context);
	}

	public void networkChanged(boolean isMobileNet) {
		mMusicPlayerControl.networkChanged(isMobileNet);
	}

	/**
	 * 取得下一首信息
	 * 
	 */
	public void autoNext() {
		mMusicPlayerControl.getNextInfo();
	}

	/**
	 * 设置是否正在为搜索录音
	 */
	public void SetisRecordingForSearch(boolean isRecording) {
		mMusicPlayerControl.SetisRecordingForSearch(isRecording);
	}

	/**
	 * 清除缓存区当前歌曲、非当前歌曲数据
	 * 
	 */
	public boolean clearCachedAllFile(boolean clearCurrent) {
		return mMusicPlayerControl.clearCachedAllFile(clearCurrent);
	}

	/**
	 * 更新列表增加信息
	 */
	public void noticeListAddChange() {
		// Tracks added to the list can change what follows the current one, so the prefetched pick
		// is dropped.
		nNextSong = null;
		mMusicPlayerControl.noticeListAddChange();
	}

	/**
	 * 取得缓存文件的大小
	 * 
	 */
	public long cacheSize() {
		return mMusicPlayerControl.cacheSize();
	}

	/**
	 * 清除播放信息
	 */
	public void clearPlayInfo() {
		mMusicPlayerControl.clearPlayInfo();
	}

	/**
	 * 取得是否正在播放
	 */
	public boolean isPlaying() {
		return mMusicPlayerControl.isPlaying();
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mMusicPlayerControl != null) {
			mMusicPlayerControl.stop();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (mMusicPlayerControl != null) {
			mMusicPlayerControl.pause();
		}
	}

	public final void prev() {
		// The prefetch always holds the track after the current one, so going back discards it
		// both here and in the player's cache.
		nNextSong = null;
		mMusicPlayerControl.clearCachedNextSong();
		mMusicPlayerControl.setPauseFalse();
		LogFile.logFileWrite("DravaVexPlayerEngine,切换上一首");
		PlayListMode mode = getPlayMode();
		int nIndex;
		switch (mode) {
		case ModeSeQuese:
			nIndex = mPlayList.indexOf(mMusicPlayerControl.getCurrentSong());
			mMusicPlayerControl.stop();
			mPlayList.setCurrentPlayedPos(nIndex);
			int temp = mPlayList.currentPlayedindex();
			// Wraps from the first track to the last. With 5 tracks at index 0, temp-1 is -1, so
			// nIndex becomes 4.
			if ((temp - 1) < 0) {
				nIndex = (mPlayList.getMusicCount() - 1);
			} else {
				nIndex = (temp - 1);
			}
			open(mPlayList.getMusicCount() == 1 ? 0 : nIndex);
			break;
		case ModeShuffle:
			nIndex = mPlayList.indexOf(mMusicPlayerControl.getCurrentSong());
			mMusicPlayerControl.stop();
			mPlayList.setCurrentPlayedPos(nIndex);
			int nRandom = mPlayList.getRandomPostion();
			open(mPlayList.getMusicCount() == 1 ? 0 : nRandom);
			break;
		// ModeRePlay steps back the same way as sequential mode.
		case ModeRePlay:
			nIndex = mPlayList.indexOf(mMusicPlayerControl.getCurrentSong());
			mMusicPlayerControl.stop();
			mPlayList.setCurrentPlayedPos(nIndex);
			int nCurrentIndex;
			if ((nIndex - 1) < 0) {
				nCurrentIndex = (mPlayList.getMusicCount() - 1);
			} else {
				nCurrentIndex = (nIndex - 1);
			}
			open(mPlayList.getMusicCount() == 1 ? 0 : nCurrentIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the track that next would play, using the same index rules but without stopping or
	 * opening anything, and stores it in nNextSong. It also sets the list position to the playing
	 * song as a side effect. In shuffle mode the random pick is made now, so the later next plays
	 * this same pick.
	 */
	final BaseSongType getCachedNextSong() {
		mMusicPlayerControl.getCurrentSong();
		int nIndex;
		PlayListMode playMode = getPlayMode();
		switch (playMode) {
		case ModeSeQuese:
			nIndex = mPlayList.indexOf(mMusicPlayerControl.getCurrentSong());
			mPlayList.setCurrentPlayedPos(nIndex);
			int temp = mPlayList.currentPlayedindex();
			if ((temp + 1) >= mPlayList.getMusicCount()) {
				temp = -1;
			}

			nIndex = temp + 1;
			nNextSong = mPlayList.getMusicByIndex(mPlayList.getMusicCount() == 1 ? 0
					: nIndex);
			break;

		case ModeShuffle:
			nIndex = mPlayList.indexOf(mMusicPlayerControl.getCurrentSong());
			mPlayList.setCurrentPlayedPos(nIndex);
			int nRandom = mPlayList.getRandomPostion();
			nNextSong = mPlayList.getMusicByIndex(mPlayList.getMusicCount() == 1 ? 0
					: nRandom);
			break;

		// ModeRePlay and any other mode fall through to the sequential rule. With 3 tracks at
		// index 1 the result is index 2.
		default:
			nIndex = mPlayList.indexOf(mMusicPlayerControl.getCurrentSong());
			mPlayList.setCurrentPlayedPos(nIndex);
			int nCurrentIndex = mPlayList.currentPlayedindex();
			if ((nCurrentIndex + 1) >= mPlayList.getMusicCount()) {
				nCurrentIndex = -1;
			}
			nIndex = nCurrentIndex + 1;
			nNextSong = mPlayList.getMusicByIndex(mPlayList.getMusicCount() == 1 ? 0
					: nIndex);
			break;
		}
		return nNextSong;
	}

	/**
	 * 设置播放模式
	 */
	public void setPlayMode(PlayListMode mode) {
		mPlayList.setPlayListMode(mode);
	}

	/**
	 * 取得播放模式
	 */
	public PlayListMode getPlayMode() {
		return mPlayList.getPlayListMode();
	}

	/**
	 * seek song
	 */
	public void seek(long progress) {
		mMusicPlayerControl.seek(progress);
	}

	/**
	 * The caller's listener goes straight onto the player and replaces the engine's internal one.
	 * Auto-advance on completion stays off until the next open re-attaches it.
	 */
	public void setOnPlayerStatusListener(OnPlayerStatusListener listener) {
		mPlayStatusListener = listener;
		mMusicPlayerControl.setOnPlayerStatusListener(mPlayStatusListener);
	}

	/**
	 * The caller's listener is wrapped by mSelfListener, so every status update also runs the
	 * prefetch check before being passed on.
	 */
	public final void setOnFileDownStatusListener(OnFileDownStatusListener listener) {
		mUiListener = listener;
		mMusicPlayerControl.setOnFileDownStatusListener(mSelfListener);
	}

	/**
	 * 设置播放错误监听器
	 * 
	 * @param listener
	 */
	public void setOnPlayerErrorListener(OnPlayerErrorListener listener) {
		mMusicPlayerControl.setOnPlayerErrorListener(listener);
	}
	
	/**
	 * 设置是否仅wlan播放
	 * 
	 * @param isWlanPlay
	 *            :true:仅wlan播放,不缓存 false:可以播放缓存
	 */
	public void setOnlyWlanPlay(boolean isWlanPlay) {
		// Stored here as well, because mSelfListener reads it to skip prefetching when only wlan
		// playback is allowed.
		mIsWlanPlay = isWlanPlay;
		mMusicPlayerControl.setOnlyWlanPlay(isWlanPlay);
	}
}
