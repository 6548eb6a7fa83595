package pelmezo.mobilemusic.ui.activity.online;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.MyRingBean;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * "My ring tones", a page of the main screen that opens only for a signed-in user: the user's
 * number and the ring-back tones in the user's library. Ring-back tones are a carrier service:
 * for a number outside it the page says so. The server offers no list of a user's tones, so the
 * library starts empty.
 */
public class MusicMyRingActivity extends BaseActivity {
	private final List<MyRingBean> rings = new ArrayList<MyRingBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_music_my_ring_layout);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.meun_myring_item);
		titleBar.setButtons(0);
		TextView user = (TextView) findViewById(R.id.my_ring_user);
		if (UserSession.currentUser != null) {
			user.setText(UserSession.currentUser.mdn);
		}
		TextView empty = (TextView) findViewById(R.id.my_ring_empty);
		empty.setText(ResultChecker.canOrderRingtone() ? R.string.my_ring_empty : R.string.my_ring_nosupport);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1);
		for (MyRingBean ring : rings) {
			adapter.add(ring.getMyRingTitle());
		}
		ListView list = (ListView) findViewById(R.id.my_ring_list);
		list.setAdapter(adapter);
		list.setEmptyView(empty);
	}
}
