/*
 * Loads song lists a page at a time from the ranking requester and shows them in a list.
 * onLoadMore starts the first request. Later pages come from scrolling to the last row, and a tap
 * on the network-error view retries. The requesting flag keeps a single request open at a time,
 * and every reply clears it through dismissDialog. page counts only pages that brought items, so a
 * failed or empty reply leaves the next request asking for the same page.
 */
package pelmezo.mobilemusic.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AdListItem;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.ui.activity.SongListActivity;
import pelmezo.mobilemusic.ui.adapter.ClassifiedListAdapter;
import pelmezo.mobilemusic.util.DialogUtil;

/**
 * The topics on the find page: the server's song lists (kind "song"), paged; a tap opens a
 * topic's songs. Loads its first page once, when its page is first shown.
 */
public class TopicListView extends FindBaseView implements RankingListener {
	/** The kind of list that the topics are. */
	private static final String KIND = "song";

	private ListView listView;
	private CommonNothingOrNetErrorView emptyView;
	private RankingRequester requester;
	private ClassifiedListAdapter adapter;
	private Dialog loadingDialog;
	/**
	 * started records that onLoadMore has already run; requesting marks an open request, and
	 * further requests are dropped while it is set.
	 */
	private boolean started;
	private boolean requesting;
	/** Pages received, and the pages there are. */
	private int page;
	private int pageCount;

	public TopicListView(Context context) {
		super(context);
		initViews();
	}

	public TopicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TopicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		requester = new RankingRequester(AppComponent.create(MobileMusicApplication.getInstance()), context, this);
		removeAllViews();
		View root = LayoutInflater.from(context).inflate(R.layout.topic_list_view, null);
		// -1 is MATCH_PARENT for both width and height.
		addView(root, new RelativeLayout.LayoutParams(-1, -1));
		listView = (ListView) findViewById(R.id.topic_list);
		emptyView = (CommonNothingOrNetErrorView) findViewById(R.id.topic_nothing_view);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyView.setVisibility(View.GONE);
				requestNextPage();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Needs a first page in (page > 0) and pages left, and fires only when scrolling
				// settles with the last row in view. For example, with page 1 of pageCount 3 it
				// asks for page 2.
				if (scrollState == SCROLL_STATE_IDLE && page > 0 && page < pageCount
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					requestNextPage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof AdListItem) {
					Intent intent = new Intent(context, SongListActivity.class);
					intent.putExtra("AlbumURL", ((AdListItem) item).url);
					intent.putExtra("TitleName", ((AdListItem) item).title);
					context.startActivity(intent);
				}
			}
		});
	}

	/** The first call loads the first page; later calls do nothing. */
	@Override
	public void onLoadMore() {
		if (started) {
			return;
		}
		started = true;
		requestNextPage();
	}

	private void requestNextPage() {
		// Drops taps and scrolls while a request is open, and every call after release.
		if (requesting || requester == null) {
			return;
		}
		requesting = true;
		requester.request(KIND, page + 1);
		// The blocking dialog shows only for the first page; later pages load behind the list.
		if (page == 0) {
			loadingDialog = DialogUtil.showLoadingDialog(context, context.getString(R.string.dialog_loading_message), null);
		}
	}

	private void dismissDialog() {
		requesting = false;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onRequestError() {
		dismissDialog();
		// A later page that fails leaves the list as it is, and the next scroll to the bottom asks
		// for the same page again.
		if (page == 0) {
			showEmpty(1);
		}
	}

	@Override
	public void onRequestSuccess(int status, Object data) {
		dismissDialog();
		ListInfo info = (ListInfo) data;
		if (status != 0 || info == null) {
			if (page == 0) {
				showEmpty(1);
			}
			return;
		}
		// An empty page is not counted, so page and pageCount keep their old values. On the first
		// page, the nothing-found view shows.
		if (info.list == null || info.list.isEmpty()) {
			if (page == 0) {
				showEmpty(0);
			}
			return;
		}
		page++;
		pageCount = info.pagecount;
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The first page builds the adapter from its list; later pages are appended to it.
		if (adapter == null) {
			adapter = new ClassifiedListAdapter(context, info.list);
			listView.setAdapter(adapter);
		} else {
			adapter.addList(info.list);
			adapter.notifyDataSetChanged();
		}
	}

	/** Type 1 (network error) can be tapped to retry; type 0 (nothing) cannot. */
	private void showEmpty(int type) {
		listView.setVisibility(View.GONE);
		emptyView.setType(type);
		emptyView.setClickable(type == 1);
		emptyView.setVisibility(View.VISIBLE);
	}

	public final void release() {
		if (requester != null) {
			requester.release();
			requester = null;
		}
		// Also clears requesting and closes any loading dialog still showing.
		dismissDialog();
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		listView = null;
		emptyView = null;
	}
}
