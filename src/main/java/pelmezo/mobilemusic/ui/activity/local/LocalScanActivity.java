/*
 * Runs a scan of local music in a ScanTask started from onCreate and shows a spinning icon while
 * it works. The same button first cancels a running scan and shows how many songs were found, then
 * closes the screen on the next press. The back key and onDestroy also cancel a running task and
 * tell LocalMusicInfo to stop scanning, so no scan continues after the screen is gone.
 */
package pelmezo.mobilemusic.ui.activity.local;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.TitleBarView;

public class LocalScanActivity extends BaseActivity implements OnClickListener {
	private TitleBarView titleBar;
	private int scanState = 0;
	ImageView spinnerIcon;
	LinearLayout progressLayout;
	TextView countText;
	LinearLayout resultLayout;
	TextView statusText;
	Button cancelButton;
	RotateAnimation spinAnimation;
	/**
	 * Null before the task exists, after the user cancels, after back is pressed, or once cleared
	 * through clearScanTask.
	 */
	ScanTask scanTask;

	/**
	 * Static so it can clear the field on an activity instance passed in from outside that
	 * instance.
	 */
	static void clearScanTask(LocalScanActivity activity) {
		activity.scanTask = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_local_scan_layout);
		titleBar = (TitleBarView) findViewById(R.id.local_title_bar);
		spinnerIcon = (ImageView) findViewById(R.id.local_scan_spinner);
		progressLayout = (LinearLayout) findViewById(R.id.local_scan_count_layout);
		countText = (TextView) findViewById(R.id.local_scan_count);
		resultLayout = (LinearLayout) findViewById(R.id.local_scan_status_layout);
		statusText = (TextView) findViewById(R.id.local_scan_status);
		cancelButton = (Button) findViewById(R.id.local_scan_button);
		titleBar.setTitle(R.string.local_music_scanlocalmusic);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new ScanBackListener(this));

		// One full turn per second around the icon's centre, repeating forever at a steady speed
		// because of the linear interpolator.
		spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(1000);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinnerIcon.setAnimation(spinAnimation);

		scanTask = new ScanTask(this, (byte) 0);
		scanTask.execute(0);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (scanTask != null) {
			// cancel(true) interrupts the task, and cancelScan also stops the scan inside
			// LocalMusicInfo.
			if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
				scanTask.cancel(true);
				LocalMusicInfo.cancelScan();
			}
			scanTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_scan_button:
			if (scanTask != null) {
				// While running, the press cancels, shows the scan count so far, and changes the
				// button to a finish button; nulling the task makes the next press close the
				// screen.
				if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
					scanTask.cancel(true);
					LocalMusicInfo.cancelScan();
					resultLayout.setVisibility(View.INVISIBLE);
					progressLayout.setVisibility(View.VISIBLE);
					cancelButton.setText(R.string.local_music_finish_scan);
					cancelButton.setBackgroundResource(R.drawable.local_scan_finish_button);
					spinAnimation.cancel();
					spinnerIcon.clearAnimation();
					spinnerIcon.setVisibility(View.GONE);
					countText.setText(String.valueOf(LocalMusicInfo
							.getScanCount()));
					scanTask = null;
					return;
				} else if (scanTask.getStatus() != AsyncTask.Status.FINISHED) {
					return;
				}
			}
			LocalScanActivity.this.finish();
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key release and then passes the event on, so the normal back handling still
		// closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (scanTask != null) {
					if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
						scanTask.cancel(true);
						LocalMusicInfo.cancelScan();
					}
					scanTask = null;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
