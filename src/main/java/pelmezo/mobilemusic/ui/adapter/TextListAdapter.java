/*
 * Turns a list into popup rows of plain text, each row showing String.valueOf of its item, so a
 * null item shows as "null".
 */
package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;

import java.util.List;

/**
 * Rows of plain text, one for each item (its toString), for a popup's choices.
 */
public class TextListAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private final int layout;

	public TextListAdapter(Context context, List items) {
		this(context, items, R.layout.activity_local_popupwindow_item);
	}

	/** Rows of the given layout, which holds the text view popup_item_text. */
	protected TextListAdapter(Context context, List items, int layout) {
		this.context = context;
		this.items = items;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem and getView
		// are not reached.
		return items == null ? 0 : items.size();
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
		View view = convertView;
		// A recycled row already holds popup_item_text, so only a fresh row is inflated; passing
		// false leaves attaching it to the list view.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) view.findViewById(R.id.popup_item_text)).setText(String.valueOf(items.get(position)));
		return view;
	}
}
