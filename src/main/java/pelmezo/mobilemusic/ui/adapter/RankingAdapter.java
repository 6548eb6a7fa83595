package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AdListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the ranking grid: each ranking's title, then a "load more" cell until the last page
 * is in.
 */
public class RankingAdapter extends BaseAdapter {
	protected final LayoutInflater inflater;
	protected final List items = new ArrayList();
	private boolean lastPage;

	public RankingAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		addItems(list);
	}

	/** Appends a page of AdListItem. */
	public void addItems(List list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	/** No page follows: the "load more" cell goes. */
	public void markLastPage() {
		lastPage = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lastPage ? items.size() : items.size() + 1;
	}

	/** The ranking at a position; null for the "load more" cell. */
	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < items.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= items.size()) {
			return convertView != null ? convertView : inflater.inflate(R.layout.load_more_grid_footer_view, parent, false);
		}
		return getItemView((AdListItem) items.get(position), convertView, parent);
	}

	/** The cell of one ranking: its title. */
	protected View getItemView(AdListItem item, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rankinglist_grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.ranking_title)).setText(item.title);
		return convertView;
	}

	public void release() {
		items.clear();
	}
}
