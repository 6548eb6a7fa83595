package pelmezo.mobilemusic.ui.activity.setting;

import android.view.View;
import android.widget.Toast;

import com.dravavex.playerengine.service.PlayerEngineService;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.cache.CacheManager;
import pelmezo.mobilemusic.util.ToastUtil;

/**
 * OK of the "clean the cache" confirmation: closes it, deletes the cached files (the cache table's
 * files and the player's stream cache) and tells whether that worked.
 */
final class CleanCacheConfirmListener implements View.OnClickListener {
	final SettingActivity activity;

	CleanCacheConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
			activity.confirmDialog.dismiss();
		}
		activity.confirmDialog = null;
		CacheManager.clearAll();
		PlayerEngineService service = MobileMusicApplication.getPlayerService();
		boolean cleared = service == null || service.clearCachedAllFile(false);
		ToastUtil.makeText(activity, cleared ? R.string.setting_clean_cache_success_string
				: R.string.setting_clean_cache_fail_string, Toast.LENGTH_SHORT).show();
	}
}
