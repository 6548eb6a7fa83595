/*
 * Wraps two decoders, a MusicPlayer for common decoding and a DolbyPlayer for Dolby decoding,
 * behind one facade chosen by DecodeType. Looping, the no-play flag, the recording flag, a pending
 * start position and both listeners are kept in fields and handed to a decoder when one is
 * created, either by open, which first stops and drops any existing decoder, or lazily by
 * getStartListener. Several queries and controls prefer the MusicPlayer when it exists and fall
 * back to the DolbyPlayer. stop releases both decoders, and with none present it reports IDLE to
 * the status listener.
 */
package com.dravavex.mediaplayer;

import android.content.Context;

import com.dravavex.filedown.OnLineStartListener;
import com.dravavex.playerengine.logs.PlayerEngineLog;

public class PlayerFactory {
	private DolbyPlayer mDolbyPlayer; // 杜比解码器
	private MusicPlayer mMediaPlayer; //普通解码器
	
	private OnPlayerStatusListener mStatuslistener = null;
    private OnPlayerErrorListener mErrorlistener = null;
	
	private boolean mDataLoading; //是否加载数据
	private Context mAppContext;//上下文
	private final String TAG_ClassName = "IPlayer"; //播放器log前缀
	
	private DecodeType mDecodeType;//解码器类型
	private boolean mIsPlaying = false; //是否正在播放 true--正在播放
	private boolean mPlayLoop = false; //是否循环播放
	private boolean mNoPlayFlag = false; //是否进行在线播放 true--禁止播放
	private boolean mIsResumePlaying; //是否继续播放
	/**
	 * Zero means no pending start position; getStartListener hands it once to a newly built
	 * MusicPlayer and then resets it to zero.
	 */
	private long mStartPlayTime = 0;  //播放起始时间
	private boolean mIsNotRecordingOpen = false; //是否录像打开 true-录像不开始

	public PlayerFactory() {
	}
	
	public void SetisRecordingForSearch(boolean isReceivingForSearch) {
		// A missing MusicPlayer is built lazily through getStartListener, which also switches
		// mDecodeType to common decoding as a side effect.
		if(mMediaPlayer == null){
			getStartListener(DecodeType.ECommonDecode);
		}
		mIsNotRecordingOpen = isReceivingForSearch;
		mMediaPlayer.SetisRecordingForSearch(mIsNotRecordingOpen);
	}
	/**
	 * 获取当前时长
	 * @return 时长
	 */
	public int getCurrentDuration() {
		// Stays 0 when no decode type has been chosen or the matching decoder does not exist.
		int duration = 0;
		if (mDecodeType != null) {
			switch (mDecodeType) {
			case ECommonDecode://普通格式
				if (mMediaPlayer != null) {
					duration = mMediaPlayer.getDuration();
					
				}
				break;
			case EDoldyDecode://杜比格式
				if (mDolbyPlayer != null) {
					duration = mDolbyPlayer.getDuration();
					
				}
				break;
			default:
				break;
			}
		}
		return duration;
	}
	/**
	 * 获取当前播放时间戳
	 * @return 时间戳
	 */
	public long getCurrentPosition() {		
		// This ignores mDecodeType, so if getStartListener has built both decoders, the
		// MusicPlayer's position wins.
		if (mMediaPlayer != null) {
			return mMediaPlayer.getCurrentPosition();
		} else if (mDolbyPlayer != null) {
			return mDolbyPlayer.getCurrentPosition();
		} else {
			return 0;
		}
		
		
	}
	
	/**
	 * 重新构造新对象
	 * @param path  播放地址
	 * @param id 房间Id
	 * @param isDoldy     是否杜比模式
	 * @param startTimeStamp 时间戳
	 */
	public void getNewMediaPlayer(String path, long id ,boolean isDoldy, long startTimeStamp){
		// Reopens only an existing MusicPlayer while common decoding is selected; in any other
		// state the call does nothing.
		if (mDecodeType == DecodeType.ECommonDecode && mMediaPlayer != null) {
			// 普通格式解码类型时
			mMediaPlayer.open(path, id, isDoldy, startTimeStamp);
		}
	}
	
