package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.LocalMusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders that hold local music (LocalMusicInfo.queryPaths): each row shows the folder's name,
 * its path and how many songs it holds. The item of a row is the folder's path. The rows are read
 * from the cursor by init, and again by changeCursor.
 */
public class ColumnAdapter extends BaseAdapter {
	private final Context context;
	private Cursor cursor;
	private final List<String> paths = new ArrayList<String>();
	private final List<Integer> counts = new ArrayList<Integer>();

	/** letters: the index letters of the other column lists; folders are not indexed. */
	public ColumnAdapter(Context context, Cursor cursor, String letters) {
		this.context = context;
		this.cursor = cursor;
	}

	/** Reads the folders from the cursor and counts each one's songs. */
	public void init() {
		paths.clear();
		counts.clear();
		if (cursor == null || cursor.isClosed()) {
			return;
		}
		for (int row = 0; cursor.moveToPosition(row); row++) {
			String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
			Cursor songs = LocalMusicInfo.queryByPath(path);
			paths.add(path);
			counts.add(Integer.valueOf(songs == null ? 0 : songs.getCount()));
			if (songs != null) {
				songs.close();
			}
		}
	}

	/** Shows the folders of a new cursor; the old one is closed. */
	public void changeCursor(Cursor newCursor) {
		if (cursor != null && cursor != newCursor && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = newCursor;
		init();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_local_column_song_item, parent, false);
		}
		String path = paths.get(position);
		((TextView) view.findViewById(R.id.local_column_name)).setText(path.substring(path.lastIndexOf('/') + 1));
		((TextView) view.findViewById(R.id.local_column_info)).setText(path + "  "
				+ context.getString(R.string.local_folder_path_music_count, counts.get(position)));
		return view;
	}
}
