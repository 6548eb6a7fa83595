/*
 * Shows one ranking's song list, loaded page by page from a URL passed in the launching intent.
 * onCreate wires the views, reads the intent extras and calls loadPage, which asks
 * RankingRequester for the next page. The requester answers through onRequestSuccess or
 * onRequestError, which fill the header image, the subscribe button and the SongListView and
 * advance pageIndex. pageIndex, loadingDialog and showGuide are shared by those callbacks,
 * loadPage and onGlobalLayout, which places a first-use guide beside the header image. Clicks on
 * the play, batch download, subscribe and back controls all arrive in onClick.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.Subscription;
import pelmezo.mobilemusic.db.SubscriptionColumns;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.item.RankDetailListInfo;
import pelmezo.mobilemusic.ui.adapter.SongListAdapter;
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

/**
 * Acts as its own click, layout and RankingListener target, so every request result and button
 * press runs on this instance.
 */
public class RankingDetailsListActivity extends BaseActivity implements OnClickListener, OnGlobalLayoutListener, RankingListener {
    private TitleBarView titleBar;
    ImageView headerImage;
    SongListView songListView;
    private SongListAdapter songAdapter;
    private Button subscribeButton;
    private TextView downloadText;
    private TextView playWlanText;
    private ArrayList songList;
    private Intent batchIntent;
    AppComponent appComponent;
    /**
     * Number of responses that carried at least one song; zero means no song is shown yet, which
     * decides whether a loading dialog or the empty view is used.
     */
    int pageIndex;
    RankingRequester requester;
    private boolean codeValid;
    Dialog loadingDialog;
    /**
     * True while the first-use guide is on screen; onCreate reads it from SharedPreferences, and
     * while it is true the loading dialog is kept hidden.
     */
    boolean showGuide;
    View guideView;
    /**
     * Value of the launch intent's type extra, or -1 when the extra is absent; back navigation
     * checks it.
     */
    private int fromType;
    /**
     * Ranking URL, sent with every page request and copied into the subscription.
     */
    private String url;
    private int defaultType;
    private String typeExtraKey;
    private String groupCode;
    /**
     * Built only when a response carries a group code; the subscribe button gets its click
     * listener in that same branch, so the subscribe case in onClick runs only after this is set.
     */
    private Subscription subscription;
    String title;
    String summary;
    String imageUrl;
    private boolean fromNotification;
    private boolean insideImageClick;

    public RankingDetailsListActivity() {
        super();
        this.defaultType = 5;
        this.typeExtraKey = "type";
        this.groupCode = null;
        this.subscription = null;
        this.title = null;
        this.summary = null;
        this.imageUrl = null;
        this.showGuide = true;
        this.codeValid = false;
        this.pageIndex = 0;
    }

    /**
     * Requests page number page + 1, so loadPage(0) fetches page 1. A loading dialog is created
     * only while no page has arrived, so later pages show none. While the guide is showing, the
     * dialog is created but hidden so it does not cover the guide; the response callbacks still
     * dismiss it.
     */
    final void loadPage(int page) {
        this.requester.requestRankDetail(this.url, page + 1);
        if (this.pageIndex <= 0) {
            this.loadingDialog = DialogUtil.showLoadingDialog(this, this.getString(R.string.global_loading), new RankingLoadingCancelListener(this));
            if ((this.loadingDialog != null) && (this.showGuide == true)) {
                this.loadingDialog.hide();
            }
        }
    }

    /**
     * Static setter that turns the guide off; afterwards onGlobalLayout stops placing the guide
     * and loadPage no longer hides the dialog.
     */
    static void disableGuide(RankingDetailsListActivity activity) {
        activity.showGuide = false;
    }

    /**
     * Drops the dialog reference without dismissing it.
     */
    static void clearLoadingDialog(RankingDetailsListActivity activity) {
        activity.loadingDialog = null;
    }

