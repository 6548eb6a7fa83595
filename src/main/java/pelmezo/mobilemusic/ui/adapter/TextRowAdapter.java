package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one text each, one row an item: a row layout whose text view shows the text the
 * subclass gives for the item.
 */
public abstract class TextRowAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int layout;
	private final int textId;
	protected final List items = new ArrayList();

	protected TextRowAdapter(Context context, int layout, int textId) {
		inflater = LayoutInflater.from(context);
		this.layout = layout;
		this.textId = textId;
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
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(textId)).setText(rowText(items.get(position)));
		return convertView;
	}

	/** The text of an item's row. */
	protected abstract String rowText(Object item);
}
