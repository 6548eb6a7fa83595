package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.util.ToastUtil;

import java.util.ArrayList;

/**
 * OK on MoblieMusicMySongListActivity's new-list dialog: makes an empty list with the typed name.
 * An empty name, or the name of a list that exists, keeps the dialog open.
 */
final class CreateOkListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;
	final EditText nameText;

	CreateOkListener(MoblieMusicMySongListActivity activity, EditText nameText) {
		this.activity = activity;
		this.nameText = nameText;
	}

	@Override
	public void onClick(View v) {
		String name = nameText.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtil.makeText(activity, R.string.dialog_text_null, Toast.LENGTH_SHORT).show();
			return;
		}
		LocalPlaylistManager manager = LocalPlaylistManager.getInstance();
		if (manager.getSongs(name) != null) {
			ToastUtil.makeText(activity, R.string.songlist_name_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		// Adding to a name that has no list makes the list.
		manager.addSongs(name, new ArrayList());
		if (activity.createDialog != null) {
			activity.createDialog.dismiss();
			activity.createDialog = null;
		}
		activity.handler.sendEmptyMessage(2);
	}
}
