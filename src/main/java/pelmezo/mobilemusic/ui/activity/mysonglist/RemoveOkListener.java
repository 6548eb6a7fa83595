/*
 * Empties the selected list instead of deleting it: the list keeps its name and holds no songs.
 * Then message 2 makes ActivityHandler redraw the lists.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.playlist.LocalPlaylistManager;

import java.util.ArrayList;

/**
 * OK on MoblieMusicMySongListActivity's clear dialog: takes every song out of the selected list.
 */
final class RemoveOkListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;

	RemoveOkListener(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Setting a new empty ArrayList under the same name replaces all of its songs.
		LocalPlaylistManager.getInstance().setPlaylist(activity.musicList.getSongMenusName(), new ArrayList());
		if (activity.removeDialog != null) {
			activity.removeDialog.dismiss();
			activity.removeDialog = null;
		}
		activity.handler.sendEmptyMessage(2);
	}
}
