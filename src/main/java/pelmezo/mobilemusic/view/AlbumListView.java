/*
 * Feeds pages of album data into one AlbumListAdapter. The first showList creates the adapter,
 * optionally attaches the footer, and sets it on the list. Later calls append to it. release and
 * clearAdapter drop the adapter, so the next showList starts over.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import pelmezo.mobilemusic.ui.adapter.AlbumListAdapter;

import java.util.List;

public  abstract class AlbumListView extends DragListView {
	protected AlbumListAdapter adapter;
	
	public AlbumListView(Context context) {
		super(context);
	}
	
	public AlbumListView(Context context,
			AttributeSet attrs) {
		super(context,attrs);
	}
	
	
	public AlbumListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * With no adapter, list becomes the whole content; otherwise it is appended to the rows
	 * already shown.
	 */
	public final void showList(List list, boolean addFooter) {
		this.listView.setVisibility(View.VISIBLE);
		if (this.adapter == null) {
			this.emptyView.setVisibility(View.GONE);
			this.adapter = new AlbumListAdapter(this.context, list);
			// The footer is added before setAdapter. On older ListView versions, adding a footer
			// after an adapter is set is rejected.
			if (addFooter)
				initFooter();
			this.listView.setAdapter(this.adapter);
			return;
		}
		this.emptyView.setVisibility(View.GONE);
		this.listView.setVisibility(View.VISIBLE);
		this.adapter.addList(list);
		this.adapter.notifyDataSetChanged();
		return;
	}

	
	@Override
	public void release(){
		super.release();
		if(adapter!=null){
			adapter.release();
			adapter = null;
		}
	}
	
	/**
	 * Unlike release, this keeps the view usable: it empties the adapter, removes the footer, and
	 * lets the next showList create a fresh adapter.
	 */
	public void clearAdapter(){
		if(adapter!=null){
			adapter.clear();
			adapter.notifyDataSetChanged();
			adapter = null;
			if(this.footerView != null)
			  this.listView.removeFooterView(this.footerView);
			}
	}
   }
