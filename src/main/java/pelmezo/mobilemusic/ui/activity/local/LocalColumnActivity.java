/*
 * Lists the local library grouped by artist (type 1) or by folder path (type 2), chosen by the
 * "type" extra. onCreate builds the views and a floating letter overlay window; the list adapter
 * is first made in onResume and later resumes swap in a fresh cursor. Only the artist view gets
 * the side bar and the scroll listener that drives the overlay. onDestroy closes the cursor and
 * removes the overlay window.
 */
package pelmezo.mobilemusic.ui.activity.local;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.ui.adapter.ColumnAdapter;
import pelmezo.mobilemusic.ui.adapter.ColumnCursorAdapter;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.SideBar;
import pelmezo.mobilemusic.view.TitleBarView;

public class LocalColumnActivity extends BaseActivity {
	Intent intent = null;
	private ListView listView;
	ColumnOverlayTask hideOverlayTask;
	SideBar sideBar;
	TextView letterOverlay;
	private WindowManager windowManager;
	Handler handler = new Handler();
	/**
	 * 1 for the artist list, 2 for the folder list; any other value leaves the list without an
	 * adapter.
	 */
	int type = 0;
	/**
	 * At most one of the two adapters is set, according to type; both null means onResume has not
	 * yet run.
	 */
	ColumnCursorAdapter primaryAdapter = null;
	private ColumnAdapter secondaryAdapter = null;
	private TitleBarView titleBar;
	/**
	 * The single cursor behind whichever adapter is in use; it is replaced on each later resume
	 * and closed in onDestroy.
	 */
	Cursor cursor;
	String title;
	OnScrollListener scrollListener;
	private OnItemClickListener itemClickListener;

	public LocalColumnActivity() {
		itemClickListener = new ColumnItemClickListener(this);
		scrollListener = new ColumnScrollListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		boolean isShowMenu = intent.getBooleanExtra("IS_SHOW_MENU", false);
		if (isShowMenu) {
			// The menu is enabled only when IS_SHOW_MENU is passed as true.
			super.enableMenu();
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_local_song_column_layout);
		titleBar = (TitleBarView) findViewById(R.id.local_title_bar);
		listView = (ListView) findViewById(R.id.local_column_list);
		sideBar = (SideBar) findViewById(R.id.local_column_side_bar);
		hideOverlayTask = new ColumnOverlayTask(this, (byte) 0);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		letterOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.main_panel_modify_phone_number_position, null);
		letterOverlay.setVisibility(View.INVISIBLE);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(letterOverlay, lp);
		sideBar.setTextView(letterOverlay);
		sideBar.setListView(listView);
		// The title and the button layout are set only when a title extra is given.
		if (intent.getStringExtra("title") != null) {
			titleBar.setTitle(intent.getStringExtra("title"));
			titleBar.setButtons(1);
		}
		titleBar.setBackBtnOnClickListner(new BackClickListener2(this));
		type = intent.getIntExtra("type", 0);
		if (type == 1) {
			// Only the artist list is sorted by letter, so only it drives the overlay from
			// scrolling.
			listView.setOnScrollListener(scrollListener);
		}
		listView.setOnItemClickListener(itemClickListener);
		listView.setDividerHeight(0);
	}

	@Override
	protected void onDestroy() {
		if (cursor != null && cursor.isClosed() == false) {
			cursor.close();
			cursor = null;
		}
		hideOverlayTask = null;
		handler = null;
		intent = null;
		primaryAdapter = null;
		secondaryAdapter = null;
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		listView = null;
		sideBar = null;
		// The overlay was added in onCreate as its own window and must be removed here.
		windowManager.removeView(letterOverlay);
		windowManager = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// First resume: build the adapter for the chosen type; the folder adapter also needs
		// init() before it is attached.
		if (primaryAdapter == null && secondaryAdapter == null) {
			if (type == 1) {
				sideBar.setVisibility(View.VISIBLE);
				cursor = LocalMusicInfo.queryArtists();
				primaryAdapter = new ColumnCursorAdapter(this, cursor,
						"#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
				listView.setAdapter(primaryAdapter);
			} else if (type == 2) {
				sideBar.setVisibility(View.GONE);
				cursor = LocalMusicInfo.queryPaths();
				secondaryAdapter = new ColumnAdapter(this, cursor,
						"#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
				secondaryAdapter.init();
				listView.setAdapter(secondaryAdapter);
			}
		} else {
			// Later resumes rerun the query so changes made in other screens show up, closing the
			// old cursor first.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (primaryAdapter != null) {
				cursor = LocalMusicInfo.queryArtists();
				primaryAdapter.changeCursor(cursor);
				primaryAdapter.notifyDataSetChanged();
			}
			if (secondaryAdapter != null) {
				cursor = LocalMusicInfo.queryPaths();
				secondaryAdapter.changeCursor(cursor);
				secondaryAdapter.notifyDataSetChanged();
			}
		}
	}

	int savedPosition;
	int savedState;

	/**
	 * Reads artist_pingyin from the first row, moving the cursor there; a null cursor, no rows or
	 * any exception yields "", because the return in finally drops the exception.
	 */
	public static String getArtistPinyin(Cursor cursor) {
		String artistPinyinIndex = "";
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					artistPinyinIndex = cursor
							.getString(cursor
									.getColumnIndexOrThrow("artist_pingyin"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				return artistPinyinIndex;
			}
		}
		return artistPinyinIndex;
	}

}
