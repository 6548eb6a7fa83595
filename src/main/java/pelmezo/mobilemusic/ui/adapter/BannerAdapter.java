package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import pelmezo.mobilemusic.bean.AdListItem;

import java.util.List;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The recommend page's banners (AdListItem) for its gallery. The gallery runs through a huge
 * number of positions, so it scrolls round and round: position p shows item p % count. A tap on
 * a banner goes to the BannerClickListener.
 */
public class BannerAdapter extends BaseAdapter {
	/** Hears taps on a banner. */
	public interface BannerClickListener {
		void onClick(int position);
	}

	private List items;
	private Context context;
	private BannerClickListener clickListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	public BannerAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
	}

	public void setOnBannerClickListener(BannerClickListener listener) {
		this.clickListener = listener;
	}

	/** Whether the banners turn by themselves: when there is more than one. */
	public boolean isAutoScroll() {
		return items != null && items.size() > 1;
	}

	@Override
	public int getCount() {
		return items == null || items.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position % items.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		AdListItem item = (AdListItem) getItem(position);
		image.setContentDescription(item.title);
		imageLoader.displayImage(item.img, image, options);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(position);
				}
			}
		});
		return image;
	}

	/** Drops the items, the listener and the screen. */
	public void release() {
		clickListener = null;
		items = null;
		context = null;
		imageLoader = null;
	}
}
