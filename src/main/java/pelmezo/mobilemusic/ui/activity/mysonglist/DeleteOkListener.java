/*
 * Deletes the list named by the activity's musicList field, closes the dialog, and sends message 2
 * so ActivityHandler reads the lists again and redraws them.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.playlist.LocalPlaylistManager;

/**
 * OK on MoblieMusicMySongListActivity's delete dialog: deletes the selected list.
 */
final class DeleteOkListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;

	DeleteOkListener(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// musicList must be non-null here and hold the list this dialog is about.
		LocalPlaylistManager.getInstance().deleteList(activity.musicList.getSongMenusName());
		if (activity.deleteDialog != null) {
			activity.deleteDialog.dismiss();
			activity.deleteDialog = null;
		}
		activity.handler.sendEmptyMessage(2);
	}
}
