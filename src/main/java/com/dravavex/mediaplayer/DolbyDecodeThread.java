/*
 * Plays one file by decoding it with DolbyUtils and writing 16-bit stereo PCM to an
 * AudioStreamPlayer. run() parses the header, creates the player, then starts a ReadFileThread on
 * the shared pool; that reader decodes samples into mDatalist while run() writes each chunk from
 * the head of the list, zeroes it and drops it. The listener hears IDLE from the constructor, then
 * PREPARED, then STARTED on the first write, and finally COMPLETED or ERROR. Other threads steer
 * both loops through plain fields: pausePlay, seekTo, setDownCachedSize, and stopPlay or
 * stopPlayed.
 */
package com.dravavex.mediaplayer;

import android.media.AudioFormat;
import android.os.Process;

import com.dolby.dm3plusapp.DolbyUtils;
import com.dravavex.common.ThreadPoolUtil;
import com.dravavex.playerengine.logs.PlayerEngineLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class DolbyDecodeThread extends Thread 
{
	private final String mClassName ="DolbyDecodeThread";
	DolbyUtils mDolbyUtils =null;
	AudioStreamPlayer mAudioStreamPlayer = null;
	private int mSamplerate;
	private int mDuration;
	private int seektime=0;
	private final String mFilePath;
	/**
	 * A queue of byte[] chunks: the reader appends and run() removes from index 0. The reader
	 * waits while the list holds more than 6 chunks, so the list holds at most 7: at size 6 it
	 * still adds one.
	 */
	List mDatalist = Collections.synchronizedList(new ArrayList());
	private PlayerStatus mPlayStatus;
	private  OnPlayStatusListener mOnPlayStatusListener = null;
	private Future mTransPending;
	boolean mStopPlay = false;
	/**
	 * Number of downloaded bytes; the reader does not decode a sample whose file position lies
	 * beyond it.
	 */
	long mDownCachedSize = 0;
	private boolean mCachedComplete = false;
	protected boolean mReadFilestopped;
	/**
	 * Set by the reader whenever it exits; run() ends once this is true and the queue is empty.
	 */
	boolean mParseComplete = false;
	/**
	 * A value of -1 means no seek is pending; otherwise the reader jumps to this sample after its
	 * next chunk.
	 */
	public int mSeekSampleNumber = -1;
	/**
	 * Set before DolbyUtils stops processing, so that the reader's inner loop breaks.
	 */
	boolean mPlayThreadOver = false;
	boolean mIsPause = false;
	private boolean mIsPlaying;
	/**
	 * Offset added to the player's position. If the player reports 5000 and seekTo(20000) is
	 * called, this becomes 15000 and getCurrentPostion returns 20000.
	 */
	private long mSeekTime = 0;
	/**
	 * The reader fills each chunk until it holds more than this many bytes.
	 */
	int mPlaySize;
	/** Held while run() writes to or releases the player, and while stopPlay releases it. */
	private final Object mPlayerLock = new Object();
	/**
	 * The IDLE callback runs on the caller's thread, before run() starts.
	 */
	public DolbyDecodeThread(String filePath,OnPlayStatusListener onPlayStatusListener )
	{
		mOnPlayStatusListener  = onPlayStatusListener;
		mFilePath = filePath;
		mPlayStatus =PlayerStatus.IDLE;
	
		if(mOnPlayStatusListener != null)
			mOnPlayStatusListener.onChangPlayStatus(mPlayStatus);
		
	}
	/**
	 * Returns 0 before the player exists and after stopPlay has cleared it.
	 */
	public long getCurrentPostion()
	{
		if(mAudioStreamPlayer != null)
		return mSeekTime+mAudioStreamPlayer.getCurrentPosition();
		return 0;
	 
	}
	public int getDuration()
	{
		return mDuration;
	}
	public boolean isPlaying()
	{
		return mIsPlaying;
	}
	/**
	 * Clearing mIsPlaying stops run() from writing, and mIsPause makes the reader idle.
	 */
	public void pausePlay()
	{
		if(mAudioStreamPlayer != null&&mIsPlaying)
		{
			 mAudioStreamPlayer.pause();
			 mIsPlaying = false;
			 mIsPause =true;
		}
	}
	/**
	 * mIsPause is cleared even with no player, but mIsPlaying is set only when one exists.
	 */
	public void rePlayed()
	{
		   mIsPause =false;
		   if(mAudioStreamPlayer != null)
		   {		
		      mAudioStreamPlayer.play();
		      mIsPlaying = true;
		   }
	}
	@Override
	public void run() 
	{
		 
		// A stop requested before start ends the thread with no status callback.
		if(mStopPlay)
			return ;
		try 
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			mDolbyUtils = null;
			mDolbyUtils  = new DolbyUtils();
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		
		// Playback needs both a successful parse and a fixed distributor value, compared without
		// case. Otherwise the thread returns with no status callback.
		if (mDolbyUtils.startParse(mFilePath) != 0||!"China Mobile".equalsIgnoreCase(mDolbyUtils.getDistributor())) 
		{
			PlayerEngineLog.e(mClassName, "Parse dolby header ERROR");
			mDolbyUtils = null;
			return;
		}
		 if(mStopPlay)
		 {
			 releaseOnEarlyExit();
			 return;
		 }
		 seektime = 0;
	      mDatalist.clear();

	      mSamplerate = mDolbyUtils.DM3getSamplerate();
	      mDuration = mDolbyUtils.DM3getDuration();
	      PlayerEngineLog.d(mClassName, "dolbymobile3 --> getDuration="+mDuration);
		
	try 
	{
		mAudioStreamPlayer = new AudioStreamPlayer(mSamplerate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
	    mAudioStreamPlayer.init();
	    mAudioStreamPlayer.play();
	    
		// Read after init, and before the reader starts, because the reader sizes its buffers from
		// it.
		mPlaySize = mAudioStreamPlayer.getPrimePlaySize();
	
	}
	catch (Exception e) 
    {
	  // A failure in player setup releases the parser and the player and reports ERROR.
	  e.printStackTrace();
	  releaseOnEarlyExit();
	  mPlayStatus = PlayerStatus.ERROR;
	  if(mOnPlayStatusListener != null)
		  mOnPlayStatusListener.onChangPlayStatus(mPlayStatus);
	  return;
    }
		 
	if(mStopPlay)
	{
		 releaseOnEarlyExit();
		 return;
	}
	mIsPlaying = true;
	ReadFileThread readFileThread=new ReadFileThread(this);
	ThreadPoolUtil.submit(readFileThread);
   

	boolean bstop = false;
	
	mPlayStatus =PlayerStatus.PREPARED;
	if(mOnPlayStatusListener != null)
		mOnPlayStatusListener.onChangPlayStatus(mPlayStatus);
	
	int cout = 0;
	try {
		while (true)
		{
			if(mStopPlay)
			{
				bstop = true;
				break;
			}
			// The loop sleeps 200 ms unless there is data while playing, a stop, or a finished
			// parse.
			if((mDatalist.size() != 0 && mIsPlaying) || mStopPlay || mParseComplete)
			{
				// End of stream: the reader has finished and every chunk has been played, so bstop
				// stays false and COMPLETED follows.
				if(mParseComplete && mDatalist.size() == 0)
				{
					break;
				}
				
				if(mStopPlay)
				{
					PlayerEngineLog.d(mClassName, "dolbymobile3 --> duby thread exit");
					bstop = true;
					break;
				}
				
				// While paused this is reached only after parsing completes; the queue is drained
				// once play resumes.
				if(!mIsPlaying)
				{
					Thread.sleep(200);
					continue;
				}
				
				// The lock keeps stopPlay from releasing the player during a write.
				synchronized(mPlayerLock)
				{
				if(mDatalist.size()>0&&mAudioStreamPlayer!=null) 
				{ 
				       mAudioStreamPlayer.playAudioTrack((byte[])mDatalist.get(0), 0,((byte[])mDatalist.get(0)).length);
					   // STARTED is reported once, on the first chunk written.
					   if(mPlayStatus!=PlayerStatus.STARTED)
					   {
						   mPlayStatus =PlayerStatus.STARTED;
						   if(mOnPlayStatusListener != null)
						        mOnPlayStatusListener.onChangPlayStatus(mPlayStatus);
					   }
				       // Each chunk is removed only after it has been written, then zeroed.
				       byte[] temp = (byte[])mDatalist.remove(0);
				       for (int nflag = 0; nflag < temp.length; nflag++) 
					      {
						      temp[nflag] = 0;
				          }
				       int playSize = mPlaySize;
				       cout++;
				}
				}
			} 
			else 
			{
				Thread.sleep(200);
			}
		}
	}
	catch (Exception e) 
	{
		e.printStackTrace();
		  // On an exception only the head chunk is dropped and zeroed; the rest are cleared below.
		  if(mDatalist.size()>0)
		     {
		    	   byte[] temp = (byte[])mDatalist.remove(0);
				   for (int j = 0; j < temp.length; j++) 
				     {
						  temp[j] = 0;
	                 } 
	            }
		PlayerEngineLog.e(mClassName, "dolbymobile3 --> ppplayer error"+cout);
	}
	
	mIsPlaying = false;
    if(mDatalist.size()>0)
       mDatalist.clear();
    // A stop ends the loop with bstop true, so COMPLETED is not reported.
    if(mOnPlayStatusListener != null && bstop == false)
    {
    	mPlayStatus =PlayerStatus.COMPLETED;
		mOnPlayStatusListener.onChangPlayStatus(mPlayStatus);
    }
    readFileThread.interrupt();
	synchronized(mPlayerLock)
	{
	if(mAudioStreamPlayer != null)
	{
	   mAudioStreamPlayer.release();
	   
    }
	}
	if(mDolbyUtils != null)
	{
		// Raised before StopProcessing so that the reader stops decoding first.
		mPlayThreadOver = true;
	    mDolbyUtils.StopProcessing();
	    mDolbyUtils.DM3clearTempFileSize(); 
	}
	mDolbyUtils = null;
	PlayerEngineLog.d(mClassName, "dolbymobile3 --> dumi player thread exit");
	}
	
	/**
	 * This needs mDolbyUtils and mAudioStreamPlayer to be set by run(). A negative sample number
	 * leaves the position offset unchanged, and the reader applies the jump itself.
	 */
	public void seekTo( long nSeekTime)
	{
		synchronized(this)
		{
		  mSeekSampleNumber = mDolbyUtils.DM3getSampleNumberByTime(nSeekTime);
		  if(mSeekSampleNumber>=0)
		  {
			  mSeekTime = nSeekTime-mAudioStreamPlayer.getCurrentPosition();
		 }
		}
	}
	
	public void setDownCachedComplete()
	{
		mCachedComplete = true;
	}
	
	/**
	 * The reader compares each sample's file position against this value.
	 */
	public void setDownCachedSize(long cachedSize)
	{
		mDownCachedSize = cachedSize;
	}
	/**
	 * Stops the player at once and releases it once run() has finished the chunk it is writing;
	 * stopPlayed only sets the flag and leaves release to run().
	 */
	public void stopPlay() {
		mStopPlay = true;
		// Read once into a local so that the null check and stop() act on the same reference.
		AudioStreamPlayer player = mAudioStreamPlayer;
		if(player != null)
		{
		  // Ends a write that waits for room in the track, so the lock below is free soon.
		  player.stop();
		}
		synchronized(mPlayerLock)
		{
		if(mAudioStreamPlayer != null)
		{
		  mAudioStreamPlayer.release();
		  mAudioStreamPlayer = null;
		  PlayerEngineLog.d(mClassName, "dolbymobile3 -->stop and delete  mAudioStreamPlayer");
		}
		}
	}
	/**
	 * Used on exits before the reader starts; it releases the player and stops the parser without
	 * reporting a status.
	 */
	private void releaseOnEarlyExit() {
		if(mAudioStreamPlayer != null)
		{
			mAudioStreamPlayer.release();
			mAudioStreamPlayer = null;
		}
		if(mDolbyUtils != null)
		{
			mDolbyUtils.StopProcessing();
			mDolbyUtils.DM3clearTempFileSize();
		}
		mDolbyUtils = null;
	}
	/**
	 * Sets the flag only; run() sees it within one 200 ms sleep and releases the player itself,
	 * without reporting COMPLETED.
	 */
	public void stopPlayed() {
		 
		mStopPlay = true;
	}

	public interface OnPlayStatusListener 
	{
		public void onChangPlayStatus(PlayerStatus playerstatus);
		public void onDownRelease();
	}
}
