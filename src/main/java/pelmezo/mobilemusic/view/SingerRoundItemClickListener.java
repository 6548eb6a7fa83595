package pelmezo.mobilemusic.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stands in until the singers have loaded: with no singers there is nothing to open.
 */
class SingerRoundItemClickListener implements AdapterView.OnItemClickListener {
	private final SingerRoundListView view;

	SingerRoundItemClickListener(SingerRoundListView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
	}
}
