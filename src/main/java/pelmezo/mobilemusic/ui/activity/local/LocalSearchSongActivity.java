/*
 * Searches local songs by typed text in a ListActivity; a SearchTextWatcher and an
 * EditorActionListener react to the search box, and an ItemClickListener handles taps on results.
 * The clear button empties the box, detaches the adapter and closes the result cursor. onResume
 * requeries a live cursor so results reflect changes made elsewhere, and onDestroy closes it and
 * detaches the listeners.
 */
package pelmezo.mobilemusic.ui.activity.local;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.player.SongManager;
import pelmezo.mobilemusic.ui.adapter.SearchResultAdapter;
import pelmezo.mobilemusic.view.TitleBarView;

public class LocalSearchSongActivity extends ListActivity implements
		OnClickListener {
	Cursor cursor;
	ListView listView = null;
	SongManager songManager;
	Button clearButton;
	private EditText searchInput;
	SearchResultAdapter searchAdapter;
	Toast toast;
	private TitleBarView titleBar;
	/**
	 * Field initializers run before onCreate, so this listener, and the textWatcher declared
	 * further down, are already set when onCreate attaches them.
	 */
	public OnItemClickListener itemClickListener = new ItemClickListener(this);
	String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_search_song);
		this.listView = getListView();
		songManager = SongManager.getInstance(MobileMusicApplication.getInstance());
		listView.setOnItemClickListener(this.itemClickListener);
		clearButton = (Button) findViewById(R.id.local_search_clear);
		clearButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.local_search_input);
		searchInput
				.setOnEditorActionListener(new EditorActionListener(this));
		searchInput.addTextChangedListener(this.textWatcher);
		titleBar = (TitleBarView) findViewById(R.id.local_search_title_bar);
		titleBar.setTitle((String) getText(R.string.local_search_song_title));
		// The title bar's back listener is this activity; onClick finishes it for the
		// btn_back_search id.
		titleBar.setBackBtnOnClickListner(this);
		titleBar.setButtons(1);
	}

	@Override
	protected void onDestroy() {
		if (cursor != null && cursor.isClosed() == false) {
			cursor.close();
			cursor = null;
		}
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (searchInput != null) {
			searchInput.removeTextChangedListener(this.textWatcher);
			searchInput
					.setOnEditorActionListener(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Only a cursor left from an earlier search is refreshed; with no search yet there is
		// nothing to requery.
		if (cursor != null) {
			cursor.requery();
			if (searchAdapter != null) {
				searchAdapter.notifyDataSetChanged();
			}
		}
		super.onResume();
	}

	private TextWatcher textWatcher = new SearchTextWatcher(
			this);

	protected final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus can be null when no view has focus, and then there is no window token to
		// hide the keyboard from.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_search_clear:
			clearButton.setVisibility(View.GONE);
			searchInput.setText("");
			// Detaching the adapter before closing the cursor keeps the list from reading a closed
			// cursor.
			this.listView.setAdapter(null);
			searchAdapter = null;
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
				cursor = null;
			}
			break;
		case R.id.btn_back_search:
			LocalSearchSongActivity.this.finish();
			break;
		}
	}

}
