/*
 * Binds each row of a local song cursor to a title line and a singer line. CursorAdapter moves the
 * cursor to the row before calling bindView, so bindView reads only the current row.
 */
package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;

/**
 * Rows of local songs (rows of the local music table): the title and the artist.
 */
public class SearchResultAdapter extends CursorAdapter {

	public SearchResultAdapter(Context context, Cursor cursor) {
		// Flags 0 registers no content observer, so new data shows only when the caller swaps or
		// changes the cursor.
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.activity_local_all_song_item, parent, false);
	}

	/**
	 * The cursor must hold title and artist columns, or getColumnIndexOrThrow throws.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.local_song_title)).setText(cursor.getString(cursor
				.getColumnIndexOrThrow("title")));
		((TextView) view.findViewById(R.id.local_song_singer)).setText(cursor.getString(cursor
				.getColumnIndexOrThrow("artist")));
	}
}
