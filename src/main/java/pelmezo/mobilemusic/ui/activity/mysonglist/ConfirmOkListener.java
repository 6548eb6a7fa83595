package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.ui.activity.LoginActivity;

/**
 * OK on MoblieMusicMySongListActivity's "log in?" dialog (the favourites need a user): opens the
 * login screen; back on the list screen, the favourites open once the user is signed in.
 */
final class ConfirmOkListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;

	ConfirmOkListener(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.confirmDialog != null) {
			activity.confirmDialog.dismiss();
			activity.confirmDialog = null;
		}
		MoblieMusicMySongListActivity.setNeedRefresh(activity);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
