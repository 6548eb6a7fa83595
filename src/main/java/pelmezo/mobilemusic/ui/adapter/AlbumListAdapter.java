/*
 * Supplies album rows through TextRowAdapter, passing it the album_list_item layout and the
 * album_name view id. rowText gives each row the AlbumListItem's albumname. addList appends pages,
 * and clear or release empty the list.
 */
package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AlbumListItem;

import java.util.List;

/**
 * Rows of albums: each album's name.
 */
public class AlbumListAdapter extends TextRowAdapter {
	public AlbumListAdapter(Context context, List list) {
		super(context, R.layout.album_list_item, R.id.album_name);
		addList(list);
	}

	/** Appends a page of AlbumListItem. */
	public void addList(List list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	public void clear() {
		items.clear();
	}

	@Override
	protected String rowText(Object item) {
		return ((AlbumListItem) item).albumname;
	}

	public void release() {
		items.clear();
	}
}
