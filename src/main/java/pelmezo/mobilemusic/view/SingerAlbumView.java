/*
 * Loads a singer's albums page by page through a RankingRequester and receives the results through
 * the RankingListener callbacks, which show them in the inherited list. Callers set the singer id
 * and group code, then call loadInitData. That call runs at most once until setmInitData(false) is
 * called. Each non-null response advances pageIndex and records pageCount, and pageCount gates
 * loadNextPage. reset clears the list and returns to page 1, while release tears everything down,
 * after which no loading method may be called.
 */
package pelmezo.mobilemusic.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.item.SingerSongAlbumInfo;
import pelmezo.mobilemusic.util.DialogUtil;

public class SingerAlbumView extends AlbumListView implements RankingListener {
	/**
	 * The next page to request, starting at 1; only non-null responses advance it.
	 */
	private int pageIndex = 1;
	private String groupCode;
	String lastGroupCode;
	private String singerId = null;
	private boolean initData = false;
	private Dialog loadingDialog;

	private RankingRequester albumRequest;
	private String query;
	private AppComponent musicService;
	/**
	 * Stays 0 until the first response, so loadNextPage does nothing before then, because 1 > 0.
	 */
	private int pageCount;

	public SingerAlbumView(Context context) {
		super(context);
		initViews();
	}

	public SingerAlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SingerAlbumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		musicService = AppComponent.create(MobileMusicApplication.getInstance());
		albumRequest = new RankingRequester(musicService, context, this);
		listView.setOnItemClickListener(new SingerAlbumItemClickListener(this));
	}

	@Override
	public final void onRequestError() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// A failure on the first page shows the error view, while failures on later pages keep the
		// albums already listed.
		if (pageIndex <= 1) {
			showError(true);
		}
		setHasMore(pageIndex > pageCount);
	}

	@Override
	public final void onRequestSuccess(int type, Object object) {
		SingerSongAlbumInfo response = (SingerSongAlbumInfo) object;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// There are three outcomes. A null response shows the error with true and leaves pageIndex
		// unchanged. A non-empty list is shown and records the page count. An empty or missing
		// list still advances pageIndex and shows the error with false.
		if (response == null
				|| (response.list != null && response.list.size() > 0)) {
			if (response != null) {
				pageCount = response.pagecount;
				// Only stored here; requests keep using groupCode.
				lastGroupCode = response.groupcode;
				pageIndex++;
				// Passes pageCount > 1 as the second argument, so a one-page result gets false.
				showList(response.list, pageCount > 1);
			} else {
				showError(true);
			}

		} else {
			pageIndex++;
			showError(false);
		}

		// After page 3 of 3 has loaded, pageIndex is 4 and setHasMore gets true; while pages
		// remain, it gets false.
		setHasMore(pageIndex > pageCount);
	}

	@Override
	public final void release() {
		super.release();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (albumRequest != null) {
			albumRequest.release();
			albumRequest = null;
		}
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView = null;
		}
		musicService = null;
		query = null;
		singerId = null;
	}

	@Override
	protected final void loadNextPage() {
		// Nothing more is requested until a singer is set, or once pageIndex has passed
		// pageCount.
		if (singerId == null || pageIndex > pageCount) {
			return;
		}
		albumRequest.loadAlbums(groupCode, singerId, pageIndex);
		showLoadingFooter();
	}

	@Override
	protected final void loadData() {
		// Unlike loadInitData, this has no guard on initData or singerId and requests whatever
		// page pageIndex holds.
		albumRequest.loadAlbums(groupCode, singerId, pageIndex);
		loadingDialog = DialogUtil.showProgressDialog(context,
				context.getString(R.string.waiting), null);
	}

	public final void loadInitData() {
		if (initData || singerId == null) {
			return;
		}
		// Set before the request, so a second call does nothing while the first is still running.
		initData = true;
		albumRequest.loadAlbums(groupCode, singerId, pageIndex);
		loadingDialog = DialogUtil.showProgressDialog(context,
				context.getString(R.string.waiting), null);
	}

	/**
	 * Resets the page index to 1. Also clears all data from the list view.
	 */
	public final void reset() {
		// initData is not cleared here, so call setmInitData(false) before loadInitData to fetch
		// again.
		clearAdapter();
		pageIndex = 1;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setShowTips(boolean show) {
		// Only ever shows the empty view; passing false leaves its visibility unchanged.
		if (emptyView != null && show) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void setSingerID(String singerID) {
		this.singerId = singerID;
	}

	public void setmInitData(boolean initData) {
		this.initData = initData;
	}
}
