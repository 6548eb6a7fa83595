/*
 * Opens the singer page for a tapped row of the singer list, passing the singer's id and name as
 * extras and starting it from the list view's context.
 */
package pelmezo.mobilemusic.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import pelmezo.mobilemusic.bean.OnlineSingerInfo;
import pelmezo.mobilemusic.ui.activity.online.search.SingerInfoActivity;

/**
 * A tap on a singer opens the singer's page.
 */
class SingerRoundLoadedItemClickListener implements AdapterView.OnItemClickListener {
	private final SingerRoundListView view;

	SingerRoundLoadedItemClickListener(SingerRoundListView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// A row whose item is not a singer, or is null, opens nothing; the cast below relies on
		// this check.
		if (!(item instanceof OnlineSingerInfo)) {
			return;
		}
		OnlineSingerInfo singer = (OnlineSingerInfo) item;
		Intent intent = new Intent(view.context, SingerInfoActivity.class);
		intent.putExtra("singerid", singer.singerid);
		intent.putExtra("TitleName", singer.singername);
		view.context.startActivity(intent);
	}
}
