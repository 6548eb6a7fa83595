/*
 * Shows a paged classified list that loads through a RankingRequester and receives results in
 * onRequestSuccess and onRequestError. currentPage counts pages received and decides the loading
 * feedback: a blocking dialog for the first page and the list footer for later ones. onLoadMore
 * requests the next page, guarded by the loading flag. Results either append to one
 * ClassifiedListAdapter or swap the list for the shared nothing-or-error view.
 */
package pelmezo.mobilemusic.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.ui.adapter.ClassifiedListAdapter;
import pelmezo.mobilemusic.util.DialogUtil;

public class ClassifiedListView extends FindBaseView implements RankingListener{
	ListView listView = null;
	CommonNothingOrNetErrorView errorView = null;
	
	/**
	 * The number of pages received so far. It stays 0 until the first success, and 0 selects the
	 * dialog and full-screen error states.
	 */
	int currentPage = 0;
	
	private LayoutInflater inflater;
	ClassifiedListAdapter adapter;
	Dialog dialog;
	/**
	 * Total pages reported by the last response; compared with currentPage to choose the footer
	 * text.
	 */
	int pageCount;
	
	private AppComponent dataManager;
    private RequestSender requestHandler;
	RankingRequester presenter;
	
	private ProgressBar footerProgress;
	private TextView footerText;
	View footerView;
      
      /**
       * The scroll and footer listeners are built in field initializers with this, before the
       * constructor body runs.
       */
      AbsListView.OnScrollListener scrollListener = new ClassifiedScrollListener(this);
	
	
	android.view.View.OnClickListener footerClickListener = new ClassifiedFooterClickListener(this);
	
	public ClassifiedListView(Context context) {
		super(context);
		// context must be assigned before initViews, which reads it for the inflater, the
		// presenter and the layout.
		this.context = context;
		initViews();
	}

	public ClassifiedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public ClassifiedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}


	/**
	 * The request is sent before the loading feedback is shown. The dialog appears only when no
	 * page has been received yet; otherwise the footer spinner is shown, if the footer exists.
	 */
	final void requestPage(int page) {
		presenter.request(page);
		if (currentPage <= 0) {
			dialog = DialogUtil.showLoadingDialog(context, context.getString(R.string.global_loading), new ClassifiedDialogListener(this));
		} else {
			if (footerProgress != null && footerText != null) {
				footerProgress.setVisibility(View.VISIBLE);
				footerText.setText(R.string.foot_view_load_more_music_loading);
			}
		}
	}

	private void initViews() {
		dataManager = AppComponent.create(MobileMusicApplication.getInstance());
	    requestHandler = dataManager.getRequestSender();
		inflater = LayoutInflater.from(context);
		// Passing this as the listener is what routes responses back to onRequestSuccess and
		// onRequestError.
		presenter = new RankingRequester(dataManager, context, this);
		
		removeAllViews();
		
		// -1 is MATCH_PARENT for both width and height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, -1);
		LinearLayout contentLayout = (LinearLayout) inflater.inflate(
				R.layout.classified_list_view, null);

		this.addView(contentLayout, params);
		listView = ((ListView)findViewById(R.id.classified_list));
		listView.setOnScrollListener(scrollListener);
		errorView = ((CommonNothingOrNetErrorView)findViewById(R.id.classified_nothing_view));
		// The error view only acts on taps while it is clickable, which only the network-error
		// states set.
		errorView.setOnClickListener(new ClassifiedRetryClickListener(this));
	}

	@Override
	public final void onRequestError() {
		// Clearing the flag lets the next onLoadMore send a request again.
		loading = false;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// Failing on the first page replaces the list with a clickable network error; failing on a
		// later page only restores the footer text.
		if (currentPage <= 0) {
			listView.setVisibility(View.GONE);
			errorView.setType(1);
			errorView.setVisibility(View.VISIBLE);
			errorView.setClickable(true);
		} else {
			if (footerProgress != null && footerText != null) {
				footerProgress.setVisibility(View.GONE);
				footerText.setText(R.string.foot_view_load_more);
			}
		}
	}

	@Override
	public final void onRequestSuccess(int errid, Object resultList) {
		ListInfo list = (ListInfo) resultList;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (errid == 0) {
			if (currentPage == 0) {
				// A null list and an empty list on the first page both show the non-clickable
				// empty state and leave currentPage at 0.
				if (list.list == null) {
					listView.setVisibility(View.GONE);
					errorView.setType(0);
					errorView.setVisibility(View.VISIBLE);
					errorView.setClickable(false);
					return;
				}

				if (list.list.size() <= 0) {
					listView.setVisibility(View.GONE);
					errorView.setType(0);
					errorView.setVisibility(View.VISIBLE);
					errorView.setClickable(false);
					return;
				}
			}
		}

        else{
			loading = false;

		// Any nonzero errid shows the clickable network error, whatever page was requested.
		if (errid != 0) {
			listView.setVisibility(View.GONE);
			errorView.setType(1);
			errorView.setVisibility(View.VISIBLE);
			errorView.setClickable(true);

			return;
		}
        }
		// With pagecount 3, the first success makes currentPage 1 and the footer reads "load
		// more"; the third makes it 3 and shows the end text. When currentPage goes beyond
		// pageCount, for example pagecount 0, the footer is left untouched.
		currentPage++;
		pageCount = list.pagecount;
		if (currentPage <= pageCount) {

			// The footer is inflated and added only once; later pages reuse footerProgress and
			// footerText.
			if (footerView == null) {
				inflater = LayoutInflater.from(context);
				footerView = inflater.inflate(R.layout.load_more_list_footer_view, null);
				footerView.setOnClickListener(footerClickListener);

				listView.addFooterView(footerView);

				footerProgress = ((ProgressBar) footerView
						.findViewById(R.id.footer_progress));

				footerText = ((TextView) footerView.findViewById(R.id.footer_text));

			}

			if (currentPage == pageCount) {
				this.footerProgress.setVisibility(View.GONE);
				footerText.setText(R.string.foot_view_load_more_music_end);
			} else {
				this.footerProgress.setVisibility(View.GONE);
				footerText.setText(R.string.foot_view_load_more);
			}
		}

		errorView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		// The first non-empty page creates the adapter and the item listener; later pages append
		// to it.
		if (adapter == null) {
			adapter = new ClassifiedListAdapter(context, list.list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ClassifiedItemClickListener(this));
		} else {
			adapter.addList(list.list);
			adapter.notifyDataSetChanged();
		}
	}

	private boolean loading = false;
	@Override
	public final void onLoadMore() {
		// Drops the call while a request is in flight.
		if (loading)
			return;
		else
			loading = true;

		requestPage(1 + currentPage);
	}

	/**
	 * Dismisses the dialog and drops the presenter, views and adapter; nothing here may be called
	 * afterwards.
	 */
	public final void release() {
		presenter.release();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		inflater = null;
		listView = null;
		errorView = null;
		dataManager = null;
		requestHandler = null;
		presenter = null;

		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
	}
}
