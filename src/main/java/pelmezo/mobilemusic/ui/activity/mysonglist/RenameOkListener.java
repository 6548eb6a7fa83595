/*
 * Checks the typed name, renames the selected list through LocalPlaylistManager, then closes the
 * dialog and sends message 2 so the lists are redrawn.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.util.ToastUtil;

/**
 * OK on MoblieMusicMySongListActivity's rename dialog: gives the selected list the typed name.
 * An empty name, or the name of another list, keeps the dialog open.
 */
final class RenameOkListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;
	final EditText nameText;

	RenameOkListener(MoblieMusicMySongListActivity activity, EditText nameText) {
		this.activity = activity;
		this.nameText = nameText;
	}

	@Override
	public void onClick(View v) {
		// The name is trimmed, so surrounding spaces are ignored and a name made only of spaces
		// counts as empty.
		String name = nameText.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtil.makeText(activity, R.string.dialog_text_null, Toast.LENGTH_SHORT).show();
			return;
		}
		String oldName = activity.musicList.getSongMenusName();
		// When the name is unchanged, the existence check is skipped; it would find the list
		// itself and refuse. The dialog then just closes. For example, the list "Rock" renamed to
		// " Rock " trims to "Rock", so nothing is renamed.
		if (!name.equals(oldName)) {
			LocalPlaylistManager manager = LocalPlaylistManager.getInstance();
			if (manager.getSongs(name) != null) {
				ToastUtil.makeText(activity, R.string.songlist_name_exist, Toast.LENGTH_SHORT).show();
				return;
			}
			manager.renameList(oldName, name);
		}
		if (activity.renameDialog != null) {
			activity.renameDialog.dismiss();
			activity.renameDialog = null;
		}
		activity.handler.sendEmptyMessage(2);
	}
}
