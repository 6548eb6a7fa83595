/*
 * Displays the music player's current play list in a SongListView and reloads it each time the
 * screen resumes. Play-all and edit clicks become messages for a PlayListHandler, which does the
 * work. A result for request code 2 either opens a delete confirmation, whose listener receives
 * the result intent, or removes the returned song from the default local playlist and refreshes
 * the list.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.view.FloatView;
import pelmezo.mobilemusic.view.SongListView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.List;

public class MusicPlayListActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout playAllLayout;

	private LinearLayout editLayout;

	private TitleBarView titleBar;

	SongListView songListView;

	List songs;

	Intent intent;

	LocalPlaylistManager songManager = null;
	
	Dialog dialog;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;
	private FloatView floatView = null;
	private Button externalButton;
	/**
	 * Message codes sent to the handler: 0 for play all, 1 for the edit row.
	 */
	private final int modeAll = 0, modeDelete = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			String tag = data.getStringExtra("onlineTag");
			// The "fromdelete" tag defers deletion to a confirmation dialog. Any older dialog is
			// dismissed first, so only one is open.
			if (null != tag && tag.equals("fromdelete")) {	
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				String value = getString(R.string.delete_confirm);
				dialog = DialogUtil.showConfirmDialog(this, getString(R.string.prompt), value,
						true, new DeleteResultListener(MusicPlayListActivity.this,data),
						getString(R.string.ok), new DeleteDialogCancelListener(
								MusicPlayListActivity.this),
						getString(R.string.cancel));				
			} else {
				// Without that tag, the returned "songInfo" song is removed from the default list
				// at once and the adapter is refreshed.
				Song song = (Song) data.getParcelableExtra("songInfo");
				LocalPlaylistManager.getInstance().removeSong(
						songManager.getDefaultList(), song);
				if (songListView != null) {
					songListView.notifyAdapter();
				}
			}
		}
	}

	/**
	 * Field initializers run at construction, so the handler exists before any click reaches
	 * onClick.
	 */
	private Handler handler = new PlayListHandler(this);

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playlist_playall:
			handler.sendEmptyMessage(modeAll);
			break;
		case R.id.playlist_edit:
			handler.sendEmptyMessage(modeDelete);		
			break;	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicplaylist);
		titleBar = (TitleBarView) findViewById(R.id.playlist_title);
		playAllLayout = (LinearLayout) findViewById(R.id.playlist_playall);
		editLayout = (LinearLayout) findViewById(R.id.playlist_edit);
		songListView = (SongListView) findViewById(R.id.play_listview);
		songListView.setIsAddInPlayList(false);
		songManager = LocalPlaylistManager.getInstance();
		externalButton = (Button) findViewById(R.id.save_as_list);
		externalButton.setOnClickListener(new AddClickListener(this));
		songListView.setExternalView(externalButton);
		titleBar.setTitle(R.string.playlist);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new BackClickListener(this));
		playAllLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);

		// The list starts as the player's play list. onResume follows onCreate and clears and
		// refills it.
		songs = MobileMusicApplication.getInstance().getSessionManager().getPlayer()
				.getPlayList();

		songListView.appendSongs(songs);
		songListView.setShowPlayLater(false);
		songListView.setShowLocalPlayLater(false);
		songListView.setDelete(true);
	}

	@Override
	protected void onDestroy() {
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		playAllLayout = null;

		editLayout = null;

		if (songListView != null) {
			songListView.release();
			songListView = null;
		}
		songs = null;
		intent = null;
		// Dismissing the dialog here keeps it from outliving the activity's window.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (songListView != null) {
			songs = MobileMusicApplication.getInstance().getSessionManager()
					.getPlayer().getPlayList();
			// Clearing before appending prevents duplicate rows, because onResume also runs on the
			// first start, right after onCreate has filled the list.
			songListView.clearAndShowEmpty();
			songListView.appendSongs(songs);
			songListView.notifyAdapter();
		}
	}
}
