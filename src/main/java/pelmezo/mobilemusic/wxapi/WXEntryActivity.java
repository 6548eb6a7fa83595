package pelmezo.mobilemusic.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;

/**
 * Shares the song given as "songInfo" with a friend. The messaging app that the player and the
 * song pop-up mean cannot be had here, so the song's text (title, singer and its link) goes to
 * Android's share chooser instead; the screen then closes.
 */
public class WXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Song song = getIntent().getParcelableExtra("songInfo");
		if (song != null) {
			String link = TextUtils.isEmpty(song.url1) ? "" : song.url1;
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, song.title);
			send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_song_text, song.title, song.singer, link));
			startActivity(Intent.createChooser(send, getString(R.string.share)));
		}
		finish();
	}
}
