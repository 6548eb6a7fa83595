// Stand-in for the voice recogniser SDK, which can't be had here: only the members the app
// names. See com.iflytek.ui.RecognizerDialog.
package com.iflytek.ui;

import java.util.ArrayList;

/**
 * Hears a RecognizerDialog.
 */
public interface RecognizerDialogListener
{
	/** The recognised text, as a list of RecognizerResult; isLast marks the end of the input. */
	void onResults(ArrayList results, boolean isLast);
}
