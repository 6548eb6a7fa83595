/*
 * Producer for DolbyDecodeThread. It decodes samples in order into chunks slightly larger than
 * mPlaySize and appends them to mDatalist. It waits while paused, while the queue is full, or
 * while a sample is not yet downloaded. After each chunk it applies any pending seek, and on every
 * exit it sets mParseComplete so that the play loop can finish.
 */
package com.dravavex.mediaplayer;

import com.dravavex.playerengine.logs.PlayerEngineLog;

class ReadFileThread extends java.lang.Thread
{
	final DolbyDecodeThread decodeThread;
	ReadFileThread(DolbyDecodeThread decodeThread)
	{
		this.decodeThread=decodeThread;
	 	
	}

 
	@Override
	public void run() 
	{
		 
		   // Index of the next sample to decode.
		   int reSampleNumber = 0;
	       if(decodeThread.mStopPlay)
	    	   return;
           int maxSamplesize=decodeThread.mDolbyUtils.DM3getMaxSampleBufferSize();
			try 
			{
				while(!decodeThread.mReadFilestopped)
				{
					if(decodeThread.mStopPlay)
						break;
					if(decodeThread.mIsPause)
					{
						Thread.sleep(800);
						continue;
					}
					 if(decodeThread.mDatalist.size()>6)
					 {
						 Thread.sleep(150);
						 continue;
					 }
					 // The chunk allows mPlaySize plus one maximum sample because the last sample
					 // can overshoot. With mPlaySize 4096 and readsize 4000, one more
					 // maximum-sized sample still fits.
					 byte[] decodebyte=new byte[maxSamplesize+ decodeThread.mPlaySize];
			         int readsize=0;
		        	 int offset=0;
				 
					 while(true)
					{
						// The chunk is complete once it holds more than mPlaySize bytes.
						if(readsize>decodeThread.mPlaySize)
							break;
						if(reSampleNumber>= decodeThread.mDolbyUtils.DM3getSampleNumber())
							break;
						if(decodeThread.mPlayThreadOver ||decodeThread.mStopPlay )
						{
							break;
						}
						
						// wait until the sample has been downloaded
						long samplepos= decodeThread.mDolbyUtils.DM3getSamplePos(reSampleNumber);
						// The reader polls every 800 ms until the download reaches this sample,
						// unless reading has stopped.
						if(samplepos> decodeThread.mDownCachedSize &&!decodeThread.mReadFilestopped)
						{
							 Thread.sleep(800);
							 continue;
						}
						
						byte[] byterc=decodeThread.mDolbyUtils.decode(reSampleNumber);
						// A one-byte result counts as not ready, and the same sample is retried
						// after 800 ms.
						if(byterc.length==1)
						{
							 Thread.sleep(800);
							 continue;
						}
						
						reSampleNumber++;
						int ntemp=0;
						System.arraycopy(byterc, ntemp,decodebyte , offset, byterc.length);
					    offset+=byterc.length;
						readsize+=byterc.length;
					}
					
					// The chunk is trimmed to the filled length; if the inner loop broke at once,
					// the length is 0 and an empty chunk is queued.
					byte[] decodenodex=new byte[offset];
					System.arraycopy(decodebyte, 0,decodenodex , 0, decodenodex.length);
					
					for(int nflag = 0; nflag < decodebyte.length; nflag++)
					{
						decodebyte[nflag] = 0;
					}
					 
					decodeThread.mDatalist.add(decodenodex);
				 synchronized(this)
				{
				  // A pending seek discards every queued chunk, including the one just added,
				  // restarts the player and moves the reader to the target sample.
				  if(decodeThread.mSeekSampleNumber>=0){
						decodeThread.mDatalist.clear();
						if(	decodeThread.mAudioStreamPlayer!=null)
						  decodeThread.mAudioStreamPlayer.play();
					    reSampleNumber =decodeThread.mSeekSampleNumber;
						decodeThread.mSeekSampleNumber=-1;
				   }
				}
				if(reSampleNumber>= decodeThread.mDolbyUtils.DM3getSampleNumber())
					break;
					
			}
		}				
           catch (Exception e)
           {
        	    PlayerEngineLog.e("DolbyDecodeThread", "dolbymobile3 --> read dolby error ="+e.getMessage());
        	    e.printStackTrace();
          }
		
	 // Reached after the last sample, after a stop, or after an exception.
	 decodeThread.mParseComplete =true;
    PlayerEngineLog.d("DolbyDecodeThread", "dolbymobile3 --> dolby decode over");
	}
}
