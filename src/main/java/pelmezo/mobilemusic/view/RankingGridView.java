/*
 * Ranking list shown as a grid and loaded page by page. requestPage asks the RankingRequester for
 * page + 1, and the answer arrives through onRequestSuccess or onRequestError. A success with
 * status 0 and items counts the page, creates the adapter on the first page or appends to it
 * later, and marks the last page once pageCount is reached. An empty list shows the empty view,
 * and a failure shows either a clickable error view or a retry hint in the footer. release cancels
 * the requester and drops the adapter and views.
 */
package pelmezo.mobilemusic.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.ui.adapter.RankingAdapter;
import pelmezo.mobilemusic.util.DialogUtil;

public class RankingGridView extends FindBaseView implements
		RankingListener {
	private LayoutInflater inflater;
	Context context;
	GridView gridView = null;
	CommonNothingOrNetErrorView emptyView = null;
	private AppComponent serviceManager;
	private RequestSender helper;
	private boolean loading = false;
	RankingRequester requestHelper;
	RankingAdapter adapter;
	Dialog loadingDialog;
	/**
	 * Number of pages loaded so far; requests ask for page + 1, so the first request asks for page
	 * 1.
	 */
	int page = 0;
	int pageCount;
	private TextView footerText;
	private ProgressBar footerProgress;
	View loadingView;

	public RankingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public RankingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public RankingGridView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		serviceManager = AppComponent.create(MobileMusicApplication.getInstance());
		helper = serviceManager.getRequestSender();
		inflater = LayoutInflater.from(context);
		requestHelper = new RankingRequester(serviceManager, context, this);
		removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.commonlistgridview, null);
		addView(view, params);
		gridView = (GridView) findViewById(R.id.grid);
		loadingView = findViewById(R.id.loading);
		emptyView = (CommonNothingOrNetErrorView) findViewById(R.id.nothing_or_neterror);
		// Tapping this view retries; it is made clickable only in the error state.
		emptyView.setOnClickListener(new RetryClickListener(this));
	}

	final void requestPage() {
		requestHelper.request("rank", page + 1);
		// only the first page shows a loading dialog
		if (page <= 0)
			loadingDialog = DialogUtil.showLoadingDialog(context, context.getString(R.string.dialog_loading_message), new DialogCancelListener(this));
	}

	@Override
	public final void onLoadMore() {
		// Blocks overlapping requests. The flag is cleared when onRequestSuccess gets a non-zero
		// status or onRequestError is called.
		if (loading) {
			return;
		}
		loading = true;
		requestPage();
	}

	private OnClickListener retryListener = new RankingClickListener(this);

	@Override
	public final void onRequestSuccess(int statusCode, Object entityObject) {
		ListInfo listInfo = (ListInfo) entityObject;
		loadingView.setVisibility(GONE);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// The footer views are used once: they are cleared after this response, so a later error
		// shows no footer hint unless they are set again.
		if (footerProgress != null && footerText != null) {
			footerProgress.setVisibility(GONE);
			footerText.setText(R.string.playlist_footer_hint_ready);
			footerProgress = null;
			footerText = null;
		}
		// A null or empty list shows the type 0 empty view, which is not clickable, unlike the
		// error view.
		if (statusCode == 0) {
			if (listInfo.list == null) {
				gridView.setVisibility(GONE);
				emptyView.setType(0);
				emptyView.setVisibility(VISIBLE);
				emptyView.setClickable(false);
				return;
			}
			if (listInfo.list.size() <= 0) {
				gridView.setVisibility(GONE);
				emptyView.setType(0);
				emptyView.setVisibility(VISIBLE);
				emptyView.setClickable(false);
				return;
			}
			page += 1;
			pageCount = listInfo.pagecount;
			gridView.setVisibility(VISIBLE);
			if (adapter == null) {
				emptyView.setVisibility(GONE);
				adapter = new RankingAdapter(context, listInfo.list);
				gridView.setAdapter(adapter);
				gridView.setOnScrollListener(scrollListener);
				gridView.setOnItemClickListener(new RankingItemClickListener(
						this));
			} else {
				emptyView.setVisibility(GONE);
				adapter.addItems(listInfo.list);
				adapter.notifyDataSetChanged();
			}
			// Once the count of loaded pages reaches the reported page count, the adapter is told
			// that no more pages follow.
			if (page >= pageCount) {
				adapter.markLastPage();
				return;
			}
			return;
		}

		// A non-zero status shows the clickable type 1 error view, even when earlier pages are
		// already in the grid.
		loading = false;
		gridView.setVisibility(GONE);
		emptyView.setType(1);
		emptyView.setVisibility(VISIBLE);
		emptyView.setClickable(true);
	}

	@Override
	public final void onRequestError() {
		loading = false;
		loadingView.setVisibility(GONE);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// An error before any page has loaded replaces the grid with the clickable error view;
		// later errors only switch the footer text to the retry hint.
		if (page == 0) {
			gridView.setVisibility(GONE);
			emptyView.setType(1);
			emptyView.setVisibility(VISIBLE);
			emptyView.setClickable(true);
		} else if(footerProgress!=null&&footerText!=null){
			footerProgress.setVisibility(GONE);
			footerText.setText(R.string.playlist_footer_hint_retry);
		}
	}

	OnScrollListener scrollListener = new RankingScrollListener(this);

	/**
	 * Dismisses the dialog and releases the requester, empty view and adapter before dropping the
	 * references, so the view is not meant to load again after this.
	 */
	public final void release() {
		requestHelper.release();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		inflater = null;
		context = null;
		if (emptyView != null) {
			emptyView.setOnClickListener(null);
			emptyView.release();
			emptyView = null;
		}
		gridView = null;
		serviceManager = null;
		helper = null;
		requestHelper = null;
		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
		footerProgress = null;
		footerText = null;
	}
}
