/*
 * Shows the ranking lists in a RankingGridView under a title bar with the network-setting button,
 * and starts the grid's first load as soon as the layout is set. Both views are checked for null
 * before use and released in onDestroy.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.os.Bundle;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.RankingGridView;
import pelmezo.mobilemusic.view.TitleBarView;

public class RankingActivity extends BaseActivity {
	private TitleBarView titleBar;
	private RankingGridView rankingGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ranking_onling);

		titleBar = (TitleBarView) this.findViewById(R.id.common_title_bar);
		if (titleBar != null) {
			titleBar.setTitle(R.string.ranking_list);
			titleBar.setButtons(0);
			titleBar.setShowNetWorkSetting(true);
		}
		rankingGrid = (RankingGridView)
			this.findViewById(R.id.ranking_list_gridView);
		if (rankingGrid != null) {
			rankingGrid.onLoadMore();
		}
	}

	@Override
	protected void onDestroy() {
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (rankingGrid != null) {
			rankingGrid.release();
			rankingGrid = null;
		}
		super.onDestroy();
	}

}
