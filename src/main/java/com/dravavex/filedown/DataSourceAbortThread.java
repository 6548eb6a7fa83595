/*
 * Thread that aborts the handler's pending HttpGet, when there is one, and then raises the
 * handler's close flag.
 */
package com.dravavex.filedown;

import org.apache.http.client.methods.HttpGet;

class DataSourceAbortThread extends Thread
{
	final DataSourceHandler handler;
	DataSourceAbortThread(DataSourceHandler handler )
	{
		this.handler=handler;
	}
	@Override
	public void run() 
	{
		super.run();
		// Both the holder and its content are checked because either may be null; mCloseThread is
		// set in every case.
		if(handler.mMethodHttp!=null)
		{
			if(handler.mMethodHttp.get() != null)
			{
				 ((HttpGet) handler.mMethodHttp.get()).abort();
			}
		}
		handler.mCloseThread=true;
	}
}
