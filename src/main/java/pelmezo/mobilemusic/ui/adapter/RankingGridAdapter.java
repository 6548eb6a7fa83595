package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AdListItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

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
			ImageLoader.getInstance().displayImage(item.img, picture, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
		}
		return convertView;
	}
}
