/*
 * Turns song search results into an album list: each page of songs from the requester is cut down
 * to albums not yet shown, keyed by album id, and appended. search resets the state and asks for
 * page 1, and loadNextPage asks for later pages while page is below pageCount. The requester
 * answers through onRequestSuccess or onRequestError. Every path, a refused search included, ends
 * by telling the attached screen.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AlbumListItem;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.auth.SearchListener;
import pelmezo.mobilemusic.http.auth.SearchPageListener;
import pelmezo.mobilemusic.http.auth.SearchRequester;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.ui.activity.online.search.AlbumSongListInfoActivity;
import pelmezo.mobilemusic.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The search screen's album tab: the albums of the songs a keyword finds, each once, paged with
 * the song search. A tap opens the album page. The screen hears when each search is over.
 */
public class SearchResultAlbum extends AlbumListView implements SearchListener {
	private SearchRequester requester;
	private SearchPageListener screen;
	private String keyword;
	/**
	 * Album ids, as strings, already in the list. The set spans every page of one search, so an
	 * album met again on a later page is not added twice.
	 */
	private final Set shownAlbums = new HashSet();
	/**
	 * page counts the pages received for the current keyword and is 0 before the first arrives;
	 * pageCount is the page total from the last reply.
	 */
	private int page;
	private int pageCount;

	public SearchResultAlbum(Context context) {
		super(context);
		init();
	}

	public SearchResultAlbum(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		requester = new SearchRequester(context, AppComponent.create(MobileMusicApplication.getInstance()));
		requester.setListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof AlbumListItem) {
					Intent intent = new Intent(context, AlbumSongListInfoActivity.class);
					intent.putExtra("TitleName", ((AlbumListItem) item).albumname);
					intent.putExtra("AlbumID", ((AlbumListItem) item).albumid);
					context.startActivity(intent);
				}
			}
		});
	}

	/** The screen to tell when a search is over. */
	public void attach(SearchPageListener screen) {
		this.screen = screen;
	}

	/** Searches the first page for keyword; a blank keyword is refused with a toast. */
	public void search(String keyword) {
		clearResults();
		this.keyword = keyword;
		// A false return means no request went out, so the screen is told at once that the search
		// is over.
		if (requester == null || !requester.search(keyword, 5020, 1)) {
			ToastUtil.makeText(context, context.getString(R.string.search_key_error), 500).show();
			finished();
		}
	}

	public void clearResults() {
		clearAdapter();
		shownAlbums.clear();
		page = 0;
		pageCount = 0;
		emptyView.setVisibility(View.GONE);
	}

	@Override
	protected void loadNextPage() {
		// Page numbers start at 1, so after two pages it asks for page 3. The footer shows only
		// when a request was really sent.
		if (keyword != null && page < pageCount && requester.search(keyword, 5020, page + 1)) {
			showLoadingFooter();
		}
	}

	@Override
	protected void loadData() {
		if (keyword != null) {
			search(keyword);
		}
	}

	@Override
	public void onRequestError() {
		if (page == 0) {
			showError(true);
		} else {
			setHasMore(false);
		}
		finished();
	}

	@Override
	public void onRequestSuccess(Object result) {
		ListInfo info = (ListInfo) result;
		// Worked case: page 1 with songs of album ids 7, 7 and 9 yields two albums, and page 2
		// with 9 and 12 adds only 12.
		page++;
		pageCount = info.pagecount;
		List albums = new ArrayList();
		if (info.list != null) {
			for (Object o : info.list) {
				Song song = (Song) o;
				String id = String.valueOf(song.albumid);
				if (shownAlbums.add(id)) {
					AlbumListItem album = new AlbumListItem();
					album.albumid = id;
					album.albumname = song.album;
					album.img = song.img;
					albums.add(album);
				}
			}
		}
		// An empty set across all pages means the keyword found nothing. A page made only of
		// repeats leaves the list as it was.
		if (shownAlbums.isEmpty()) {
			showError(false);
		} else if (!albums.isEmpty()) {
			showList(albums, pageCount > 1);
		}
		setHasMore(page >= pageCount);
		finished();
	}

	private void finished() {
		if (screen != null) {
			screen.onRequestFinish();
		}
	}

	@Override
	public void release() {
		super.release();
		if (requester != null) {
			requester.cancel();
			requester = null;
		}
		screen = null;
	}
}
