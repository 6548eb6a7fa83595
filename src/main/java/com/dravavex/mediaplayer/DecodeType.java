/*
 * Decode paths a song can ask for; BaseSongType defaults to ECommonDecode.
 */
package com.dravavex.mediaplayer;

public enum DecodeType
{
	ECommonDecode,
	EDoldyDecode,
}
