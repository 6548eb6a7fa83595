// Stand-in for the voice recogniser SDK's dialog, which can't be had here (no recogniser, no
// cloud): a plain dialog with a text box (android.R.id.input) and an OK button
// (android.R.id.button1); it hands back the text that it is given as the recognised text.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

/**
 * Voice input dialog: OK hands the typed text to the listener as one last result and closes.
 */
public class RecognizerDialog extends Dialog
{
	private final EditText input;
	private RecognizerDialogListener listener;

	/** params (the SDK's "appid=...") is not read. */
	public RecognizerDialog(Context context, String params)
	{
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		input = new EditText(context);
		input.setId(android.R.id.input);
		layout.addView(input);
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handBack();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener)
	{
		this.listener = listener;
	}

	/** Engine name and parameters are not read. */
	public void setEngine(String engine, String params, String grammar)
	{
	}

	/** The rate is not read: nothing is recorded. */
	public void setSampleRate(SpeechConfig.RATE rate)
	{
	}

	@Override
	public void show()
	{
		input.setText("");
		super.show();
	}

	private void handBack()
	{
		ArrayList results = new ArrayList();
		results.add(new RecognizerResult(input.getText().toString()));
		if (listener != null)
		{
			listener.onResults(results, true);
		}
		dismiss();
	}
}
