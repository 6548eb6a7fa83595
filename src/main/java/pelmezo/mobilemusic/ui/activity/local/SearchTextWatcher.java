/*
 * Keeps the activity's keyword, cursor and adapter in step with the search box, so the item and
 * editor-action listeners that read those fields see the current results.
 */
package pelmezo.mobilemusic.ui.activity.local;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.ui.adapter.SearchResultAdapter;

/**
 * Searches as the user types in LocalSearchSongActivity: each change runs the search again and
 * shows its rows; empty text clears the results.
 */
final class SearchTextWatcher implements TextWatcher {
	private final LocalSearchSongActivity activity;

	SearchTextWatcher(LocalSearchSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so text made only of spaces counts as empty.
		activity.keyword = s.toString().trim();
		if (activity.keyword.length() == 0) {
			activity.clearButton.setVisibility(View.GONE);
			// The adapter is dropped before its cursor is closed, so the list never draws from a
			// closed cursor.
			activity.listView.setAdapter(null);
			activity.searchAdapter = null;
			if (activity.cursor != null && !activity.cursor.isClosed()) {
				activity.cursor.close();
			}
			activity.cursor = null;
			return;
		}
		activity.clearButton.setVisibility(View.VISIBLE);
		// The old cursor is kept and closed only after the adapter holds the new one. The isClosed
		// check skips it when changeCursor has already closed it.
		Cursor old = activity.cursor;
		activity.cursor = LocalMusicInfo.search(activity.keyword);
		if (activity.searchAdapter == null) {
			activity.searchAdapter = new SearchResultAdapter(activity, activity.cursor);
			activity.listView.setAdapter(activity.searchAdapter);
		} else {
			activity.searchAdapter.changeCursor(activity.cursor);
		}
		if (old != null && !old.isClosed()) {
			old.close();
		}
	}
}
