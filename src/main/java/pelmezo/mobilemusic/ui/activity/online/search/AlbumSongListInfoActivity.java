/*
 * Shows one album's songs, fetched page by page through a RankingRequester that reports back to
 * this activity as its RankingListener. onCreate reads the title, album id and group code from the
 * intent, wires the views and calls loadPage. Each successful response fills the cover, background
 * and summary, appends the page to songListView and updates the song count; songListView then
 * calls loadPage again to get more or to retry. pageIndex is shared state: it counts the pages
 * appended, picks the next page, and decides whether a load shows the loading dialog and how an
 * error is shown. A one-time guide overlay, remembered in shared preferences, is placed over the
 * album background on each layout pass.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.item.SingerSongAlbumInfo;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicActivity;
import pelmezo.mobilemusic.ui.activity.download.BatchDownLoadActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.SongListView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import android.graphics.Bitmap;

/**
 * 专辑歌曲列表界面: 根据参数groupcode和AlbumID分页获取歌曲数据, 并设置到songListView中。
 */
public class AlbumSongListInfoActivity extends BaseActivity implements View.OnClickListener, OnGlobalLayoutListener, RankingListener {

    /**
     * Owns the accumulated song list; this activity reads it for the song count, play-all and
     * batch download.
     */
    SongListView songListView;
    private ImageView albumImage;
    private TextView songCountText;
    private TextView summaryText;
    private TextView downloadText;
    private TextView wlanPlayText;
    private TitleBarView titleBar;
    /**
     * Holds the list that songListView.getSongList() returned at the last batch-download click;
     * onDestroy clears it.
     */
    private ArrayList songs = null;
    private Intent downloadIntent;
    // 服务
    AppComponent appComponent;
    // 下载网络数据组件
    RankingRequester songListRequest;
    // 专辑背景图片
    private ImageView albumBackground;
    // 专辑信息
    private SingerSongAlbumInfo albumInfo;
    // 标题
    private String title;
    // albumId
    private String albumId;
    // "正在加载"对话框
    Dialog loadingDialog;
    // 显示Guide的需求
    boolean showGuide = true;
    // 引导视图
    View guideView;
    // groupCode
    private String groupCode = null;
    // 从上个界面传递过来的groupCode
    private String intentGroupCode;
    /** 当前页码以及总共页数 */
    int pageIndex = 0;
    /**
     * Copied from each response's pagecount; songListView receives the same value through
     * setPageCount.
     */
    int pageCount = 0;

