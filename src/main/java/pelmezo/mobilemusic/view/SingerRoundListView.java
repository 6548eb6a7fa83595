/*
 * Shows a recommended-singer list fetched through a RankingRequester, switching between a ListView
 * and an empty or error view. initViews inflates the layout into this view and wires the click
 * listeners. onLoadMore starts a request, guarded by the loading flag. The RankingListener
 * callbacks dismiss the progress dialog and then either fill a new SingerRoundAdapter or show the
 * empty view. release sets every view and requester field to null.
 */
package pelmezo.mobilemusic.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.ui.adapter.SingerRoundAdapter;
import pelmezo.mobilemusic.util.DialogUtil;

import java.util.ArrayList;

public class SingerRoundListView extends FindBaseView implements RankingListener {

	ListView listView = null;
	CommonNothingOrNetErrorView emptyView = null;
	SingerRoundAdapter adapter;
	RankingRequester request;

	private AppComponent musicService;
	private RequestSender httpClient;
	/**
	 * A successful or empty response leaves this true, so onLoadMore ignores every later call
	 * until an error response arrives.
	 */
	private boolean loading = false;
	Dialog loadingDialog;
	private LayoutInflater inflater;

	public SingerRoundListView(Context context) {
		super(context);
		initViews();
	}

	public SingerRoundListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SingerRoundListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		musicService = AppComponent.create(MobileMusicApplication.getInstance());
		httpClient = musicService.getRequestSender();
		inflater = LayoutInflater.from(context);
		request = new RankingRequester(musicService, context, this);
		// Removes any existing children first, so the inflated layout becomes the only child.
		this.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		LinearLayout root = (LinearLayout) inflater.inflate(
				R.layout.find_singer_round_recommended_list, null);
		this.addView(root, params);
		// Looked up after addView, because findViewById searches this view's children.
		listView = (ListView) findViewById(R.id.rank_list);
		listView.setOnItemClickListener(new SingerRoundItemClickListener(this));
		emptyView = (CommonNothingOrNetErrorView) findViewById(R.id.empty_static);
		emptyView.setOnClickListener(new SingerRoundEmptyClickListener(this));
	}

	final void requestData() {
		request.load();
		// The dialog is kept in a field so every callback path can dismiss it.
		loadingDialog = DialogUtil.showProgressDialog(context,
				context.getString(R.string.waiting), new SingerRoundCancelListener(this));
	}

	@Override
	public final void onRequestError() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		this.loading = false;
		listView.setVisibility(View.GONE);
		// The error state is type 1 with clickable true; the empty state below is type 0 with
		// clickable false, so taps on it are not delivered.
		emptyView.setType(1);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setClickable(true);
	}

	@Override
	public final void onRequestSuccess(int requestType, Object object) {
		ListInfo response = (ListInfo) object;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Only requestType 0 carries data. Any other type shows the error view and clears loading,
		// so onLoadMore can request again.
		if (requestType == 0) {
			// A null list and an empty list get the same empty view, and loading stays true in
			// both cases.
			if (response.list == null) {
				listView.setVisibility(View.GONE);
				emptyView.setType(0);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setClickable(false);
				return;
			} else if (response.list.size() <= 0) {
				listView.setVisibility(View.GONE);
				emptyView.setType(0);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setClickable(false);
				return;
			}
			ArrayList<Integer> top = new ArrayList<Integer>();
			// top holds a single entry, the number of rows.
			top.add(response.list.size());
			listView.setVisibility(View.VISIBLE);
			adapter = new SingerRoundAdapter(response.list, context, top);
			listView.setAdapter(adapter);
			// Replaces the listener set in initViews once data is present.
			listView.setOnItemClickListener(new SingerRoundLoadedItemClickListener(this));
		} else {
			this.loading = false;
			listView.setVisibility(View.GONE);
			emptyView.setType(1);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setClickable(true);
		}
	}

	@Override
	public final void onLoadMore() {
		// Guards against overlapping requests. It is set before the request, and the error paths
		// clear it.
		if (loading) {
			return;
		}
		loading = true;
		requestData();
	}

	public final void release() {
		// Call this at most once: it uses request before setting it to null, and it leaves every
		// view and requester field null for later calls.
		request.release();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		inflater = null;
		listView = null;
		emptyView = null;
		musicService = null;
		httpClient = null;
		request = null;
		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
	}
}
