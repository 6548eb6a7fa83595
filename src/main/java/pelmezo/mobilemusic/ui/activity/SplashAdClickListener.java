/*
 * Opens the launch screen advert's target when it is tapped. If parseLaunchTarget returns true,
 * the screen named by the activity's packageName and activityName fields starts. Otherwise the
 * target is parsed as a URI and shown with ACTION_VIEW.
 */
package pelmezo.mobilemusic.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A tap on the launch screen's advert opens its target: an app screen given as
 * "$package:P$,$activity:A$", or else a link.
 */
class SplashAdClickListener implements View.OnClickListener {
	private final SplashActivity activity;

	SplashAdClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A missing or empty target makes the tap do nothing.
		if (activity.adInfo == null || activity.adInfo.target == null || activity.adInfo.target.length() == 0) {
			return;
		}
		String target = activity.adInfo.target;
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (SplashActivity.parseLaunchTarget(activity, target)) {
			intent.setClassName(activity.packageName, activity.activityName);
		} else {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(target));
		}
		try {
			activity.startActivity(intent);
			// adClicked is set only when the start succeeds. If no app handles the intent, the
			// exception is printed and the flag keeps its value.
			activity.adClicked = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
