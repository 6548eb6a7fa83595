package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.UIMusicList;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.activity.mysonglist.MoblieMusicMySongListActivity;

import java.util.List;

/**
 * Rows of song lists (UIMusicList): the name and the number of songs. With options on, each row
 * has a button that opens the list's options dialog on MoblieMusicMySongListActivity. After
 * setSong, the lists that hold that song show dimmed.
 */
public class SongMenuAdapter extends BaseAdapter {
	private Context context;
	private List lists;
	private final boolean showOptions;
	private Song song;

	public SongMenuAdapter(Context context, List lists, boolean showOptions) {
		this.context = context;
		this.lists = lists;
		this.showOptions = showOptions;
	}

	/** The song being added; rows of lists that hold it show dimmed. */
	public void setSong(Song song) {
		this.song = song;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.songmenus, parent, false);
		}
		final UIMusicList list = (UIMusicList) lists.get(position);
		String name = list.getSongMenusName();
		TextView nameView = (TextView) view.findViewById(R.id.songmenu_name);
		nameView.setText(name);
		nameView.setEnabled(song == null || !LocalPlaylistManager.getInstance().containsSong(name, song));
		List songs = LocalPlaylistManager.getInstance().getSongs(name);
		((TextView) view.findViewById(R.id.songmenu_count)).setText(context.getString(R.string.song_statistic,
				Integer.valueOf(songs == null ? 0 : songs.size())));
		Button options = (Button) view.findViewById(R.id.songmenu_options);
		if (showOptions && context instanceof MoblieMusicMySongListActivity) {
			options.setVisibility(View.VISIBLE);
			options.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MoblieMusicMySongListActivity) context).showOptionsDialog(list);
				}
			});
		} else {
			options.setVisibility(View.GONE);
		}
		return view;
	}

	/** Drops the context and the lists. */
	public void release() {
		context = null;
		lists = null;
	}
}
