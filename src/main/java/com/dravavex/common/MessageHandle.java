/*
 * Thread that prepares its own Looper, creates a Handler bound to that Looper which logs each
 * message it receives, then blocks in Looper.loop until the Looper quits.
 */
package com.dravavex.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravavex.playerengine.logs.PlayerEngineLog;

public class MessageHandle extends Thread
{
	Looper mLooper =Looper.getMainLooper(); 
	@Override
	public void run() 
	{
		Looper.prepare(); 
	    // The no-argument Handler binds to the Looper prepared just above, so its messages are
	    // handled on this thread.
	    Handler handler = new Handler()
	    { 
	         public void handleMessage(Message msg) 
	        { 
	    		
	    		 PlayerEngineLog.d("MessageHandle", msg.toString());
	    		 
	         } 
	    }; 
		Looper.loop(); 
	}
}
