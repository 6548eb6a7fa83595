package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AdListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the music categories (and of the topics): each list's title.
 */
public class ClassifiedListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private final List items = new ArrayList();

	public ClassifiedListAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		addList(list);
	}

	/** Appends a page of AdListItem. */
	public void addList(List list) {
		if (list != null) {
			items.addAll(list);
		}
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
			convertView = inflater.inflate(R.layout.classified_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.classified_title)).setText(((AdListItem) items.get(position)).title);
		return convertView;
	}

	public void release() {
		items.clear();
	}
}