    @Override
    public void onRequestError() {
        // The dialog is dismissed first, so a failed request never leaves the spinner up.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        // A failure before any page shows the empty view; a failure while paging only resets the
        // list footer, and the songs already shown stay.
        if (this.pageIndex <= 0) {
            this.songListView.showNothing(true);
        } else {
            this.songListView.resetFooter();
        }
    }

    @Override
    public void onRequestSuccess(int requestId, Object content) {
        RankDetailListInfo result = (RankDetailListInfo) content;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (result != null) {
            // The header image is set only while fewer than two pages have been appended, with
            // memory and disk caching.
            if ((!TextUtils.isEmpty(result.image)) && (this.pageIndex < 2)) {
                this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
                this.imageLoader.displayImage(result.image, this.headerImage, this.displayOptions);
            }
            if ((result != null) && (result.code != null)) {
                // The flag is set only for this exact code and is never cleared here.
                if ("000001".equals(result.code)) {
                    this.codeValid = true;
                }
            }
            this.groupCode = result.groupcode;
            if (this.groupCode != null) {
                this.subscription = new Subscription();
                this.subscription.id = this.groupCode;
                // small_image is preferred; when it is null or blank, the full image is used
                // instead.
                if ((result.small_image == null) || (result.small_image.trim().length() == 0)) {
                    this.subscription.img = result.image;
                } else {
                    this.subscription.img = result.small_image;
                }
                this.subscription.title = result.topic;
                this.subscription.category = "1";
                this.subscription.sub_type = "0";
                this.subscription.sub_order = "0";
                this.subscription.url = this.url;
                // A nonzero id from SubscriptionColumns.queryId shows the button disabled, in its
                // subscribed look; zero shows it enabled, with this activity as its click
                // listener.
                if (SubscriptionColumns.queryId(this.subscription) != 0) {
                    this.subscribeButton.setVisibility(View.VISIBLE);
                    this.subscribeButton.setEnabled(false);
                    this.subscribeButton.setText(R.string.finish_subscription);
                    this.subscribeButton.setBackgroundResource(R.drawable.btn_subscribed_bg);
                } else {
                    this.subscribeButton.setVisibility(View.VISIBLE);
                    this.subscribeButton.setOnClickListener(this);
                    this.subscribeButton.setEnabled(true);
                    this.subscribeButton.setText(R.string.subscription);
                }
            }
            // An empty or missing list shows the empty view only for the first page; on later
            // pages the songs already listed stay as they are.
            if ((result.list == null) || (result.list.size() <= 0)) {
                if (this.pageIndex <= 0) {
                    this.songListView.showNothing(true);
                }
            } else {
                // pageIndex rises before the append, so the first page is appended as 1 and the
                // second as 2.
                this.pageIndex += 1;
                this.summary = result.summary;
                this.imageUrl = result.image;
                this.songListView.setPageCount(result.pagecount);
                this.songListView.setGroupCode(result.groupcode);
                this.songListView.appendSongsPage(result.list, this.pageIndex);
                this.songListView.clearAdapterSelection();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i;
        switch (v.getId()) {
            case R.id.ranking_wlan_play:
                SharedPreferences mobileNetworkPreference = getSharedPreferences("just_use_wlan_play", Context.MODE_PRIVATE);
                // When the stored only-WLAN preference is on and NetworkUtil reports network type
                // 1000 or 1001, a confirm dialog is shown instead of playing, and its listeners
                // receive the preference object. Otherwise playAll is called at once.
                if (mobileNetworkPreference.getBoolean("is_just_use_wlan_play", false) && ((NetworkUtil.getNetworkType() == 1000) || (NetworkUtil.getNetworkType() == 1001))) {
                    // The confirm dialog is kept in loadingDialog, so onDestroy dismisses it as
                    // well.
                    this.loadingDialog = DialogUtil.showConfirmDialog(this, this.getString(R.string.title_information_common), this.getString(R.string.not_wlan_play_music), false, new RankingWlanConfirmListener(this, mobileNetworkPreference), this.getString(R.string.ok), new RankingWlanCancelListener(this), this.getString(R.string.cancel));
                } else {
                    this.songListView.playAll();
                }
                break;
            case R.id.ranking_batch_download:
                this.songList = this.songListView.getSongList();
                if ((this.songList != null) && (this.songList.size() > 0)) {
                    ArrayList songs = new ArrayList();
                    i = 0;
                    while (i < this.songList.size()) {
                        // Songs whose mMusicType equals the LOCALMUSIC ordinal are dropped, and
                        // only the rest go to BatchDownLoadActivity along with the group code.
                        if (((Song) this.songList.get(i)).mMusicType != MusicType.LOCALMUSIC.ordinal()) {
                            songs.add((Song) this.songList.get(i));
                        }
                        i += 1;
                    }
                    // A non-empty list that holds only local songs gets its own message; an empty
                    // or null list falls through to the no-song message below.
                    if (songs.size() <= 0) {
                        ToastUtil.makeText(this, this.getString(R.string.local_song_can_not_down), Toast.LENGTH_LONG).show();
                        break;
                    }
                    this.batchIntent = new Intent(this, BatchDownLoadActivity.class);
                    this.batchIntent.putExtra("groupcode", this.groupCode);
                    this.batchIntent.putParcelableArrayListExtra("download_conrent", songs);
                    this.startActivity(this.batchIntent);
                    break;
                }
                ToastUtil.makeText(this, this.getString(R.string.no_song_can_down), Toast.LENGTH_LONG).show();
                break;
            case R.id.ranking_subscribe:
                // The object was built with sub_order "0"; it is raised to "1" just before the
                // insert.
                this.subscription.sub_order = "1";
                // A zero result from insert leaves the button enabled and unchanged, so another
                // tap tries again.
                if (SubscriptionColumns.insert(this.subscription) != 0) {
                    this.subscribeButton.setEnabled(false);
                    this.subscribeButton.setText(R.string.finish_subscription);
                    this.subscribeButton.setBackgroundResource(R.drawable.btn_subscribed_bg);
                    ToastUtil.makeImageToast(this, R.drawable.toast_subscribe_success).show();
                    break;
                }
                break;
            case R.id.btn_back_search:
                // After a notification launch, back opens MobileMusicActivity with type 1.
                // Otherwise, when the launch intent had a type extra, it opens MobileMusicActivity
                // with defaultType under the same key. The activity finishes in every case.
                if (fromNotification) {//notification
                    Intent intent = new Intent(getApplicationContext(), MobileMusicActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);

                } else if (this.fromType != -1) {
                    Intent intent = new Intent(getApplicationContext(), MobileMusicActivity.class);
                    intent.putExtra(typeExtraKey, defaultType);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Integer.valueOf(R.layout.activity_online_music_ranking_details_list));
        this.titleBar = (TitleBarView) findViewById(Integer.valueOf(R.id.common_title_bar));
        this.titleBar.setButtons(Integer.valueOf(1));
        this.titleBar.setBackBtnOnClickListner(this);
        this.title = getIntent().getStringExtra("title");
        this.titleBar.setTitle(this.title);
        this.subscribeButton = (Button) findViewById(Integer.valueOf(R.id.ranking_subscribe));
        this.downloadText = (TextView) findViewById(Integer.valueOf(R.id.ranking_batch_download));
        this.downloadText.setOnClickListener(this);
        this.playWlanText = (TextView) findViewById(Integer.valueOf(R.id.ranking_wlan_play));
        this.playWlanText.setOnClickListener(this);
        this.songListView = (SongListView) findViewById(Integer.valueOf(R.id.ranking_details_song_list));
        this.songListView.setRequestMoreOnlistener(new RankingRequestMoreListener(this));
        this.songListView.setNothingIconOnClick(new RankingNothingClickListener(this));

        this.headerImage = (ImageView) findViewById(Integer.valueOf(R.id.ranking_header_image));
        // The header gets a click listener only when the intent asks for one.
        insideImageClick = getIntent().getBooleanExtra("insideImageClick", false);
        if (insideImageClick) {
            this.headerImage.setOnClickListener(new RankingImageClickListener(this));
        }
        this.guideView = findViewById(Integer.valueOf(R.id.guide_view));
        this.guideView.setOnClickListener(new RankingGuideClickListener(this));
        // The guide state comes from the SP_First_SongList preference, which is true while it has
        // never been written. It must be read before loadPage so the first loading dialog can be
        // hidden behind the guide.
        this.showGuide = this.getSharedPreferences("SP_First_SongList", Context.MODE_PRIVATE).getBoolean("SP_First_SongList", true);
        if (this.showGuide) {
            this.guideView.setVisibility(View.VISIBLE);
        } else {
            this.guideView.setVisibility(View.GONE);
        }
        this.headerImage.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.appComponent = ((MobileMusicApplication) this.getApplication()).getSessionManager();
        // The requester must exist before loadPage runs at the end of onCreate.
        this.requester = new RankingRequester(this.appComponent, this, this);

        Intent intent = getIntent();
        // -1 marks a launch without the type extra.
        this.fromType = intent.getIntExtra(this.typeExtraKey, -1);
        this.url = intent.getStringExtra("url");
        this.fromNotification = intent.getBooleanExtra("isfromnorification", false);
        if (intent.getBooleanExtra("IS_SHOW_MENU", false)) {
            super.enableMenu();
        }
        // Fetches page 1.
        loadPage(0);
    }

    @Override
    protected void onDestroy() {
        // The requester is released first, before the views and fields its callbacks use are set
        // to null.
        this.requester.release();
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (this.songAdapter != null) {
            this.songAdapter.release();
        }
        this.songAdapter = null;
        this.songListView.release();
        this.songListView = null;
        this.headerImage = null;
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        this.downloadText = null;
        this.playWlanText = null;
        this.subscribeButton = null;
        if (this.songList != null) {
            this.songList.clear();
            this.songList = null;
        }
        this.batchIntent = null;
        this.appComponent = null;
        this.requester = null;
        this.guideView = null;
        this.url = null;
        this.typeExtraKey = null;
        this.groupCode = null;
        this.subscription = null;
        this.title = null;
        this.summary = null;
        this.imageUrl = null;
        super.onDestroy();
    }

    /**
     * This runs on every layout pass, since the listener is never removed, and places the
     * guide while showGuide is true. Top margin is the header location's second value plus 10,
     * e.g. 200 gives 210. Right margin is 10. Rule 11 aligns the image to the parent's right edge.
     * New params ask for another layout pass, so they are set only when the place changes.
     */
    public void onGlobalLayout() {
        // The header location is read on every pass, even while the guide is hidden.
        int[] readyCoord = ResultChecker.getViewLocation(this.headerImage);
        if (this.showGuide) {
            this.guideView.setVisibility(View.VISIBLE);
            ImageView guideImage = (ImageView) this.guideView.findViewById(Integer.valueOf(R.id.guide_image));
            guideImage.setBackgroundResource(R.drawable.guide_ranking_bg);
            ((ImageView) this.guideView.findViewById(Integer.valueOf(R.id.guide_text_image))).setBackgroundResource(R.drawable.guide_ranking);
            LayoutParams params = new LayoutParams(-2, -2);
            params.setMargins(0, readyCoord[1] + 10, 10, 0);
            params.addRule(11);
            LayoutParams placed = (LayoutParams) guideImage.getLayoutParams();
            if (placed.topMargin != params.topMargin || placed.getRules()[11] == 0) {
                guideImage.setLayoutParams(params);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
       // Only a back key after a notification launch is taken over: it opens MobileMusicActivity
       // with type 1, finishes and consumes the event. Every other key goes to BaseActivity.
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
        // Enables the header image each time the screen resumes, which undoes any disabling done
        // before the user left.
        this.headerImage.setEnabled(true);
    }
}
