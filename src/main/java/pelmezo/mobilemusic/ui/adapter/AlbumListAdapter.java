package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AlbumListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of albums: each album's name.
 */
public class AlbumListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private final List items = new ArrayList();

	public AlbumListAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		addList(list);
	}

	/** Appends a page of AlbumListItem. */
	public void addList(List list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	public void clear() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.album_name)).setText(((AlbumListItem) items.get(position)).albumname);
		return convertView;
	}

	public void release() {
		items.clear();
	}
}
