package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.OnlineSingerInfo;

import java.util.List;

/**
 * Rows of singers: each singer's name.
 */
public class SingerAdapter extends TextRowAdapter {
	public SingerAdapter(Context context, List list) {
		super(context, R.layout.singer_list_item, R.id.singer_name);
		setData(list);
	}

	/** Replaces the rows with a list of OnlineSingerInfo. */
	public void setData(List list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
	}

	public void clear() {
		items.clear();
	}

	@Override
	protected String rowText(Object item) {
		return ((OnlineSingerInfo) item).singername;
	}
}
