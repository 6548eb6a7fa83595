package pelmezo.mobilemusic.ui.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.TitleBarView;

/**
 * The sleep timer: off, or stop playback in 10 to 60 minutes. The time to stop is kept as CLOSETIME
 * (ms since the epoch, as text) in the "closetimesharedpre" file, which the application clears at
 * every start; a main-thread timer pauses the player when that time comes.
 */
public class SettingTimingActivity extends BaseActivity
		implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private static final String PREFS = "closetimesharedpre";
	private static final String KEY_CLOSE_TIME = "CLOSETIME";
	private static final long MINUTE = 60 * 1000L;

	/** The choices' radio ids and their minutes, in the same order. */
	private static final int[] CHOICE_IDS = { R.id.setting_timing_off, R.id.setting_timing_ten,
			R.id.setting_timing_twenty, R.id.setting_timing_thirty, R.id.setting_timing_forty,
			R.id.setting_timing_fifty, R.id.setting_timing_sixty };
	private static final int[] CHOICE_MINUTES = { 0, 10, 20, 30, 40, 50, 60 };

	private static Handler timer;
	/** Minutes of the running timer; 0 while off. */
	private static int timerMinutes;

	/** Pauses the player if the timer is still set when its time comes, then clears it. */
	private static final Runnable CLOSE = new Runnable() {
		@Override
		public void run() {
			timerMinutes = 0;
			MobileMusicApplication app = MobileMusicApplication.getInstance();
			SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			if (prefs.getString(KEY_CLOSE_TIME, null) == null) {
				return;
			}
			prefs.edit().remove(KEY_CLOSE_TIME).commit();
			AppComponent component = app.getSessionManager();
			if (component != null) {
				component.getPlayer().pause();
			}
		}
	};

	private TitleBarView titleBar;
	private RadioGroup choiceGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_timing_layout);
		titleBar = (TitleBarView) findViewById(R.id.setting_timing_title);
		choiceGroup = (RadioGroup) findViewById(R.id.setting_timing_group);
		titleBar.setTitle(R.string.setting_timing_string);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(this);
		boolean set = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_CLOSE_TIME, null) != null;
		int minutes = set ? timerMinutes : 0;
		for (int i = 0; i < CHOICE_MINUTES.length; i++) {
			if (CHOICE_MINUTES[i] == minutes) {
				choiceGroup.check(CHOICE_IDS[i]);
			}
		}
		choiceGroup.setOnCheckedChangeListener(this);
	}

	/** The title bar's back button. */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < CHOICE_IDS.length; i++) {
			if (CHOICE_IDS[i] == checkedId) {
				setTimer(CHOICE_MINUTES[i]);
			}
		}
	}

	/** Starts the timer for minutes from now (replacing a running one), or stops it for 0. */
	private void setTimer(int minutes) {
		if (timer != null) {
			timer.removeCallbacks(CLOSE);
		}
		timer = new Handler(Looper.getMainLooper());
		SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
		if (minutes <= 0) {
			timerMinutes = 0;
			editor.remove(KEY_CLOSE_TIME).commit();
			return;
		}
		timerMinutes = minutes;
		editor.putString(KEY_CLOSE_TIME, String.valueOf(System.currentTimeMillis() + minutes * MINUTE)).commit();
		timer.postDelayed(CLOSE, minutes * MINUTE);
	}

	@Override
	protected void onDestroy() {
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		super.onDestroy();
	}
}
