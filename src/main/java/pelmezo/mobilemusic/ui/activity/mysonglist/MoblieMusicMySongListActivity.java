/*
 * Shows the user's song lists, loaded from the local playlist manager, in a list. A tap opens a
 * detail screen, except that the favorites list prompts for login when no user is signed in.
 * Create, rename, delete and clear actions run through dialogs. Their button listeners are handed
 * this activity and change its fields; for example, setting needRefresh makes onResume open the
 * detail screen. The activity registers for several response codes on the app's session manager in
 * onCreate and unregisters in onDestroy. A handler is sent a sync message on every resume.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.UIMusicList;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.item.PersonalListItem;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.adapter.SongMenuAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.List;

public class MoblieMusicMySongListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, HttpResponseListener {
	/**
	 * Session manager from the application; it is used both to register response listeners and to
	 * get the request sender.
	 */
	private AppComponent requestCenter = null;
	private RequestSender httpRequest = null;
	/**
	 * onHttpResponse acts only when this is non-null and its request id equals the incoming
	 * response's id; otherwise every response is ignored.
	 */
	HttpResponse2 httpResponse = null;
	SongMenuAdapter adapter;
	private TitleBarView titleBarView;
	private Button createButton;
	ListView listView;
	/**
	 * The same list object is given to the adapter, so onItemClick positions and
	 * notifyDataSetChanged both refer to it.
	 */
	List<UIMusicList> musicLists;
	Intent intent = null;
	/**
	 * Set through setNeedRefresh and consumed once by the next onResume.
	 */
	boolean needRefresh = false;
	/**
	 * The song list currently acted on; showOptionsDialog and onItemClick set it, and the rename,
	 * delete and clear dialogs and onResume read it.
	 */
	UIMusicList musicList;

	Dialog createDialog;
	Dialog renameDialog;
	Dialog deleteDialog;
	Dialog removeDialog;
	Dialog optionsDialog;
	Dialog confirmDialog;

	Handler handler;
	/**
	 * Handler message codes; onDestroy removes all four pending kinds before dropping the handler.
	 */
	private final int msgSync = 0;
	private final int msgLoad = 1;
	private final int msgUpdate = 2;
	private final int msgRetry = 3;
	Dialog loadingDialog;
	
	public MoblieMusicMySongListActivity() {
		super();
		// Created in the constructor so the handler already exists when onResume sends msgSync.
		handler = new ActivityHandler(this);
	}
	
	/**
	 * The rename, delete, clear and cancel views of the options dialog all share this one
	 * listener.
	 */
	private View.OnClickListener clickListener =  new MySongListButtonListener(this);
	String selectedName;

	/** Shows an input dialog prefilled with the selected song list's name. */
	static void showRenameDialog(MoblieMusicMySongListActivity activity) {
		// The layout is inflated through a context wrapped in the dialog style so the edit view
		// matches the dialog theme.
		View renameView = LayoutInflater.from(
				new ContextThemeWrapper(activity, R.style.CustomDialog)).inflate(
				R.layout.fragment_dialog_edit, null);
		EditText nameText = (EditText) renameView.findViewById(R.id.edittext);
		activity.renameDialog = DialogUtil.createInputDialog(activity,
				activity.getResources().getString(R.string.rename_songlist), renameView,
				new RenameOkListener(activity, nameText),
				new RenameCancelListener(activity));
		if (activity.renameDialog != null) {
			// Forces the soft keyboard open as soon as the dialog appears.
			activity.renameDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		if (nameText != null) {
			// Requires activity.musicList to be non-null; the old name is selected so that typing
			// replaces it.
			nameText.setText(activity.musicList.getSongMenusName());
			nameText.setKeyListener(TextKeyListener.getInstance());
			nameText.selectAll();
		}
	}

	/**
	 * Asks for confirmation with the selected list's name formatted into the message;
	 * activity.musicList must be non-null.
	 */
	static void showDeleteDialog(MoblieMusicMySongListActivity activity) {
		String title = activity.getResources().getString(R.string.delete_songlist);
		activity.deleteDialog = DialogUtil.createConfirmDialog(activity, title,
				activity.getString(R.string.delete_songlist_confirm, activity.musicList.getSongMenusName()),
				true, new DeleteOkListener(activity), null,
				new DeleteCancelListener(activity), null);
	}

	/**
	 * Same confirm pattern as the delete dialog, but for emptying the selected list, using the
	 * remove listeners.
	 */
	static void showRemoveDialog(MoblieMusicMySongListActivity activity) {
		String title = activity.getResources().getString(R.string.clean_song_in_songlist);
		activity.removeDialog = DialogUtil.createConfirmDialog(activity, title,
				activity.getString(R.string.clean_songlist_confirm, activity.musicList.getSongMenusName()),
				true, new RemoveOkListener(activity), null,
				new RemoveCancelListener(activity), null);
	}

	/**
	 * After this, the next onResume opens the detail screen for musicList, provided a user is
	 * signed in.
	 */
	static void setNeedRefresh(MoblieMusicMySongListActivity activity) {
		activity.needRefresh = true;
	}

	/**
	 * Stores the given list in musicList so the dialogs opened from the options act on it, then
	 * returns the shown dialog; the argument must be non-null because getId is called at once.
	 */
	public final Dialog showOptionsDialog(final UIMusicList mUiMusicList) {

		Log.v("test", "mMusicList   " + mUiMusicList.getId() + " ");
		musicList = mUiMusicList;
		Log.v("test", "mUiMusicList   " + musicList.getId() + " ");
		optionsDialog = new Dialog(this, R.style.CustomDialog);
		View currentView = LayoutInflater.from(this).inflate(
				R.layout.fragment_dialog_options, null);

		TextView title = null;
		Button cancel = null;
		LinearLayout rename = null;
		LinearLayout delete = null;
		LinearLayout removeSongList = null;

		title = (TextView) currentView.findViewById(R.id.title);
		cancel = (Button) currentView.findViewById(R.id.cancel);
		rename = (LinearLayout) currentView.findViewById(R.id.rename);
		delete = (LinearLayout) currentView.findViewById(R.id.delete);
		removeSongList = (LinearLayout) currentView
				.findViewById(R.id.removesonglist);


		// A missing list or an empty name gives a blank title.
		if (musicList == null || "".equals(musicList.getSongMenusName())) {
			title.setText("");
		} else {
			title.setText(musicList.getSongMenusName());
		}
		rename.setOnClickListener(clickListener);
		delete.setOnClickListener(clickListener);
		removeSongList.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);

		// Touching outside does not close the options dialog, so it is closed through its own
		// buttons.
		optionsDialog.setCanceledOnTouchOutside(false);
		optionsDialog.setContentView(currentView);
		optionsDialog.show();

		return optionsDialog;

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_song_list);

		// Assumes the Application instance is MobileMusicApplication; the cast fails otherwise.
		requestCenter = ((MobileMusicApplication) getApplication())
				.getSessionManager();
		httpRequest = requestCenter.getRequestSender();

		// Registers for five codes, although onHttpResponse only handles 3003.
		requestCenter.addListener(3003, this);
		requestCenter.addListener(3005, this);
		requestCenter.addListener(3004, this);
		requestCenter.addListener(3006, this);
		requestCenter.addListener(3010, this);

		titleBarView = (TitleBarView) findViewById(R.id.titleBarView);
		listView = (ListView) findViewById(R.id.my_song_list);
		createButton = (Button) findViewById(R.id.create_song_list);

		titleBarView.setTitle(R.string.menu_list);
		titleBarView.setButtons(0);
		titleBarView.setShowNetWorkSetting(true);
		// load must run before getMusicLists so the adapter receives the stored lists.
		LocalPlaylistManager.getInstance().load();

			musicLists = LocalPlaylistManager.getInstance().getMusicLists();
		
		adapter = new SongMenuAdapter(this, musicLists, true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		createButton.setOnClickListener(this);
	}



	@Override
	public final void onHttpResponse(Message msg) {

		HttpResponse2 response = (HttpResponse2) msg.obj;

		if (response != null) {
			if (httpResponse != null
					&& response.getRequestId() == httpResponse.getRequestId()) {

				switch (msg.what) {

				case 3003:

					// The originating request's code selects the branch; only 5052 is handled, so
					// a successful response to any other request does nothing.
					int requestType = response.getRequest().getCode();
					byte[] data = response.getBody();
					Log.v("test", data.toString());
					// Decodes the body with the platform default charset, for logging only.
					Log.e("A", "data=" + new String(data));

					ResponseParser p = new ResponseParser(data);
					if (ResultChecker.isSuccess(p)) {
						switch (requestType) {
						case 5052:

							String code = p.getValue("code");
							PersonalListItem item = new PersonalListItem();
							// topic and list are filled only when a code value is present, but
							// saveSongs is called either way.
							if (code != null) {
								item.topic = p.getValue("topic");
								item.list = p.getList("item", Song.class);
							}
							LocalPlaylistManager.getInstance().saveSongs(
									item.list);

							// The adapter shares musicLists, so a refresh shows whatever saveSongs
							// changed in it.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// Records in the shared session that the song menus have been loaded.
							UserSession.songMenusLoaded = true;
							break;
						}

					} else {
						// On a failed result, the loading dialog is closed and a long error toast
						// is shown.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						ToastUtil.makeText(this, "数据有错", Toast.LENGTH_LONG)
								.show();
					}

					break;

				}

			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.create_song_list:
			Context context = new ContextThemeWrapper(
					MoblieMusicMySongListActivity.this, R.style.CustomDialog);
			final View newNameView = LayoutInflater.from(context).inflate(
					R.layout.fragment_dialog_edit, null);
			final EditText nameText = (EditText) newNameView
					.findViewById(R.id.edittext);

			// Every edit to the new name passes through NameTextWatcher, which receives this
			// activity.
			nameText.addTextChangedListener(new NameTextWatcher(this));

			createDialog = DialogUtil.createInputDialog(this,
					getResources().getString(R.string.createlist), newNameView,
					new CreateOkListener(this, nameText),
					new CreateCancelListener(this));
			createDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			// Gives the field a standard text key listener, then selects any text so typing
			// replaces it.
			nameText.setKeyListener(TextKeyListener.getInstance());
			nameText.selectAll();

			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are removed before the handler is dropped, so none are delivered after
		// destruction.
		handler.removeMessages(msgSync);
		handler.removeMessages(msgLoad);
		handler.removeMessages(msgUpdate);
		handler.removeMessages(msgRetry);
		// Listeners are removed while requestCenter is still set, since it is nulled a few lines
		// later.
		requestCenter.removeListener(3003, this);
		requestCenter.removeListener(3005, this);
		requestCenter.removeListener(3004, this);
		requestCenter.removeListener(3006, this);
		requestCenter.removeListener(3010, this);

		handler = null;
		if (httpRequest != null) {
			httpRequest = null;
		}
		if (requestCenter != null) {
			requestCenter = null;
		}

		if (httpResponse != null) {
			httpResponse = null;
		}

		// Showing dialogs are dismissed so their windows do not outlive the activity.
		if (createDialog != null) {
			createDialog.dismiss();
			createDialog = null;
		}

		if (renameDialog != null) {
			renameDialog.dismiss();
			renameDialog = null;
		}

		if (optionsDialog != null) {
			optionsDialog.dismiss();
			optionsDialog = null;
		}

		if (deleteDialog != null) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}

		if (removeDialog != null) {
			removeDialog.dismiss();
			removeDialog = null;
		}

		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}

		if (titleBarView != null) {
			titleBarView.release();
			titleBarView = null;
		}

		if (listView != null) {
			// The listener and adapter are detached from the ListView before the adapter is
			// released.
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
			listView = null;
		}

		if (adapter != null) {
			adapter.release();
			adapter = null;
		}

		if (musicLists != null) {
			musicLists = null;
		}

		if (intent != null) {
			intent = null;
		}

		if (musicList != null) {
			musicList = null;
		}

		needRefresh = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes musicLists directly, which is the list the adapter displays.
		musicList = musicLists.get(position);
		// The favorites list is recognised only by comparing its name with a string resource;
		// opening it requires a signed-in user.
		if ((getResources().getString(R.string.favor_song_list)).equals(musicList
				.getSongMenusName())) {
			if (UserSession.currentUser == null) {
				confirmDialog = DialogUtil
						.createConfirmDialog(this,
								getString(R.string.not_login),
								getString(R.string.to_login), true,
								new ConfirmOkListener(this), null,
								new ConfirmCancelListener(this), null);
				return;
			}
		}
		intent = new Intent(MoblieMusicMySongListActivity.this,
				SongListDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("songlistDetial", musicList);
		// IS_SHOW_MENU is set on this path but not on the onResume path.
		intent.putExtra("IS_SHOW_MENU", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onPause() {

		// Only the create and rename input dialogs are closed here; the others stay until
		// onDestroy.
		if (createDialog != null) {
			createDialog.dismiss();
			createDialog = null;
		}

		if (renameDialog != null) {
			renameDialog.dismiss();
			renameDialog = null;
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// The flag is cleared even when no user is signed in, so in that case nothing opens
			// and the request is dropped.
			needRefresh = false;
			if (UserSession.currentUser != null) {
				intent = new Intent(MoblieMusicMySongListActivity.this,
						SongListDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("songlistDetial", musicList);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		// Sent on every resume, including the first one after onCreate.
		handler.sendEmptyMessage(msgSync);
	}
}
