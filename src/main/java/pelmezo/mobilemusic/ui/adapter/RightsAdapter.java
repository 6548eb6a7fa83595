package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.http.item.MemberInfoRightItem;

import java.util.List;

/**
 * The rights of a membership (MemberInfoRightItem), each shown by its name: style 1 as a grid
 * cell (centred), style 2 as a list row.
 */
public class RightsAdapter extends BaseAdapter {
	/** Space around a right's name, in pixels. */
	private static final int PADDING = 12;

	private final Context context;
	private final List rights;
	private final int style;

	public RightsAdapter(Context context, List rights, int style) {
		this.context = context;
		this.rights = rights;
		this.style = style;
	}

	@Override
	public int getCount() {
		return rights == null ? 0 : rights.size();
	}

	@Override
	public Object getItem(int position) {
		return rights.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(PADDING, PADDING, PADDING, PADDING);
		view.setGravity(style == 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
		view.setText(((MemberInfoRightItem) getItem(position)).title);
		return view;
	}
}
