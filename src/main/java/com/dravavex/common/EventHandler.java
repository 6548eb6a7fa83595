/*
 * Handler subclass that defines five integer message codes as instance constants; it binds to the
 * calling thread's Looper or to a given one, and handleMessage reads msg.what without acting on
 * it.
 */
package com.dravavex.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class EventHandler extends Handler {
	public final int sPlayError = 0;
	public final int sPlayStatus = 1;
	public final int sDownFileError = 2;
	public final int sDownFileStatus =3;
	public final int sDownFileSize =4;
	/**
	 * Binds to the calling thread's Looper, so that thread must already have prepared one.
	 */
	public EventHandler() {
		super();
	}
	public EventHandler(Looper mainLooper) {
		super(mainLooper);
	}
	@Override
	public void handleMessage(Message msg) {
		 
		int what =msg.what;
	}
}
