package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.R;

/**
 * Handles the option buttons of MoblieMusicMySongListActivity. Each one runs its action and then
 * closes optionsDialog if it is still showing.
 */
final class MySongListButtonListener implements OnClickListener {

    final MoblieMusicMySongListActivity activity;

    MySongListButtonListener(MoblieMusicMySongListActivity moblieMusicMySongListActivity) {
        activity = moblieMusicMySongListActivity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        
        case R.id.edit_songmenu_name:
            activity.renameDialog();
            if (activity.optionsDialog != null && activity.optionsDialog.isShowing()) {
                activity.optionsDialog.dismiss();
            }
            break;
        
        // Handle songlist sync.
        case R.id.sync_songmenu:
            activity.synchronizeSongList();
            if (activity.optionsDialog != null && activity.optionsDialog.isShowing()) {
                activity.optionsDialog.dismiss();
            }
            break;
        
        // Handle operation on songmenu.
        case R.id.edit_songmenu:
            activity.editThisSongMenu();
            if (activity.optionsDialog != null && activity.optionsDialog.isShowing()) {
                activity.optionsDialog.dismiss();
            }
            break;

        // Delete only closes the dialog and performs no other action here.
        case R.id.delete_songmenu:
            if (activity.optionsDialog != null && activity.optionsDialog.isShowing()) {
                activity.optionsDialog.dismiss();
            }
            break;

        default:
            break;
        }

    }
}
