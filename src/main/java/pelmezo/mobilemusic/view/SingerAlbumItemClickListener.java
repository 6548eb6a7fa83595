package pelmezo.mobilemusic.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import pelmezo.mobilemusic.bean.AlbumListItem;
import pelmezo.mobilemusic.ui.activity.online.search.AlbumSongListInfoActivity;

/**
 * A tap on one of the singer's albums opens the album page, with the group code of the last
 * album page received.
 */
class SingerAlbumItemClickListener implements AdapterView.OnItemClickListener {
	private final SingerAlbumView view;

	SingerAlbumItemClickListener(SingerAlbumView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof AlbumListItem)) {
			return;
		}
		AlbumListItem album = (AlbumListItem) item;
		Intent intent = new Intent(view.context, AlbumSongListInfoActivity.class);
		intent.putExtra("TitleName", album.albumname);
		intent.putExtra("AlbumID", album.albumid);
		intent.putExtra("groupcode", view.lastGroupCode);
		view.context.startActivity(intent);
	}
}
