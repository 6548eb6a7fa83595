/*
 * Shows one ranking list, fetched page by page from the url extra and appended to a GridView
 * through RankingGridAdapter. onCreate posts handler message 0, which calls requestPage. The
 * RankingRequester answers through onRequestSuccess or onRequestError, and the scroll listener
 * calls requestPage again when the grid comes to rest on its last item. pageIndex counts the pages
 * appended and pageCount comes from each response; together they pick the next page, decide
 * whether a load shows the loading dialog, and stop paging. Failures and empty first pages swap
 * the grid for CommonNothingOrNetErrorView, which retries through message 0 while it is clickable.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicActivity;
import pelmezo.mobilemusic.ui.adapter.RankingGridAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;

/**
 * 排行榜详情界面: 根据参数url分页获取榜单数据, 并显示在GridView中。
 */
public class RankingDetailsGridActivity extends BaseActivity implements OnClickListener, RankingListener {
    /** GridView */
    GridView gridView;
    /** GridView's adapter */
    RankingGridAdapter adapter;
    /** adapter's items */
    private ArrayList items;
    // 标题栏
    private TitleBarView titleBar;
    // 服务
    private AppComponent appComponent;
    // 遇到空数据--重连
    CommonNothingOrNetErrorView nothingView = null;

    // isfromNotification
    private boolean fromNotification = false;

    // 下载网络数据组件
    RankingRequester songListRequest;
    // 封面图片
    private ImageView headerImage;

    // "正在加载"对话框
    Dialog loadingDialog;

