package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AdListItem;

import com.a.a.b.c_2;
import com.a.a.b.e;

import java.util.List;

/**
 * Cells of a ranking's picture grid: each entry's picture and title, then a "load more" cell
 * until the last page is in.
 */
public class RankingGridAdapter extends RankingAdapter {
	public RankingGridAdapter(Context context, List list) {
		super(context, list);
	}

	/** No page follows: the "load more" cell goes. */
	public void setNoMoreData() {
		markLastPage();
	}

	/** The number of entries, without the "load more" cell. */
	public int getDataCount() {
		return items.size();
	}

	@Override
	protected View getItemView(AdListItem item, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ranking_details_grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.ranking_grid_title)).setText(item.title);
		ImageView picture = (ImageView) convertView.findViewById(R.id.ranking_grid_image);
		picture.setImageResource(R.drawable.default_album_cover);
		if (item.img != null) {
			e.a().a(item.img, picture, new c_2().a().b().f());
		}
		return convertView;
	}
}
