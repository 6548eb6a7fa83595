/*
 * Builds the local music page in onCreate and fills it in onResume from LocalMusicInfo: one cursor
 * of all songs goes to the list's adapter, and four counts go into the all-songs text and three
 * buttons. Clicks on the buttons lead to other screens: openColumn opens artist or folder lists in
 * LocalColumnActivity, and openBatch opens LocalBatchOperateActivity with a type, a resource type
 * and a title. The cursor field is shared by the adapter and onItemClick, so a tap reads the same
 * rows the list shows. onDestroy gives the adapter a null cursor and releases the title bar.
 */
package pelmezo.mobilemusic.ui.activity.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicActivity;
import pelmezo.mobilemusic.ui.adapter.SearchResultAdapter;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

/**
 * The local music page of the main screen: every local song (a tap plays it) and the entries, each
 * with its count, to browse by artist or by folder, the downloaded songs, the search, the scan and
 * the batch actions. Counts and songs are read again on every resume, so a scan or a deletion
 * shows on return. The "firstuse" extra is true when the app started without a network.
 */
public class MobileLocalMusicActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private TitleBarView titleBar;
	private TextView allSongsText;
	private Button singerButton;
	private Button catalogButton;
	private Button downloadButton;
	private ListView songList;
	private SearchResultAdapter adapter;
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_mobile_music);
		titleBar = (TitleBarView) findViewById(R.id.local_home_title_bar);
		titleBar.setTitle(R.string.local_music_title);
		titleBar.setButtons(0);
		allSongsText = (TextView) findViewById(R.id.local_home_all_songs);
		singerButton = (Button) findViewById(R.id.local_home_singer);
		catalogButton = (Button) findViewById(R.id.local_home_catalog);
		downloadButton = (Button) findViewById(R.id.local_home_download);
		songList = (ListView) findViewById(R.id.local_home_list);
		singerButton.setOnClickListener(this);
		catalogButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		findViewById(R.id.local_home_search).setOnClickListener(this);
		findViewById(R.id.local_home_scan).setOnClickListener(this);
		findViewById(R.id.local_home_batch).setOnClickListener(this);
		// The adapter starts with no cursor; onResume runs after onCreate and supplies the first
		// one.
		adapter = new SearchResultAdapter(this, null);
		songList.setAdapter(adapter);
		songList.setOnItemClickListener(this);
		// When the host is MobileMusicActivity, the parent is asked to show its local music tab.
		if (getParent() instanceof MobileMusicActivity) {
			((MobileMusicActivity) getParent()).showLocalMusicTab();
		}
		// getBooleanExtra defaults to false, so a launch without the extra shows no toast.
		if (getIntent().getBooleanExtra("firstuse", false)) {
			ToastUtil.makeText(this, R.string.nonet_just_use_local, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new cursor is queried on each resume. The field keeps it so onItemClick reads the rows
		// the list is showing.
		cursor = LocalMusicInfo.queryAll();
		// changeCursor closes the cursor of the last resume.
		adapter.changeCursor(cursor);
		allSongsText.setText(getString(R.string.local_music_all_song_num, LocalMusicInfo.countAll()));
		singerButton.setText(getString(R.string.local_music_browse_by_singer_num, LocalMusicInfo.countArtists()));
		catalogButton.setText(getString(R.string.local_music_browse_by_catalog_num, LocalMusicInfo.countPaths()));
		downloadButton.setText(getString(R.string.local_music_download_music_num, LocalMusicInfo.countInFolder()));
	}

	@Override
	protected void onDestroy() {
		// Passing null makes the adapter close its current cursor, so here the field is only
		// cleared, not closed.
		adapter.changeCursor(null);
		cursor = null;
		// The null check and the reset mean a second call never releases the title bar twice.
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each clickable view registered this activity as its listener in onCreate; an id not
		// listed here is ignored.
		switch (v.getId()) {
		case R.id.local_home_singer:
			openColumn(1, R.string.local_music_singer);
			break;
		case R.id.local_home_catalog:
			openColumn(2, R.string.local_music_catalog);
			break;
		case R.id.local_home_download:
			// The download entry goes straight to the batch screen with type 0 (play) and resource
			// type 5, titled with the download string.
			openBatch(0, 5, getString(R.string.local_music_download_music));
			break;
		case R.id.local_home_search:
			startActivity(new Intent(this, LocalSearchSongActivity.class));
			break;
		case R.id.local_home_scan:
			startActivity(new Intent(this, LocalScanActivity.class));
			break;
		case R.id.local_home_batch:
			// The items are in the order of LocalBatchOperateActivity's types 0 to 3.
			new AlertDialog.Builder(this)
					.setTitle(R.string.local_music_batch)
					.setItems(new CharSequence[] { getText(R.string.local_music_popup_play),
							getText(R.string.local_music_popup_add), getText(R.string.local_music_popup_remove),
							getText(R.string.local_music_popup_del) }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the index of the tapped item, 0 to 3, and is passed as the
							// batch type with resource type 0 under the all-songs title. For
							// example, tapping the third item (remove) opens type 2.
							openBatch(which, 0, getString(R.string.local_music_all_song));
						}
					}).show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against a tap before onResume has made a cursor, a tap after onDestroy, or a
		// position the cursor no longer has.
		if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
			MobileMusicApplication.getInstance().getSessionManager().getPlayer()
					.play(LocalMusicInfo.cursorToSong(cursor));
		}
	}

	/**
	 * Type 1 lists artists and type 2 lists folders, as ColumnItemClickListener reads them.
	 * IS_SHOW_MENU is always set to true here.
	 */
	private void openColumn(int type, int titleRes) {
		Intent intent = new Intent(this, LocalColumnActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", getString(titleRes));
		intent.putExtra("IS_SHOW_MENU", true);
		startActivity(intent);
	}

	/**
	 * Shared launcher for the batch screen: type is the operation, resourceType chooses which
	 * songs are shown, and title labels the screen.
	 */
	private void openBatch(int type, int resourceType, String title) {
		Intent intent = new Intent(this, LocalBatchOperateActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("resourcetype", resourceType);
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
