package com.dolby.dm3plusapp;

/**
 * Stand-in for the device's Dolby decoder, which can't be had here: it parses no file, so
 * DolbyDecodeThread stops at its header check. Only the members that the engine calls.
 */
public class DolbyUtils
{
	/** Returns non-zero: no stream is parsed. */
	public int startParse(String filePath)
	{
		return -1;
	}

	public String getDistributor()
	{
		return "";
	}

	public int DM3getSamplerate()
	{
		return 44100;
	}

	public int DM3getDuration()
	{
		return 0;
	}

	public int DM3getSampleNumberByTime(long time)
	{
		return 0;
	}

	public int DM3getMaxSampleBufferSize()
	{
		return 0;
	}

	public long DM3getSamplePos(int sampleNumber)
	{
		return 0;
	}

	public byte[] decode(int sampleNumber)
	{
		return new byte[0];
	}

	public int DM3getSampleNumber()
	{
		return 0;
	}

	public void StopProcessing()
	{
	}

	public void DM3clearTempFileSize()
	{
	}
}
