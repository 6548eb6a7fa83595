/*
 * Routes taps on the song-list options dialog's buttons to the owning activity. Rename, delete and
 * clear each open a further dialog through a static helper on the activity and then close the
 * options dialog, while cancel only closes it.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.R;

final class MySongListButtonListener implements OnClickListener {

    /**
     * The activity whose static dialog helpers are called and whose optionsDialog is closed; it is
     * set once, at construction.
     */
    final MoblieMusicMySongListActivity activity;

    MySongListButtonListener(MoblieMusicMySongListActivity moblieMusicMySongListActivity) {
        activity = moblieMusicMySongListActivity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        
        case R.id.rename:
            // The next dialog opens before the options dialog closes. The null and isShowing
            // checks let this run even when optionsDialog was never created or was already
            // dismissed.
            MoblieMusicMySongListActivity.showRenameDialog(activity);
            if (activity.optionsDialog != null && activity.optionsDialog.isShowing()) {
                activity.optionsDialog.dismiss();
            }
            break;
        
        // Ask before deleting the songlist.
        case R.id.delete:
            MoblieMusicMySongListActivity.showDeleteDialog(activity);
            if (activity.optionsDialog != null && activity.optionsDialog.isShowing()) {
                activity.optionsDialog.dismiss();
            }
            break;
        
        // Ask before clearing the songlist's songs.
        case R.id.removesonglist:
            MoblieMusicMySongListActivity.showRemoveDialog(activity);
            if (activity.optionsDialog != null && activity.optionsDialog.isShowing()) {
                activity.optionsDialog.dismiss();
            }
            break;

        // Cancel only closes the dialog.
        case R.id.cancel:
            if (activity.optionsDialog != null && activity.optionsDialog.isShowing()) {
                activity.optionsDialog.dismiss();
            }
            break;

        default:
            break;
        }

    }
}
