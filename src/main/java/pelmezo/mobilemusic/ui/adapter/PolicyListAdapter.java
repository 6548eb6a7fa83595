/*
 * Shows monthly download packs as plain TextViews built in code, with no layout file: each row is
 * the pack's prompt, followed by a subscribed mark when the pack's subscribe field is "1". The
 * caller's list is kept as given, and a null list shows no rows.
 */
package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.item.MonthpolicyItem;

import java.util.List;

/**
 * The monthly download packs (MonthpolicyItem): each row shows the pack's prompt, and says so
 * when the user has it.
 */
public class PolicyListAdapter extends BaseAdapter {
	/** Space around a row's text, in pixels. */
	private static final int PADDING = 16;

	private final Context context;
	private final List<MonthpolicyItem> policies;

	public PolicyListAdapter(Context context, List<MonthpolicyItem> policies) {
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
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(PADDING, PADDING, PADDING, PADDING);
		MonthpolicyItem policy = policies.get(position);
		// A null prompt becomes empty, so a subscribed pack with no prompt reads " (…)" with the
		// subscribed text rather than the word null.
		String text = policy.prompt == null ? "" : policy.prompt;
		// Only exactly "1" marks the pack as held; null or any other value leaves the prompt bare.
		if ("1".equals(policy.subscribe)) {
			text = text + " (" + context.getString(R.string.finish_subscription) + ")";
		}
		view.setText(text);
		return view;
	}
}
