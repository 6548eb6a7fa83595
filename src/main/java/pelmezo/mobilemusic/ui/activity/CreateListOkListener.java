package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.UIMusicList;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.util.ToastUtil;

/**
 * OK on AddToActivity's new-list dialog: makes a list with the typed name and adds the song (or
 * the batch) to it. An empty name, or the name of a list that exists, keeps the dialog open.
 */
final class CreateListOkListener implements OnClickListener {
	final AddToActivity activity;
	final EditText nameText;

	CreateListOkListener(AddToActivity activity, EditText nameText) {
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
		if (LocalPlaylistManager.getInstance().getSongs(name) != null) {
			ToastUtil.makeText(activity, R.string.songlist_name_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.createListDialog.dismiss();
		activity.createListDialog = null;
		AddToActivity.addToList(activity, new UIMusicList(-1L, name));
	}
}
