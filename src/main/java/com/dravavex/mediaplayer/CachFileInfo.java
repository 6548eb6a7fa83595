/*
 * Package-visible holder for a file path, URL, size and cached size, with no behaviour of its own.
 */
package com.dravavex.mediaplayer;

public class CachFileInfo
{
	String filepath;
	String url;
	long size;
	long cachsize;
	public CachFileInfo()
	{
		
	}
}
