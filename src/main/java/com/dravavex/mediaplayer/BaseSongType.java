/*
 * Parcelable base for songs; subclasses supply the path, and the public decode type stays
 * ECommonDecode unless it is overwritten.
 */
package com.dravavex.mediaplayer;

import android.os.Parcelable;

public abstract class BaseSongType implements Parcelable
{
	public DecodeType mDecodeType=DecodeType.ECommonDecode ;
	public DecodeType getSongDecodeType() 
	{
		return mDecodeType;
	}
	public abstract String getSongPath();
}
