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
 * Rows of singers: each singer's name.
 */
public class SingerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private final List items = new ArrayList();

	public SingerAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		setData(list);
	}

	/** Replaces the rows with a list of OnlineSingerInfo. */
	public void setData(List list) {
		items.clear();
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
			convertView = inflater.inflate(R.layout.singer_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.singer_name)).setText(((OnlineSingerInfo) items.get(position)).singername);
		return convertView;
	}
}
