/*
 * Lists local artists from a cursor in the shared column row layout and answers the letter side
 * bar through a LetterIndex keyed on the artist_pingyin column. The constructor builds the index,
 * and swapCursor rebuilds it, so section lookups follow the rows on screen; CursorAdapter's
 * changeCursor also passes through swapCursor.
 */
package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import pelmezo.mobilemusic.R;

/**
 * The local artists (LocalMusicInfo.queryArtists), indexed by the first letter of the artist's
 * pinyin key for the letter side bar.
 */
public class ColumnCursorAdapter extends CursorAdapter implements SectionIndexer {
	private final LetterIndex index;

	public ColumnCursorAdapter(Context context, Cursor cursor, String letters) {
		super(context, cursor, 0);
		index = new LetterIndex(letters);
		index.build(cursor, "artist_pingyin");
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		Cursor old = super.swapCursor(newCursor);
		// Rebuilt after the swap so the sections match the new rows; a null or closed cursor, or
		// one without the key column, leaves every section at -1 and puts every position in
		// section 0.
		index.build(newCursor, "artist_pingyin");
		return old;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_local_column_song_item, parent, false);
		// Artists show only their name, so the row's second line is hidden once, when the view is
		// made, and bindView never shows it again.
		view.findViewById(R.id.local_column_info).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.local_column_name)).setText(cursor.getString(cursor
				.getColumnIndexOrThrow("artist")));
	}

	@Override
	public Object[] getSections() {
		return index.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return index.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return index.getSectionForPosition(position);
	}
}
