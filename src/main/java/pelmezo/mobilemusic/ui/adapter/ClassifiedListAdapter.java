package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AdListItem;

import java.util.List;

/**
 * Rows of the music categories (and of the topics): each list's title.
 */
public class ClassifiedListAdapter extends TextRowAdapter {
	public ClassifiedListAdapter(Context context, List list) {
		super(context, R.layout.classified_list_item, R.id.classified_title);
		addList(list);
	}

	/** Appends a page of AdListItem. */
	public void addList(List list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	@Override
	protected String rowText(Object item) {
		return ((AdListItem) item).title;
	}

	public void release() {
		items.clear();
	}
}
