/*
 * Shows an action menu for one song, received as the "songInfo" extra. onCreate binds the rows,
 * fills in singer and title, and uses the "type" and showPlaylist extras to choose which rows
 * appear. onClick dispatches on the clicked view's id. Delete and remove hide the screen's
 * content, open a confirmation dialog and return, so the activity stays open for the dialog's
 * listeners. The other actions start a screen, share the song or queue it, then reach finish(). A
 * click whose id has no case, such as the back arrow, just finishes.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.activity.order.SongOperateOrderActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;

import java.util.List;

public class LocalSongOpteatorActivity extends Activity implements
		OnClickListener {
	private LinearLayout deleteLayout;
	private LinearLayout removeLayout;
	private LinearLayout addToLayout;
	private LinearLayout sharePathLayout;
	private LinearLayout shareSongLayout;
	private LinearLayout playlistLayout;
	private ImageButton backButton;
	private TextView singerText;
	private TextView titleText;
	/**
	 * At most one confirmation dialog is kept here. Each delete or remove click dismisses the
	 * previous one before opening a new one.
	 */
	Dialog dialog;
	Song song;
	Intent intent;
	private boolean showPlaylist = true;
	/**
	 * Layout mode from the "type" extra. The value 2 hides the remove row and shows the play-later
	 * row; any other value keeps the layout as inflated.
	 */
	int type = 1;
	String playlistName;

	@Override
	public void onClick(View v) {

		intent = new Intent();
		switch (v.getId()) {
		// Hiding the first child of the content frame leaves only the dialog visible. The activity
		// is not finished here, so the dialog's listeners can still act on it.
		case R.id.local_song_operator_delete:
			((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)
					.setVisibility(View.INVISIBLE);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			String value = getString(R.string.delete_confirm);
			dialog = DialogUtil.showConfirmDialog(this, getString(R.string.prompt), value,
					true, new DeleteOkListener(LocalSongOpteatorActivity.this),
					getString(R.string.ok), new DeleteCancelListener(
							LocalSongOpteatorActivity.this),
					getString(R.string.cancel));
			// Both paths return, which skips the finish() call at the end of onClick.
			if (dialog != null) {
				dialog.setOnKeyListener(new DeleteKeyListener(this));
				return;
			}
			return;
		case R.id.local_song_operator_remove:
			((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)
					.setVisibility(View.INVISIBLE);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}

			MobileMusicApplication appcation = ((MobileMusicApplication) LocalSongOpteatorActivity.this
					.getApplication());
			Song playSong = appcation.getSessionManager().getPlayer()
					.getCurrentSong();
			String value1;
			// removing the song that is playing right now gets its own warning
			if ((playSong != null) & song.equals(playSong)) {
				value1 = getString(R.string.remove_dialog);
			} else {
				value1 = getString(R.string.remove_confirm);
			}
			dialog = DialogUtil.showConfirmDialog(this, getString(R.string.prompt), value1,
					true, new RemoveOkListener(LocalSongOpteatorActivity.this),
					getString(R.string.ok), new RemoveCancelListener(
							LocalSongOpteatorActivity.this),
					getString(R.string.cancel));
			if (dialog != null) {
				dialog.setOnKeyListener(new RemoveKeyListener(this));
				return;
			}
			return;
		case R.id.local_song_operator_addto:
			intent = new Intent(this, AddToActivity.class);
			intent.putExtra("songInfo", song);
			// Only songs whose mMusicType equals the LOCALMUSIC ordinal get the "islocalmusic"
			// flag. For any other song, AddToActivity receives no such extra.
			if (song.mMusicType == MusicType.LOCALMUSIC.ordinal()) {
				intent.putExtra("islocalmusic", true);
			}
			startActivity(intent);
			break;
		case R.id.local_song_operator_share_path:
			ResultChecker.sharePath(this, song.getSongPath());
			break;
		case R.id.local_song_operator_sendfile:
			ResultChecker.sendSong(this, song);
			break;
		case R.id.local_song_operator_playlater:
			MusicPlayer mediaService = MobileMusicApplication.getInstance()
					.getSessionManager().getPlayer();
			List playlist = mediaService.getPlayList();
			// With a missing or empty player list, the song goes into the default local list and
			// is also handed to the player directly. Otherwise it only goes into the default list.
			if (playlist == null || playlist.size() <= 0) {
				LocalPlaylistManager.getInstance().addSong(
						LocalPlaylistManager.getInstance().getDefaultList(), song);
				mediaService.addSong(song);
			} else {
				LocalPlaylistManager.getInstance().addSong(
						LocalPlaylistManager.getInstance().getDefaultList(), song);
			}
			break;
		case R.id.local_song_operator_orderring:
			ToastUtil.makeText(LocalSongOpteatorActivity.this, "orderring", Toast.LENGTH_SHORT).show();
			intent = new Intent(LocalSongOpteatorActivity.this,
					SongOperateOrderActivity.class);
			LocalSongOpteatorActivity.this.startActivity(intent);
			break;
		}
		// Reached by every action except delete and remove, and by ids without a case, including
		// the back arrow, which closes the menu.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_song_operator);
		// When no song is passed, the singer and title texts below keep their layout content.
		song = (Song) getIntent().getParcelableExtra("songInfo");
		showPlaylist = getIntent().getBooleanExtra(ExtraKeys.showPlaylist, true);
		deleteLayout = (LinearLayout) findViewById(R.id.local_song_operator_delete);
		removeLayout = (LinearLayout) findViewById(R.id.local_song_operator_remove);
		addToLayout = (LinearLayout) findViewById(R.id.local_song_operator_addto);
		sharePathLayout = (LinearLayout) findViewById(R.id.local_song_operator_share_path);
		shareSongLayout = (LinearLayout) findViewById(R.id.local_song_operator_sendfile);
		backButton = (ImageButton) findViewById(R.id.local_song_operator_back_arrow);
		playlistLayout = (LinearLayout) findViewById(R.id.local_song_operator_playlater);
		singerText = (TextView) findViewById(R.id.local_song_operator_singer);
		titleText = (TextView) findViewById(R.id.local_song_operator_title);
		deleteLayout.setOnClickListener(this);
		removeLayout.setOnClickListener(this);
		sharePathLayout.setOnClickListener(this);
		shareSongLayout.setOnClickListener(this);
		playlistLayout.setOnClickListener(this);
		addToLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		if (song != null) {
			// Both the literal "<unknown>" and null count as missing, and either one shows the
			// localized unknown-artist string instead.
			if (!"<unknown>".equals(song.singer) && song.singer != null) {
				singerText.setText(song.singer);
			} else {
				singerText.setText(R.string.artist_unknown);
			}

			if (!"<unknown>".equals(song.title) && song.title != null) {
				titleText.setText(song.title);
			} else {
				titleText.setText(R.string.songTitle_unknown);
			}
		}
		type = getIntent().getIntExtra("type", 1);
		playlistName = getIntent().getStringExtra("playlistname");
		// Type 2 swaps the remove row for the play-later row and gives the delete row another
		// background.
		if (type == 2) {
			removeLayout.setVisibility(View.GONE);
			playlistLayout.setVisibility(View.VISIBLE);

			deleteLayout.setBackgroundResource(R.drawable.shortcut_operate_button_bg);
		}
		// This runs after the type check, so a false showPlaylist extra hides play-later even in
		// type 2.
		if (!showPlaylist) {
			playlistLayout.setVisibility(View.GONE);
		}
	}

}