    /**
     * what 0 requests the page after pageIndex and serves both the first load and retries. what 1
     * dismisses the loading dialog and is posted by onRequestSuccess.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // 获取url对应的排行榜数据
                    requestPage(pageIndex);
                    break;
                }

                case 1: {// 隐藏加载值框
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

    // request the page after the given index; the first page shows a loading dialog
    private void requestPage(int page) {
        // Server pages are 1-based: page 0 requests 1, and with pageIndex 3 the next request is
        // page 4. Only the first page, while nothing has been appended, uses the modal loading
        // dialog; later pages use the inline progress views, and only when both are set.
        songListRequest.requestRankingList(url, page + 1);
        if (pageIndex <= 0) {
            loadingDialog = DialogUtil.showLoadingDialog(this, getString(R.string.global_loading), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled dialog is already closing, so only the reference is dropped.
                    loadingDialog = null;
                }
            });
        } else if (progressBar != null && progressText != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressText.setText(R.string.loading_data);
        }
    }

    /** songListRequest onError */
    @Override
    public final void onRequestError() {
        // loadingView
        loadingView.setVisibility(View.GONE);
        // 隐藏加载值框
        if (loadingDialog != null) {
            // An error on a later page only hides loadingView and the dialog. The grid keeps its
            // items, pageIndex does not move, and the next idle scroll at the end asks for the
            // same page again.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // 获取第一页数据exception
        if (pageIndex == 0) {
            // set gone
            gridView.setVisibility(View.GONE);
            // show net error
            nothingView.setType(1);
            nothingView.setVisibility(View.VISIBLE);
            // clickable
            nothingView.setClickable(true);
        }
    }

    /** RankingListener onSuccess */
    @Override
    public final void onRequestSuccess(int methodType, Object object) {
        // cast object to listInfo
        ListInfo listinfo = (ListInfo) object;
        // dismiss loadingDialog in handler
        Message message = handler.obtainMessage(1);
        // Posted rather than dismissed inline, so the dialog closes after this callback returns.
        handler.sendMessageDelayed(message, 0);
        // loadingBar--end it and progressText reset text--loadMore
        if (progressBar != null && progressText != null) {
            // set sate to
            progressBar.setVisibility(View.GONE);
            // The text goes back to load-more, and then both references are dropped, so later
            // responses skip this block unless the views are assigned again.
            progressText.setText(R.string.load_more);
            progressBar = null;
            progressText = null;
        }
        // result is OK and listInfo is not null
        if (methodType == 0 && listinfo != null) {
            // first page
            if (pageIndex == 0) {
                // null
                if (listinfo.list == null) {
                    // set gone
                    gridView.setVisibility(View.GONE);
                    // show NoData
                    nothingView.setType(0);
                    // A null or empty first page shows type 0, the no-data state. It is made
                    // unclickable so it cannot trigger a retry, and the method returns before
                    // pageIndex moves; the empty-list branch below does the same.
                    nothingView.setVisibility(View.VISIBLE);
                    nothingView.setClickable(false);
                    return;
                } else if (listinfo.list.size() <= 0) {// empty
                    gridView.setVisibility(View.GONE);
                    nothingView.setType(0);
                    nothingView.setVisibility(View.VISIBLE);
                    nothingView.setClickable(false);
                    return;
                }

                // image
                if (!TextUtils.isEmpty(listinfo.image)) {
                    // show image
                    imageLoader.displayImage(listinfo.image, headerImage, displayOptions);
                }
            }
            // pageIndex
            pageIndex++;
            // pageCount
            pageCount = listinfo.pagecount;
            // set gridView visible
            gridView.setVisibility(View.VISIBLE);
            // Any successful page hides the nothing view, so a retry after a first-page error
            // brings the grid back.
            nothingView.setVisibility(View.GONE);
            // The adapter is built from the first non-empty page and wired to the grid once; later
            // pages are appended to it, followed by a notify.
            if (adapter == null) {// rankingGridAdapter is null
                // rankingGridAdapter
                adapter = new RankingGridAdapter(this, listinfo.list);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(itemClickListener);
            } else {// rankingGridAdapter is not null
                // add listinfo.list
                adapter.addItems(listinfo.list);
                // notify for new data
                adapter.notifyDataSetChanged();
            }

            // Paging ends when the number of pages appended reaches the response's pagecount. With
            // pagecount 3, the third success sets no-more-data, and the scroll listener's
            // pageIndex != pageCount test then stops further requests.
            if (pageIndex == pageCount) {// final page,not show bottom load more
                adapter.setNoMoreData();
            }
        } else {// result error or listinfo is null
            // rankingGridAdapter is null or size is 0
            if (adapter == null || adapter.getDataCount() <= 0) {
                // gridView gone
                gridView.setVisibility(View.GONE);
                // show NetErrorView
                nothingView.setType(1);
                // A failed result shows the error state only when nothing is on screen yet; with
                // items already shown, it is ignored and pageIndex stays.
                nothingView.setVisibility(View.VISIBLE);
                nothingView.setClickable(true);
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
        }
    }

    /** onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_music_ranking_list_details_activity);
        // 标题栏
        titleBar = (TitleBarView) this.findViewById(R.id.common_title_bar);
        // set btn_back
        titleBar.setButtons(1);
        // setOnClickListener
        titleBar.setBackBtnOnClickListner(this);
        // get title from intent
        titleBar.setTitle(getIntent().getStringExtra("title"));
        // get url from intent
        url = getIntent().getStringExtra("url");
        // is from notification
        fromNotification = getIntent().getBooleanExtra("isfromnorification", false);
        // header image
        headerImage = (ImageView) this.findViewById(R.id.iv_header_image);
        // gridView
        gridView = (GridView) this.findViewById(R.id.ranking_details_gv);
        // 设置滚动事件
        gridView.setOnScrollListener(scrollListener);

        // loading View
        loadingView = findViewById(R.id.ll_loading_view);

        // network or no data linearLayout
        nothingView = (CommonNothingOrNetErrorView) this.findViewById(R.id.ranking_loading_ll);
        // Clicks act only while the view is clickable; the error paths set that, and the no-data
        // path clears it.
        nothingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // try reconnect
                Message message = handler.obtainMessage(0);
                // send message
                handler.sendMessage(message);
            }
        });

        // get sessionManager
        appComponent = ((MobileMusicApplication) this.getApplication())
                .getSessionManager();

        // initialize songListRequest with appComponent,context,listener
        songListRequest = new RankingRequester(appComponent, this, this);
        // The first request is queued, so it runs on a later turn of the main loop after onCreate
        // returns. By then enableMenu has already been applied when IS_SHOW_MENU is set.
        Message rowsMSG = handler.obtainMessage(0);
        if (getIntent().getBooleanExtra("IS_SHOW_MENU", false)) {
            super.enableMenu();
        }
        handler.sendMessage(rowsMSG);
    }

    /**
     * The requester is released and any open dialog dismissed before the views, adapter and
     * handler are dropped.
     */
    @Override
    protected void onDestroy() {
        // release songListRequest
        songListRequest.release();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // null gridView
        gridView = null;
        // rankingGridAdapter release
        if (adapter != null) {
            adapter.release();
        }
        // null
        adapter = null;
        // release items list
        if (items != null) {
            items.clear();
            items = null;
        }
        // release titleBar
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        // null
        appComponent = null;
        // null
        nothingView = null;
        // null
        songListRequest = null;
        // null
        headerImage = null;
        handler = null;
        inflater = null;
        loadingView = null;
        url = null;
        scrollListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed only when this screen was opened from a notification: it starts
        // MobileMusicActivity with type 1, finishes and returns true.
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
    }

    // ***********
    // LoadMore
    // **********

    /** current pageIndex of gridView */
    int pageIndex = 0;
    /** total pageCount of gridView */
    int pageCount;
    /** item's inflater */
    private LayoutInflater inflater;
    /** progressBar */
    protected ProgressBar progressBar;
    /** progressText */
    protected TextView progressText;
    /** layoutLoadMore */
    View loadingView;
    /** url */
    String url = null;

    /**
     * Callback method to be invoked when an item of the grid has been clicked.
     */
    private final OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Loads the next page when the grid has been scrolled to its end.
     */
    OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Nothing loads from scrolling until the first page has built the adapter; before
            // that, retries go through the nothing view.
            if (adapter == null) {
                return;
            }
            // scrollState is IDLE
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                // not last page
                if (pageIndex != pageCount) {
                    // Loads only when scrolling stops with the last item visible and pages remain.
                    // With 40 items, last visible position 39 and pageIndex 2 of 5, it asks for
                    // page 3.
                    int last = view.getLastVisiblePosition();
                    if (last == view.getCount() - 1) {
                        requestPage(pageIndex);
                    }
                }
            }
        }
    };
}
