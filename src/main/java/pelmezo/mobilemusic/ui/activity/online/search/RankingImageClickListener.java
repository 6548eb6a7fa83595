package pelmezo.mobilemusic.ui.activity.online.search;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * A tap on the header picture opens the ranking's description (picture, title, summary) once a
 * page has loaded; the picture stays disabled until the screen shows again.
 */
class RankingImageClickListener implements View.OnClickListener {
	private final RankingDetailsListActivity activity;

	RankingImageClickListener(RankingDetailsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.summary == null) {
			return;
		}
		activity.headerImage.setEnabled(false);
		ArrayList detail = new ArrayList();
		detail.add(activity.imageUrl);
		detail.add(activity.title);
		detail.add(activity.summary);
		Intent intent = new Intent(activity, SingerOrAlbumDetailInfo.class);
		intent.putStringArrayListExtra("Detail", detail);
		activity.startActivity(intent);
	}
}
