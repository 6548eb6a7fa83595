package pelmezo.mobilemusic.ui.activity.order;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.ui.activity.online.MusicPayByOtherPeopleActivity;

/**
 * The order screen of a song ("songInfo"): tabs 1 ring tone, 2 download, 3 gift, each a screen of
 * its own that gets the launch extras. It opens on the tab "songOperateFlag" names, and closes
 * at once without a song.
 */
public class SongOperateOrderActivity extends TabActivity implements OnTabChangeListener {
	/** The tab shown now, 1-based. */
	public static int currentTab = 1;
	/** The tab the screen opened on, 1-based. */
	public static int startTab = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Song song = getIntent().getParcelableExtra("songInfo");
		if (song == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_song_operate_order_layout);
		int flag = getIntent().getIntExtra("songOperateFlag", 1);
		if (flag < 1 || flag > 3) {
			flag = 1;
		}
		startTab = flag;
		currentTab = flag;
		TabHost tabHost = getTabHost();
		addTab(tabHost, "ring", R.string.song_operate_order_ring_string, tabIntent(SongOperateOrderOrderRing.class));
		addTab(tabHost, "download", R.string.order_tab_download, tabIntent(SongOperateOrderDownloadSong.class));
		Intent gift = tabIntent(MusicPayByOtherPeopleActivity.class);
		gift.putExtra("sendOrPay", 2);
		addTab(tabHost, "gift", R.string.pay_from_another_title, gift);
		tabHost.setCurrentTab(flag - 1);
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		currentTab = getTabHost().getCurrentTab() + 1;
	}

	/** An intent for the screen cls with this screen's extras. */
	private Intent tabIntent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(getIntent());
		return intent;
	}

	private void addTab(TabHost tabHost, String tag, int label, Intent intent) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(intent));
	}
}
