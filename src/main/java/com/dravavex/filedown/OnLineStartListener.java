/*
 * Callbacks for online playback: a file size, a request to start a file at a seek point, and cache
 * completion.
 */
package com.dravavex.filedown;

public interface OnLineStartListener 
{
	public boolean noticeFileSize(long filesize );
	public boolean startPlayed(String playfile , long seekpoint);
	public void noticeCachedComplete(boolean  bStatus);
}
