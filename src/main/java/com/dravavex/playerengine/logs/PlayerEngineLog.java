package com.dravavex.playerengine.logs;

import android.util.Log;

import com.dravavex.playerengine.service.ServiceConfig;

/**
 * The engine's log: entries go to the system log when their level (android.util.Log's DEBUG 3,
 * INFO 4, ERROR 6) reaches ServiceConfig.sCloseLog.
 */
public final class PlayerEngineLog
{
	private PlayerEngineLog()
	{
	}

	public static void d(String tag, String msg)
	{
		write(Log.DEBUG, tag, msg);
	}

	public static void i(String tag, String msg)
	{
		write(Log.INFO, tag, msg);
	}

	public static void e(String tag, String msg)
	{
		write(Log.ERROR, tag, msg);
	}

	private static void write(int level, String tag, String msg)
	{
		if (level >= ServiceConfig.sCloseLog)
		{
			Log.println(level, tag, String.valueOf(msg));
		}
	}
}
