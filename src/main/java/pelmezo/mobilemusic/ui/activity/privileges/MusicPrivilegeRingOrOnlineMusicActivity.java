package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.TitleBarView;

/**
 * One privilege described, with a button to get it. The extra music_privilege_state picks it:
 * 0 the ring-back tone privilege (comes with the super membership, so the button opens that
 * membership's page), 1 high-quality online listening (the button opens its monthly purchase).
 */
public class MusicPrivilegeRingOrOnlineMusicActivity extends BaseActivity {
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		state = getIntent().getIntExtra("music_privilege_state", 0);
		if (state == 1) {
			setContentView(R.layout.activity_online_music_right_high_quality_online_listen_layout);
		} else {
			setContentView(R.layout.activity_online_music_right_ring_layout);
		}
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setTitle(state == 1 ? R.string.privilege_online_music_title : R.string.privilege_ring_title);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new BackClickListener(this));
		((TextView) findViewById(R.id.privilege_description)).setText(state == 1
				? R.string.privilege_online_music_description : R.string.privilege_ring_description);
		findViewById(R.id.privilege_open_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open();
			}
		});
	}

	/** Opens the page where this privilege is bought. */
	final void open() {
		Intent intent;
		if (state == 1) {
			intent = new Intent(this, MusicPrivilegeOnlineMusicPayActivity.class);
		} else {
			intent = new Intent(this, MusicPrivilegeMemberActivity.class);
			intent.putExtra("membership_grade", 3);
		}
		startActivity(intent);
	}
}
