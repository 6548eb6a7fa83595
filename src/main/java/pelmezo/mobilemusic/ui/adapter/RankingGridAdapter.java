package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AdListItem;

import com.a.a.b.c_2;
import com.a.a.b.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a ranking's picture grid: each entry's picture and title, then a "load more" cell
 * until the last page is in.
 */
public class RankingGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private final List items = new ArrayList();
	private boolean noMoreData;

	public RankingGridAdapter(Context context, List list) {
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
	public void setNoMoreData() {
		noMoreData = true;
		notifyDataSetChanged();
	}

	/** The number of entries, without the "load more" cell. */
	public int getDataCount() {
		return items.size();
	}

	@Override
	public int getCount() {
		return noMoreData ? items.size() : items.size() + 1;
	}

	/** The entry at a position; null for the "load more" cell. */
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ranking_details_grid_item, parent, false);
		}
		AdListItem item = (AdListItem) items.get(position);
		((TextView) convertView.findViewById(R.id.ranking_grid_title)).setText(item.title);
		ImageView picture = (ImageView) convertView.findViewById(R.id.ranking_grid_image);
		picture.setImageResource(R.drawable.default_album_cover);
		if (item.img != null) {
			e.a().a(item.img, picture, new c_2().a().b().f());
		}
		return convertView;
	}

	public void release() {
		items.clear();
	}
}
