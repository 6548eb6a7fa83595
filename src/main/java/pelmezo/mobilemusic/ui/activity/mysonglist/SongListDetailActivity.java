/*
 * Shows the songs of one song list, passed in the intent extras as the parcelable
 * "songlistDetial". For the favourites list, pages come from the server through request code 5052
 * and are appended as onHttpResponse receives them; any other list is read at once from
 * LocalPlaylistManager. Edit mode shows checkboxes and an operation bar, the adapter reports
 * checkbox changes through updateSelectionCount, and deleting selected songs sends a 5051 request
 * whose success reply removes them from the list. Network replies and push code 4002 arrive
 * through listeners registered in onCreate and removed in onDestroy, and only the reply matching
 * currentRequest is handled.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.UIMusicList;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.ui.PushMessageListener;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.adapter.PopupMenuAdapter;
import pelmezo.mobilemusic.ui.adapter.SelectionChangeListener;
import pelmezo.mobilemusic.ui.adapter.SongListAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, item-click, HTTP, selection-change and push listener, so one instance
 * receives events from the buttons, the list, the adapter and the network layer.
 */
public class SongListDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
    HttpResponseListener, SelectionChangeListener, PushMessageListener {
    
    private LinearLayout moreButton = null;
    private LinearLayout addToPlaylistButton = null;
    private LinearLayout operationBar = null;
    private LinearLayout normalBar = null;
    private LinearLayout popupAnchor = null;
    private RelativeLayout editBar = null;
    private TextView selectionCountText = null;
    private CheckBox selectAllCheckBox = null;
    private ListView songListView = null;;
    private CommonNothingOrNetErrorView emptyView = null;
    /**
     * Rebuilt on every tap of the more button and only dismissed, never reused.
     */
    PopupWindow morePopup = null;
    TitleBarView titleBar;
    SongListAdapter songAdapter;
    /**
     * Raw list of Song rows given to songAdapter. In paged mode it stays null until the first 5052
     * reply arrives; otherwise it holds whatever LocalPlaylistManager returned for the list name.
     */
    List songs;
    /**
     * Songs named in the last delete request, kept so the 5051 success branch can remove them from
     * songs.
     */
    List songsToRemove;
    /**
     * Dialog handles are kept so that onDestroy can dismiss any that are still showing before
     * references are dropped.
     */
    Dialog renameDialog;
    Dialog confirmDialog;
    Dialog progressDialog;
    Dialog removeDialog;
    Dialog syncDialog;
    private LayoutInflater inflater = null;
    /**
     * Handle of the request in flight. A reply whose request id differs from it is ignored, and
     * cancelling a progress dialog nulls it so the late reply is dropped. The scroll listener also
     * treats a non-null value as busy.
     */
    HttpResponse2 currentRequest = null;
    UIMusicList songList;
    /**
     * True while checkboxes and the edit and operation bars are shown; changed through setEditMode
     * and left first by the back key.
     */
    boolean editMode = false;
    private int songCount = 0;
    /**
     * Number of songs with itemSelected set, as last counted by updateSelectionCount; the
     * operation bar refuses to act while it is 0.
     */
    int selectedCount = 0;
    private boolean allSelected = false;
    /**
     * The operation bar branches on 0, 1 and 2. The popup's remove entry sets it to 1, and
     * clearResources puts it back to -1.
     */
    int operationType = -1;
    /**
     * Both are set in setupServices and nulled in clearResources.
     */
    MusicPlayer playbackController = null;
    RequestSender httpClient = null;
    /**
     * Holds two objects in turn during setupServices; the one left here is the session manager
     * that listeners are registered on.
     */
    private AppComponent serviceLocator;
    private WindowManager windowManager;
    private View popupContent;
    private Bundle arguments;
    private Intent launchIntent;
    /**
     * True only for the favourites list, whose songs come page by page from the server and are
     * saved back after deletes.
     */
    boolean pagedMode = false;
    boolean pendingLoad = true;
    boolean ready = true;
    boolean isRequesting;
    /**
     * Song named by the last 4002 push; the 5051 success branch removes it from songs and then
     * clears it.
     */
    Song selectedSong;

    /**
     * 分页加载
     */
    protected int pageIndex = 0;
    /**
     * Total pages from the last 5052 reply's "pagecount". pageIndex counts the pages received so
     * far, so pageIndex < pageCount means more can be loaded.
     */
    protected int pageCount = 0;
    /**
     * Created lazily on the first 5052 reply that reports more than one page, and removed when a
     * delete empties the list.
     */
    protected View footerView;
    protected TextView footerText = null; // 页脚提示文本
    protected ProgressBar footerProgress = null; // 页脚滚动条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.songlist_detail_layout);

        if (getIntent().getBooleanExtra("IS_SHOW_MENU", false)) {
            super.enableMenu();
        }
        
        titleBar = (TitleBarView)findViewById(R.id.my_song_list_title_bar);
        normalBar = (LinearLayout)findViewById(R.id.linearLayout1);
        editBar = (RelativeLayout)findViewById(R.id.relativeLayout1);
        selectionCountText = (TextView)findViewById(R.id.selected_statistic);
        selectAllCheckBox = (CheckBox)findViewById(R.id.select_all_checkbox);
        moreButton = (LinearLayout)findViewById(R.id.more_button);
        addToPlaylistButton = (LinearLayout)findViewById(R.id.play);
        songListView = (ListView)findViewById(R.id.return_top_and_bottom_list_view);
        operationBar = (LinearLayout)findViewById(R.id.operation_bar);
        popupAnchor = (LinearLayout)findViewById(R.id.linearLayout1);
        emptyView = (CommonNothingOrNetErrorView) findViewById(R.id.commonMusicListViewIncludeId);
        arguments = getIntent().getExtras();
        setupServices();
        setupHttpListeners();
        
        if(arguments != null){
            songList = arguments.getParcelable("songlistDetial");
            if(songList != null){
                // An empty list name falls back to the new-songlist title string.
                if(!"".equals(songList.getSongMenusName())){
                    titleBar.setTitle(songList.getSongMenusName());
                }else{
                    titleBar.setTitle(R.string.mine_new_songlist);
                }

                // Because && binds tighter than ||, this reads as (non-empty and ends with the
                // favourites title) or ends with the recent title. Either match picks button set
                // 2, and any other name picks set 9.
                if (!"".equals(songList.getSongMenusName()) && songList.getSongMenusName().endsWith(
                    MobileMusicApplication.getInstance().getString(R.string.mine_default_list_title_fav))
                    || songList.getSongMenusName().endsWith(
                        MobileMusicApplication.getInstance().getString(R.string.mine_default_list_title_recent))) {
                    titleBar.setButtons(2);
                }else{
                    titleBar.setButtons(9);
                }
                if (!"".equals(songList.getSongMenusName()) && songList.getSongMenusName().endsWith(
                    MobileMusicApplication.getInstance().getString(R.string.mine_default_list_title_fav))) {
                    // Only the favourites list is paged: the scroll listener is attached and page
                    // 1 is requested. songs stays null here, so the refreshSongList inside setView
                    // creates no adapter yet.
                    pagedMode = true;
                    songListView.setOnScrollListener(scrollListener);
                    loadPage(1);
                }else{
                    pagedMode = false;
                    // Non-favourite lists are read synchronously from local storage by name, so
                    // the adapter can be built right away in setView.
                    songs = LocalPlaylistManager.getInstance().getSongs(songList.getSongMenusName());
                }
            }
        }
        
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * AppComponent.create supplies the player. serviceLocator is then replaced by the
     * application's session manager, which provides the request sender and receives the listener
     * registrations.
     */
    private void setupServices() {
        serviceLocator = AppComponent.create(MobileMusicApplication.getInstance());
        playbackController = serviceLocator.getPlayer();
        serviceLocator = MobileMusicApplication.getInstance().getSessionManager();
        httpClient = serviceLocator.getRequestSender();
    }


    /**
     * Registers for the reply codes handled in onHttpResponse (3003 to 3006 and 3010) and for push
     * code 4002; clearResources removes the same six.
     */
    private void setupHttpListeners() {
        serviceLocator.addListener(3003, this);
        serviceLocator.addListener(3005, this);
        serviceLocator.addListener(3004, this);
        serviceLocator.addListener(3006, this);
        serviceLocator.addListener(3010, this);
        serviceLocator.addListener(4002, this);
    }

    /**
     * Runs from onDestroy after the dialogs are dismissed. It unregisters the six codes first,
     * while serviceLocator is still set, then releases the title bar and adapter and puts every
     * field back to its starting value.
     */
    private void clearResources() {

        serviceLocator.removeListener(3003, this);
        serviceLocator.removeListener(3005, this);
        serviceLocator.removeListener(3004, this);
        serviceLocator.removeListener(3006, this);
        serviceLocator.removeListener(3010, this);
        serviceLocator.removeListener(4002, this);

        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        if (morePopup != null) {
            morePopup = null;
        }
        if (windowManager != null) {
            windowManager = null;
        }
        if (songs != null) {
            songs = null;
        }
        if (songAdapter != null) {
            songAdapter.release();
            songAdapter = null;
        }
        if (inflater != null) {
            inflater = null;
        }
        if (popupContent != null) {
            popupContent = null;
        }
        if (launchIntent != null) {
            launchIntent = null;
        }
        if (arguments != null) {
            arguments = null;
        }
        if (songList != null) {
            songList = null;
        }
        if (currentRequest != null) {
            currentRequest = null;
        }
        if (editMode != false) {
            editMode = false;
        }
        if (operationType != -1) {
            operationType = -1;
        }
        if (playbackController != null) {
            playbackController = null;
        }
        if (httpClient != null) {
            httpClient = null;
        }
        if (serviceLocator != null) {
            serviceLocator = null;
        }

        footerView = null;
        footerText = null;
        footerProgress = null;
        emptyView = null;
        pagedMode = false;
        pendingLoad = true;
        ready = true;
        isRequesting = false;
        if (selectedSong != null) {
            selectedSong = null;
        }
    }

    /**
     * Starts in normal mode with the edit and operation bars hidden, wires the title bar and
     * buttons, and builds the adapter if songs is already loaded.
     */
    private void setView() {

        editBar.setVisibility(View.GONE);
        operationBar.setVisibility(View.GONE);

        titleBar.setBackBtnOnClickListner(new OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        
        titleBar.setSendMsgBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // With a loaded, non-empty list the title-bar button toggles edit mode. With an
                // empty or unloaded list it always enters edit mode: for example, songs null and
                // editMode true keeps editMode true and reruns setEditMode(true).
                if (editMode && songs != null && songs.size() != 0) {
                    editMode = false;
                    setEditMode(editMode);
                } else {
                    editMode = true;
                    setEditMode(editMode);
                }
            }
        });

        refreshSongList();
        moreButton.setOnClickListener(this);
        addToPlaylistButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        songListView.setOnItemClickListener(this);
        operationBar.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        allSelected = false;
    }

    /**
     * Entering edit mode makes rows checkable, clears the adapter's selection and hooks this
     * activity in as the selection listener. Leaving it also clears each Song's itemSelected flag,
     * so no selection carries into the next edit session. The loop is reached only when the
     * adapter exists, which requires a non-null songs.
     */
    private void setEditMode(boolean mode) {

        if (mode) {
            normalBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
            operationBar.setVisibility(View.VISIBLE);
            if (songAdapter != null) {
                songAdapter.setCheckable(true);
                songAdapter.resetSelection();
                songAdapter.setSelectionChangeListener(this);
                songAdapter.notifyDataSetChanged();
            }
        } else {
            normalBar.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            operationBar.setVisibility(View.GONE);
            if (songAdapter != null) {
                songAdapter.resetSelection();
                songAdapter.setCheckable(false);
                for (int i = 0; i < songs.size(); i++) {
                    Song song = (Song)songs.get(i);
                    song.setItemSelected(false);
                }
                songAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates the adapter on the first call that finds songs non-null, otherwise only notifies it,
     * and always rewrites the count label. While songs is null, songCount keeps its last value.
     * The adapter's ViewListener calls back into this method.
     */
    private void refreshSongList() {
        int oldSelectedPosition;
        if (songs != null) {
            songCount = songs.size();
            oldSelectedPosition = songListView.getFirstVisiblePosition();
            if (songAdapter == null) {
                songAdapter = new SongListAdapter(this, songs, pagedMode);

                songAdapter.setShowPlayState(true);
                songAdapter.setViewListener(new SongListAdapter.ViewListener() {

                    @Override
                    public void updateView() {

                        refreshSongList();
                    };

                });
                songListView.setAdapter(songAdapter);
            }
            
            songAdapter.notifyDataSetChanged();
            
            // The scroll position is restored to the old first visible row. Example: if row 4 was
            // first visible, the list stays at row 4.
            if (oldSelectedPosition > 0) {
            	
                songListView.setSelectionFromTop(oldSelectedPosition, 0);
            }
        } 
        // For example, songCount 12 and selectedCount 3 fill the song_statistic and
        // selected_statistic format strings with 12 and 3, joined by a comma.
        selectionCountText.setText((new StringBuilder(String.valueOf(
            getString(R.string.song_statistic, new Object[] {
                Integer.valueOf(songCount)
            })
        )))
            .append(",")
            .append(
                getString(R.string.selected_statistic, new Object[] {
                    Integer.valueOf(selectedCount)
                })
            ).toString());
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (removeDialog != null && removeDialog.isShowing()) {
            removeDialog.dismiss();
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
        clearResources();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // Tapping the empty view retries page 1; the progress dialog appears again only if no page
        // has arrived yet (pageIndex 0).
        case R.id.commonMusicListViewIncludeId:
            loadPage(1);
            break;

        // allSelected is flipped rather than read from the checkbox; updateSelectionCount later
        // sets both from the real selection count.
        case R.id.select_all_checkbox:
            if (!allSelected) {
                allSelected = true;
            } else {
                allSelected = false;
            }
            // This toggles the flag and applies it to every song, if the list is loaded.
            for (int i = 0; songs != null && i < songs.size(); i++) {
                Song song = (Song)songs.get(i);
                song.setItemSelected(allSelected);
            }
            if (songAdapter != null) {
                songAdapter.setSongs(songs);
                songAdapter.notifyDataSetChanged();
            }
            break;

        // Acts only on a non-empty list. It builds a fresh popup one third of the screen wide
        // below the normal bar, holding three entries whose positions 0 to 2 match the cases in
        // the item listener.
        case R.id.more_button:
            if (songs != null && songs.size() != 0) {

                View contentView = popupAnchor;

                windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                popupContent = inflater.inflate(
                    R.layout.mysonglist_popup_menu_content, null
                );
                morePopup = new PopupWindow(popupContent,
                    windowManager.getDefaultDisplay().getWidth() / 3,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                ListView morePopupList = (ListView)popupContent.findViewById(R.id.popup_list);
                List popupListData = null;
                PopupMenuAdapter popupMenuListAdapter = null;

                popupListData = new ArrayList<>();
                popupListData.add((String)getText(R.string.selected_all));
                popupListData.add((String)getText(R.string.edit));
                popupListData.add((String)getText(R.string.remove_from_songmenu));

                popupMenuListAdapter = new PopupMenuAdapter(this, popupListData);
                morePopupList.setAdapter(popupMenuListAdapter);

                // A background drawable, together with focusable and outsideTouchable, lets a
                // touch outside the popup close it.
                morePopup.setBackgroundDrawable(new BitmapDrawable());
                int popX = contentView.getPaddingLeft() + 1;
                int popY = 1;
                morePopup.setFocusable(true);
                morePopup.setOutsideTouchable(true);
                morePopup.showAsDropDown(contentView, popX, popY);

                morePopupList.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {

                        switch (position) {
                        // select all.
                        case 0:
                            // songs is not null-checked here because the popup is only built when
                            // songs was non-empty.
                            if (!allSelected) {
                                allSelected = true;
                            } else {
                                allSelected = false;
                            }
                            for (int i = 0; i < songs.size(); i++) {
                                Song song = (Song)songs
                                    .get(i);
                                song.setItemSelected(allSelected);
                            }
                            if (songAdapter != null) {
                                songAdapter.setSongs(songs);
                                songAdapter.notifyDataSetChanged();
                            }
                            if (morePopup != null && morePopup.isShowing()) {
                                morePopup.dismiss();
                            }
                            break;

                        // edit.
                        case 1:
                            if (editMode && songs != null) {
                                editMode = false;
                                setEditMode(editMode);
                            } else if (songs != null) {
                                editMode = true;
                                setEditMode(editMode);
                            }
                            if (morePopup != null && morePopup.isShowing()) {
                                morePopup.dismiss();
                            }
                            break;

                        // remove songs from the song list.
                        case 2:
                            // Value 1 makes the operation bar delete the checked songs. Edit mode
                            // is switched on if needed so songs can be checked first.
                            operationType = 1;
                            if (!editMode) {
                                editMode = true;
                                setEditMode(editMode);
                            }
                            if (morePopup != null && morePopup.isShowing()) {
                                morePopup.dismiss();
                            }
                            break;

                        default:
                            break;
                        }
                    }
                });
            }
            break;

        case R.id.play:
            // Add songs to local playlist
            if (songAdapter != null) {
                // Notify the user.
                int i = songAdapter.getCount();
                // The toast uses the adapter's row count. The whole songs list is then added to
                // the default local playlist and its first song starts playing.
                if (i > 0) {
                    ToastUtil.makeText(SongListDetailActivity.this, this.getString(
                        R.string.tip_songs_added_to_local_playlist, i), Toast.LENGTH_SHORT).show();

                    // add songs to local playlist
                    LocalPlaylistManager.getInstance().addSongs(LocalPlaylistManager.getDefaultList(),
                        songs);
                    playbackController.play((Song)songs.get(0));
                    if (songAdapter != null) {
                        songAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;

        case R.id.operation_bar:
            // The operation bar acts on operationType; each branch first shows its own toast when
            // selectedCount is 0.
            if (operationType == 0) {
                if (selectedCount == 0) {
                    ToastUtil.makeText(this, getString(R.string.unselected_song_prompt), Toast.LENGTH_SHORT)
                        .show();
                } else {
                    messageHandler.sendEmptyMessage(1);
                }
            } else if (operationType == 1) {
                // The selection is collected and the delete sent synchronously through a direct
                // handleMessage call, and only then is edit mode left. This order matters because
                // setEditMode(false) clears every itemSelected flag.
                if (selectedCount == 0) {
                    ToastUtil.makeText(this, getString(R.string.delete_unselected_song), Toast.LENGTH_SHORT).show();
                } else {
                    messageHandler.handleMessage(messageHandler.obtainMessage(2));
                    editMode = false;
                    setEditMode(editMode);
                }
            } else if (operationType == 2) {
                if (selectedCount == 0) {
                    ToastUtil.makeText(this, getString(R.string.remove_unselected_song), Toast.LENGTH_SHORT).show();
                } else {
                    // This branch asks for confirmation first. The confirm handler gathers the
                    // checked songs before leaving edit mode, for the same reason as above.
                    confirmDialog = DialogUtil.showConfirmDialog(this, getResources().getString(
                        R.string.tip_title), getString(R.string.add_song_to_existed_songlist), true,
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                List selected = new ArrayList();
                                for (int i = 0; i < songs.size(); i++) {
                                    Song locSongMenuInfo = (Song)songs.get(i);
                                    if (locSongMenuInfo.isItemSelected()) {
                                        selected.add(locSongMenuInfo);
                                    }
                                }
                                removeSongs(selected);
                                if (confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                                editMode = false;
                                setEditMode(editMode);
                            }
                        }, null, new OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                if (confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                            }
                        }, null);
                }
            }

            break;

        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        if (editMode) {
            return;
        }

        Song song = (Song)songs.get(position);
        if (song != null
            && song.mMusicType == MusicType.LOCALMUSIC.ordinal()
            && !new File(song.url1).exists()) {
            ToastUtil.makeText(this,
                getResources().getString(R.string.tip_local_file_not_exist), Toast.LENGTH_LONG)
                .show();
            return;
        }

        if (song.mMusicType == MusicType.ONLINEMUSIC.ordinal()
            && NetworkUtil.getNetworkType() == 999) {
            ToastUtil.makeText(this, getString(R.string.no_connection_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        if (playbackController.isPlaying()) {
            /* this song is playing. */
            if (playbackController.getCurrentSong().equals(song)) {
                playbackController.pause();
            } else {
                LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), song);
                playbackController.play(song);
                songAdapter.notifyDataSetChanged();
            }
        } else {
            LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), song);
            playbackController.play(song);
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateSelectionCount() {

        selectedCount = 0;
        songCount = songs.size();

        for (int i = 0; i < songCount; i++) {
            Song song = (Song)songs.get(i);
            if (song.isItemSelected()) {
                selectedCount++;
            }
        }
        if (selectedCount == songCount) {
            selectAllCheckBox.setChecked(true);
            allSelected = true;
        } else {
            selectAllCheckBox.setChecked(false);
            allSelected = false;
        }
        selectionCountText
            .setText((new StringBuilder(String.valueOf(getString(
                R.string.song_statistic, new Object[] {
                    Integer.valueOf(songCount)
                }
            ))))
                .append(",")
                .append(
                    getString(R.string.selected_statistic, new Object[] {
                        Integer.valueOf(selectedCount)
                    })
                )
                .toString());
    }

    /**
     * Requests page i with code 5052, sending the calling-line id header when ResultChecker says
     * one is available and the uid header otherwise. The progress dialog appears only before the
     * first page arrives (pageIndex 0); later pages rely on the footer spinner. The returned
     * handle is kept so that onHttpResponse accepts only this reply.
     */
    private void loadPage(int i) {
        if (pageIndex == 0) {
            progressDialog = DialogUtil
                .showProgressDialog(this, getString(R.string.load_data), new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        currentRequest = null;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
        }

        HttpRequest request = HttpRequestFactory.create(5052);
        if (ResultChecker.isCallingLineAvailable()) {
            request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
        } else {
            request.addHeader("uid", UserSession.currentUser.uid);
        }

        request.addParam("pageno", Integer.toString(i));
        currentRequest = httpClient.send(request, true);

    }

    // Sends the delete request for the given songs, identified by their content ids joined with "_".
    private void removeSongs(List list) {
        // A toast is shown and the method returns when NetworkUtil reports type 999, before
        // songsToRemove changes or any dialog opens.
        if (NetworkUtil.getNetworkType() == 999) {
            ToastUtil.makeText(this, getResources().getString(R.string.network_no_net_check_net), Toast.LENGTH_LONG).show();
            return;
        }
        StringBuilder builder = new StringBuilder();
        songsToRemove = list;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            builder.append(((Song) iterator.next()).contentid + "_");
        }
        // Drops the trailing "_": ids 11 and 22 give "11_22_", then "11_22". The list must hold at
        // least one song, because deleteCharAt(-1) on an empty builder throws.
        builder.deleteCharAt(builder.length() - 1);
        String contentIds = builder.toString();
        HttpRequest request = HttpRequestFactory.create(5051);
        long currentTimeMillis = System.currentTimeMillis();
        // One timestamp string feeds both generateRandKey and the TimeStep header, so the two
        // headers match.
        String timeStep = new SimpleDateFormat("yyyyMMddhhmmss").format(Long.valueOf(currentTimeMillis));
        String userId;
        if (ResultChecker.isCallingLineAvailable()) {
            userId = UserSession.callingLineId;
            request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
        } else {
            userId = UserSession.currentUser.uid;
            request.addHeader("uid", UserSession.currentUser.uid);
        }
        request.addHeader("randkey", NetworkUtil.generateRandKey(userId, timeStep));
        request.addHeader("TimeStep", timeStep);
        request.addHeader("mode", "android");
        request.setContentType("application/x-www-form-urlencoded");
        request.addParam("contentids", contentIds);
        request.setPost();
        currentRequest = httpClient.send(request);
        // The progress dialog opens after sending. Its cancel button nulls currentRequest, so the
        // later reply is ignored, although the request itself is still sent.
        progressDialog = DialogUtil.showProgressDialog(this, null, new OnClickListener() {

            @Override
            public void onClick(View view) {
                currentRequest = null;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens a dialog with the current list name filled in and fully selected, with the keyboard
     * forced visible. Confirming a non-empty name only changes the title-bar text.
     */
    private void showRenameDialog() {
        View view = LayoutInflater.from(new ContextThemeWrapper(this, R.style.CustomShareDialogTheme)).inflate(R.layout.activity_my_migu_music_create_playlist_layout, null);
        final EditText nameText = (EditText) view.findViewById(R.id.playlist_name_edit);
        renameDialog = DialogUtil.showViewDialog(this, getResources().getString(R.string.rename_songlist), view,
            new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String name = nameText.getText().toString();
                    if (!"".equals(name)) {
                        titleBar.setTitle(name);
                    }
                    renameDialog.dismiss();
                }
            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    renameDialog.dismiss();
                }
            });
        renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        nameText.setText(songList.getSongMenusName());
        nameText.setKeyListener(TextKeyListener.getInstance());
        nameText.selectAll();
    }

    @Override
    public void onHttpResponse(Message msg) {

        HttpResponse2 result = (HttpResponse2)msg.obj;

        if (result == null || ((currentRequest == null)
            || (result.getRequestId() != currentRequest.getRequestId()))) {
            return;
        }
        // Clearing it here also frees the scroll listener to ask for the next page.
        currentRequest = null;

        // Hide the progress dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        switch (msg.what) {
        case 3004:
            
            NetworkUtil.showErrorDialog(this, 3004);
            showEmptyState(1);
            break;
            
        case 3005:
            
            showEmptyState(0);
            break;
            
        case 3006:
            
            NetworkUtil.showErrorDialog(this, 3006);
            showEmptyState(1);
            break;
            
        case 3010:
            
            NetworkUtil.showErrorDialog(this, 3010);
            showEmptyState(1);
            break;
            
        case 3003:

            // Without the originating request its code cannot be read, so only the empty state is
            // updated.
            if (result.getRequest() == null) {
                showEmptyState(0);
                return;
            }

            int msgtask = result.getRequest().getCode();
            byte[] bin = result.getBody();
            ResponseParser parser = new ResponseParser(bin);

            switch (msgtask) {

            case 5051:

                if (ResultChecker.isSuccess(parser)) {
                    // favoriteSongCount falls by however many songs were actually removed, as
                    // matched by Song.equals. For example, 20 songs with 3 removed lowers it by 3.
                    int sizeBefore = songs != null ? songs.size() : 0;
                    if (songs != null && selectedSong != null) {
                        songs.remove(selectedSong);
                    }
                    if (songs != null && songsToRemove != null) {
                        songs.removeAll(songsToRemove);
                    }
                    if (songs != null) {
                        UserSession.favoriteSongCount -= sizeBefore - songs.size();
                    }
                    selectedSong = null;
                    // In paged mode the remaining list is written back through
                    // LocalPlaylistManager.saveSongs.
                    if (pagedMode) {
                        LocalPlaylistManager.getInstance().saveSongs(songs);
                    }
                    // When nothing remains, the footer is detached and pageIndex is reset to 0.
                    // The next loadPage then shows the progress dialog again, and the scroll
                    // listener stays idle.
                    if (songs == null || songs.size() == 0) {
                        if (footerView != null) {
                            songListView.removeFooterView(footerView);
                        }
                        pageIndex = 0;
                    }
                    // The toast shows the server's "info" value.
                    ToastUtil.makeText(this, parser.getValue("info"),
                        Toast.LENGTH_LONG).show();
                } else {
                    ToastUtil.makeText(this, getResources().getString(R.string.request_from_server_failed),
                        Toast.LENGTH_LONG).show();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (songAdapter != null) {
                    songAdapter.notifyDataSetChanged();
                }
                break;

            case 5052: // 查询歌曲列表回应
            	
                String str = new String(bin);
                Log.e("A", "task = " + str);

                if (ResultChecker.isSuccess(parser)) {
                    // pageIndex counts pages received. Integer.valueOf throws if "pagecount" is
                    // missing or not numeric.
                    pageIndex++;
                    pageCount = Integer.valueOf(parser.getValue("pagecount"));
                    // The footer appears only when there is more than one page. It is attached
                    // once, its spinner is hidden, and it reads "nothing more" on the last page or
                    // "load more" otherwise. For example, with pagecount 3, pages 1 and 2 offer
                    // more and page 3 shows the end text.
                    if (pageCount != 1) {
                        if (pageIndex == pageCount) {
                            if (footerView == null) {
                                footerView = LayoutInflater.from(this).inflate(R.layout.more_load_footer, null);
                                songListView.addFooterView(footerView);
                                footerView.setOnClickListener(footerClickListener);
                                footerProgress = (ProgressBar)footerView.findViewById(R.id.common_load_footer_layout_progress_bar);
                                footerText = (TextView)footerView.findViewById(R.id.common_load_footer_layout_text_view);
                            }
                            footerProgress.setVisibility(View.GONE);
                            footerText.setText(R.string.common_load_footer_view_type_load_nothing_text);
                        } else {
                            if (footerView == null) {
                                footerView = LayoutInflater.from(this).inflate(R.layout.more_load_footer, null);
                                songListView.addFooterView(footerView);
                                footerView.setOnClickListener(footerClickListener);
                                footerProgress = (ProgressBar)footerView.findViewById(R.id.common_load_footer_layout_progress_bar);
                                footerText = (TextView)footerView.findViewById(R.id.common_load_footer_layout_text_view);
                            }
                            footerProgress.setVisibility(View.GONE);
                            footerText.setText(R.string.common_load_footer_view_type_load_more_text);
                        }
                    }
                    // The first page's list becomes songs itself and later pages are appended;
                    // favoriteSongCount is set to the total loaded so far.
                    List items = parser.getList("item", Song.class);
                    if (items != null && items.size() > 0) {
                        if (songs == null) {
                            songs = items;
                        } else {
                            songs.addAll(items);
                        }
                        UserSession.favoriteSongCount = songs.size();
                        refreshSongList();
                    }
                } else {
                    showEmptyState(0);
                }
                break;

            default:
                break;
            }
            // Runs after every 3003 reply that still has its request, so the empty view reflects
            // whether songs is empty after the update.
            showEmptyState(0);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with RESULT_OK shows a confirmation dialog whose two buttons both just
        // dismiss it.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            syncDialog = DialogUtil.showConfirmDialog(this,
                getString(R.string.tip_title),
                getString(R.string.add_song_to_existed_songlist),
                true,
                new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        syncDialog.dismiss();
                        syncDialog = null;
                    }

                }, getString(R.string.confirm), new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        syncDialog.dismiss();
                        syncDialog = null;
                    }

                }, getString(R.string.cancel));

        }

    }

    @Override
    public void onBackPressed() {
        // The first back press leaves edit mode, and only a back press in normal mode finishes the
        // activity.
        if (editMode) {
            editMode = false;
            setEditMode(editMode);
        } else {
            finish();
        }
    }

    // handle the operation bar button click event.
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only what 2 is handled: the checked songs are collected and their deletion
            // requested. The operation bar calls handleMessage directly, so this runs
            // synchronously on the caller's thread.
            switch (message.what) {
            case 2:
                List selected = new ArrayList();
                for (int i = 0; i < songs.size(); i++) {
                    Song song = (Song)songs.get(i);
                    if (song.isItemSelected()) {
                        selected.add(song);
                    }
                }
                removeSongs(selected);
                break;

            default:
                break;
            }
        }
    };
    
    /**
     * footer更多事件处理
     */
    View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 排除正在加载
            if (footerProgress.getVisibility() == View.VISIBLE) {
                return;
            }
            // For example, pageIndex 2 of 3 requests page 3, while 3 of 3 does nothing. The
            // spinner is hidden again when the 5052 reply is handled.
            if (pageIndex < pageCount) {
                // 显示正在加载
                footerProgress.setVisibility(View.VISIBLE);
                loadPage(pageIndex + 1);
            }
        }
    };

    @SuppressWarnings("rawtypes")
    private void showEmptyState(int state) {
        if (songs == null || songs.size() == 0) {
            emptyView.setType(state);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPushMessage(Message message) {
        switch (message.what) {

        case 4002:
            // Code 4002 carries a Song, which is kept in selectedSong and named in the dialog.
            // Confirming sends a one-song delete, and the 5051 success branch removes selectedSong
            // from the list.
            selectedSong = (Song)message.obj;
            String title = getResources().getString(R.string.tip_title);
            String content = getResources().getString(R.string.tip_fav_songlist_modified, selectedSong.title);
    
            removeDialog = DialogUtil.showConfirmDialog(this, title, content, true,
                new OnClickListener() {
    
                    @Override
                    public void onClick(View view) {
    
                        removeDialog.dismiss();
                        List single = new ArrayList();
                        single.add(selectedSong);
                        removeSongs(single);
                    }
    
                }, null, new OnClickListener() {
    
                    @Override
                    public void onClick(View view) {
    
                        removeDialog.dismiss();
                    }
    
                }, null);
            break;

        default:
            break;
        }
    }
    
    /**
     * Attached only in paged mode; it requests the next page when the last row, footer included,
     * scrolls into view. For example, 21 total rows (20 songs plus the footer) with first visible
     * 13 and 8 visible gives 13 + 8 = 21, which calls loadPage(pageIndex + 1).
     */
    OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // pageIndex 0 means page 1 has not arrived yet; that first request comes from
            // onCreate, not from scrolling.
            if (!ready || pageIndex == 0) {
                return;
            }

            // 数据已经全部加载,或数据为空时,或正在加载,返回
            if (pageIndex >= pageCount || totalItemCount - 1 <= 0 || currentRequest != null) {
                return;
            }

            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                loadPage(pageIndex + 1);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };
}
