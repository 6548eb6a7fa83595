/*
 * Adds one song, or a batch of songs, passed in the launching intent to a playlist the user picks.
 * onCreate reads the song extras, builds the playlist choices (dropping the first entry when
 * launched for local music) and registers with the session manager for several message codes,
 * which onDestroy removes again. Tapping an ordinary list calls addToMenu, which writes to
 * LocalPlaylistManager and closes the screen. Tapping the list named by nav_disnet_localmusic
 * needs a logged-in user and goes through requestAddSong, whose reply arrives in onHttpResponse
 * and is matched against pendingRequest by request id. The create button opens a dialog for a new
 * list name.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddToActivity extends BaseActivity implements OnClickListener, OnItemClickListener, HttpResponseListener {
    pelmezo.mobilemusic.ui.adapter.SongMenuAdapter adapter;
    private ImageView coverView;
    Dialog createListDialog;
    private Button createButton;
    Dialog errorDialog;
    Intent intent;
    Dialog loginDialog;
    private LinearLayout songInfoLayout;
    private TextView singerView;
    private TextView songTitleView;
    private ListView songListView;
    /**
     * Playlists shown in the list view, indexed by the position onItemClick receives; either the
     * manager's list as returned or a copy without its first entry.
     */
    private List menuList;
    /**
     * Single song to add; when null, songs holds a batch instead and the header row is hidden.
     */
    private Song song;
    private List songs;
    /**
     * Session manager taken from the application; it supplies the request sender and the listener
     * registry, and onDestroy uses it again to unregister.
     */
    private AppComponent messageCenter;
    pelmezo.mobilemusic.http.RequestSender requestFactory;
    Dialog progressDialog;
    /**
     * Handle of the in-flight add request; onHttpResponse ignores replies whose request id differs
     * and clears this once a matching reply arrives.
     */
    pelmezo.mobilemusic.http.HttpResponse2 pendingRequest;
    boolean savedLoginState;
    private TitleBarView titleBar;
    private Bundle savedState;
    private boolean pendingResume;
    /**
     * Shown while waiting for login; message 26 dismisses and clears it, and onItemClick opens no
     * second one while it is set.
     */
    Dialog waitDialog;
    /**
     * Set through requestAddOnResume; onResume consumes it once and retries the server add if a
     * user is logged in by then.
     */
    boolean addOnResume;
    private ImageLoader imageLoader2;

    public AddToActivity() {
        this.requestFactory = null;
        this.songs = null;
        this.pendingResume = false;
        this.addOnResume = false;
        this.messageCenter = null;
    }

    /**
     * Lets code holding the activity add to a list through the same checks as an ordinary list
     * tap.
     */
    static void addToList(AddToActivity activity, UIMusicList list) {
        activity.addToMenu(list);
    }

    static void clearWaitDialog(AddToActivity activity) {
        activity.waitDialog = null;
    }

    static void requestAddOnResume(AddToActivity activity) {
        activity.addOnResume = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create:
                // The name editor is inflated with the ListDialog theme and handed to the dialog
                // together with its OK and cancel listeners.
                View inflate = LayoutInflater.from(new ContextThemeWrapper(this, R.style.ListDialog)).inflate(R.layout.dialog_edit, null);
                EditText editText = (EditText) inflate.findViewById(R.id.editText);
                this.createListDialog = DialogUtil.showDialog(this, getString(R.string.localmusic_text_msg_create), (View) inflate, new CreateListOkListener(this, editText), new CreateListCancelListener(this));
                // Opens the soft keyboard as the dialog appears so a name can be typed at once.
                this.createListDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // The key listener makes the field take keyboard input, and selectAll selects any
                // preset text so typing replaces it.
                editText.setKeyListener(TextKeyListener.getInstance());
                editText.selectAll();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.intent = getIntent();
        // Callers pass either one song under songInfo or a batch under songListInfo;
        // DownloadSongOpteatorActivity passes only songInfo.
        this.song = (Song) this.intent.getParcelableExtra("songInfo");
        this.songs = this.intent.getParcelableArrayListExtra("songListInfo");
        setContentView(R.layout.activity_music_menu);
        this.songInfoLayout = (LinearLayout) findViewById(R.id.List_Item);
        this.titleBar = (TitleBarView) findViewById(R.id.musicMunuTitleBar);
        this.songTitleView = (TextView) findViewById(R.id.title);
        this.singerView = (TextView) findViewById(R.id.singer);
        this.coverView = (ImageView) findViewById(R.id.picture);
        this.createButton = (Button) findViewById(R.id.create);
        this.titleBar.setTitle(R.string.par_AddTo);
        this.titleBar.setButtons(2);
        this.titleBar.setBackBtnOnClickListner(new BackClickListener(this));
        this.songListView = (ListView) findViewById(R.id.songMenuListView);
        this.createButton.setOnClickListener(this);
        this.songListView.setOnItemClickListener(this);
        // With the local-music flag the first playlist is left out of the choices; for example
        // lists [A, B, C] give [B, C], and a single list gives an empty menu. Without the flag the
        // returned list is used as is.
        List musicLists = LocalPlaylistManager.getInstance().getMusicLists();
        if (getIntent().getBooleanExtra("islocalmusic", false)) {
            this.menuList = new ArrayList();
            if (musicLists.size() > 1) {
                this.menuList.addAll(musicLists.subList(1, musicLists.size()));
            }
        } else {
            this.menuList = musicLists;
        }
        this.adapter = new pelmezo.mobilemusic.ui.adapter.SongMenuAdapter(this, this.menuList, false);
        this.adapter.setSong(this.song);
        this.songListView.setAdapter(this.adapter);
        // A single song fills the header with title, singer and cover; a non-empty batch hides the
        // header; with neither, the header stays as laid out.
        if (this.song != null) {
            this.songTitleView.setText(this.song.title);
            this.singerView.setText(this.song.singer);
            // The cover is cached in memory and on disk.
            DisplayImageOptions build = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            if (this.imageLoader2 == null) {
                this.imageLoader2 = ImageLoader.getInstance();
            }
            this.imageLoader2.displayImage(this.song.img, this.coverView, build);
        } else if (this.songs != null && this.songs.size() > 0) {
            this.songInfoLayout.setVisibility(View.GONE);
        }
        // Every code registered here is removed again in onDestroy; code 22 is registered
        // separately by BaseActivity.
        this.messageCenter = MobileMusicApplication.getInstance().getSessionManager();
        this.requestFactory = this.messageCenter.getRequestSender();
        this.messageCenter.addListener(26, this);
        this.messageCenter.addListener(3003, this);
        this.messageCenter.addListener(3005, this);
        this.messageCenter.addListener(3004, this);
        this.messageCenter.addListener(3006, this);
        this.messageCenter.addListener(3010, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        // Removes the same six codes that onCreate registered.
        this.messageCenter.removeListener(26, this);
        this.messageCenter.removeListener(3003, this);
        this.messageCenter.removeListener(3005, this);
        this.messageCenter.removeListener(3004, this);
        this.messageCenter.removeListener(3006, this);
        this.messageCenter.removeListener(3010, this);
        if (this.imageLoader2 != null) {
            this.imageLoader2.clearMemoryCache();
            this.imageLoader2 = null;
        }
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        this.songListView = null;
        this.songTitleView = null;
        this.singerView = null;
        this.coverView = null;
        if (this.adapter != null) {
            this.adapter.release();
        }
        if (this.menuList != null) {
            this.menuList = null;
        }
        if (this.createListDialog != null) {
            this.createListDialog.dismiss();
        }
        this.createListDialog = null;
        if (this.loginDialog != null) {
            this.loginDialog.dismiss();
        }
        this.loginDialog = null;
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }
        this.errorDialog = null;
        this.song = null;
        this.intent = null;
        this.savedState = null;
        // The batch is cleared before the reference is dropped.
        if (this.songs != null) {
            this.songs.clear();
            this.songs = null;
        }
        this.songInfoLayout = null;
        this.createButton = null;
        this.messageCenter = null;
        this.requestFactory = null;
        this.pendingRequest = null;
        // Remaining dialogs are dismissed so none stays open after the activity goes.
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Adding to this list goes through a server request, so a logged-in user is needed
        if (((UIMusicList) this.menuList.get(i)).getSongMenusName().equals(getString(R.string.nav_disnet_localmusic))) {
            // With no user: if the network type is not 1000 an offline warning with login choices
            // appears; if it is 1000 and no wait dialog is up, the saved login result is read, the
            // pending-login flag cleared, and a wait dialog shown if there is still no user.
            if (UserSession.currentUser == null) {
                if (NetworkUtil.getNetworkType() != 1000) {
                    this.loginDialog = DialogUtil.showDialog(this, getString(R.string.par_Warning), getString(R.string.offlinemessage), true, new LoginOkListener(this), null, new LoginCancelListener(this), null);
                } else if (this.waitDialog == null) {
                    this.savedLoginState = AccountRequester.getInstance().getLoginResult();
                    AccountRequester.getInstance().setLoginPending(false);
                    if (UserSession.currentUser == null) {
                        this.waitDialog = DialogUtil.showDialog(this, getString(R.string.almost_done), new LoginPromptListener(this));
                        return;
                    }
                }
                return;
            }
            // With a logged-in user the current song is sent to the server; for a batch song is
            // null and requestAddSong sends nothing.
            requestAddSong(this.song);
            return;
        }
        // A duplicate toast appears only when the list already holds the song and the row view is
        // not clickable; otherwise addToMenu runs, which itself rejects a song already in the list
        // with the fail toast.
        if (!LocalPlaylistManager.getInstance().containsSong(((UIMusicList) this.menuList.get(i)).getSongMenusName(), this.song) || view.isClickable()) {
            addToMenu((UIMusicList) this.menuList.get(i));
        } else {
            ToastUtil.makeText(this, getResources().getString(R.string.addtolivst_duplicate), 1000).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so a later resume does not resend; the add goes out only if
        // login succeeded in the meantime.
        if (this.addOnResume) {
            this.addOnResume = false;
            if (UserSession.currentUser != null) {
                requestAddSong(this.song);
            }
        }
    }

    /**
     * Does nothing without a user or song. Network status 999 shows the connection error and sends
     * nothing. The sent request is kept in pendingRequest so onHttpResponse can match its reply.
     */
    private void requestAddSong(Song song) {
        if (UserSession.currentUser != null && song != null) {
            if (NetworkUtil.getNetworkType() == 999) {
                Toast.makeText(this, getResources().getString(R.string.connecterror), 1000).show();
                return;
            }
            // Request code 5050 is the value onHttpResponse switches on to recognise this add
            // reply.
            HttpRequest create = HttpRequestFactory.create(5050);
            create.addParam("contentid", song.contentid);
            // The caller is identified by the calling-line header when ResultChecker reports one
            // available, otherwise by the user's uid.
            if (ResultChecker.isCallingLineAvailable()) {
                create.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
            } else {
                create.addHeader("uid", UserSession.currentUser.uid);
            }
            this.pendingRequest = this.requestFactory.send(create);
            // onHttpResponse dismisses this progress dialog when the matching reply arrives.
            this.progressDialog = DialogUtil.showDialog(this, getString(R.string.loading), new CancelRequestListener(this));
        }
    }

    @Override
    public final void onHttpResponse(Message message) {
        // Replies to other requests reach this listener too, so only the one whose request id
        // equals pendingRequest's is handled; with no pending request every reply is ignored.
        HttpResponse2 httpResponse2 = (HttpResponse2) message.obj;
        if (httpResponse2 != null && this.pendingRequest != null && httpResponse2.getRequestId() == this.pendingRequest.getRequestId()) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            if (this.pendingRequest != null) {
                this.pendingRequest = null;
            }
            // The message code picks the outcome: 3003 carries a body to parse, 3004, 3006 and
            // 3010 show the matching network error dialog, and any other code, 3005 included, does
            // nothing beyond closing the progress dialog.
            switch (message.what) {
                case 3003:
                    if (httpResponse2.getRequest() != null) {
                        int requestCode = httpResponse2.getRequest().getCode();
                        byte[] body = httpResponse2.getBody();
                        ResponseParser responseParser = new ResponseParser(body);
                        Log.v("test", body.toString());
                        switch (requestCode) {
                            case 5050:
                                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                                    this.progressDialog.dismiss();
                                }
                                // The code and info values are read by key from the parsed reply
                                // body.
                                String value = responseParser.getValue("code");
                                String value2 = responseParser.getValue("info");
                                // A code of "000000" counts as success: the added counter rises,
                                // an image toast appears and the screen closes; any other code
                                // shows the info text in a warning dialog and the screen stays
                                // open.
                                if ("000000".equals(value)) {
                                    UserSession.addedCount++;
                                    ToastUtil.makeImageToast(this, R.drawable.toast_add_song).show();
                                    finish();
                                    return;
                                }
                                this.errorDialog = DialogUtil.showDialog(this, getResources().getString(R.string.par_Warning), value2, getResources().getString(R.string.par_Cancel), new ConfirmErrorListener(this));
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                case 3004:
                    NetworkUtil.showErrorDialog(this, 3004);
                    return;
                case 3006:
                    NetworkUtil.showErrorDialog(this, 3006);
                    return;
                case 3010:
                    NetworkUtil.showErrorDialog(this, 3010);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Local add: a null list, or one that already holds song, gets the fail toast; otherwise the
     * single song, or else the whole batch, is added and the screen closes. With neither a song
     * nor a batch it closes without adding anything.
     */
    private void addToMenu(UIMusicList uIMusicList) {
        if (uIMusicList == null) {
            ToastUtil.makeText(this, getResources().getString(R.string.addtolist_fail), Toast.LENGTH_LONG).show();
        } else if (LocalPlaylistManager.getInstance().containsSong(uIMusicList.getSongMenusName(), this.song)) {
            ToastUtil.makeText(this, getResources().getString(R.string.addtolist_fail), Toast.LENGTH_LONG).show();
        } else {
            if (this.song != null) {
                LocalPlaylistManager.getInstance().addSong(uIMusicList.getSongMenusName(), this.song);
                ToastUtil.makeImageToast(this, R.drawable.toast_add_song).show();
            } else if (this.songs != null && this.songs.size() > 0) {
                // The batch size fills the success text; for example three songs format
                // addtolist_success with 3.
                int size = this.songs.size();
                LocalPlaylistManager.getInstance().addSongs(uIMusicList.getSongMenusName(), this.songs);
                ToastUtil.makeText(this, getResources().getString(R.string.addtolist_success, new Object[]{Integer.valueOf(size)}), Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    /**
     * Repeats the base close on 22 and adds 26, which dismisses and clears the wait dialog so a
     * later tap can open a new one.
     */
    @Override
    public final void onMessageReceived(Message message) {
        switch (message.what) {
            case 22:
                finish();
                return;
            case 26:
                if (this.waitDialog != null) {
                    this.waitDialog.dismiss();
                    this.waitDialog = null;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
