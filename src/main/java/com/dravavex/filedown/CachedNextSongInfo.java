/*
 * Mutable holder with public fields for a song, its URL, file path, file size and cached size; all
 * start null or zero.
 */
package com.dravavex.filedown;

import com.dravavex.mediaplayer.BaseSongType;

public class CachedNextSongInfo {
	public BaseSongType mSong =null;
	public String mUrl =null;
	public String mFilePath =null;
	public long mFileSize=0;
	public long mCachedSize=0;
}
