/*
 * Base class for singer lists that keeps one SingerAdapter between loads. The first showList
 * builds the adapter, adds the footer if asked and attaches the adapter; later calls put the new
 * data into the same adapter. clearAdapter drops the adapter and footer so that the next showList
 * starts fresh.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import pelmezo.mobilemusic.ui.adapter.SingerAdapter;

import java.util.List;

public abstract class SingerListView extends DragListView {

	protected SingerAdapter adapter;

	public SingerListView(Context context) {
		super(context);
	}

	public SingerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void showList(List list, boolean moreData) {
		if (adapter == null) {
			adapter = new SingerAdapter(context, list);
			if (moreData) {
				// The footer is added only when the adapter is first built, so moreData has no
				// effect on later calls.
				initFooter();
			}
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			listView.setAdapter(adapter);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Releases the resources used by this view. Also clears the adapter from
	 * the list view.
	 */
	@Override
	public void release() {
		clearAdapter();
		super.release();
	}

	public void clearAdapter() {
		// Clear the adapter
		if (adapter != null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
			adapter = null;
			if (footerView != null) {
				// Removing the footer here stops the next showList with moreData from adding a
				// second one.
				listView.removeFooterView(footerView);
			}
		}
	}

}
