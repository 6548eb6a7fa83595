package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription grid's adapter: rows of two cells, subscription 2n in the left cell
 * (drag_handle) and 2n + 1 in the right one (left_edit_icon). While a cell is dragged, the cell
 * at the hidden position stays blank.
 */
public class ChildActivityState extends BaseAdapter {
	private LayoutInflater inflater;
	private final List subscriptions = new ArrayList();
	private boolean allVisible = true;
	private int hiddenPosition = -1;

	public ChildActivityState(Context context, List list) {
		inflater = LayoutInflater.from(context);
		if (list != null) {
			subscriptions.addAll(list);
		}
	}

	/** The number of subscriptions (cells), not of rows. */
	public int getSubscriptionCount() {
		return subscriptions.size();
	}

	/** true shows every cell; false leaves the hidden position blank. */
	public void setAllVisible(boolean allVisible) {
		this.allVisible = allVisible;
	}

	public void setHiddenPosition(int position) {
		hiddenPosition = position;
	}

	/** Moves the subscription at cell from to cell to, the cells between shifting by one. */
	public void move(int from, int to) {
		if (from < 0 || to < 0 || from >= subscriptions.size() || to >= subscriptions.size()) {
			return;
		}
		subscriptions.add(to, subscriptions.remove(from));
	}

	@Override
	public int getCount() {
		return (subscriptions.size() + 1) / 2;
	}

	/** The row's subscriptions, left then right (one for a last row with one cell). */
	@Override
	public Object getItem(int position) {
		return subscriptions.subList(position * 2, Math.min(subscriptions.size(), position * 2 + 2));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.subscription_list_item, parent, false);
		}
		bindCell((TextView) convertView.findViewById(R.id.drag_handle), position * 2);
		bindCell((TextView) convertView.findViewById(R.id.left_edit_icon), position * 2 + 1);
		return convertView;
	}

	private void bindCell(TextView cell, int index) {
		cell.clearAnimation();
		if (index >= subscriptions.size()) {
			cell.setVisibility(View.INVISIBLE);
			return;
		}
		cell.setText(((Subscription) subscriptions.get(index)).title);
		cell.setTag(Integer.valueOf(index));
		cell.setVisibility(!allVisible && index == hiddenPosition ? View.INVISIBLE : View.VISIBLE);
	}
}
