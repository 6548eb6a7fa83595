/*
 * Shows a checkable list of songs and applies one batch action, chosen by the "type" extra, to the
 * songs the user picks: add to the default playlist, open AddToActivity, remove or delete. The
 * "resourcetype" extra picks which query fills the cursor, and getSourceCursor reruns that query
 * when the action starts so select-all mode can work from the full list. A SideBar and a floating
 * letter overlay, added as its own window in onCreate and removed in onDestroy, follow the list
 * while it scrolls. Remove and delete first open a confirm dialog; removeSongs does the per-song
 * work and reports through resultHandler.
 */
package pelmezo.mobilemusic.ui.activity.local;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.db.DownloadItemColumns;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.download.MusicNotifier;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.ui.adapter.SongListAdapter2;
import pelmezo.mobilemusic.ui.adapter.SelectionListener;
import pelmezo.mobilemusic.ui.activity.AddToActivity;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.SideBar;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class LocalBatchOperateActivity extends BaseActivity implements
		OnClickListener, OnScrollListener, SelectionListener {
	private LinearLayout bottomBar;
	private final int mode = 0;
	private SideBar sideBar;
	private TitleBarView titleBar;
	private WindowManager windowManager;
	private ListView listView;
	private CheckBox selectAllBox;
	private Cursor cursor;
	private SongListAdapter2 adapter;
	private TextView songCountView;
	/**
	 * Action from the "type" extra: 0 adds to the default playlist, 1 opens AddToActivity, 2 and 3
	 * open a confirm dialog, and any other value does nothing.
	 */
	private int operateType;
	/**
	 * Row count taken once in onCreate; the count label reuses it and it is not refreshed
	 * afterwards.
	 */
	private int songCount = 0;
	TextView letterOverlay;
	int scrollState;
	private Handler handler = new Handler();
	private OverlayHideTask hideOverlayTask;
	/**
	 * removeSongs checks this before each song, so setting it ends the loop and leaves the
	 * unprocessed songs in the list.
	 */
	boolean stopped = false;
	/**
	 * Picks the source query in getSourceCursor; 6 also puts the adapter in download mode and
	 * drops the scroll listener, and both 6 and 2 hide the side bar.
	 */
	int resourceType;
	/**
	 * Holds at most one confirm dialog; onClick dismisses the old one before it builds a new one.
	 */
	Dialog dialog;

	public LocalBatchOperateActivity() {
		resultHandler = new BatchOperateHandler(this);
	}

	/**
	 * Reads the first-letter key from the cursor's current row; getColumnIndexOrThrow throws
	 * IllegalArgumentException if the query has no title_pingyin column.
	 */
	private final static String getTitlePinyin(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndexOrThrow("title_pingyin"));
	}

	/**
	 * Created in the constructor so it is already set before removeSongs can send to it.
	 */
	Handler resultHandler;

	// Deletes the given songs one by one until stopped, then notifies resultHandler.
	static void removeSongs(LocalBatchOperateActivity activity,
			List<Song> songs, boolean deleteFile) {
		// Set only for resource types other than 5 and 6, when a song also had a download record.
		boolean downloadRemoved = false;
		while (songs != null && songs.size() > 0 && !activity.stopped) {
			// Takes songs from the front of the caller's own list, so the list shrinks as work
			// goes on and is empty after a full run.
			Song song = songs.remove(0);
			// Example: with resource type 0 and three songs where only the second has a download
			// record, all three are deleted from the library, one download record is deleted, and
			// the notifier is refreshed.
			if (activity.resourceType != 6 && activity.resourceType != 5) {
				LocalMusicInfo.deleteSong(song, deleteFile);
				if (!DownloadItemColumns.exists(song.url1)) {
					continue;
				}
				downloadRemoved = true;
			} else if (activity.resourceType == 5) {
				LocalMusicInfo.deleteSong(song, deleteFile);
			} else {
				// Items of resource type 6 come from the download table, so the library song is
				// first looked up by url1 before it is deleted.
				LocalMusicInfo.deleteSong(
						LocalMusicInfo.querySongByUrl(song.url1), deleteFile);
			}
			// Reached for types 5 and 6 every time, and for other types only when a download
			// record exists for url1.
			DownloadItemColumns.delete(song.url1);
		}
		if (downloadRemoved || activity.resourceType == 5) {
			MusicNotifier.getInstance(MobileMusicApplication.getInstance())
					.refresh();
		}
		// Sent whether the loop finished, was stopped, or had a null or empty list.
		activity.resultHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		operateType = this.getIntent().getIntExtra("type", 0);
		// Window features must be requested before setContentView adds content, so this order must
		// stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_local_batch_operate_layout);
		titleBar = (TitleBarView) findViewById(R.id.local_batch_title_bar);
		songCountView = (TextView) findViewById(R.id.local_batch_count);
		selectAllBox = (CheckBox) findViewById(R.id.local_batch_select_all);
		listView = (ListView) findViewById(R.id.local_batch_list);
		sideBar = (SideBar) findViewById(R.id.local_batch_side_bar);
		bottomBar = (LinearLayout) findViewById(R.id.local_batch_bottom_bar);
		titleBar.setTitle(this.getIntent().getStringExtra("title"));
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new BackClickListener(this));
		// Posted by onScrollStateChanged one second after scrolling goes idle.
		hideOverlayTask = new OverlayHideTask(this, (byte) 0);
		letterOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.main_panel_modify_phone_number_position, null);
		letterOverlay.setVisibility(View.GONE);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The overlay gets its own window that ignores touches and focus, so taps and keys still
		// reach the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// A view added to the WindowManager outlives the layout, so onDestroy has to remove it.
		windowManager.addView(letterOverlay, lp);
		sideBar.setTextView(letterOverlay);
		sideBar.setListView(listView);
		resourceType = getIntent().getIntExtra("resourcetype", 0);
		String sourcePath = getIntent().getStringExtra("title");
		if (resourceType == 6 || resourceType == 2) {
			sideBar.setVisibility(View.GONE);
		}
		cursor = getSourceCursor();
		// Section letters for the adapter; onScroll matches the first character of title_pingyin
		// against this same string.
		adapter = new SongListAdapter2(this, cursor, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		if (resourceType == 6)
			adapter.setDownloadMode();
		adapter.setSelectionListener(this);
		selectAllBox.setOnClickListener(this);
		listView.setAdapter(adapter);
		// Without this listener the overlay is never made visible for the download list.
		if (resourceType != 6)
			listView.setOnScrollListener(this);
		bottomBar.setOnClickListener(this);
		// getSourceCursor returns null for resource types it does not handle, which gives a count
		// of 0 here.
		songCount = cursor == null ? 0 : cursor.getCount();
		songCountView
				.setText(this.getString(R.string.local_all_song_count,
						songCount)
						+ ","
						+ this.getString(R.string.local_sel_song_count,
								adapter.getSelectedCount()));
	}

	private Cursor getSourceCursor() {
		String sourcePath = getIntent().getStringExtra("title");
		Cursor cursor = null;
		if (resourceType == 0) {
			cursor = LocalMusicInfo.queryAll();
		} else if (resourceType == 6) {
			cursor = DownloadItemColumns.queryByStatus(4);
		} else if (resourceType == 3) {
			cursor = LocalMusicInfo.queryByPath(sourcePath);
		} else if (resourceType == 2) {
			cursor = LocalMusicInfo.queryByArtist(sourcePath);
		} else if (resourceType == 5) {
			cursor = LocalMusicInfo.queryByPathPrefix(UserSession.musicDirectory);
		}
		return cursor;
	}

	@Override
	protected void onDestroy() {
		if (cursor != null && cursor.isClosed() == false) {
			cursor.close();
			cursor = null;
		}
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (null != letterOverlay) {
			if (windowManager != null) {
				windowManager.removeView(letterOverlay);
			}
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_batch_select_all:
			adapter.toggleSelectAll();
			break;
		case R.id.local_batch_bottom_bar:
			List<Song> songs = null;
			// In select-all mode the list is the full query result minus whatever getSelectedSongs
			// returns, so in this mode those songs are treated as exclusions.
			if (adapter.isSelectAllMode()) {
				if (resourceType != 6) {
					songs = LocalMusicInfo.cursorToSongs(getSourceCursor());
				} else {
					songs = LocalMusicInfo
							.cursorToDownloadTasks(getSourceCursor());
				}
				// removeAll matches by Song.equals, since these are new objects built from a fresh
				// cursor.
				songs.removeAll(adapter.getSelectedSongs());
			} else {
				songs = new ArrayList<Song>();
				songs.addAll(adapter.getSelectedSongs());
			}
			// An empty list shows the "nothing chosen" toast for the current action instead.
			if (songs != null && songs.size() > 0) {
				switch (operateType) {
				case 0:
					if (songs != null && songs.size() != 0) {
						MusicPlayer mMusicPlayer = MobileMusicApplication
								.getInstance().getSessionManager().getPlayer();

						List<?> playlist = mMusicPlayer.getPlayList();
						// Both branches add to the default list; only when the player's playlist
						// was empty does playback also start.
						if (playlist != null && playlist.size() > 0) {
							LocalPlaylistManager.getInstance().addSongs(
									LocalPlaylistManager.getDefaultList(),
									songs);
						} else {
							LocalPlaylistManager.getInstance().addSongs(
									LocalPlaylistManager.getDefaultList(),
									songs);
							mMusicPlayer.play();
						}
					}
					// The toast reports how many songs were added.
					ToastUtil.makeText(this,
							getString(R.string.add_to_play_list_success,
									songs.size()),
							Toast.LENGTH_LONG).show();

					finish();
					break;
				case 1:
					Intent intent = new Intent(this, AddToActivity.class);
					intent.putParcelableArrayListExtra("songListInfo",
							(ArrayList<? extends Parcelable>) songs);
					intent.putExtra("islocalmusic", true);
					startActivity(intent);
					finish();
					break;
				case 2:
					// Dismissing first keeps two confirm dialogs from being open at once.
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					dialog = DialogUtil
							.createDialog(this,
									getResources().getString(
											R.string.title_information_common),
									getString(R.string.remove_confirm),
									true,
									new BatchConfirmListener(this, songs),
									null, new BatchCancelListener(this), null);

					break;
				case 3:
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					dialog = DialogUtil
							.createDialog(this,
									getResources().getString(
											R.string.title_information_common),
									this.getString(R.string.delete_songs_confirm), true,
									new BatchDeleteListener(this, songs)
									, null,
									new BatchMoveListener(this), null);
					break;
				default:
					break;
				}
			} else {
				String msg = "";
				switch (operateType) {
				case 0:
					msg = this.getString(R.string.local_music_batch_song_play_null);
					break;
				case 1:
					msg = this.getString(R.string.local_music_batch_song_add_null);
					break;
				case 2:
					msg = this.getString(R.string.local_music_batch_song_remove_null);
					break;
				case 3:
					msg = this.getString(R.string.local_music_batch_song_delete_null);
					break;
				default:
					break;
				}
				ToastUtil.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void updateSelectionInfo() {
		// Keeps the select-all box in step with the adapter and rewrites the "all, selected" count
		// label.
		if (adapter.isAllSelected()) {
			if (!selectAllBox.isChecked())
				selectAllBox.setChecked(true);
		} else {
			if (selectAllBox.isChecked())
				selectAllBox.setChecked(false);
		}
		songCountView
				.setText(this.getString(R.string.local_all_song_count,
						songCount)
						+ ","
						+ this.getString(R.string.local_sel_song_count,
								adapter.getSelectedCount()));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Nothing to show for an empty list, and the cursor reads below would fail on it.
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		Log.v("test", "----------->>" + sideBar.getPosition());
		int pos = sideBar.getPosition();
		// When the side bar points into the last screen the list cannot scroll that row to the
		// top, so the letter comes from that row; e.g. 50 rows, 10 visible, position 45 > 40. A
		// position past the end is clamped to the last row.
		if (pos > (totalItemCount - visibleItemCount)) {
			cursor.moveToPosition(pos);
			if (cursor.isAfterLast()) {
				cursor.moveToLast();
			}
			String pinyin = getTitlePinyin(cursor);
			if (pinyin.length() > 0) {
				char currentChar = pinyin.charAt(0);
				// Here a first character that is not in the section string leaves the overlay text
				// as it was.
				if ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(currentChar) != -1) {
					letterOverlay.setText(String.valueOf(currentChar)
							.toUpperCase());
				}
			}
			sideBar.invalidate();
			return;
		}
		// Otherwise the letter comes from the top visible row; only uppercase letters and '#'
		// match the section string, so any other first character, lowercase included, shows "#".
		cursor.moveToPosition(firstVisibleItem);
		String tmp = getTitlePinyin(cursor);
		if (tmp.length() > 0) {
			char currentChar = tmp.charAt(0);
			String tmpChar = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(currentChar) == -1 ? "#"
					: String.valueOf(currentChar);
			letterOverlay.setText(tmpChar.toUpperCase());
		} else {
			letterOverlay.setText("#".toUpperCase());
		}

		// Highlights the side bar section that holds the top visible row.
		sideBar.setSelectedIndex(adapter
				.getSectionForPosition(firstVisibleItem));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Clearing any pending hide first means only the last idle state counts, so the overlay
		// goes away one second after the final stop.
		if (scrollState == SCROLL_STATE_IDLE) {
			handler.removeCallbacks(hideOverlayTask);
			handler.postDelayed(hideOverlayTask, 1000);
		} else {
			letterOverlay.setVisibility(View.VISIBLE);
		}
	}

}
