package pelmezo.mobilemusic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.UIMusicList;
import pelmezo.mobilemusic.db.DownloadItemColumns;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.activity.DownloadSongOpteatorActivity;
import pelmezo.mobilemusic.ui.activity.LocalSongOpteatorActivity;
import pelmezo.mobilemusic.ui.activity.SongOpteatorActivity;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.ToastUtil;

import java.util.List;

/**
 * Rows of songs (title and singer) over the caller's own list, so changes to that list show after
 * notifyDataSetChanged. Options: check boxes (setCheckable) that set each song's selected flag,
 * a "play later" button for online and for local songs, a remove button (setDeleteMode), and the
 * playing song marked (setShowPlayState). Each row's "more" button opens the song's pop-up.
 */
public class SongListAdapter extends BaseAdapter {
	/** Hears the remove button of delete mode. */
	public interface RemoveListener {
		void removeFromMybox(Song song);
	}

	/** Asked to redraw its screen after the adapter changed the list itself. */
	public interface ViewListener {
		void updateView();
	}

	private Context context;
	private List songs;
	private boolean checkable;
	private boolean deleteMode;
	private boolean showPlayLater = true;
	private boolean showLocalPlayLater = true;
	private boolean showPlayState;
	private final boolean favourites;
	private RemoveListener removeListener;
	private ViewListener viewListener;
	private SelectionChangeListener selectionChangeListener;
	private OnCheckedChangeListener checkedChangeListener;

	/**
	 * favourites tells that the list is the user's favourites: an online song's pop-up then offers
	 * to share the song (which the favourites screen takes as taking it out) in place of "add to".
	 */
	public SongListAdapter(Context context, List songs, boolean favourites) {
		this.context = context;
		this.songs = songs;
		this.favourites = favourites;
	}

	public void setSongs(List songs) {
		this.songs = songs;
	}

	/** Shows a check box on each row; checking it selects the song. */
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	/** Unselects every song. */
	public void resetSelection() {
		if (songs == null) {
			return;
		}
		for (Object song : songs) {
			((Song) song).setItemSelected(false);
		}
	}

	public void setSelectionChangeListener(SelectionChangeListener listener) {
		this.selectionChangeListener = listener;
	}

