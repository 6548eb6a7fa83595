package pelmezo.mobilemusic.ui.activity.local;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The title bar's back button of LocalScanActivity: closes the screen, whose onDestroy cancels a
 * running scan.
 */
final class ScanBackListener implements OnClickListener {
	private final LocalScanActivity activity;

	ScanBackListener(LocalScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