	/**
	 * 获取正在播放的解码类型的播放对象
	 * @return DolbyPlayer 或  MusicPlayer
	 */
	public OnLineStartListener getStartListener(DecodeType decodeType) {
		// The type is recorded before the switch, so it changes even when an existing decoder is
		// simply returned.
		mDecodeType = decodeType;
		switch (decodeType) {
		case ECommonDecode:

			// An existing decoder is returned as is, so stored settings reach only a newly created
			// one.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MusicPlayer();
				// For example, setPlayPos(30000) followed by getStartListener(ECommonDecode) gives
				// 30000 to the new player once; a later new player starts without it.
				if (mStartPlayTime != 0) {
					mMediaPlayer.setPlayPos(mStartPlayTime);
					mStartPlayTime = 0;
				}
				mMediaPlayer.setLooping(mPlayLoop);
				mMediaPlayer.setOnPlayerStatusListener(mStatuslistener);
		        mMediaPlayer.setOnPlayerErrorListener(mErrorlistener);
		        if(mIsNotRecordingOpen){
		        	mMediaPlayer.SetisRecordingForSearch(mIsNotRecordingOpen);
		        }
		        
		        mMediaPlayer.setNoPlayFlag(mNoPlayFlag);
			}
			return mMediaPlayer;

		case EDoldyDecode:
			if (mDolbyPlayer == null) {
				mDolbyPlayer = new DolbyPlayer();
				mDolbyPlayer.setOnPlayerStatusListener(mStatuslistener);
		        mDolbyPlayer.setOnPlayerErrorListener(mErrorlistener);
			}
			return mDolbyPlayer;
		default:
			break;
		}
		// Any other decode type gets null.
		return null;
	}

	/**
	 * 直播缓存是否完成
	 * @return 
	 * 返回：   true--缓存完成	false--缓存没完成
	 */
	public boolean isCacheComplete() {

		if (mMediaPlayer != null) {
			return mMediaPlayer.isCacheComplete();
		}
		return false;
	}
	/**
	 * 播放器是否空闲
	 * @return  true--空闲   false--忙
	 */
	public boolean isIdle() {
		// Reports idle when no MusicPlayer exists; the DolbyPlayer's state is not consulted.
		if (mMediaPlayer != null&&!mMediaPlayer.isIdle()) {
			
			return false;
		}
		return true;
	}
	
	/**
	 * 判断播放器是否正在播放
	 * @return   true--正在播放     false--未播放
	 */
	public boolean isPlaying() {
		if(mMediaPlayer != null){
			return mMediaPlayer.isPlaying();
		}
		if(mDolbyPlayer != null){
			return mDolbyPlayer.isPlaying();
		}
		return false;
	}
	
	/**
	 * 打开播放设置
	 * @param path 节目路径，AUDIOID
	 * @param decodeType   ECommonDecode 普通解码   EDoldyDecode 杜比解码
	 * @param startTimeStamp   起始时间戳
	 * @param isPlaying 是否播放
	 */
	public void open(String path, DecodeType decodeType,
			long startTimeStamp, boolean isPlaying) {
		// Clearing the flag means an earlier setNoPlay(true) does not carry over to the newly
		// opened source.
		mNoPlayFlag = false;
		mIsPlaying = true;
		mDecodeType = decodeType;

		// Both existing decoders are stopped and discarded, so afterwards only the decoder for the
		// requested type exists.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer = null;

		}

		if (mDolbyPlayer != null) {
			mDolbyPlayer.stop();
			mDolbyPlayer = null;
		}
		// A null decodeType makes this switch throw NullPointerException.
		switch (mDecodeType) {
		case ECommonDecode://普通格式
			if (mMediaPlayer == null) {
				mMediaPlayer = new MusicPlayer();
			}
			mMediaPlayer.setAppContext(mAppContext);
			mMediaPlayer.setOnPlayerStatusListener(mStatuslistener);
			mMediaPlayer.setOnPlayerErrorListener(mErrorlistener);

			mMediaPlayer.setLooping(mPlayLoop);
			mMediaPlayer.open(path, isPlaying, startTimeStamp);
			mMediaPlayer.setNoPlayFlag(mNoPlayFlag);
			break;

		case EDoldyDecode://杜比格式
			mDolbyPlayer = new DolbyPlayer();
			mDolbyPlayer.setOnPlayerStatusListener(mStatuslistener);
	        mDolbyPlayer.setOnPlayerErrorListener(mErrorlistener);
			// The Dolby path ignores startTimeStamp and isPlaying and always opens with false.
			mDolbyPlayer.open(path, false);
			break;
		default:
			// An unrecognised type leaves no decoder behind, reports code -104 to the error
			// listener and logs it.
			if (mErrorlistener != null) {
	        	mErrorlistener.onPlayerError(-104, "unknow encode");
	        }
			PlayerEngineLog.e(TAG_ClassName, "unknow encode");
			break;
		}
	}

	/**
	 * 打开播放设置
	 * @param path 节目路径，AUDIOID
	 * @param decodeType   ECommonDecode 普通解码   EDoldyDecode 杜比解码
	 * @param isPlaying 是否播放
	 */
	public void open(String path, DecodeType decodeType, boolean isPlaying) {
		
		// Starts from timestamp 0.
		open(path, decodeType, 0, isPlaying);
		 
	}

	/**
	 * 暂停播放
	 */
	public void pause(){
		// If both decoders exist, both are paused.
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}

		if (mDolbyPlayer != null) {
			mDolbyPlayer.pause();
		}

	}

	/**
	 * 重新播放
	 */
	public void rePlayed(){
		
		if(mDecodeType != null ){
			switch (mDecodeType) {
			case ECommonDecode://普通格式
				if(mMediaPlayer != null){
					mMediaPlayer.rePlayed();
				}
				break;
			case EDoldyDecode://杜比格式
				if(mDolbyPlayer != null){
					mDolbyPlayer.rePlayed();
				}
				break;
			default:
				PlayerEngineLog.e(TAG_ClassName, "replay fail,decode is fail");
				break;
			}
		}
		
		
	}
	
	public void resetMediaPlayer(){
		if(mMediaPlayer != null){
			mMediaPlayer.resetMediaPlayer();
		}
	}
		
	/**
	 * seek操作到指定时间戳的位置
	 * @param timestamp 时间戳
	 */
	public void seek(long timestamp) {
		// Prefers the MusicPlayer; with no decoder the seek is dropped.
		if (mMediaPlayer != null) {
			mMediaPlayer.seek(timestamp);
		} else {
			
			if (mDolbyPlayer != null) {
				mDolbyPlayer.seek(timestamp);

			} else {
				return;
			}

		}
	}

	/**
	 *设置直播缓存是否完成
	 * @param isComplete false--还在缓存，true--缓存完成
	 */
	public void setCachedComplete(boolean isComplete) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setCachedComplete(isComplete);
		}
	}

	/**
	 *设置直播缓存大小
	 * @param size 当前缓存大小
	 */
	public void setCachedSize(long size) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setCachedSize(size);
		}
	}
	
	
	/**
	 * 设置上下文
	 * @param context 上下文
	 */
	public void setContext(Context context){
		mAppContext = context;
	}
	
	/**
	 * 设置播放是否循环
	 * @param looping true--循环播放  false--不循环播放
	 */
	public void setLooping(boolean looping){
		if(mMediaPlayer != null){
			mMediaPlayer.setLooping(looping);
		}
		// Stored so that decoders created later by open or getStartListener get the same loop
		// setting.
		mPlayLoop = looping;
	}
	/**
	 * 不在线播放
	 * @param flag true--禁止播放
	 */
	public void setNoPlay(boolean flag){
		// Only the MusicPlayer receives the flag; the DolbyPlayer is unaffected.
		mNoPlayFlag = flag;
		if(mMediaPlayer != null){
			mMediaPlayer.setNoPlayFlag(mNoPlayFlag);
		}
	}
	
	/**
     * 设置播放异常监听接口
     * @param listener 异常监听接口
     */
    public final void setOnPlayerErrorListener(OnPlayerErrorListener listener) {
    	
    	// Only decoders created after this call receive the listener; an existing decoder keeps
    	// the one it was given.
    	mErrorlistener = listener;
    }
	
    /**
     * 设置播放状态监听接口
     * @param listener 状态监听接口
     */
    public final void setOnPlayerStatusListener(OnPlayerStatusListener listener) {
    	
    	mStatuslistener = listener;
    }
    
    /**
     * Empty; calling it has no effect.
     */
    public void setOnlineCachSize(){
    	
    }
    
    /**
     * 设置开始播放的时间戳
     * @param playTime 时间戳
     */
    public void setPlayPos(long playTime){
    	mStartPlayTime = playTime;
    }
      
    /**
     * 停止播放
     */
	public void stop() {

		// When a decoder exists, no IDLE status is sent from here.
		if (mMediaPlayer != null || mDolbyPlayer != null) {

			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				// Nulling the field forces the next open or getStartListener to build a fresh
				// decoder with the current settings.
				mMediaPlayer = null;
			}
			if (mDolbyPlayer != null) {
				mDolbyPlayer.stop();
				mDolbyPlayer = null;
			}

		} else {
			if (mStatuslistener != null) {
				mStatuslistener.onPlayerStatus(PlayerStatus.IDLE);
			}
		}

	}
}
