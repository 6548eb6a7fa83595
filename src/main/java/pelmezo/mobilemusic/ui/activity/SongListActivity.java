/*
 * Shows one page-by-page list of songs for the album URL passed in the launching intent, and
 * offers batch download and play-all from it. onCreate wires the list view and the footer rows,
 * builds a RankingRequester with this activity as listener, and asks for the first page. Each
 * reply comes back through onRequestSuccess or onRequestError. Both close the loading dialog, then
 * either append the page or show the empty state. pageIndex and groupCode live between those
 * callbacks, and the latest groupCode is handed on to batch download. onDestroy releases the title
 * bar, requester and list view.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.item.SingerSongAlbumInfo;
import pelmezo.mobilemusic.ui.activity.download.BatchDownLoadActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.SongListView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class SongListActivity extends BaseActivity implements android.view.View.OnClickListener, RankingListener {
    private Intent intent;
    private String titleText;
    private LinearLayout wlanPlayLayout;
    private LinearLayout batchDownloadLayout;
    private TitleBarView titleBar;
    /**
     * Left package-visible, like dialog and requestHelper, so code outside this class in the
     * package can reach it.
     */
    SongListView songListView;
    private List songList;
    private String groupCode;
    private String albumUrl;
    private int pageIndex;
    /**
     * Holds whichever dialog is up, either the first-page loading dialog or the WLAN confirm
     * dialog. The reply handlers null it after dismissing, so a second reply does not dismiss it
     * again.
     */
    Dialog dialog;
    AppComponent appComponent;
    /**
     * Read from the "isfromnorification" extra in onCreate; onKeyUp uses it to decide where Back
     * goes.
     */
    boolean fromNotification;
    
    RankingRequester requestHelper;

    public SongListActivity()
    {
        groupCode = null;
        pageIndex = 0;
    }

    /**
     * pageIndex counts pages already loaded and is advanced only in onRequestSuccess. The first call
     * therefore asks for page "1", and a failed request leaves the same page to be asked for
     * again.
     */
    final void requestNextPage()
    {
    	requestHelper.requestSongs(albumUrl, Integer.toString(pageIndex + 1));
        // 首页加载时显示等待对话框
        if(pageIndex <= 0)
            dialog = DialogUtil.showLoadingDialog(this, getString(R.string.global_loading), new SongListLoadingCancelListener(this));
    }

    @Override
    public final void onRequestError()
    {
        // Closes the loading dialog on failure as well as on success, so the spinner never
        // outlives the request.
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        // The empty view is shown only when no page has loaded yet. If a later page fails, the
        // songs already on screen stay visible.
        if(pageIndex <= 0)
            songListView.showNothing(true);
    }

    @Override
    public final void onRequestSuccess(int type, Object data) {
    	SingerSongAlbumInfo info = (SingerSongAlbumInfo)data;
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        // Only replies of type 0 are handled. Any other type just closes the dialog.
        if(type == 0)
        {
            // A null payload is treated like a failed request. pageIndex is not advanced, so the
            // same page is asked for next time.
            if(info == null)
            {
                songListView.showNothing(true);
                return;
            }
            // Overwritten on every page, so batch download gets the group code from the most
            // recent reply.
            groupCode = info.groupcode;
            if(info.list == null || info.list.size() <= 0)
            {
                songListView.showNothing(false);
            }
            // The count is raised before appendSongsPage, so the first page is passed as 1. It is also
            // raised when the page came back empty.
            pageIndex++;
            songListView.setPageCount(info.pagecount);
            songListView.setGroupCode(info.groupcode);
            songListView.appendSongsPage(info.list, pageIndex);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.songlist_batch_download: 
            // Reads the list the view holds now, not a copy kept here, so songs appended since the
            // last click are included.
            songList = songListView.getSongList();
            if(songList == null || songList.size() <= 0)
            {
                ToastUtil.makeText(this, getString(R.string.no_song_can_down), Toast.LENGTH_LONG).show();
                return;
            }
            // 本地歌曲不参与批量下载
            ArrayList list = new ArrayList();
            // Compares mMusicType with the ordinal of LOCALMUSIC. For example, three songs of
            // which one is local leave two in the list passed on.
            for(int i = 0; i < songList.size(); i++)
                if(((Song)songList.get(i)).mMusicType != MusicType.LOCALMUSIC.ordinal())
                {
                    list.add((Song)songList.get(i));
                }

            // If every song was local, a different toast explains that local songs can't be
            // downloaded.
            if(list.size() > 0)
            {
                intent = new Intent(this, BatchDownLoadActivity.class);
                intent.putExtra("groupcode", groupCode);
                intent.putParcelableArrayListExtra("download_conrent", list);
                startActivity(intent);
            } else
            {
                ToastUtil.makeText(this, getString(R.string.local_song_can_not_down), Toast.LENGTH_LONG).show();
                return;
            }
            return;

        case R.id.songlist_wlan_play: 
            // SplashActivity writes true to this same preference file and key on first launch.
            SharedPreferences sharedpreferences = getSharedPreferences("just_use_wlan_play", Context.MODE_PRIVATE);
            // The confirm dialog appears only when the WLAN-only setting is on and the network
            // type is one of the two listed codes. Otherwise playAll runs at once.
            if(sharedpreferences.getBoolean("is_just_use_wlan_play", false) && (NetworkUtil.getNetworkType() == 1000 || NetworkUtil.getNetworkType() == 1001))
                dialog = DialogUtil.showConfirmDialog(this, getString(R.string.title_information_common), getString(R.string.not_wlan_play_music), false, new SongListWlanPlayConfirmListener(this, sharedpreferences), getString(R.string.ok), new SongListWlanPlayCancelListener(this), getString(R.string.cancel));
            else
                songListView.playAll();
            return;

        // This id is not given a listener in onCreate; the title bar's back button uses
        // SongListBackClickListener instead.
        case R.id.songlist_back:
            ToastUtil.makeText(this, "back", Toast.LENGTH_SHORT).show();
            return;

        default:
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_online_music_songlist_layout);
        Intent intent = getIntent();
        boolean flag = intent.getBooleanExtra("IS_SHOW_MENU", false);
        if(flag)
            super.enableMenu();
        titleBar = (TitleBarView)findViewById(R.id.songlist_title_bar);
        batchDownloadLayout = (LinearLayout)findViewById(R.id.songlist_batch_download);
        wlanPlayLayout = (LinearLayout)findViewById(R.id.songlist_wlan_play);
        songListView = (SongListView)findViewById(R.id.songlist_song_list);
        songListView.setNothingIconOnClick(new SongListNothingClickListener(this));
        songListView.setRequestMoreOnlistener(new SongListRequestMoreListener(this));
        batchDownloadLayout.setOnClickListener(this);
        wlanPlayLayout.setOnClickListener(this);
        // An empty title falls back to the default text. A missing extra gives null, which is
        // passed to setTitle as it is, because "".equals(null) is false.
        titleText = getIntent().getStringExtra("TitleName");
        if("".equals(titleText))
        	titleBar.setTitle("歌曲");
        else
        	titleBar.setTitle(titleText);
        albumUrl = getIntent().getStringExtra("AlbumURL");
        fromNotification = intent.getBooleanExtra("isfromnorification", false);
        titleBar.setButtons(1);
        titleBar.setBackBtnOnClickListner(new SongListBackClickListener(this));
        appComponent = ((MobileMusicApplication)getApplication()).getSessionManager();
        requestHelper = new RankingRequester(appComponent, this, this);
        // Must run after requestHelper is built. With pageIndex still 0, this call also opens the
        // loading dialog.
        requestNextPage();
    }

    @Override
    protected void onDestroy()
    {
        // Each release is guarded and followed by nulling, so the teardown steps tolerate fields
        // that are already null.
        if(titleBar != null)
        {
            titleBar.release();
            titleBar = null;
        }
        if(requestHelper != null)
        {
        	requestHelper.release();
            requestHelper = null;
        }
        if(songListView != null)
        {
            songListView.release();
            songListView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        // 从通知栏进入时，返回键回到主界面
        if(keyevent.getKeyCode() == 4 && fromNotification)
        {
            // Starts the main activity with a "type" extra of 1 and finishes this one, so Back
            // does not return to whatever was below it.
            Intent intent = new Intent(getApplicationContext(), MobileMusicActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            finish();
            return true;
        } else
        {
            // Every other key, and Back when not opened from a notification, gets the default
            // handling.
            return super.onKeyUp(i, keyevent);
        }
    }

}
