/*
 * Opens the ranking details screen for the tapped cell of the ranking grid, passing the ranking's
 * title and url as extras and starting it from the grid's context.
 */
package pelmezo.mobilemusic.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import pelmezo.mobilemusic.bean.AdListItem;
import pelmezo.mobilemusic.ui.activity.online.search.RankingDetailsListActivity;

/**
 * A tap on a ranking opens its songs, paged from the ranking's url.
 */
class RankingItemClickListener implements AdapterView.OnItemClickListener {
	private final RankingGridView view;

	RankingItemClickListener(RankingGridView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// A cell whose item is not a ranking, including a null item, opens nothing.
		if (!(item instanceof AdListItem)) {
			return;
		}
		AdListItem ranking = (AdListItem) item;
		Intent intent = new Intent(view.context, RankingDetailsListActivity.class);
		intent.putExtra("title", ranking.title);
		intent.putExtra("url", ranking.url);
		view.context.startActivity(intent);
	}
}
