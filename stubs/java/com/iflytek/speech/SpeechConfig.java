// Stand-in for the voice recogniser SDK, which can't be had here: only the members the app
// names. See com.iflytek.ui.RecognizerDialog.
package com.iflytek.speech;

/**
 * Recogniser settings.
 */
public class SpeechConfig
{
	/** Sample rates of the recording. */
	public enum RATE
	{
		rate8k, rate16k
	}
}