    /**
     * Read from the isfromnorification extra; when true, the back button and the back key start
     * MobileMusicActivity with extra type 1 before this screen finishes.
     */
    private boolean fromNotification = false;
    // handle msg
    private Handler handler = new Handler() {
        // Runs on the main thread. Only what 1 does any work: it dismisses loadingDialog and drops
        // the reference. onRequestSuccess posts that message with zero delay.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    break;
                }
                case 1: {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    // load page--pageIndex is current page index
    final void loadPage() {
        // request--get songList
        songListRequest.requestAlbumSongs(intentGroupCode, albumId, Integer.toString(pageIndex + 1));

        // loadingDialog
        if (pageIndex <= 0) {
            // Dialog
            loadingDialog = DialogUtil.showLoadingDialog(this, getString(R.string.global_loading), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog dismisses it and clears the field, so the later
                    // dismiss paths in the handler and onRequestError skip it.
                    if (AlbumSongListInfoActivity.this.loadingDialog != null) {
                        AlbumSongListInfoActivity.this.loadingDialog.dismiss();
                        AlbumSongListInfoActivity.this.loadingDialog = null;
                    }
                }
            });

            // not show dialog--when show guide
            if (loadingDialog != null && showGuide) {
                // While the first-run guide is showing, the dialog is created but hidden rather
                // than dismissed, so the field stays set and the later what-1 message still
                // dismisses it.
                loadingDialog.hide();
            }
        }
    }

    /** songListRequest onError */
    @Override
    public final void onRequestError() {
        // Any dialog is dismissed first. With pageIndex 0, nothing has been appended yet, so the
        // list shows its full nothing-or-error state (called with true). A failed later page only
        // resets the list footer, and the songs already shown stay.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // loadFirst error
        if (pageIndex <= 0) {
            // show NothingOrNetError
            songListView.showNothing(true);
        } else { // loadMore error
            songListView.resetFooter();
        }
    }

    /** songListRequest onSuccess */
    @Override
    public final void onRequestSuccess(int methodType, Object object) {
        // cast object to SingerSongAlbumInfo
        SingerSongAlbumInfo albumInfo = (SingerSongAlbumInfo) object;
        // dismiss loadingDialog in handler
        Message message = handler.obtainMessage(1);
        // Dismissal goes through the handler queue, so it runs after this callback returns rather
        // than inline.
        handler.sendMessageDelayed(message, 0);
        // Album Info
        this.albumInfo = albumInfo;
        // A null result still overwrites this.albumInfo and leaves every view and pageIndex
        // unchanged. With an image url, the cover uses options stored in displayOptions. The
        // background gets its own options, scaled EXACTLY and decoded as RGB_565, which uses two
        // bytes per pixel instead of four.
        if (albumInfo != null) {
            // groupCode
            groupCode = albumInfo.groupcode;
            // album cover image
            if (!TextUtils.isEmpty(albumInfo.img)) {// image not null
                // define cover options
                displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
                // show cover
                imageLoader.displayImage(albumInfo.img, albumImage, displayOptions);
                // define background options
                DisplayImageOptions backgroundOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
                // show background
                imageLoader.displayImage(albumInfo.img, albumBackground, backgroundOptions);
            }
            // pageCount
            pageCount = albumInfo.pagecount;
            // summary--album introduce
            summaryText.setText(albumInfo.summary);

            // Only a non-empty page advances pageIndex, and loadPage always requests page
            // pageIndex+1. After the first page pageIndex is 1, so the next load-more asks for
            // "2". An empty page, first or later, calls showNothing(false) and pageIndex stays
            // put.
            if (albumInfo.list != null && albumInfo.list.size() > 0) {
                // pageIndex
                pageIndex++;
                // song count text format
                String songCountFormat = getResources().getString(R.string.all_song_count);
                // set groupCode,pagecount,list--to SongListView
                songListView.setGroupCode(groupCode);
                songListView.setPageCount(albumInfo.pagecount);
                // The count shown is the size of the whole accumulated list, not of this page: 20
                // songs already listed plus a 15-song page shows 35.
                songListView.appendSongsPage(albumInfo.list, pageIndex);
                // set song count
                songCountText.setText(String.format(songCountFormat, songListView.getSongList().size()));
            } else {// list is null or size is 0
                // show NoData
                songListView.showNothing(false);
            }
        }
    }

    /** onClick */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back
            case R.id.btn_back_search:
                // Opened from a notification, the back button starts MobileMusicActivity with type
                // 1 before finishing; otherwise it only finishes.
                if (fromNotification) {
                    Intent intent = new Intent(getApplicationContext(), MobileMusicActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                finish();
                break;

            // Both image views are disabled before leaving, so a second tap cannot open the detail
            // screen twice; onResume enables them again.
            case R.id.singleAlbum_song_list_image:
            case R.id.singleAlbum_song_list_image_bg:
                // disable albumImage and background--prevent repeated clicks
                albumImage.setEnabled(false);
                albumBackground.setEnabled(false);

                /* albumInfo == null--not go to SingerOrAlbumDetailInfo */
                if (albumInfo != null) {
                    Intent intent = new Intent(AlbumSongListInfoActivity.this, SingerOrAlbumDetailInfo.class);
                    // SingerOrAlbumDetailInfo receives the image url, the title and the detail
                    // text as one string list under "Detail", in that order at indexes 0, 1 and 2.
                    ArrayList strings = new ArrayList();
                    strings.add(albumInfo.img);
                    strings.add(title);
                    strings.add(albumInfo.detail);
                    intent.putStringArrayListExtra("Detail", strings);
                    startActivity(intent);
                }
                break;
            case R.id.singleAlbum_wlan_play_textView: {
                // The just-use-WLAN flag defaults to false. A confirm dialog appears only when the
                // flag is set and NetworkUtil.getNetworkType() returns 1000 or 1001; in every
                // other case playback of all songs starts at once.
                SharedPreferences preferences = getSharedPreferences("just_use_wlan_play", MODE_PRIVATE);
                final SharedPreferences mPreferences = preferences;
                boolean isJustUseWlanPlay = preferences.getBoolean("is_just_use_wlan_play", false);
                if (isJustUseWlanPlay && (NetworkUtil.getNetworkType() == 1000 || NetworkUtil.getNetworkType() == 1001)) {
                    Dialog dialog = DialogUtil.showConfirmDialog(this, getString(R.string.title_information_common), getString(R.string.not_wlan_play_music),
                            false, new DialogInterface.OnClickListener() {

                                // The listener passed before the ok label turns the flag off for
                                // good and then plays all. The listener passed before the cancel
                                // label does nothing.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    mPreferences.edit().putBoolean("is_just_use_wlan_play", false).commit();
                                    songListView.playAll();
                                }
                            }, getString(R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, getString(R.string.cancel));
                    // The confirm dialog is stored in loadingDialog, so the what-1 handler message
                    // and onRequestError dismiss it as well.
                    loadingDialog = dialog;
                } else {
                    songListView.playAll();
                }
                break;
            }
            case R.id.singleAlbum_batch_download: {
                // Songs whose mMusicType equals the ordinal of MusicType.LOCALMUSIC are left out.
                // If that leaves nothing, a toast says local songs cannot be downloaded and no
                // screen opens; a null or empty list gets a different toast.
                songs = songListView.getSongList();
                if (songs != null && songs.size() > 0) {
                    ArrayList list = new ArrayList();
                    for (int i = 0; i < songs.size(); i++) {
                        if (((Song) songs.get(i)).mMusicType != MusicType.LOCALMUSIC.ordinal()) {
                            list.add(songs.get(i));
                        }
                    }
                    if (list.size() <= 0) {
                        ToastUtil.makeText(this, getString(R.string.local_song_can_not_down), Toast.LENGTH_LONG).show();
                        return;
                    }
                    downloadIntent = new Intent(AlbumSongListInfoActivity.this, BatchDownLoadActivity.class);
                    // BatchDownLoadActivity receives the group code from the last successful
                    // response (null before any success) and the filtered songs as parcelables.
                    downloadIntent.putExtra("groupcode", groupCode);
                    downloadIntent.putParcelableArrayListExtra("download_conrent", list);
                    startActivity(downloadIntent);
                } else {
                    ToastUtil.makeText(this, getString(R.string.no_song_can_down), Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }

    }

    /** onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set content view
        setContentView(R.layout.activity_online_music_album_song_list_info);
        // initialize title bar
        titleBar = (TitleBarView) findViewById(R.id.common_title_bar);
        // setButtons(1) and this listener route the title bar's back button to onClick.
        titleBar.setButtons(1);
        titleBar.setBackBtnOnClickListner(this);
        // get title from intent
        title = getIntent().getStringExtra("TitleName");
        // album Id
        albumId = getIntent().getStringExtra("AlbumID");
        // group Code
        intentGroupCode = getIntent().getStringExtra("groupcode");

        // is from notification
        fromNotification = getIntent().getBooleanExtra("isfromnorification", false);
        titleBar.setTitle(title);

        // album background--click enable
        albumBackground = (ImageView) findViewById(R.id.singleAlbum_song_list_image_bg);
        // click
        albumBackground.setClickable(true);
        albumBackground.setOnClickListener(this);

        // album image cover
        albumImage = (ImageView) findViewById(R.id.singleAlbum_song_list_image);
        albumImage.setOnClickListener(this);
        // set default image
        albumImage.setBackgroundResource(R.drawable.default_album_cover);

        // summary text--album introduce
        summaryText = (TextView) findViewById(R.id.singleAlbum_artist_textView);
        // set song count
        songCountText = (TextView) findViewById(R.id.singleAlbum_songCount);
        // download
        downloadText = (TextView) findViewById(R.id.singleAlbum_batch_download);
        downloadText.setOnClickListener(this);
        // wlan play
        wlanPlayText = (TextView) findViewById(R.id.singleAlbum_wlan_play_textView);
        wlanPlayText.setOnClickListener(this);

        songListView = (SongListView) findViewById(R.id.singleAlbum_listView);

        // Tapping the nothing icon retries. Because pageIndex is still 0, this is a first-page
        // load again, loading dialog included.
        songListView.setNothingIconOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // reload
                loadPage();
            }
        });

        // songListView calls loadMore when it wants the next page; loadPage works out the page
        // number from pageIndex.
        songListView.setRequestMoreOnlistener(new pelmezo.mobilemusic.view.RequestMoreListener() {
            // 网络请求更加数据
            @Override
            public void loadMore() {
                loadPage();
            }
        });

        // init guide view
        guideView = findViewById(R.id.v);
        // Closing the guide hides it and stores false under SP_First_Album, so later visits read
        // false and never show it. When the key is absent, the read below defaults to true.
        guideView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
                showGuide = false;

                // save to sp
                getSharedPreferences("SP_First_Album", MODE_PRIVATE)
                        .edit()
                        .putBoolean("SP_First_Album", false)
                .commit();
            }
        });
        // read from sp
        showGuide = getSharedPreferences("SP_First_Album", MODE_PRIVATE)
                .getBoolean("SP_First_Album", true);

        // should show?
        if (showGuide) {
            // set visible
            guideView.setVisibility(View.VISIBLE);
        } else {
            // set gone--not show
            guideView.setVisibility(View.GONE);
        }

        // bind to summaryText layout render observer--onLayout
        summaryText.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // get sessionManager
        appComponent = ((MobileMusicApplication) this.getApplication())
                .getSessionManager();

        // initialize songListRequest with appComponent,context,listener
        songListRequest = new RankingRequester(appComponent, this, this);

        // load page
        loadPage();
    }

    /**
     * The requester is released first, then the title bar and the list view, and then the
     * references are dropped. imageLoader's memory cache is also cleared, which removes the cover
     * and background bitmaps cached with cacheInMemory.
     */
    @Override
    protected void onDestroy() {
        // release songListRequest
        songListRequest.release();
        // release titleBar
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        // release songListView
        songListView.release();
        songListView = null;

        // release albumImage
        albumImage.setImageResource(0);
        // null songCount
        songCountText = null;
        // null summaryText
        summaryText = null;

        // release songs
        if (songs != null) {
            songs.clear();
            songs = null;
        }
        // release downloadIntent
        downloadIntent = null;
        // release appComponent
        appComponent = null;
        // null
        songListRequest = null;

        // release albumBackground
        albumBackground = null;
        // release albumInfo
        albumInfo = null;
        // title
        title = null;
        // null
        albumId = null;
        // release guideView View
        guideView = null;
        // release imageLoader
        imageLoader.clearMemoryCache();
        // release groupCode from intent
        intentGroupCode = null;
        super.onDestroy();
    }

    /**
     * Callback method to be invoked when the global layout state or the
     * visibility of views within the view tree changes
     */
    public void onGlobalLayout() {
        // get albumBackground coordinate in the screen
        int[] location = ResultChecker.getViewLocation(albumBackground);
        // should show Guide?
        if (showGuide) {
            // make guideView visible
            guideView.setVisibility(View.VISIBLE);
            // reference ImageView in guideView
            ImageView tvBg = (ImageView) guideView.findViewById(R.id.iv_album_info_guide_bg);
            // set background
            tvBg.setBackgroundResource(R.drawable.guide_album_info_bg);
            // reference ImageView in guideView
            ImageView tvContent = (ImageView) guideView.findViewById(R.id.iv_album_info_guide);
            // set background
            tvContent.setBackgroundResource(R.drawable.guide_album_info);
            // 定制好引导图片的位置
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Runs on every layout pass while the guide shows. It places the guide background 10
            // px below the album background's top edge on screen and 10 px from the right: a top
            // at y=300 gives a top margin of 310. New params ask for another layout pass, so they
            // are set only when the place changes, and the layout settles.
            params.setMargins(0, location[1] + 10, 10, 0);
            // Rules add
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // tvBg's current params are the reference. getRules()[ALIGN_PARENT_RIGHT] is 0 until
            // that rule has been added, so the first pass always applies the new params; later
            // passes apply them only if the top margin moved.
            RelativeLayout.LayoutParams placed = (RelativeLayout.LayoutParams) tvBg.getLayoutParams();
            if (placed.topMargin != params.topMargin || placed.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] == 0) {
                tvBg.setLayoutParams(params);
            }
        }
    }

    /**
     * The back key is consumed only when this screen was opened from a notification: it starts
     * MobileMusicActivity with type 1, finishes and returns true. Other keys, and back in the
     * ordinary case, get the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && fromNotification) {
            Intent intent = new Intent(getApplicationContext(), MobileMusicActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // re-enable clicks on the album images
        albumImage.setEnabled(true);
        albumBackground.setEnabled(true);
    }
}
