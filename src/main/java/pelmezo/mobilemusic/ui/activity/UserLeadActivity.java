package pelmezo.mobilemusic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.NetworkUtil;

/**
 * The guide shown on the first launch, in place of the launch screen's wait. The user may let the
 * app read the phone's contacts (the contacts picker asks nothing else), then "start" opens the
 * main screen.
 */
public class UserLeadActivity extends BaseActivity {
	/** Preferences file of the guide's choices. */
	public static final String PREFS = "user_lead";
	/** boolean: the user lets the app read the contacts; true until the guide says otherwise. */
	public static final String KEY_READ_CONTACTS = "read_contacts";

	private CheckBox contactsBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_lead);
		contactsBox = (CheckBox) findViewById(R.id.user_lead_contacts);
		contactsBox.setChecked(getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(KEY_READ_CONTACTS, true));
		findViewById(R.id.user_lead_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
	}

	/** Keeps the choice and goes on to the main screen. */
	final void start() {
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(KEY_READ_CONTACTS, contactsBox.isChecked())
				.commit();
		Intent intent = new Intent(this, MobileMusicActivity.class);
		intent.putExtra(ExtraKeys.NETWORK_TYPE, NetworkUtil.getNetworkType());
		startActivity(intent);
		finish();
	}
}
