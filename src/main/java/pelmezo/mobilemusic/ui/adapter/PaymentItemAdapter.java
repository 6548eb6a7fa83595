/*
 * Feeds a grid of payment ways: setItems puts in the caller's list and redraws, and getView draws
 * each way as a checked text cell from its payid and its mSel flag. The adapter never changes mSel
 * itself, so a new choice shows only after the caller sets the flags and redraws.
 */
package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.UserCenterModePaymentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment ways of the account (UserCenterModePaymentItem) for a grid: each cell names its
 * way and is checked while the way is chosen.
 */
public class PaymentItemAdapter extends BaseAdapter {
	private final Context context;
	private List items = new ArrayList();

	public PaymentItemAdapter(Context context) {
		this.context = context;
	}

	/** Shows these payment ways. */
	public void setItems(List items) {
		// A null list becomes an empty one, so getCount and getItem never meet null; any other
		// list is kept by reference, so changes to it show on the next redraw.
		this.items = items == null ? new ArrayList() : items;
		notifyDataSetChanged();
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
		CheckedTextView cell = (CheckedTextView) convertView;
		if (cell == null) {
			cell = (CheckedTextView) LayoutInflater.from(context).inflate(R.layout.user_center_mode_payment_item,
					parent, false);
		}
		UserCenterModePaymentItem item = (UserCenterModePaymentItem) items.get(position);
		cell.setText(context.getString(R.string.order_payment_way, item.payid));
		// Set on every bind, so a recycled cell carries no check left from another way.
		cell.setChecked(item.mSel);
		return cell;
	}
}
