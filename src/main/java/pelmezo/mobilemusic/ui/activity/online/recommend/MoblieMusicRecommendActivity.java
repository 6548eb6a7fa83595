/*
 * Runs the recommend tab, which shows a looping ad banner, a recommended song list, a radio button
 * that loads and plays songs, and a strip that rotates through unread push messages. A request
 * chain starts in onResume when no banner items are held: the recommend list (5008) is requested
 * first, and its 3003 response fills the song list and then requests the banner (5061). The single
 * pendingRequest field decides which response is accepted, and responses with any other request id
 * are dropped. Two handlers drive the timing: the banner advances 5 s after each selection, and
 * push messages rotate every 15 s. The listener codes registered in onCreate are removed again in
 * onDestroy.
 */
package pelmezo.mobilemusic.ui.activity.online.recommend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AdListItem;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.PushMessage;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.PushMessageListener;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicActivity;
import pelmezo.mobilemusic.ui.adapter.BannerAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.PushMessageItem;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.view.ADGuideGallery;
import pelmezo.mobilemusic.view.ScrollViewListener;
import pelmezo.mobilemusic.view.SongListView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MoblieMusicRecommendActivity extends BaseActivity implements
		HttpResponseListener, PushMessageListener {

	/**
	 * Parallel to tabViewIds: entry i here pairs with entry i there, so both arrays must keep the
	 * same order and length for openSelectedBanner to hand the right tab to the parent.
	 */
	static final String[] activityClassNames = new String[] {
			"pelmezo.mobilemusic.ui.activity.online.subscription.SubscriptionListActivity",
			"pelmezo.mobilemusic.ui.activity.online.search.FindMusicActivity",
			"pelmezo.mobilemusic.ui.activity.online.action.MobileMusicActionActivity",
			"pelmezo.mobilemusic.ui.activity.privileges.MusicPrivilegeActivity",
			"pelmezo.mobilemusic.ui.activity.online.MusicMyRingActivity",
			"pelmezo.mobilemusic.ui.activity.local.MobileLocalMusicActivity",
			"pelmezo.mobilemusic.ui.activity.mysonglist.MoblieMusicMySongListActivity" };
	static final int[] tabViewIds = new int[] { R.id.MobileMusicSubList,
			R.id.MobileMusicFind, R.id.MobileMusicConcert,
			R.id.MobileMusicMonthPackage, R.id.MobileMusicMyRing,
			R.id.MobileMusicLocalMusic, R.id.MobileMusicSingleOrder };
	LinearLayout pushLayout = null;
	private TextView pushTitleView = null;
	private ImageView pushCloseView = null;
	private LinearLayout pushContainer;
	private LinearLayout.LayoutParams indicatorParams;
	/**
	 * Index of the highlighted dot in indicator_linearlayout; selectIndicator changes it only when
	 * both the old and the new child exist.
	 */
	private int currentIndicator = 0;
	Dialog loadingDialog;
	SongListView songListView;
	ADGuideGallery bannerGallery;
	BannerAdapter bannerAdapter;
	Timer timer = new Timer();
	/**
	 * Banner position reduced modulo the item count; it is set on each selection and carried in
	 * the bundle of the auto-scroll message.
	 */
	int currentPos = 0;
	/**
	 * True between ACTION_DOWN and ACTION_UP on the gallery, so that dispatchTouchEvent can route
	 * MOVE events straight to it.
	 */
	boolean touchingBanner = false;
	/**
	 * Ads from the 5061 response, handed to BannerAdapter at construction. While this list is
	 * empty, onResume treats the banner as not loaded and starts the request chain again.
	 */
	List bannerItems = new ArrayList();
	ArrayList cachedItems;
	Intent pendingIntent;
	private TitleBarView titleBar;// 标题栏

	Button actionButton;

	AppComponent appManager = null;
	RequestSender httpManager = null;
	/**
	 * The only request whose response onHttpResponse accepts. It is cleared when a match arrives
	 * and cancelled in onPause.
	 */
	HttpResponse2 pendingRequest = null;

	View touchView;

	/**
	 * Read from shared preferences in onCreate; delayHandler sets it to false 200 ms after the
	 * recommend list arrives.
	 */
	boolean firstRun = true;

	boolean recommendLoaded = true;
	/**
	 * Index into pushMessages of the message in the strip; it wraps back to 0 when it reaches the
	 * list size.
	 */
	int pushIndex;
	/**
	 * Zero-based radio page; requestRadioSongs sends radioPage + 1 as pageno.
	 */
	int radioPage = 0;

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This only hides the strip and marks nothing read. With two or more messages, the
			// next rotation tick calls showPushMessage, which makes the strip visible again.
			if (v.getId() == R.id.push_collose_btn) {
				pushLayout.setVisibility(View.GONE);
			} else if (v == actionButton) {
				requestRadioSongs();
			}
		}
	};

	/**
	 * Overwriting pendingRequest means that a response to any earlier outstanding request is
	 * ignored. The 3003 handler for code 5008 then chains the banner request.
	 */
	final void requestRecommendList() {
		HttpRequest req = HttpRequestFactory.create(5008);
		req.addParam("groupcode", "recommend");
		req.addParam("pageno", "1");
		pendingRequest = httpManager.send(req, true);
	}

	private void requestRadioSongs() {
		HttpRequest req = HttpRequestFactory.create(5009);
		req.addParam("groupcode", "radio");
		// For example, radioPage 0 requests page "1", and the 5009 handler advances radioPage for
		// the next press.
		req.addParam("pageno", String.valueOf(1 + radioPage));
		pendingRequest = httpManager.send(req, false);
	}

	View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnErrorRetry:
				loadingDialog.dismiss();
				requestRecommendList();
				break;

			case R.id.imgSubLayoutBack:
				loadingDialog.dismiss();
				finish();
				break;
			}
		}
	};

	/**
	 * Message 1 moves the gallery one position forward. Queued duplicates are removed first, so a
	 * burst of selections causes only one jump. The new selection fires onItemSelected, which
	 * posts the next message, so the banner keeps advancing every 5 s while the adapter reports
	 * auto-scroll.
	 */
	final Handler bannerScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (this.hasMessages(1)) {
					this.removeMessages(1);
				}
				if (bannerAdapter.isAutoScroll() && bannerItems != null
						&& bannerItems.size() > 0) {
					bannerGallery.setSelection(bannerGallery.getSelectedItemPosition() + 1);
				}
			}
		}
	};

	/**
	 * Shows the given title and attaches the handlers for opening and closing messages. Both
	 * handlers read pushMessages at pushIndex when they are clicked, so they act on whichever
	 * message is shown at that moment.
	 */
	private void showPushMessage(PushMessageItem item) {
		if (pushLayout.getVisibility() != View.VISIBLE)
			pushLayout.setVisibility(View.VISIBLE);
		if (pushTitleView == null)
			pushTitleView = (TextView) findViewById(R.id.push_title);
		pushTitleView
				.setText(item.title);
		// A new listener is attached on every call. Request code 100 makes onActivityResult reload
		// the list after the detail screen returns.
		pushTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PushMessageItem current = (PushMessageItem) pushMessages
						.get(pushIndex);
				Intent intent = new Intent(
						MoblieMusicRecommendActivity.this,
						PushMessageInfo.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("SHOW_PUSHMSG_ID", current.id);
				intent.putExtra("SHOW_PUSHMSG_MSG", current.message);
				startActivityForResult(intent, 100);
			}
		});

		pushTitleView.setText(item.title);
		// The close listener is attached only once because it reads the shared state at click
		// time.
		if (pushCloseView == null) {
			pushCloseView = (ImageView) findViewById(R.id.push_colose_img);
			pushCloseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The shown message is marked read and removed. If it was the last entry, the
					// index wraps to 0. For example, with 3 messages at index 2, removal leaves a
					// size of 2 and pushIndex becomes 0. Otherwise the following message shifts
					// into the same index.
					PushMessage.markAsRead((PushMessageItem) pushMessages.get(pushIndex));
					pushMessages.remove(pushIndex);
					if (pushIndex == pushMessages.size())
						pushIndex = 0;
					if (pushMessages.size() == 0) {
						pushLayout.setVisibility(View.GONE);
						if (autoScrollHandler.hasMessages(0))
							autoScrollHandler.removeMessages(0);
					} else {
						showPushMessage((PushMessageItem) pushMessages
								.get(pushIndex));
						if (!autoScrollHandler.hasMessages(0))
							autoScrollHandler
									.sendEmptyMessageDelayed(
											0, autoScrollDelay);
					}
				}
			});
		}
	}

	List pushMessages = null;
	/**
	 * Milliseconds between push message rotations.
	 */
	int autoScrollDelay = 15000;

	/**
	 * Message 0 advances to the next push message and re-posts itself, so one chain runs until the
	 * list becomes empty. The hasMessages check keeps a second chain from starting.
	 */
	Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pushMessages == null || pushMessages.size() == 0) {
				this.removeMessages(0);
				return;
			}
			nextPushIndex();
			showPushMessage((PushMessageItem) pushMessages.get(pushIndex));
			if (!this.hasMessages(0))
				this.sendEmptyMessageDelayed(0, autoScrollDelay);
		}
	};

	/**
	 * Wraps around the list: with 3 messages, index 2 becomes 3, and 3 resets to 0.
	 */
	private void nextPushIndex() {
		int size = pushMessages.size();
		pushIndex++;
		if (size <= pushIndex)
			pushIndex = 0;
	}

	private void openSelectedBanner() {
		if (bannerItems.size() == 0)
			return;
		// The gallery position is a large virtual index, so it is reduced modulo the item count to
		// pick the ad.
		AdListItem item = (AdListItem) bannerItems.get(bannerGallery
				.getSelectedItemPosition() % bannerItems.size());
		// If recommend_type maps to no class name, the click does nothing.
		String className = ResultChecker.getClassName(item.recommend_type);
		if (className == null)
			return;
		// Tab activities are opened by the parent using the matching tabViewIds entry. Any other
		// class is started directly with the ad's fields as extras.
		int index = -1;
		for (int i = 0; i < activityClassNames.length; i++) {
			if (activityClassNames[i].equals(className)) {
				index = i;
				break;
			}
		}
		// activities that live in a tab of the parent are opened there
		if (index != -1) {
			((MobileMusicActivity) getParent()).openRecommendItem(item, tabViewIds[index]);
			return;
		}
		try {
			Class activityClass = Class.forName(className);
			// The intent is built on the parent activity, which hosts this tab.
			Intent intent = new Intent(getParent(), activityClass);
			intent.putExtra("url", item.url);
			intent.putExtra("title", item.title);
			intent.putExtra("groupcode", item.groupcode);
			intent.putExtra("contentid", item.contentid);
			intent.putExtra("insideImageClick", true);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			// An unknown class name only logs the stack trace, and nothing opens.
			e.printStackTrace();
		}
	}

	/**
	 * Moves the yellow highlight from the current dot to the dot at index. An index outside the
	 * child range leaves both the dots and currentIndicator unchanged.
	 */
	public final void selectIndicator(int index) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.indicator_linearlayout);
		View oldView = layout.getChildAt(currentIndicator);
		View newView = layout.getChildAt(index);
		if (oldView != null && newView != null) {
			((ImageView) oldView)
					.setBackgroundResource(R.drawable.indicator_arrows_gray_icon);
			((ImageView) newView)
					.setBackgroundResource(R.drawable.indicator_arrows_yello_icon);
			currentIndicator = index;
		}
	}

	/**
	 * Builds an item from each database row whose is_read and type columns are "0". An item is
	 * added to pushMessages only when it also passes the type, status and read checks. The method
	 * appends to the existing list, so a caller that reloads must clear the list first, as
	 * onActivityResult does, or entries are added twice.
	 */
	private void loadPushMessages() {
		Cursor result = PushMessage.queryMessages();
		int totalCount = 0;
		if (result == null || result.getCount() == 0) {
			if (result != null)
				result.close();
		} else {
			result.moveToFirst();
			while (!result.isAfterLast()) {
				PushMessageItem item = new PushMessageItem();
				if ("0".equals(result.getString(result
						.getColumnIndex("is_read")))
						&& "0".equals(result.getString(result
								.getColumnIndex("type")))) {
					item.id = result.getString(result
							.getColumnIndex("id"));
					item.type = result.getString(result
							.getColumnIndex("type"));
					item.status = result.getString(result
							.getColumnIndex("status"));
					item.title = result.getString(result
							.getColumnIndex("title"));
					item.message = result.getString(result
							.getColumnIndex("message"));
					item.contentType = result
							.getString(result
									.getColumnIndex("content_type"));
					item.contentUrl = result
							.getString(result
									.getColumnIndex("content_url"));
					item.startTime = result
							.getString(result
									.getColumnIndex("start_time"));
					item.endTime = result
							.getString(result.getColumnIndex("end_time"));
					item.pushTime = result
							.getString(result
									.getColumnIndex("push_time"));
					item.updateTime = result
							.getString(result
									.getColumnIndex("update_time"));
					if (pushMessages == null)
						pushMessages = new ArrayList();
					if ("0".equals(item.type)
							&& "1".equals(item.status) && "0".equals(item.isRead))
						pushMessages.add(item);
				}
				result.moveToNext();
			}

			// The cursor is closed on both the empty path and the filled path.
			result.close();
			if (pushMessages == null)
				totalCount = 0;
			else
				totalCount = pushMessages.size();
		}
		// With nothing to show, rotation stops and the strip is hidden. Otherwise the first
		// message is shown, and rotation starts only when there are at least two messages.
		if (totalCount == 0) {
			if (autoScrollHandler.hasMessages(0))
				autoScrollHandler.removeMessages(0);
			if (pushLayout.getVisibility() == View.VISIBLE)
				pushLayout.setVisibility(View.GONE);
		} else {
			pushIndex = 0;
			showPushMessage((PushMessageItem) pushMessages.get(0));
			if (pushMessages.size() >= 2) {
				if (autoScrollHandler.hasMessages(0))
					autoScrollHandler.removeMessages(0);
				autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollDelay);
			}
		}
	}

	/**
	 * Registers this activity for the listener codes that onDestroy removes, wires the banner,
	 * buttons and title bar, and loads push messages unless NetworkUtil.getNetworkType() returns
	 * 999.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appManager = ((MobileMusicApplication) getApplication())
				.getSessionManager();
		this.httpManager = this.appManager.getRequestSender();
		appManager.addListener(3003, this);
		appManager.addListener(3005, this);
		appManager.addListener(3004, this);
		appManager.addListener(3006, this);
		appManager.addListener(3010, this);
		appManager.addListener(3009, this);
		appManager.addListener(4004, this);
		this.setContentView(R.layout.mobilemusic_recommend);
		this.pushLayout = (LinearLayout) this
				.findViewById(R.id.push_message_layout);
		((Button) findViewById(R.id.push_collose_btn))
				.setOnClickListener(buttonClickListener);
		titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.recommend_tab_name); // 标题
		titleBar.setButtons(0);
		titleBar.setShowNetWorkSetting(true);

		songListView = (SongListView) this
				.findViewById(R.id.mobilemusic_songlistview);
		actionButton = (Button) this
				.findViewById(R.id.recommend_radio_btn);
		actionButton.setOnClickListener(buttonClickListener);

		Button button = (Button) this
				.findViewById(R.id.recommend_second_btn);
		button.setOnClickListener(buttonClickListener);
		button = (Button) this
				.findViewById(R.id.recommend_third_btn);
		button.setOnClickListener(buttonClickListener);

		songListView.setNothingIconOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestRecommendList();
			}
		});

		bannerGallery = (ADGuideGallery) this.findViewById(R.id.gallery_adv);
		bannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the virtual position to an item and schedules the next advance. For
				// example, position 1073741827 with 3 items gives item 1.
				currentPos = position % bannerItems.size();
				selectIndicator(currentPos);
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("pos", currentPos);
				message.setData(bundle);
				message.what = 1;
				bannerScrollHandler.sendMessageDelayed(message, 5000);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		bannerAdapter = new BannerAdapter(bannerItems,
				MoblieMusicRecommendActivity.this);
		bannerAdapter.setOnBannerClickListener(new BannerAdapter.BannerClickListener() {

			@Override
			public void onClick(int position) {
				openSelectedBanner();
			}
		});
		bannerGallery.setAdapter(bannerAdapter);
		// Returns false in every case, so the gallery still handles each event itself.
		bannerGallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					touchingBanner = true;
					return false;
				case MotionEvent.ACTION_UP:
					touchingBanner = false;
					return false;
				}

				return false;
			}
		});
		SharedPreferences preference = this.getSharedPreferences(
				"SP_First_Recommend", Context.MODE_PRIVATE);
		firstRun = preference.getBoolean("SP_First_Recommend", true);
		touchView = this.findViewById(R.id.recommend_main);
		// Returns false, so touches on the main view pass on as usual.
		touchView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		if (NetworkUtil.getNetworkType() != 999)
			loadPushMessages();
	}

	/**
	 * Any message clears firstRun; the 5008 branch posts it with a 200 ms delay.
	 */
	Handler delayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// the first-run guide is shown only once
			firstRun = false;
		}

	};

	/**
	 * Key events are passed on to this activity's views and to the base class.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Message 3009 first hides the strip when the network type is 999, and otherwise shows it
	 * again if messages are held. After that, any message is processed further only when its obj
	 * is an HttpResponse2 whose request id matches pendingRequest.
	 */
	@Override
	public final void onHttpResponse(Message msg) {
		if (msg != null && msg.what == 3009) {
			if (NetworkUtil.getNetworkType() == 999) {
				if (pushLayout != null
						&& pushLayout.getVisibility() == View.VISIBLE)
					pushLayout.setVisibility(View.GONE);
			} else {
				if (pushLayout == null)
					loadPushMessages();
				else if (pushLayout.getVisibility() != View.VISIBLE) {
					if (pushMessages != null && pushMessages.size() > 0)
						pushLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		HttpResponse2 rsp = (HttpResponse2) msg.obj;
		if (rsp == null || pendingRequest == null)
			return;
		if (rsp.getRequestId() != pendingRequest.getRequestId())
			return;
		// The dialog is dismissed and pendingRequest is cleared before dispatch, so the 5008
		// branch can install the 5061 request as the new pending one.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (pendingRequest != null) {
			pendingRequest = null;
		}

		switch (msg.what) {
		case 3003:
			int reqCode = rsp.getRequest().getCode();
			byte[] responseData = rsp.getBody();
			ResponseParser respObj = new ResponseParser(responseData);
			if (!ResultChecker.isSuccess(respObj)) {
				// The retry button repeats the recommend request (5008), whichever request code
				// failed.
				loadingDialog = DialogUtil.showErrorDialog(
						MoblieMusicRecommendActivity.this,
						getResources().getText(R.string.app_name),
						getResources().getText(R.string.song_list_failed),
						getResources().getText(R.string.btn_retry),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadingDialog.dismiss();
								switch (v.getId()) {
								case R.id.btnErrorRetry:
									requestRecommendList();
									break;

								case R.id.imgSubLayoutBack:
									finish();
									break;
								}
							}
						});
			} else {
				if (reqCode == 5061) {
					List list = respObj.getList("rec", AdListItem.class);
					if (list != null && list.size() > 0) {
						// Items are appended; onResume requests again only while the list is
						// empty, so this normally runs once.
						bannerItems.addAll(list);
						bannerAdapter.notifyDataSetChanged();
						// start in the middle so the banner can scroll both ways
						int index = list.size() - (Integer.MAX_VALUE / 2) % list.size();
						// This lands on a multiple of the item count, so item 0 shows first and
						// matches the yellow dot. With 3 items, 1073741823 % 3 is 0, index is 3,
						// and the selection is 1073741826, which gives 1073741826 % 3 = 0. With 4
						// items, index is 1 and the selection is 1073741824, which gives
						// 1073741824 % 4 = 0.
						bannerGallery.setSelection(index + Integer.MAX_VALUE / 2);
						LinearLayout layout = (LinearLayout) findViewById(R.id.indicator_linearlayout);
						// Adds one dot per ad, each with a right margin of 10. The first dot is
						// yellow and the rest are gray.
						for (int i = 0; i < list.size(); i++) {
							ImageView imageView = new ImageView(
									MoblieMusicRecommendActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 0, 10, 0);
							imageView.setLayoutParams(params);
							if (i == 0) {
								imageView
										.setBackgroundResource(R.drawable.indicator_arrows_yello_icon);
							} else {
								imageView
										.setBackgroundResource(R.drawable.indicator_arrows_gray_icon);
							}
							layout.addView(imageView);
						}
					}

				} else if (reqCode == 5008) {
					recommendLoaded = false;
					if (this.firstRun)
						delayHandler.sendEmptyMessageDelayed(1, 200);
					songListView.parseSongs(responseData);
					String groupCode = respObj.getValue("groupcode");
					songListView.setGroupCode(groupCode);
					// Chains the banner request. Because it replaces pendingRequest, its response
					// is the next one accepted.
					HttpRequest req = HttpRequestFactory
							.create(5061);
					pendingRequest = httpManager.send(req, true);

				} else if (reqCode == 5009 && respObj.getRoot() != null) {
					String pageCountStr = respObj.getValue("pagecount");
					// If pagecount fails to parse, maxPage stays 0 and radioPage resets to 0. With
					// a pagecount of 3, radioPage goes 0, 1, 2, 0, so the requested pages are 1,
					// 2, 3, 1.
					int maxPage = 0;
					try {
						maxPage = Integer.parseInt(pageCountStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (radioPage + 1 < maxPage)
						radioPage++;
					else
						radioPage = 0;
					// Each song is tagged with the response groupcode before the list goes to
					// LocalPlaylistManager. The default playlist is then set from the stored
					// songs, and the first song is played.
					List items = respObj.getList("item", Song.class);
					if (items != null) {
						String groupCode = respObj.getValue("groupcode");
						for (int i = 0; i < items.size(); i++) {
							Song song = (Song) items.get(i);
							song.groupcode = groupCode;
						}

						LocalPlaylistManager.setSongs(items);
						List list = LocalPlaylistManager.getSongs();
						if (list != null && list.size() > 0) {
							LocalPlaylistManager.getInstance();
							LocalPlaylistManager.getInstance().setPlaylist(
									LocalPlaylistManager.getDefaultList(), list);
							appManager.getPlayer().play((Song) list.get(0));
						}
					}
				}
			}
			// The empty-state view is refreshed after every accepted 3003 response, whether it
			// succeeded or failed.
			songListView.updateNothingView();
			break;

		case 3004:
		case 3006:
		case 3010:
			// Shows the network error dialog only for responses that matched pendingRequest.
			NetworkUtil.showErrorDialog(this, msg.what);
			songListView.updateNothingView();
			break;
		}
	}

	/**
	 * Message 4004 appends a pushed item. The first item is shown at once, rotation starts when
	 * the second arrives, and later items join the rotation that is already running.
	 */
	@Override
	public final void onPushMessage(Message msg) {
		switch (msg.what) {
		case 4004:
			PushMessageItem item = (PushMessageItem) msg.obj;
			if (pushMessages == null)
				pushMessages = new ArrayList();
			pushMessages.add(item);
			if (pushMessages.size() == 1) {
				pushIndex = 0;
				showPushMessage((PushMessageItem) pushMessages.get(0));
			}
			if (pushMessages.size() == 2) {
				if (autoScrollHandler.hasMessages(0))
					autoScrollHandler.removeMessages(0);
				autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollDelay);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// While a press that began on the banner is active, MOVE events go straight to the
			// gallery and are consumed, so the rest of the hierarchy does not receive them.
			if (touchingBanner) {
				bannerGallery.onTouchEvent(event);
				return true;
			}

		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Code 100 comes from the push title click. The list is cleared before reloading because
		// loadPushMessages appends.
		if (requestCode == 100) {
			if (pushMessages != null)
				pushMessages.clear();
			loadPushMessages();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loading dialog is hidden right after it is created. The parent's horizontal scroll
		// listener then shows it only while scrollX is 0.
		if (bannerItems == null || bannerItems.size() == 0) {
			requestRecommendList();
			loadingDialog = DialogUtil.showLoadingDialog(
					MoblieMusicRecommendActivity.this,
					getString(R.string.recommend_loading), retryListener);
			MobileMusicActivity.scrollView.setOnHorzScrollViewListener(new ScrollViewListener() {

				@Override
				public void onScrolled() {
					if (loadingDialog == null)
						return;
					if (MobileMusicActivity.scrollView.getScrollX() > 0) {
						loadingDialog.hide();
					} else {
						loadingDialog.show();
					}
				}

			});
			loadingDialog.hide();
		}
		// The SettingsDb flag makes the parent jump to page 0 once and is then reset. Otherwise
		// the scroll view is refreshed and the recommend tab is shown.
		if (SettingsDb.isScrollToFirst()) {
			MobileMusicActivity.scrollView.scrollToPage(0);
			SettingsDb.setScrollToFirst(false);
		} else {
			if (MobileMusicActivity.scrollView != null)
				MobileMusicActivity.scrollView.refresh();
			((MobileMusicActivity) this.getParent()).showRecommendTab();
		}
		// Restarts the banner advance, because onPause removed the pending messages.
		if (bannerItems != null && bannerItems.size() > 0
				&& bannerAdapter.isAutoScroll()) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("pos", currentPos);
			message.setData(bundle);
			message.what = 1;
			bannerScrollHandler.sendMessageDelayed(message, 5000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling the request and clearing pendingRequest means a late response is ignored. If
		// the banner never loaded, bannerItems is still empty and onResume requests again.
		httpManager.cancel(pendingRequest);
		pendingRequest = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		bannerScrollHandler.removeMessages(1);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		delayHandler.removeMessages(1);

		// These calls must mirror the addListener codes in onCreate exactly.
		appManager.removeListener(3003, this);
		appManager.removeListener(3005, this);
		appManager.removeListener(3004, this);
		appManager.removeListener(3006, this);
		appManager.removeListener(3010, this);
		appManager.removeListener(3009, this);
		appManager.removeListener(4004, this);
		// The scroll listener set in onResume refers to this activity, so it is detached here.
		MobileMusicActivity.scrollView.setOnHorzScrollViewListener(null);
		if (autoScrollHandler.hasMessages(0))
			autoScrollHandler.removeMessages(0);
		autoScrollHandler = null;
		pushLayout = null;
		pushTitleView = null;
		pushCloseView = null;
		pushContainer = null;
		indicatorParams = null;
		loadingDialog = null;
		timer.cancel();
		timer = null;
		songListView.release();
		songListView = null;
		bannerGallery = null;
		if (bannerAdapter != null) {
			bannerAdapter.release();
			bannerAdapter = null;
		}
		if (bannerItems != null) {
			bannerItems.clear();
			bannerItems = null;
		}
		cachedItems = null;
		pendingIntent = null;
		titleBar.release();
		titleBar = null;
		actionButton = null;
		appManager = null;
		httpManager = null;
		pendingRequest = null;
		touchView = null;
		super.onDestroy();
	}
}
