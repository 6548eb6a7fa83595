/*
 * Shows song search results as rows of title and singer, then lyrics. search clears the list and
 * asks the requester for page 1. Each reply appends its songs to the songs list, which the inner
 * adapter reads directly, and loadNextPage fetches later pages while page is below pageCount. The
 * adapter is built on the first reply that leaves the list non-empty; after that it is only
 * refreshed. Every finished or refused search is reported to the attached screen.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.auth.SearchListener;
import pelmezo.mobilemusic.http.auth.SearchPageListener;
import pelmezo.mobilemusic.http.auth.SearchRequester;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's lyric tab: the songs a keyword finds, each with its lyrics (the time tags
 * left out), paged with the song search. The screen hears when each search is over.
 */
public class SearchResultLyric extends DragListView implements SearchListener {
	private SearchRequester requester;
	private SearchPageListener screen;
	private String keyword;
	/**
	 * Songs of every page received for the current keyword, in the order they arrived. The adapter
	 * reads this list by position, so each change is followed by notifyDataSetChanged.
	 */
	private final List songs = new ArrayList();
	private LyricAdapter adapter;
	private int page;
	private int pageCount;

	public SearchResultLyric(Context context) {
		super(context);
		init();
	}

	public SearchResultLyric(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		requester = new SearchRequester(context, AppComponent.create(MobileMusicApplication.getInstance()));
		requester.setListener(this);
	}

	/** The screen to tell when a search is over. */
	public void attach(SearchPageListener screen) {
		this.screen = screen;
	}

	/** Searches the first page for keyword; a blank keyword is refused with a toast. */
	public void search(String keyword) {
		clearResults();
		this.keyword = keyword;
		if (requester == null || !requester.search(keyword, 5020, 1)) {
			ToastUtil.makeText(context, context.getString(R.string.search_key_error), 500).show();
			finished();
		}
	}

	public void clearResults() {
		songs.clear();
		// The adapter exists only after a first non-empty reply, so before that there is nothing
		// to refresh.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 0;
		pageCount = 0;
		emptyView.setVisibility(View.GONE);
	}

	@Override
	protected void loadNextPage() {
		// Asks for the page after the last one received, for example page 2 after the first. The
		// loading footer shows only if the request went out.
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
		page++;
		pageCount = info.pagecount;
		if (info.list != null) {
			songs.addAll(info.list);
		}
		if (songs.isEmpty()) {
			showError(false);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// initFooter runs before the adapter is set, and only when the first reply reports
			// more than one page.
			if (adapter == null) {
				adapter = new LyricAdapter();
				if (pageCount > 1) {
					initFooter();
				}
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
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
		songs.clear();
		screen = null;
	}

	/** Lyrics without their [mm:ss.xx] time tags, one line a row of text. */
	static String plainLyric(String lrc) {
		if (lrc == null) {
			return "";
		}
		// Removes every bracketed run, not only time tags, then trims.
		// "[00:12.50]Hello\n[00:15.00]World" becomes "Hello\nWorld", and a null lyric gives an
		// empty string.
		return lrc.replaceAll("\\[[^\\]]*\\]", "").trim();
	}

	/** Rows of the found songs: title and singer, then the lyrics. */
	private class LyricAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return songs.size();
		}

		@Override
		public Object getItem(int position) {
			return songs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they stop matching the same songs once the list is
			// cleared for a new search.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row gets both texts set again, so no text from an earlier song stays.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.lyrics_list_item, parent, false);
			}
			Song song = (Song) songs.get(position);
			((TextView) convertView.findViewById(R.id.lyric_song)).setText(song.title + " - " + song.singer);
			((TextView) convertView.findViewById(R.id.lyric_text)).setText(plainLyric(song.mLyric));
			return convertView;
		}
	}
}
