/*
 * Lists the order policies handed in by the caller, each row a single TextView whose text depends
 * only on the policy's order type. The caller's list is kept as given, and a null list shows no
 * rows.
 */
package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.item.OrderPolicyItem;

import java.util.List;

/**
 * The ways to get a batch download (OrderPolicyItem) in the batch download's order dialog:
 * order type "1" opens a membership, "2" orders the monthly download service.
 */
public class OrderPolicyAdapter extends BaseAdapter {
	private final Context context;
	private final List policies;

	public OrderPolicyAdapter(Context context, List policies) {
		this.context = context;
		this.policies = policies;
	}

	@Override
	public int getCount() {
		return policies == null ? 0 : policies.size();
	}

	@Override
	public Object getItem(int position) {
		return policies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView, since both a recycled row and a fresh one are
		// cast to it.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) LayoutInflater.from(context).inflate(R.layout.list_download_policy_item, parent, false);
		}
		OrderPolicyItem item = (OrderPolicyItem) policies.get(position);
		// Only order type "1" gets the membership text; any other type, null included, falls to
		// the monthly download request text.
		if ("1".equals(item.order_type)) {
			text.setText(R.string.memberTip);
		} else {
			text.setText(R.string.music_privilege_download_member_requisition);
		}
		return text;
	}
}
