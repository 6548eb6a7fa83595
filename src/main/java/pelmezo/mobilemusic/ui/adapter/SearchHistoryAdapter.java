package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import pelmezo.mobilemusic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box's drop-down: the stored keywords as they are, whatever has been typed (the
 * screen adds the "clear history" row at the end).
 */
public class SearchHistoryAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private final List items = new ArrayList();
	private final Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			synchronized (items) {
				results.values = new ArrayList(items);
				results.count = items.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			notifyDataSetChanged();
		}
	};

	public SearchHistoryAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		setData(list);
	}

	/** Replaces the rows with a list of strings. */
	public void setData(List list) {
		synchronized (items) {
			items.clear();
			if (list != null) {
				items.addAll(list);
			}
		}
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
			convertView = inflater.inflate(R.layout.search_history_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.search_history_text)).setText(String.valueOf(items.get(position)));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
