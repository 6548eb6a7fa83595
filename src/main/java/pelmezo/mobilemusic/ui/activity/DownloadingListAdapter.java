/*
 * Builds each downloading row from a list of DownloadTask objects, reusing a recycled row when one
 * is given. Percent, state text and megabyte sizes all come from the task's file and downloaded
 * byte counts, and one shared listener serves every row's delete button.
 */
package pelmezo.mobilemusic.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of SongDownManagerActivity's downloading list: song, state (percent while running,
 * waiting, paused), size and progress, and a delete button that carries its row position as
 * an Integer tag and reports to the given listener.
 */
final class DownloadingListAdapter extends BaseAdapter {
	/**
	 * Float so that dividing a byte count keeps the fraction that the "%.1f" format shows.
	 */
	private static final float MEGABYTE = 1024f * 1024f;

	private final Context context;
	private final View.OnClickListener deleteListener;
	/**
	 * Never null once the constructor has run, because setTasks replaces null with an empty list.
	 */
	private List tasks;

	DownloadingListAdapter(Context context, View.OnClickListener deleteListener, List tasks) {
		this.context = context;
		this.deleteListener = deleteListener;
		setTasks(tasks);
	}

	/**
	 * Does not redraw by itself; the list shows the new tasks only after notifyDataSetChanged.
	 */
	void setTasks(List tasks) {
		this.tasks = tasks != null ? tasks : new ArrayList();
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when tasks are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.list_cell_current_download_list, parent, false);
		}
		DownloadTask task = (DownloadTask) tasks.get(position);
		long total = task.getFileSize();
		long done = task.getDownloadSize();
		// An unknown size (0 or less) gives 0, and the result is capped at 100. For example,
		// 3145728 of 4194304 bytes gives 314572800 / 4194304 = 75.
		int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;

		((TextView) row.findViewById(R.id.current_download_song_name)).setText(task.getSongName());
		TextView state = (TextView) row.findViewById(R.id.current_download_state);
		// State 1 (running) shows the percent and 2 shows waiting; any other state shows paused.
		switch (task.getState()) {
		case 1:
			state.setText(percent + "%");
			break;
		case 2:
			state.setText(R.string.download_statu_wait);
			break;
		default:
			state.setText(R.string.download_statu_pause);
			break;
		}
		((TextView) row.findViewById(R.id.current_download_size)).setText(String.format("%.1fM/%s",
				Float.valueOf(done / MEGABYTE), total > 0 ? String.format("%.1fM", Float.valueOf(total / MEGABYTE)) : "?"));
		((ProgressBar) row.findViewById(R.id.current_download_progress)).setProgress(percent);

		View delete = row.findViewById(R.id.current_download_delete_button);
		// Set on every bind because a recycled row still carries the tag of its old position.
		delete.setTag(Integer.valueOf(position));
		delete.setOnClickListener(deleteListener);
		return row;
	}
}
