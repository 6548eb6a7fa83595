package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import pelmezo.mobilemusic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box's drop-down: the stored keywords as they are, whatever has been typed (the
 * screen adds the "clear history" row at the end).
 */
public class SearchHistoryAdapter extends TextRowAdapter implements Filterable {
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
		super(context, R.layout.search_history_item, R.id.search_history_text);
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
	protected String rowText(Object item) {
		return String.valueOf(item);
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
