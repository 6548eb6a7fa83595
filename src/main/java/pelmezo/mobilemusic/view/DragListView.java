package pelmezo.mobilemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pelmezo.mobilemusic.R;

/**
 * Base of the paged album and singer lists: a list with a "more" footer and an empty or
 * network-error view in its place. Scrolling to the end or a tap on the footer asks for the next
 * page; a tap on the error view loads again.
 */
public abstract class DragListView extends LinearLayout {
	protected Context context;
	protected ListView listView;
	protected CommonNothingOrNetErrorView emptyView;
	protected View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;
	/** Set once the last page is in. */
	private boolean lastPage;

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		removeAllViews();
		View root = LayoutInflater.from(context).inflate(R.layout.drag_list_view, null);
		addView(root, new LinearLayout.LayoutParams(-1, -1));
		listView = (ListView) root.findViewById(R.id.drag_list);
		emptyView = (CommonNothingOrNetErrorView) root.findViewById(R.id.drag_nothing_view);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyView.setVisibility(View.GONE);
				loadData();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && footerView != null && !lastPage
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadNextPage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	/** Asks for the page after the last one shown. */
	protected abstract void loadNextPage();

	/** Loads the first page again, after an error. */
	protected abstract void loadData();

	/** Adds the "more" footer; call before the list gets its adapter. */
	protected final void initFooter() {
		if (footerView == null) {
			footerView = LayoutInflater.from(context).inflate(R.layout.load_more_list_footer_view, null);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress);
			footerText = (TextView) footerView.findViewById(R.id.footer_text);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!lastPage) {
						loadNextPage();
					}
				}
			});
		}
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.foot_view_load_more);
		listView.addFooterView(footerView);
	}

	/** The footer shows that the next page is loading. */
	protected final void showLoadingFooter() {
		if (footerView != null) {
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(R.string.foot_view_load_more_music_loading);
		}
	}

	/** Called with true once the last page is in: the footer then says there is no more. */
	protected final void setHasMore(boolean lastPage) {
		this.lastPage = lastPage;
		if (footerView != null) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(lastPage ? R.string.foot_view_load_more_music_end : R.string.foot_view_load_more);
		}
	}

	/** Shows the network-error view (true, tap to retry) or the empty view (false) instead of the list. */
	protected final void showError(boolean netError) {
		listView.setVisibility(View.GONE);
		emptyView.setType(netError ? 1 : 0);
		emptyView.setClickable(netError);
		emptyView.setVisibility(View.VISIBLE);
	}

	public void release() {
		if (emptyView != null) {
			emptyView.setOnClickListener(null);
		}
		if (listView != null) {
			listView.setOnScrollListener(null);
		}
		footerView = null;
		footerProgress = null;
		footerText = null;
	}
}
