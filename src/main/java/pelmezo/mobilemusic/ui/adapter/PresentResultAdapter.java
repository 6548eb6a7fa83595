/*
 * Lists the results of a gift, one inflated row per PresentResultItem showing its mobile number
 * and its info text. The caller's list is kept as given.
 */
package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.item.PresentResultItem;

import java.util.List;

/**
 * The results of a ring-tone gift (PresentResultItem): one row per number, with how it went.
 */
public class PresentResultAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public PresentResultAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must not be null here, since its size is read with no check.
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
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.list_cell_present_result, parent, false);
		}
		// Both texts are set on every bind, so a recycled row never keeps an earlier number's
		// result.
		PresentResultItem item = (PresentResultItem) items.get(position);
		((TextView) row.findViewById(R.id.present_mobile)).setText(item.mobile);
		((TextView) row.findViewById(R.id.present_info)).setText(item.info);
		return row;
	}
}
