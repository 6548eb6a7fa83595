package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.OnlineSingerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the find page's singers: each singer's name. The first entry of top is the number of
 * rows to show.
 */
public class SingerRoundAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private final List items = new ArrayList();
	private int rows;

	public SingerRoundAdapter(List list, Context context, List top) {
		inflater = LayoutInflater.from(context);
		if (list != null) {
			items.addAll(list);
		}
		rows = items.size();
		if (top != null && !top.isEmpty()) {
			rows = Math.min(rows, ((Integer) top.get(0)).intValue());
		}
	}

	@Override
	public int getCount() {
		return rows;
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
			convertView = inflater.inflate(R.layout.singer_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.singer_name)).setText(((OnlineSingerInfo) items.get(position)).singername);
		return convertView;
	}

	public void release() {
		items.clear();
		rows = 0;
	}
}
