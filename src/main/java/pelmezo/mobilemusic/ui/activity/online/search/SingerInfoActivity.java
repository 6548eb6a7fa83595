/*
 * Shows a singer's songs and albums on two tabs. Songs come from a search by the singer's name
 * through a SearchRequester, which answers through onRequestSuccess or onRequestError; a loading
 * dialog covers the search and is dismissed by either answer. The albums tab loads its data each
 * time it is opened. onDestroy dismisses the dialog, cancels the requester and releases the views.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.auth.SearchListener;
import pelmezo.mobilemusic.http.auth.SearchRequester;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.view.SingerAlbumView;
import pelmezo.mobilemusic.view.SongListView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * A singer's page, opened with the "singerid" and "TitleName" (the singer's name) extras: the
 * singer's songs (found by the singer's name, kept when they are the singer's), and on the second
 * tab the singer's albums.
 */
public class SingerInfoActivity extends BaseActivity implements View.OnClickListener, SearchListener {
	private TitleBarView titleBar;
	private TextView songsTab;
	private TextView albumsTab;
	private SongListView songListView;
	private SingerAlbumView albumView;
	private SearchRequester requester;
	private Dialog loadingDialog;
	/**
	 * Compared with each found song's singer id to keep only this singer's songs.
	 */
	private String singerId;
	private String singerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_music_singer_songsandalbum_info);
		singerId = getIntent().getStringExtra("singerid");
		singerName = getIntent().getStringExtra("TitleName");
		titleBar = (TitleBarView) findViewById(R.id.common_title_bar);
		titleBar.setButtons(1);
		titleBar.setTitle(singerName);
		titleBar.setBackBtnOnClickListner(this);
		songsTab = (TextView) findViewById(R.id.singer_tab_songs);
		albumsTab = (TextView) findViewById(R.id.singer_tab_albums);
		songsTab.setOnClickListener(this);
		albumsTab.setOnClickListener(this);
		songsTab.setSelected(true);
		songListView = (SongListView) findViewById(R.id.singer_songs);
		songListView.setNothingIconOnClick(this);
		albumView = (SingerAlbumView) findViewById(R.id.singer_albums);
		albumView.setSingerID(singerId);
		albumView.setVisibility(View.GONE);
		// The requester reports back to this activity, so the listener is set before the first
		// search.
		requester = new SearchRequester(this, ((MobileMusicApplication) getApplication()).getSessionManager());
		requester.setListener(this);
		loadSongs();
	}

	private void loadSongs() {
		// search returns true when a request was sent; only then is the loading dialog shown,
		// otherwise the empty view shows at once in the same non-error form used for no results.
		if (requester.search(singerName, 5020, 1)) {
			loadingDialog = DialogUtil.showLoadingDialog(this, getString(R.string.global_loading), null);
		} else {
			songListView.showNothing(false);
		}
	}

	@Override
	public void onClick(View v) {
		// One handler serves the back button, both tabs and the songs' empty or error view.
		if (v.getId() == R.id.btn_back_search) {
			finish();
		} else if (v == songsTab) {
			songsTab.setSelected(true);
			albumsTab.setSelected(false);
			songListView.setVisibility(View.VISIBLE);
			albumView.setVisibility(View.GONE);
		} else if (v == albumsTab) {
			songsTab.setSelected(false);
			albumsTab.setSelected(true);
			songListView.setVisibility(View.GONE);
			albumView.setVisibility(View.VISIBLE);
			// Called on each switch to the albums tab, not only the first.
			albumView.loadInitData();
		} else {
			// the songs' empty or error view
			loadSongs();
		}
	}

	/**
	 * Safe to call twice: the dialog is dismissed once and the field cleared.
	 */
	private void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onRequestError() {
		dismissDialog();
		songListView.showNothing(true);
	}

	/** Of the songs found by the singer's name, those of this singer are shown. */
	@Override
	public void onRequestSuccess(Object result) {
		dismissDialog();
		ListInfo info = (ListInfo) result;
		List songs = new ArrayList();
		if (info.list != null) {
			for (Object o : info.list) {
				// Compares as strings: a song with singerid 12 matches an extra "12"; if the extra
				// is missing, no song matches and the empty view shows.
				if (String.valueOf(((Song) o).singerid).equals(singerId)) {
					songs.add(o);
				}
			}
		}
		// Page count and group code come from the whole search result, so they are set even when
		// no song belongs to this singer.
		songListView.setPageCount(info.pagecount);
		songListView.setGroupCode(info.groupcode);
		if (songs.isEmpty()) {
			songListView.showNothing(false);
		} else {
			// The filtered songs are added as page 1.
			songListView.appendSongsPage(songs, 1);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing first avoids a dialog still showing for a closed window; cancelling the
		// requester keeps a late answer from reaching the released views.
		dismissDialog();
		if (requester != null) {
			requester.cancel();
			requester = null;
		}
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (songListView != null) {
			songListView.release();
			songListView = null;
		}
		if (albumView != null) {
			albumView.release();
			albumView = null;
		}
		super.onDestroy();
	}
}
