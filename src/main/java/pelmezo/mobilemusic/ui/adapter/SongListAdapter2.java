package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.LocalMusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Local songs with a check box each, indexed by the first letter of the title. Tapping a row
 * ticks or unticks it. After toggleSelectAll every row counts as ticked and the list of selected
 * songs holds the rows unticked since; in download mode the rows are finished downloads.
 */
public class SongListAdapter2 extends CursorAdapter implements SectionIndexer {
	private final LetterIndex index;
	private final List<Song> selected = new ArrayList<Song>();
	private boolean selectAllMode;
	private boolean downloadMode;
	private SelectionListener selectionListener;

	public SongListAdapter2(Context context, Cursor cursor, String letters) {
		super(context, cursor, 0);
		index = new LetterIndex(letters);
		index.build(cursor, "title_pingyin");
	}

	/** The rows are download-table rows. */
	public void setDownloadMode() {
		downloadMode = true;
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	/** Ticks every row, or unticks every row when all are ticked. */
	public void toggleSelectAll() {
		boolean all = isAllSelected();
		selected.clear();
		selectAllMode = !all;
		changed();
	}

	public boolean isSelectAllMode() {
		return selectAllMode;
	}

	/** The ticked songs, or in select-all mode the unticked ones. */
	public List<Song> getSelectedSongs() {
		return selected;
	}

	public int getSelectedCount() {
		return selectAllMode ? getCount() - selected.size() : selected.size();
	}

	public boolean isAllSelected() {
		return getCount() > 0 && getSelectedCount() == getCount();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.activity_local_batch_operate_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final Song song = downloadMode ? LocalMusicInfo.cursorToTaskSong(cursor) : LocalMusicInfo.cursorToSong(cursor);
		((TextView) view.findViewById(R.id.local_song_title)).setText(song.title);
		((TextView) view.findViewById(R.id.local_song_singer)).setText(song.singer);
		((CheckBox) view.findViewById(R.id.local_song_check)).setChecked(selectAllMode != selected.contains(song));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selected.remove(song)) {
					selected.add(song);
				}
				changed();
			}
		});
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

	private void changed() {
		notifyDataSetChanged();
		if (selectionListener != null) {
			selectionListener.updateSelectionInfo();
		}
	}
}
