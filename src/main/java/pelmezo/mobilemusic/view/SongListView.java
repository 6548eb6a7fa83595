/*
 * Displays a scrolling list of songs inside a LinearLayout, loads further pages over HTTP, and
 * plays a song when its row is tapped. init inflates the layout and registers this view for player
 * and HTTP event ids. requestNextPage stores the pending request in currentRequest; onHttpResponse
 * accepts only the reply with that request's id, clears it, and either parses the body through
 * parseSongs into appendSongs or resets the footer and shows an error dialog. Reaching the bottom
 * of the list or clicking the footer asks for the next page while pageIndex is below pageCount and
 * nothing is pending. release unregisters everything and nulls most fields, so the view is not
 * meant to be used afterwards.
 */
package pelmezo.mobilemusic.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.player.MessageHandler;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.adapter.SongListAdapter;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongListView extends LinearLayout implements
		HttpResponseListener, MessageHandler {
	protected AppComponent musicManager;
	MusicPlayer playerManager = null;
	protected ListView listView = null;
	protected View footerView;
	protected TextView footerText = null;
	protected ProgressBar footerProgress = null;
	/**
	 * Raw list shared with the adapter, which is built on this same instance, so addAll or clear
	 * followed by notifyDataSetChanged is enough to update the rows.
	 */
	ArrayList songList = new ArrayList();
	protected Context context;
	protected CommonNothingOrNetErrorView nothingView;
	RequestSender requestManager;
	/**
	 * Non-null only while a page request is in flight; both the scroll and footer triggers refuse
	 * to send another until it is cleared.
	 */
	HttpResponse2 currentRequest;
	int selectedIndex = -1;
	String groupCode = null;
	/**
	 * Number of pages loaded so far; requestNextPage asks for pageIndex + 1.
	 */
	protected int pageIndex = 0;
	/**
	 * Zero means the total is not yet known; parseSongs then reads it from the first response.
	 */
	protected int pageCount = 0;
	String url = null;
	protected Dialog dialog;
	private SongListAdapter adapter = null;
	boolean showMyFavorite = false;
	boolean showPlayLater = true;
	boolean showLocalPlayLater = true;
	boolean addInPlayList = true;
	private boolean showTips = true;

	private LayoutInflater inflater;
	boolean deleteMode = false;
	int scrollState = 0;
	int lastScrollPosition = 0;
	View externalView = null;
	AbsListView.OnScrollListener scrollListener;

	/**
	 * Play requests are posted through this handler instead of calling the player directly from
	 * the click callback.
	 */
	Handler handler = new SongHandler();

	protected RequestMoreListener requestMoreListener;
	OnClickListener footerClickListener;

	public SongListView(Context context) {
		super(context);
		footerClickListener = new FooterClickListener();
		scrollListener = new ScrollListener();
		this.context = context;
		init();
	}

	public SongListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		footerClickListener = new FooterClickListener();
		scrollListener = new ScrollListener();
		// Attribute index 0 is read before init because init hands showTips to the empty-state
		// view; reading it later would leave the default true in place.
		TypedArray tArray = context.obtainStyledAttributes(attributeset,
				R.styleable.SongListViewUseInPlayList);
		showTips = tArray.getBoolean(0, true);
		tArray.recycle();
		this.context = context;
		init();
	}

	private void init() {
		musicManager = AppComponent.create(MobileMusicApplication.getInstance());
		requestManager = musicManager.getRequestSender();

		playerManager = musicManager.getPlayer();
		inflater = LayoutInflater.from(context);
		// Clears any children before inflating, so the inflated layout is always the only child
		// and the findViewById lookups below resolve inside it.
		removeAllViews();
		android.widget.LinearLayout.LayoutParams params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.music_list_layout, null);
		addView(view, params);
		listView = (ListView) findViewById(R.id.list_view);
		nothingView = (CommonNothingOrNetErrorView) findViewById(R.id.nothing_icon);
		nothingView.setShowTips(showTips);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setOnScrollListener(scrollListener);

		// player and list state events
		musicManager.addListener(1007, this);
		musicManager.addListener(1009, this);
		musicManager.addListener(1008, this);
		musicManager.addListener(1005, this);
		musicManager.addListener(1011, this);

		// http results
		musicManager.addListener(3003, this);
		musicManager.addListener(3005, this);
		musicManager.addListener(3004, this);
		musicManager.addListener(3006, this);
		musicManager.addListener(3010, this);
	}

	// Requests the next page, either by group code or by the configured URL.
	private void requestNextPage() {
		HttpRequest request = HttpRequestFactory.create(5008);
		if (groupCode != null) {
			request.addParam("groupcode", groupCode);
		} else {
			if (url == null) {
				return;
			}
			request.setUrl(url);
		}
		// For example, after one page has loaded pageIndex is 1, so this sends "2".
		request.addParam("pageno", String.valueOf(1 + pageIndex));
		// Storing the handle is what blocks further page requests and lets onHttpResponse match
		// the reply.
		currentRequest = requestManager.send(request, true);
		if (footerProgress != null && footerText != null) {
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(R.string.foot_view_load_more_music_loading);
		}
	}

	// Toggles the current song, or queues the chosen one and hands it to the handler.
	private void playSong(Song song) {
		// Only a tap on the song that is already playing pauses it; any other tap, including one
		// on the current song while it is paused, queues and plays the chosen song.
		if (playerManager.isPlaying()
				&& playerManager.getCurrentSong().equals(song)) {
			playerManager.pause();
			return;
		}
		if (addInPlayList) {
			LocalPlaylistManager.getInstance().addSong(
					LocalPlaylistManager.getInstance()
							.getDefaultList(), song);
		}
		// Posting a message defers playback until after the item-click callback has returned.
		Message message = new Message();
		message.obj = song;
		handler.sendMessage(message);
	}

	/**
	 * An empty or null list only shows the empty-state view and leaves existing rows untouched; a
	 * non-empty one is appended, the adapter is created on first use, and the first visible
	 * position is restored after the refresh.
	 */
	public final void appendSongs(List list) {
		if (list == null || list.size() <= 0) {
			nothingView.setVisibility(View.VISIBLE);
			return;
		}
		nothingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		songList.addAll(list);
		// Captured before notifyDataSetChanged so the scroll position survives the refresh.
		int i = listView.getFirstVisiblePosition();
		if (adapter == null) {
			adapter = new SongListAdapter(context, songList, showMyFavorite);
			listView.setAdapter(adapter);
			adapter.setListener(new AdapterListener());
			listView.setFadingEdgeLength(0);
		}
		adapter.notifyDataSetChanged();
		if (i > 0) {
			listView.setSelectionFromTop(i, 0);
		}
	}

	/**
	 * Unlike parseSongs, the page number i is assigned directly rather than incremented. The
	 * footer is created only when pageCount > 1, so setPageCount must be called first. For
	 * example, with pageCount 3, i = 3 shows the all-loaded text, while i = 2 shows the load-more
	 * text.
	 */
	public final void appendSongsPage(List list, int i) {
		// An empty first page hides the list; an empty later page still refreshes the footer and
		// adapter with no new rows.
		if ((list == null || list.size() <= 0) && i == 1) {
			listView.setVisibility(View.GONE);
			nothingView.setVisibility(View.VISIBLE);
			return;
		}
		if (list == null) {
			list = new ArrayList();
		}
		Song song;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			song = (Song) iterator.next();
			// Songs with no group code, or with the "<unknown>" marker, inherit this view's
			// groupCode.
			if (song.groupcode == null || song.groupcode.equals("<unknown>"))
				song.groupcode = groupCode;
		}

		nothingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		songList.addAll(list);
		pageIndex = i;
		int j = listView.getFirstVisiblePosition();

		if (footerView == null && pageCount > 1) {
			footerView = inflater.inflate(R.layout.footer, null);
			footerView.setOnClickListener(footerClickListener);
			listView.addFooterView(footerView);
			footerProgress = (ProgressBar) footerView
					.findViewById(R.id.list_progress);
			footerText = (TextView) footerView
					.findViewById(R.id.list_footer_chazz);
		}
		if (pageCount > 1) {
			footerView.setVisibility(View.VISIBLE);
			if (pageIndex >= pageCount) {
				footerProgress.setVisibility(View.GONE);
				footerText
						.setText(R.string.footer_detail_pageGetAll_songlistview);
			} else {
				footerProgress.setVisibility(View.GONE);
				footerText.setText(R.string.footer_detail_pageGetMore_songlistview);
			}
		}
		if (adapter == null) {
			adapter = new SongListAdapter(context, songList, showMyFavorite);
			listView.setAdapter(adapter);
			adapter.setListener(new AdapterListener());
			listView.setFadingEdgeLength(0);
		}
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		if (j > 0) {
			listView.setSelectionFromTop(j, 0);
		}
	}

	/**
	 * Both branches make the empty-state view clickable; resp only chooses between type 1 and type
	 * 0.
	 */
	public final void showNothing(boolean resp) {
		if(resp){
			nothingView.setClickable(true);
			nothingView.setType(1);
		}else{
			nothingView.setClickable(true);
			nothingView.setType(0);
		}
		listView.setVisibility(View.GONE);
		nothingView.setVisibility(View.VISIBLE);
	}

	/**
	 * On a failed result the footer returns to its load-more state and pageIndex is unchanged, so
	 * the next trigger requests the same page again.
	 */
	public final void parseSongs(byte[] b) {
		ResponseParser parser = new ResponseParser(b);
		if (!ResultChecker.isSuccess(parser)) {
			if (footerProgress != null && footerText != null) {
				footerProgress.setVisibility(View.GONE);
				footerText
						.setText(R.string.footer_detail_pageGetMore_songlistview);
			}
			return;
		}
		List list = parser.getList("item", Song.class);
		if (list != null) {
			// pageIndex moves forward only when the response contains a list, which keeps it in
			// step with the page numbers that were sent.
			pageIndex = pageIndex + 1;
			String s = parser.getValue("groupcode");
			Song song;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				song = (Song) iterator.next();
				// Every song's group code is overwritten with the one carried in the response.
				song.groupcode = s;
			}

			// The first successful response both sets the total and creates the footer. For
			// example, pagecount "4" allows requests for pages 2 through 4. Non-numeric text
			// leaves pageCount at 0, so pageIndex < pageCount fails and no further pages are
			// requested.
			if (pageCount == 0) {
				String pageCountText = parser.getValue("pagecount");
				try {
					pageCount = Integer.parseInt(pageCountText);
				} catch (NumberFormatException numberformatexception) {
					numberformatexception.printStackTrace();
					pageCount = 0;
				}
				footerView = inflater.inflate(R.layout.footer, null);
				footerView.setOnClickListener(footerClickListener);
				listView.addFooterView(footerView);
				footerProgress = (ProgressBar) footerView
						.findViewById(R.id.list_progress);
				footerText = (TextView) footerView
						.findViewById(R.id.list_footer_chazz);
			} else if (pageIndex >= pageCount) {
				footerProgress.setVisibility(View.GONE);
				footerText.setText(R.string.footer_detail_pageGetAll_songlistview);
			} else {
				footerProgress.setVisibility(View.GONE);
				footerText.setText(R.string.footer_detail_pageGetMore_songlistview);
			}
			appendSongs(list);
		}
	}

	/**
	 * pageIndex and pageCount are kept, so paging resumes from the same point after the list is
	 * cleared.
	 */
	public void clearSongs() {
		if (songList != null) {
			if (footerView != null)
				footerView.setVisibility(View.GONE);
			songList.clear();
			updateNothingView();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Listeners are removed first so no player or HTTP callback reaches fields that are nulled
	 * below. The pending request is cancelled, and onHttpResponse would drop any late reply anyway
	 * because currentRequest is null.
	 */
	public void release() {
		if (musicManager != null) {
			musicManager.removeListener(1007, this);
			musicManager.removeListener(1009, this);
			musicManager.removeListener(1008, this);
			musicManager.removeListener(1005, this);
			musicManager.removeListener(1011, this);

			musicManager.removeListener(3003, this);
			musicManager.removeListener(3005, this);
			musicManager.removeListener(3004, this);
			musicManager.removeListener(3006, this);
			musicManager.removeListener(3010, this);
		}
		requestMoreListener = null;
		context = null;
		if (currentRequest != null) {
			requestManager.cancel(currentRequest);
			currentRequest = null;
		}
		if (listView != null) {
			listView.setAdapter(null);
			listView.removeFooterView(footerView);
			listView = null;
		}
		requestManager = null;
		playerManager = null;
		songList.clear();
		songList = null;
		groupCode = null;
		url = null;
		if (nothingView != null) {
			nothingView.setOnClickListener(null);
			nothingView.release();
			nothingView = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		inflater = null;
		footerView = null;
		footerText = null;
		footerProgress = null;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1005:
		case 1008:
		case 1009:
		case 1011:
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	public final void updateNothingView() {
		if (songList == null || songList.size() == 0) {
			nothingView.setVisibility(View.VISIBLE);
			return;
		} else {
			nothingView.setVisibility(View.GONE);
			return;
		}
	}

	@Override
	public final void onHttpResponse(Message message) {
		HttpResponse2 httpresponse2 = (HttpResponse2) message.obj;
		if (httpresponse2 == null || currentRequest == null
				|| httpresponse2.getRequestId() != currentRequest
						.getRequestId())
			return;
		if (currentRequest != null)
			currentRequest = null;
		switch (message.what) {
		default:
			return;

		// Only this id carries a body to parse; the three error ids below reset the footer and
		// pass their own id to the error dialog.
		case 3003:
			parseSongs(httpresponse2.getBody());
			return;

		case 3004:
			if (footerProgress != null && footerText != null) {
				footerProgress.setVisibility(View.GONE);
				footerText
						.setText(R.string.footer_detail_pageGetMore_songlistview);
			}
			NetworkUtil.showErrorDialog(context, 3004);
			return;

		case 3006:
			if (footerProgress != null && footerText != null) {
				footerProgress.setVisibility(View.GONE);
				footerText
						.setText(R.string.footer_detail_pageGetMore_songlistview);
			}
			NetworkUtil.showErrorDialog(context, 3006);
			return;

		case 3010:
			if (footerProgress != null && footerText != null) {
				footerProgress.setVisibility(View.GONE);
				footerText
						.setText(R.string.footer_detail_pageGetMore_songlistview);
			}
			NetworkUtil.showErrorDialog(context, 3010);
			return;
		}
	}

	public final void resetFooter() {
		if (footerProgress != null && footerText != null) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.footer_detail_pageGetMore_songlistview);
		}
	}

	/**
	 * The whole list is added to the default playlist and the first song is played directly, not
	 * through the handler.
	 */
	public final void playAll() {
		if (songList.size() > 0) {
			LocalPlaylistManager.getInstance().addSongs(
					LocalPlaylistManager.getInstance()
							.getDefaultList(), songList);
			playerManager.play((Song) songList.get(0));
		}
	}

	public final void notifyAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public String getGroupCode() {
		return groupCode;
	}

	/**
	 * Returns the live list rather than a copy; it is null after release.
	 */
	public ArrayList getSongList() {
		if (songList != null) {
			return songList;
		} else {
			return null;
		}
	}

	public final void clearAndShowEmpty() {
		if (songList != null) {
			if (footerView != null)
				footerView.setVisibility(View.GONE);
			songList.clear();
			// Type 3 selects the empty-state style used after an explicit clear, as distinct from
			// the types set by showNothing.
			nothingView.setType(3);
			nothingView.setVisibility(View.VISIBLE);
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	public final int getSongCount() {
		if (songList != null) {
			return songList.size();
		} else {
			return 0;
		}
	}

	public final void clearAdapterSelection() {
		if (adapter != null) {
			adapter.resetSelection();
		}
	}

	public final void selectPlayingSong() {
		Song song = playerManager.getCurrentSong();
		if (song != null) {
			// indexOf relies on Song.equals, so the current song is found even when it is a
			// different instance.
			int i = songList.indexOf(song);
			if (i >= 0) {
				listView.setSelection(i);
			}
		}
	}

	public void setDelete(boolean flag) {
		deleteMode = flag;
		if (adapter != null) {
			adapter.setDeleteMode(flag);
		}
	}

	public void setExternalView(View view) {
		externalView = view;
	}

	public void setGroupCode(String groupcode) {
		groupCode = groupcode;
	}

	public void setIsAddInPlayList(boolean flag) {
		addInPlayList = flag;
	}

	public void setNothingIconOnClick(OnClickListener onclickListener) {
		nothingView.setOnClickListener(onclickListener);
	}

	/**
	 * Set this before appendSongsPage; the footer is built there only when the value is above 1.
	 */
	public void setPageCount(int i) {
		pageCount = i;
	}

	public void setRequestMoreOnlistener(RequestMoreListener requestmorelistener) {
		requestMoreListener = requestmorelistener;
	}

	public void setShowLocalPlayLater(boolean flag) {
		showLocalPlayLater = flag;
		if (adapter != null) {
			adapter.setShowLocalPlayLater(flag);
		}
	}

	public void setShowMyfavorite(boolean flag) {
		showMyFavorite = flag;
	}

	public void setShowPlayLater(boolean flag) {
		showPlayLater = flag;
		if (adapter != null) {
			adapter.setShowPlayLater(flag);
		}
	}

	public void setURL(String s) {
		url = s;
	}

	class AdapterListener implements SongListAdapter.RemoveListener {

		public void removeFromMybox(Song song) {
			LocalPlaylistManager.getInstance().removeSong(
					LocalPlaylistManager.getInstance()
							.getDefaultList(), song);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * A visible progress bar means a request is in flight, so repeated clicks are ignored.
	 */
	class FooterClickListener implements OnClickListener {

		public void onClick(View view) {
			if (footerProgress != null && footerProgress.isShown()) {
				return;
			}
			if (pageIndex < pageCount && currentRequest == null) {
				requestNextPage();
			}
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView adapterview, View view, int i,
				long l) {
			// The footer row's position equals songList.size(), so this check also filters clicks
			// on the footer.
			if (songList == null || i < 0 || i >= songList.size())
				return;
			playSong((Song) songList.get(i));
		}
	}

	private class SongHandler extends Handler {
		public SongHandler() {

		}
		public void handleMessage(Message msg) {
			// playerManager is checked because release may null it before a queued message is
			// delivered.
			if (msg.obj instanceof Song && playerManager != null) {
				playerManager.play((Song) msg.obj);
			}
		}
	}

	class ScrollListener implements AbsListView.OnScrollListener {

		/**
		 * i is the first visible position, and the scroll direction comes from comparing it with
		 * the previous value. For example, moving from 5 to 8 hides the external view, and moving
		 * from 8 back to 6 shows it again.
		 */
		public void onScroll(AbsListView abslistview, int i, int j, int k) {
			if (i == lastScrollPosition)
				return;
			// hide the external view while scrolling down, show it again when scrolling up
			if (externalView != null) {
				if (i > lastScrollPosition) {
					if (externalView.getVisibility() == View.VISIBLE)
						externalView.setVisibility(View.GONE);
				} else if (externalView.getVisibility() == View.GONE) {
					externalView.setVisibility(View.VISIBLE);
				}
			}
			lastScrollPosition = i;
		}

		public void onScrollStateChanged(AbsListView abslistview, int i) {
			scrollState = i;
			// Zero is AbsListView.SCROLL_STATE_IDLE. A page is requested only once scrolling stops
			// with the last row visible, which counts the footer row, more pages remain, none is
			// pending, and the list is non-empty.
			if (i == 0) {
				listView.invalidateViews();
				if (abslistview == null || pageIndex >= pageCount
						|| currentRequest != null
						|| abslistview.getLastVisiblePosition() < abslistview.getCount() - 1
						|| songList == null || songList.size() <= 0)
					return;
				requestNextPage();
			}
		}
	}

}
