/*
 * Process-wide HTTP defaults held in mutable static fields, plus negative constants for failures
 * while a download is being set up.
 */
package com.dravavex.filedown;

public class HttpConfigDefine 
{
	public static int sNetWorkTimeout = 30000; 
	public static int sPort =80;
	public static String sContentCharset="UTF-8";
	
	public static final int CREATE_HTTP_CLIENT = -100;
	public static final int URL_ERROR = -101;
	public static final int CREATE_HTTPGET_ERROR = -102;
	public static final int RUN_THREAD_ERROR = -103;
}
