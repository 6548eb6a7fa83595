package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;

import pelmezo.mobilemusic.R;

import java.util.List;

/**
 * The entries of the song list screen's "more" popup, one text row each.
 */
public class PopupMenuAdapter extends TextListAdapter {
	public PopupMenuAdapter(Context context, List items) {
		super(context, items, R.layout.activity_song_list_detail_popupwindow_item);
	}
}
