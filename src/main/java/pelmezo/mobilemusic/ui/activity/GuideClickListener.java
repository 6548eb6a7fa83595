/*
 * Hides the player's first-time guide and saves that choice, so the guide is not shown again
 * later.
 */
package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.content.Context;

/**
 * A tap on the player's first-time guide hides it for good.
 */
final class GuideClickListener implements OnClickListener {
	final MusicPlayerActivity activity;

	GuideClickListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.guideView.setVisibility(View.GONE);
		activity.firstPlay = false;
		// commit writes the flag at once, before the method returns.
		activity.getSharedPreferences("SP_First_Player", Context.MODE_PRIVATE).edit().putBoolean("SP_First_Player", false).commit();
	}
}
