/*
 * Wraps a streaming AudioTrack that takes PCM in chunks through playAudioTrack. init must run
 * before anything else: until it does, and after release clears the track, every other call does
 * nothing and getCurrentPosition returns 0.
 */
package com.dravavex.mediaplayer;

import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the PCM that DolbyDecodeThread decodes, through a streaming AudioTrack.
 */
public class AudioStreamPlayer
{
	private final int mSampleRate;
	private final int mChannelConfig;
	private final int mAudioFormat;
	private int mBufferSize;
	private AudioTrack mAudioTrack = null;

	public AudioStreamPlayer(int sampleRate, int channelConfig, int audioFormat)
	{
		mSampleRate = sampleRate;
		mChannelConfig = channelConfig;
		mAudioFormat = audioFormat;
	}

	public void init()
	{
		mBufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
		if (mBufferSize <= 0)
		{
			// getMinBufferSize returns a negative error code for settings it rejects, so a buffer
			// of four tenths of the sample rate in bytes is used instead; at 44100 Hz that is
			// 17640 bytes.
			mBufferSize = mSampleRate * 4 / 10;
		}
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, mChannelConfig,
				mAudioFormat, mBufferSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * Bytes to hand playAudioTrack at a time: one track buffer.
	 */
	public int getPrimePlaySize()
	{
		return mBufferSize;
	}

	public void play()
	{
		if (mAudioTrack != null)
		{
			mAudioTrack.play();
		}
	}

	public void pause()
	{
		if (mAudioTrack != null)
		{
			mAudioTrack.pause();
		}
	}

	public void stop()
	{
		if (mAudioTrack != null)
		{
			mAudioTrack.stop();
		}
	}

	public void release()
	{
		if (mAudioTrack != null)
		{
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}

	public void playAudioTrack(byte[] data, int offset, int length)
	{
		if (mAudioTrack != null)
		{
			mAudioTrack.write(data, offset, length);
		}
	}

	/**
	 * Milliseconds played since the track started.
	 */
	public long getCurrentPosition()
	{
		if (mAudioTrack == null || mSampleRate <= 0)
		{
			return 0;
		}
		// The playback head is counted in frames, so frames times 1000 over the rate gives
		// milliseconds: 22050 frames at 44100 Hz is 500 ms. The 1000L keeps the product in long
		// arithmetic so it cannot overflow an int.
		return mAudioTrack.getPlaybackHeadPosition() * 1000L / mSampleRate;
	}
}
