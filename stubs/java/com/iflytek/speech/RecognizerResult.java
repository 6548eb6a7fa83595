// Stand-in for the voice recogniser SDK, which can't be had here: only the members the app
// names. See com.iflytek.ui.RecognizerDialog.
package com.iflytek.speech;

/**
 * One piece of recognised text.
 */
public class RecognizerResult
{
	public String text;

	public RecognizerResult(String text)
	{
		this.text = text;
	}
}
