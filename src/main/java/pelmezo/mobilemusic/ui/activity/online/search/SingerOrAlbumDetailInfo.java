/*
 * Shows a picture, title and text passed in the "Detail" string list; the title also goes in the
 * title bar, and the back button closes the screen.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;

/**
 * The description of an album (or ranking): its picture, title and text, from the "Detail" extra
 * (picture address, title, text, in that order).
 */
public class SingerOrAlbumDetailInfo extends BaseActivity {
	private TitleBarView titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_music_singer_list_info);
		ArrayList<String> detail = getIntent().getStringArrayListExtra("Detail");
		String image = item(detail, 0);
		String title = item(detail, 1);
		titleBar = (TitleBarView) findViewById(R.id.common_title_bar);
		titleBar.setButtons(1);
		titleBar.setTitle(title);
		titleBar.setBackBtnOnClickListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.detail_title)).setText(title);
		((TextView) findViewById(R.id.detail_text)).setText(item(detail, 2));
		ImageView picture = (ImageView) findViewById(R.id.detail_image);
		// The default cover shows first and stays when there is no picture address.
		picture.setImageResource(R.drawable.default_album_cover);
		if (!TextUtils.isEmpty(image)) {
			imageLoader.displayImage(image, picture, displayOptions);
		}
	}

	/**
	 * Returns null for a missing list or a short one; for example, a list of two items gives null
	 * for index 2, so the text view is set to null.
	 */
	private static String item(ArrayList<String> detail, int index) {
		return detail != null && detail.size() > index ? detail.get(index) : null;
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
