/*
 * Finds singers by fetching the server's whole singer list and keeping those whose name contains
 * the keyword, ignoring case. search checks and trims the keyword, then starts the requester's
 * load. onRequestSuccess filters the reply and shows the matches in one list, with no further
 * pages. Each outcome is reported to the attached screen: a refused keyword, a failed request, an
 * empty match or a shown list.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.OnlineSingerInfo;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.auth.SearchPageListener;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.ui.activity.online.search.SingerInfoActivity;
import pelmezo.mobilemusic.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search screen's singer tab: the singers whose name holds the keyword, from the server's
 * singer list. A tap opens the singer's page. The screen hears when each search is over.
 */
public class SearchResultSinger extends SingerListView implements RankingListener {
	private RankingRequester requester;
	private SearchPageListener screen;
	/**
	 * Trimmed keyword of the running search. It is null when no search is running, and a reply
	 * that arrives then shows the error view instead of a list.
	 */
	private String keyword;

	public SearchResultSinger(Context context) {
		super(context);
		init();
	}

	public SearchResultSinger(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		requester = new RankingRequester(AppComponent.create(MobileMusicApplication.getInstance()), context, this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof OnlineSingerInfo) {
					Intent intent = new Intent(context, SingerInfoActivity.class);
					intent.putExtra("singerid", ((OnlineSingerInfo) item).singerid);
					intent.putExtra("TitleName", ((OnlineSingerInfo) item).singername);
					context.startActivity(intent);
				}
			}
		});
	}

	/** The screen to tell when a search is over. */
	public void attach(SearchPageListener screen) {
		this.screen = screen;
	}

	/** Looks for singers named like keyword; a blank keyword is refused with a toast. */
	public void search(String keyword) {
		clearResults();
		// A keyword of only spaces counts as blank too, so "   " gets the toast and sends no
		// request.
		if (TextUtils.isEmpty(keyword) || keyword.trim().length() == 0) {
			ToastUtil.makeText(context, context.getString(R.string.search_key_error), 500).show();
			finished();
			return;
		}
		this.keyword = keyword.trim();
		if (requester != null) {
			// The load carries no keyword, because matching happens here once the list arrives.
			requester.load();
		}
	}

	public void clearResults() {
		clearAdapter();
		keyword = null;
		emptyView.setVisibility(View.GONE);
	}

	/** The singers come in one page. */
	@Override
	protected void loadNextPage() {
	}

	@Override
	protected void loadData() {
		if (keyword != null) {
			search(keyword);
		}
	}

	@Override
	public void onRequestError() {
		showError(true);
		finished();
	}

	@Override
	public void onRequestSuccess(int status, Object data) {
		ListInfo info = (ListInfo) data;
		// A nonzero status, a missing body, or a keyword cleared after the request started all
		// show the same form as a request error.
		if (status != 0 || info == null || keyword == null) {
			showError(true);
			finished();
			return;
		}
		// Both sides are lower-cased with the root locale, so the keyword "ann" also matches a
		// name written "BANNER", and the result does not change with the device language.
		String wanted = keyword.toLowerCase(Locale.ROOT);
		List found = new ArrayList();
		if (info.list != null) {
			for (Object o : info.list) {
				OnlineSingerInfo singer = (OnlineSingerInfo) o;
				if (singer.singername != null && singer.singername.toLowerCase(Locale.ROOT).contains(wanted)) {
					found.add(singer);
				}
			}
		}
		if (found.isEmpty()) {
			showError(false);
		} else {
			// All matches go in at once with false as the second argument, in line with the empty
			// loadNextPage.
			showList(found, false);
		}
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
			requester.release();
			requester = null;
		}
		screen = null;
	}
}
