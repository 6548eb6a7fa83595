/*
 * Lets the user pick one of three download types for the song passed in the "songInfo" extra.
 * Tapping a type starts SongOperateOrderActivity with the song, songOperateFlag 2 and
 * songDownloadFlag 1, 2 or 3. Every click, including close, finishes this screen afterwards.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.ui.activity.order.SongOperateOrderActivity;

public class SongDownloadChooseTypeActivity extends Activity implements OnClickListener{
	private ImageButton closeButton;
	private LinearLayout downloadOnlineLayout;
	private LinearLayout downloadLosslessLayout;
	private LinearLayout downloadHighLayout;
	private Song song;
	private Intent orderIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saveorcache_choose);
		song = getIntent().getParcelableExtra("songInfo");
		downloadOnlineLayout = (LinearLayout)findViewById(R.id.choose_download_online_layout);
		downloadLosslessLayout = (LinearLayout)findViewById(R.id.choose_download_lossless_layout);
		downloadHighLayout = (LinearLayout)findViewById(R.id.choose_download_hd_layout);
		
		downloadOnlineLayout.setOnClickListener(this);
		downloadLosslessLayout.setOnClickListener(this);
		downloadHighLayout.setOnClickListener(this);
		
		closeButton = (ImageButton)findViewById(R.id.close);
		closeButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		// The intent is rebuilt on each click; the close button matches no case, so it only
		// reaches finish() and starts nothing.
		orderIntent = new Intent(this, SongOperateOrderActivity.class);
		orderIntent.putExtra("songInfo" , song);
		orderIntent.putExtra("songOperateFlag" , 2);
		switch (view.getId()) {
		case R.id.choose_download_online_layout:
			orderIntent.putExtra("songDownloadFlag" , 1);
			startActivity(orderIntent);
			break;
		case R.id.choose_download_lossless_layout:
			orderIntent.putExtra("songDownloadFlag" , 2);
			startActivity(orderIntent);
			break;
		case R.id.choose_download_hd_layout:
			orderIntent.putExtra("songDownloadFlag" , 3);
			startActivity(orderIntent);
			break;
		default:
			break;
		}
		finish();
	}
}
