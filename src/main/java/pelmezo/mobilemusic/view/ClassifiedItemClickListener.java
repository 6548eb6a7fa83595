/*
 * Opens the song list screen for a tapped category, passing its url and title as extras. Rows
 * whose item is not an AdListItem open nothing.
 */
package pelmezo.mobilemusic.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import pelmezo.mobilemusic.bean.AdListItem;
import pelmezo.mobilemusic.ui.activity.SongListActivity;

/**
 * A tap on a category opens its songs, paged from the category's url.
 */
class ClassifiedItemClickListener implements AdapterView.OnItemClickListener {
	private final ClassifiedListView view;

	ClassifiedItemClickListener(ClassifiedListView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// The instanceof check is also false for null, so a row without data is skipped.
		if (!(item instanceof AdListItem)) {
			return;
		}
		AdListItem category = (AdListItem) item;
		Intent intent = new Intent(view.context, SongListActivity.class);
		intent.putExtra("AlbumURL", category.url);
		intent.putExtra("TitleName", category.title);
		view.context.startActivity(intent);
	}
}