	/** Also told of each check box change; the check box's tag is its song. */
	public void setCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}

	/** Shows a remove button on each row, which takes the song out and tells the listener. */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	public void setListener(RemoveListener listener) {
		this.removeListener = listener;
	}

	public void setViewListener(ViewListener listener) {
		this.viewListener = listener;
	}

	/** Whether online songs get a "play later" button. */
	public void setShowPlayLater(boolean show) {
		this.showPlayLater = show;
	}

	/** Whether local songs get a "play later" button. */
	public void setShowLocalPlayLater(boolean show) {
		this.showLocalPlayLater = show;
	}

	/** Whether the song the player holds is marked. */
	public void setShowPlayState(boolean show) {
		this.showPlayState = show;
	}

	/**
	 * Also drops the songs that left the user's list the rows are (a local song's pop-up removes
	 * it there), and tells the selection listener, since the songs' selection may have changed
	 * with them.
	 */
	@Override
	public void notifyDataSetChanged() {
		String name = listName();
		List kept = name == null ? null : LocalPlaylistManager.getInstance().getSongs(name);
		if (songs != null && kept != null) {
			songs.retainAll(kept);
		}
		super.notifyDataSetChanged();
		if (selectionChangeListener != null) {
			selectionChangeListener.updateSelectionCount();
		}
	}

	@Override
	public int getCount() {
		return songs == null ? 0 : songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_cell_activity_online_music_songlist, parent,
					false);
		}
		final Song song = (Song) songs.get(position);
		TextView title = (TextView) view.findViewById(R.id.song_title);
		title.setText(song.title);
		((TextView) view.findViewById(R.id.song_singer)).setText(song.singer);
		boolean playing = showPlayState && song.equals(currentSong());
		title.setTextColor(context.getResources().getColor(playing ? R.color.songlist_playing : R.color.songlist_text));

		CheckBox check = (CheckBox) view.findViewById(R.id.song_check);
		check.setOnCheckedChangeListener(null);
		check.setVisibility(checkable ? View.VISIBLE : View.GONE);
		check.setChecked(song.isItemSelected());
		check.setTag(song);
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				song.setItemSelected(isChecked);
				if (checkedChangeListener != null) {
					checkedChangeListener.onCheckedChanged(buttonView, isChecked);
				}
				if (selectionChangeListener != null) {
					selectionChangeListener.updateSelectionCount();
				}
			}
		});

		boolean local = song.mMusicType == MusicType.LOCALMUSIC.ordinal();
		Button playLater = (Button) view.findViewById(R.id.song_play_later);
		playLater.setVisibility(!checkable && (local ? showLocalPlayLater : showPlayLater) ? View.VISIBLE : View.GONE);
		playLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playLater(song);
			}
		});

		Button more = (Button) view.findViewById(R.id.song_more);
		more.setVisibility(checkable ? View.GONE : View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActions(song);
			}
		});

		Button remove = (Button) view.findViewById(R.id.song_remove);
		remove.setVisibility(deleteMode && !checkable ? View.VISIBLE : View.GONE);
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				songs.remove(song);
				notifyDataSetChanged();
				if (removeListener != null) {
					removeListener.removeFromMybox(song);
				}
				if (viewListener != null) {
					viewListener.updateView();
				}
			}
		});
		return view;
	}

	/**
	 * Adds the song to the playing list. An online song whose control flag (first character)
	 * is not '1' may not be played later; the user is told so.
	 */
	private void playLater(Song song) {
		boolean local = song.mMusicType == MusicType.LOCALMUSIC.ordinal();
		if (!local && (song.control == null || !song.control.startsWith("1"))) {
			ToastUtil.makeText(context, R.string.song_business_play_later, Toast.LENGTH_SHORT).show();
			return;
		}
		LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), song);
		ToastUtil.makeText(context, context.getString(R.string.add_to_play_list_success, Integer.valueOf(1)), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Opens the song's pop-up: a downloaded song's (a local file that a download made), another
	 * local song's, or an online song's (which offers "delete" while the rows show their remove
	 * buttons). From a screen, it is started for its result (request code 2), the song the user
	 * chose to delete. A local song's pop-up from a list of the user's removes it from that list.
	 */
	private void openActions(Song song) {
		boolean local = song.mMusicType == MusicType.LOCALMUSIC.ordinal();
		Class popup = SongOpteatorActivity.class;
		if (local) {
			popup = DownloadItemColumns.exists(song.url1) ? DownloadSongOpteatorActivity.class
					: LocalSongOpteatorActivity.class;
		}
		Intent intent = new Intent(context, popup);
		intent.putExtra("songInfo", song);
		if (local) {
			intent.putExtra("playlistname", listName());
		} else {
			intent.putExtra(ExtraKeys.EXTRA_SHARE_MODE, favourites);
			intent.putExtra(ExtraKeys.EXTRA_SHOW_DELETE, deleteMode);
		}
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 2);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * The name of the user's song list that the rows are (the list the screen was opened on), or
	 * null: the favourites are the server's, and other screens show no such list.
	 */
	private String listName() {
		if (favourites || !(context instanceof Activity)) {
			return null;
		}
		UIMusicList list = ((Activity) context).getIntent().getParcelableExtra("songlistDetial");
		return list == null ? null : list.getSongMenusName();
	}

	private static Song currentSong() {
		return MobileMusicApplication.getInstance().getSessionManager().getPlayer().getCurrentSong();
	}

	/** Drops the listeners, the context and the list. */
	public void release() {
		removeListener = null;
		viewListener = null;
		selectionChangeListener = null;
		checkedChangeListener = null;
		context = null;
		songs = null;
	}
}
