/*
 * Common control surface for a player: open a source, seek and read the position, stop, pause and
 * resume, and register listeners for status changes and errors.
 */
package com.dravavex.mediaplayer;

public interface IPlayer {

	public void open(String path,boolean recycle);
	public void open(String path,boolean recycle, long seekTime);
	
	public void seek(long ms);
	
	public long getCurrentPosition();
	
	public void setPlayPos(long playPos);
	
	public boolean isPlaying() ;
	
	public void stop();
	
	public void pause();
	
	public void rePlayed();
	
	public void setOnPlayerStatusListener(OnPlayerStatusListener l);
	
	public void setOnPlayerErrorListener(OnPlayerErrorListener l);
}
