package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.OnlineSingerInfo;

import java.util.List;

/**
 * Rows of the find page's singers: each singer's name. The first entry of top is the number of
 * rows to show.
 */
public class SingerRoundAdapter extends TextRowAdapter {
	private int rows;

	public SingerRoundAdapter(List list, Context context, List top) {
		super(context, R.layout.singer_list_item, R.id.singer_name);
		if (list != null) {
			items.addAll(list);
		}
		rows = items.size();
		if (top != null && !top.isEmpty()) {
			rows = Math.min(rows, ((Integer) top.get(0)).intValue());
		}
	}

	@Override
	public int getCount() {
		return rows;
	}

	@Override
	protected String rowText(Object item) {
		return ((OnlineSingerInfo) item).singername;
	}

	public void release() {
		items.clear();
		rows = 0;
	}
}
