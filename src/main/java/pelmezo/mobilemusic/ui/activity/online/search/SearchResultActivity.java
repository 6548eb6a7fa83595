/*
 * Runs a search screen: a text field with a drop-down of recent keywords kept in
 * SharedPreferences, optional voice input, and four result tabs (songs, albums, singers, lyrics)
 * that map by index onto the pages of a ViewPager. doSearch saves the keyword and clears all four
 * result views. It then either sends a paged song search through SearchRequester or re-clicks the
 * current tab, so that onClick runs that tab view's own search. The searching flag, shared by
 * doSearch and the request callbacks, keeps a second search from starting while one is running.
 * Song responses arrive in onRequestSuccess or onRequestError, which reveal the result area and
 * append pages to the SongListView.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.http.auth.SearchListener;
import pelmezo.mobilemusic.http.auth.SearchPageListener;
import pelmezo.mobilemusic.http.auth.SearchRequester;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.ui.adapter.SearchHistoryAdapter;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CustomAutoCompleteTextView;
import pelmezo.mobilemusic.view.SearchResultAlbum;
import pelmezo.mobilemusic.view.SearchResultLyric;
import pelmezo.mobilemusic.view.SearchResultSinger;
import pelmezo.mobilemusic.view.SongListView;
import pelmezo.mobilemusic.view.TitleBarView;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements OnClickListener, SearchListener, SearchPageListener {
    public static LocalActivityManager localActivityManager;
    /**
     * Tab labels in index order song, album, singer, lyric. currentTab indexes both this list and
     * the pager items, so the two orders must stay equal.
     */
    List tabViews;
    int currentTab;
    SongListView songListView;
    SearchResultAlbum albumView;
    SearchResultSinger singerView;
    SearchResultLyric lyricView;
    CustomAutoCompleteTextView searchInput;
    SearchRequester searchRequester;
    ViewPager viewPager;
    private TextView songTab;
    private TextView singerTab;
    private TextView lyricTab;
    private TextView albumTab;
    private AppComponent appComponent;
    private TitleBarView titleBar;
    View resultContainer;
    String keyword;
    Dialog loadingDialog;
    /**
     * Count of song pages appended for the current keyword; each new song search resets it to 0.
     */
    int pageIndex;
    int totalPages;
    /**
     * Set when a search starts; the response, error and finish callbacks clear it.
     */
    protected boolean searching;
    /**
     * Records whether the player was playing, and so was paused, when voice input began.
     */
    boolean wasPlaying;
    MusicPlayer musicPlayer;
    /**
     * Up to five recent keywords, followed by a clear-history label when it is not empty; the
     * history adapter shows this list.
     */
    ArrayList historyList;
    private SearchHistoryAdapter historyAdapter;
    private boolean voiceFlag;
    private RecognizerDialog voiceDialog;
    private Button voiceButton;
    private Button searchButton;
    private Handler handler;
    private RecognizerDialogListener recognizerListener;

    public SearchResultActivity() {
        super();
        this.currentTab = 0;
        this.pageIndex = 0;
        this.searching = false;
        this.voiceButton = null;
        this.searchButton = null;
        this.musicPlayer = null;
        this.historyList = new ArrayList();
        this.handler = new SearchVoiceHandler(this);
        this.recognizerListener = new SearchRecognizerListener(this);
    }

    /**
     * Reads the comma-joined keyword string stored in preference file sp under key. A non-empty
     * string replaces the list with its first five parts, and a non-empty list then gets the
     * clear-history text as its last row. For "a,b,c,d,e,f" the list becomes a, b, c, d, e and the
     * clear label.
     */
    private void loadHistory(String sp, String key) {
        SharedPreferences preferences = this.getSharedPreferences(sp, Context.MODE_PRIVATE);
        String string = preferences.getString(key, null);
        if (TextUtils.isEmpty(string)) {
            string = null;
        }
        if (string != null) {
            String[] strings = string.split(",");
            if ((this.historyList != null) && (this.historyList.size() > 0)) {
                this.historyList.clear();
            }
            int i = 0;
            while (i < strings.length) {
                // Parts after the fifth are skipped.
                if (i < 5) {
                    this.historyList.add(strings[i]);
                }
                ++i;
            }
        }
        if (this.historyList.size() > 0) {
            this.historyList.add(this.getString(R.string.search_clear_text));
        }
    }

    /**
     * Blank or whitespace-only input is not saved. Commas are removed from the keyword because the
     * whole history is stored as one comma-joined string.
     */
    final void saveHistory(String sp, String key, AutoCompleteTextView textView) {
        String string = textView.getText().toString();
        if ((!TextUtils.isEmpty(string)) && (!TextUtils.isEmpty(string.trim()))) {
            string = string.replace(",", "");
            SharedPreferences preferences = this.getSharedPreferences(sp, Context.MODE_PRIVATE);
            String string2 = preferences.getString(key, null);
            List arrayList = null;
            if ((string2 != null) && (!string2.equals(""))) {
                arrayList = Arrays.asList(string2.split(","));
            }
            if ((arrayList != null) && (arrayList.size() > 0)) {
                // newest keyword first, followed by up to four older distinct entries
                String joined = string;
                int index = 0;
                int i = 0;
                // For stored "x,y,z" and the new keyword "y", the loop skips "y" and yields
                // "y,x,z". With no stored history, the keyword is saved alone.
                while (i < arrayList.size()) {
                    if (index < 4) {
                        if (!((String) arrayList.get(i)).equals(string)) {
                            joined = joined + "," + ((String) arrayList.get(i));
                            index += 1;
                        }
                    }
                    i += 1;
                }
                string = joined;
            }
            // commit writes synchronously, so a loadHistory call right after this sees the new
            // string.
            preferences.edit().putString(key, string).commit();
        }
    }

    /**
     * Builds the speech recognizer dialog only once; later calls return early and reuse it.
     * startVoiceInput needs it, so onClick calls this first.
     */
    final void createVoiceDialog() {
        if (this.voiceDialog != null) {
            return;
        }
        this.voiceDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID,leftcancel=1");
        this.voiceDialog.setListener(this.recognizerListener);
        this.voiceDialog.setOnDismissListener(new SearchVoiceDismissListener(this));
    }

    /**
     * Static setter that clears wasPlaying.
     */
    static void resetWasPlaying(SearchResultActivity activity) {
        activity.wasPlaying = false;
    }

    /**
     * Does nothing while a search is running. Otherwise all four result views are cleared and the
     * keyword is saved before the current tab decides what runs.
     */
    final void doSearch() {
        if (!this.searching) {
            this.songListView.clearSongs();
            this.lyricView.clearResults();
            this.singerView.clearResults();
            this.albumView.clearResults();
            this.keyword = this.searchInput.getText().toString();
            this.saveHistory("search_history", "keyField", this.searchInput);
            // On a non-song tab, performClick re-enters onClick with currentTab unchanged, which
            // is the case where onClick runs that tab view's search. For example, with currentTab
            // 2 the singer tab's click calls singerView.search(keyword).
            if (this.currentTab != 0) {
                if (!this.searching) {
                    this.searching = true;
                    ((View) this.tabViews.get(this.currentTab)).performClick();
                }
            } else if (!this.searching) {
                // An empty or whitespace-only keyword on the song tab shows a toast and leaves
                // searching false.
                if ((TextUtils.isEmpty(this.keyword)) || (TextUtils.isEmpty(this.keyword.trim()))) {
                    ToastUtil.makeText(this, this.getString(R.string.search_key_error), 500).show();
                    return;
                } else {
                    this.searching = true;
                    this.hideKeyboard();
                    this.searchInput.dismissDropDown();
                    // A new song search asks for page 1, passed as the last argument, and
                    // pageIndex returns to 0 so the first response is appended as page 1.
                    this.pageIndex = 0;
                    // The loading dialog appears only when search returns true.
                    if (this.searchRequester.search(this.keyword, 5020, 1)) {
                        this.loadingDialog = DialogUtil.showLoadingDialog(this, this.getString(R.string.global_loading), new SearchLoadingCancelListener(this));
                    }
                }
            }
        }
    }

    /**
     * The focused view's window token is needed; with no focused view, the keyboard is left as it
     * is.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
        if ((inputMethodManager != null) && (this.getCurrentFocus() != null)) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Stores an empty string, which loadHistory treats as no history, and empties the list held in
     * memory.
     */
    static void clearSearchHistory(SearchResultActivity activity) {
        activity.getSharedPreferences("search_history", Context.MODE_PRIVATE).edit().putString("keyField", "").commit();
        if (activity.historyList != null && activity.historyList.size() > 0) {
            activity.historyList.clear();
        }
    }

    /**
     * Static setter that resets the song page count to 0.
     */
    static void resetPageIndex(SearchResultActivity activity) {
        activity.pageIndex = 0;
    }

    @Override
    public void onRequestError() {
        // On failure, the result area and the song list are shown with the empty view.
        this.resultContainer.setVisibility(View.VISIBLE);
        this.songListView.setVisibility(View.VISIBLE);
        this.songListView.showNothing(true);
        this.searching = false;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    public void onRequestSuccess(Object content) {
        ListInfo listInfo = (ListInfo) content;
        this.searching = false;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        // The result area, hidden since onCreate, is revealed on the first response.
        if (this.resultContainer.getVisibility() != View.VISIBLE) {
            this.resultContainer.setVisibility(View.VISIBLE);
        }
        this.songListView.setVisibility(View.VISIBLE);
        // A null response or list shows the empty view only on the song tab; on other tabs nothing
        // changes.
        if ((listInfo == null) || (listInfo.list == null)) {
            switch (this.currentTab) {
                case 0: {
                    this.songListView.showNothing(false);
                    return;
                }
            }
        } else {
            // Only responses with mType 0 are appended. The count rises first, so the first page
            // is appended as 1, and totalPages keeps the page count from the response.
            switch (listInfo.mType) {
                case 0: {
                    ++this.pageIndex;
                    this.totalPages = listInfo.pagecount;
                    this.songListView.setPageCount(listInfo.pagecount);
                    this.songListView.setGroupCode(listInfo.groupcode);
                    this.songListView.appendSongsPage(listInfo.list, this.pageIndex);
                    break;
                }
            }
        }
    }

    @Override
    public final void onRequestFinish() {
        // Clears the searching flag so that doSearch can start again.
        this.searching = false;
    }

    /**
     * Reloads the history from preferences and pushes the same list object to the adapter.
     */
    public final void refreshHistory() {
        this.loadHistory("search_history", "keyField");
        this.historyAdapter.setData(this.historyList);
        this.historyAdapter.notifyDataSetChanged();
    }

    /**
     * voiceDialog must already exist, which createVoiceDialog ensures. The player is fetched from
     * appComponent on first use. If it is playing, it is paused and wasPlaying is set; otherwise
     * wasPlaying is cleared.
     */
    public final void startVoiceInput() {
        this.searchInput.clearFocus();
        if (this.musicPlayer == null) {
            this.musicPlayer = this.appComponent.getPlayer();
        }
        if (this.musicPlayer.isPlaying()) {
            this.wasPlaying = true;
            this.musicPlayer.pause();
        } else {
            this.wasPlaying = false;
        }
        this.voiceDialog.setEngine("CMMusic", "asr_sch=0,plain_result=0,rst=json,ptt=0", null);
        // Recognition runs at a 16 kHz sample rate.
        this.voiceDialog.setSampleRate(SpeechConfig.RATE.rate16k);
        this.voiceDialog.show();
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the window still exists, before the activity finishes.
        this.hideKeyboard();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        ((View) this.tabViews.get(this.currentTab)).setSelected(false);
        // The keyword is read on every click, so a tab search uses the current text.
        this.keyword = this.searchInput.getText().toString();
        // Tapping the tab that is already selected runs that view's search with the keyword, while
        // tapping another tab only switches to it. The song tab never searches on its own click.
        switch (v.getId()) {
            case R.id.search_tab_song: {
                this.currentTab = 0;
                break;
            }
            case R.id.search_tab_lyric: {
                if (this.currentTab == 3) {
                    this.lyricView.search(this.keyword);
                }
                this.currentTab = 3;
                break;
            }
            case R.id.search_tab_singer: {
                if (this.currentTab == 2) {
                    this.singerView.search(this.keyword);
                }
                this.currentTab = 2;
                break;
            }
            case R.id.search_tab_album: {
                if (this.currentTab == 1) {
                    this.albumView.search(this.keyword);
                }
                this.currentTab = 1;
                break;
            }
            // The search and voice buttons leave currentTab unchanged, so the code below reselects
            // the same tab.
            case R.id.search_go: {
                this.doSearch();
                break;
            }
            case R.id.search_voice: {
                this.createVoiceDialog();
                this.startVoiceInput();
                break;
            }
            // Back finishes at once and skips the reselect below.
            case R.id.btn_back_search:{
                this.finish();
                return;
            }
        }
        ((View) this.tabViews.get(this.currentTab)).setSelected(true);
        // The pager page and the tab label share the same index.
        this.viewPager.setCurrentItem(this.currentTab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Integer.valueOf(R.layout.activity_online_music_search_result_2));
        this.tabViews = new ArrayList();
        this.appComponent = ((MobileMusicApplication) this.getApplication()).getSessionManager();
        this.searchRequester = new SearchRequester(this, this.appComponent);
        this.searchRequester.setListener(this);
        (this.titleBar = (TitleBarView) this.findViewById(Integer.valueOf(R.id.common_title_bar))).setButtons(Integer.valueOf(1));
        this.titleBar.setBackBtnOnClickListner(this);
        this.titleBar.setTitle(R.string.search);
        this.searchInput = (CustomAutoCompleteTextView) this.findViewById(Integer.valueOf(R.id.search_input));
        // History is loaded before the adapter is made, so the drop-down starts with the stored
        // keywords.
        this.loadHistory("search_history", "keyField");
        this.historyAdapter = new SearchHistoryAdapter(this, this.historyList);
        this.searchInput.setAdapter(this.historyAdapter);
        this.searchInput.setOnClickListener(new SearchInputClickListener(this));
        this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchInput.setOnItemClickListener(new SearchHistoryItemClickListener(this));
        this.searchInput.addTextChangedListener(new SearchInputTextWatcher(this));
        (this.voiceButton = (Button) this.findViewById(Integer.valueOf(R.id.search_voice))).setOnClickListener(this);
        (this.searchButton = (Button) this.findViewById(Integer.valueOf(R.id.search_go))).setOnClickListener(this);
        (this.resultContainer = this.findViewById(Integer.valueOf(R.id.search_result_container))).setVisibility(View.GONE);
        (this.songTab = (TextView) this.findViewById(Integer.valueOf(R.id.search_tab_song))).setOnClickListener(this);
        (this.lyricTab = (TextView) this.findViewById(Integer.valueOf(R.id.search_tab_lyric))).setOnClickListener(this);
        (this.singerTab = (TextView) this.findViewById(Integer.valueOf(R.id.search_tab_singer))).setOnClickListener(this);
        (this.albumTab = (TextView) this.findViewById(Integer.valueOf(R.id.search_tab_album))).setOnClickListener(this);
        // This order fixes the tab indexes at 0 song, 1 album, 2 singer and 3 lyric, matching the
        // pager items added below and the cases in onClick.
        this.tabViews.add(this.songTab);
        this.tabViews.add(this.albumTab);
        this.tabViews.add(this.singerTab);
        this.tabViews.add(this.lyricTab);
        ((View) this.tabViews.get(0)).setSelected(true);
        this.viewPager = (ViewPager) this.findViewById(Integer.valueOf(R.id.search_pager));
        (this.songListView = (SongListView) this.findViewById(Integer.valueOf(R.id.search_song_list))).setRequestMoreOnlistener(new SearchRequestMoreListener(this));
        this.songListView.setNothingIconOnClick(new SearchNothingClickListener(this));
        // The song list stays hidden until the first response.
        this.songListView.setVisibility(View.GONE);
        this.albumView = (SearchResultAlbum) this.findViewById(Integer.valueOf(R.id.search_album_view));
        this.albumView.attach(this);
        this.singerView = (SearchResultSinger) this.findViewById(Integer.valueOf(R.id.search_singer_view));
        this.singerView.attach(this);
        this.lyricView = (SearchResultLyric) this.findViewById(Integer.valueOf(R.id.search_lyric_view));
        this.lyricView.attach(this);
        // The pager pages follow the same order as tabViews.
        ArrayList items = new ArrayList();
        items.add(this.songListView);
        items.add(this.albumView);
        items.add(this.singerView);
        items.add(this.lyricView);
        this.viewPager.removeAllViews();
        this.viewPager.setOnTouchListener(new SearchPagerTouchListener(this));
        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(this);
        customPagerAdapter.setItems(items);
        this.viewPager.setAdapter(customPagerAdapter);
        this.viewPager.setOnPageChangeListener(new SearchPagerChangeListener(this));
        this.voiceFlag = this.getIntent().getBooleanExtra("FlagVoice", false);
    }

    @Override
    protected void onDestroy() {
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        if (this.albumView != null) {
            this.albumView.release();
        }
        if (this.songListView != null) {
            this.songListView.release();
            this.songListView = null;
        }
        if (this.singerView != null) {
            this.singerView.release();
            this.singerView = null;
        }
        if (this.lyricView != null) {
            this.lyricView.release();
            this.lyricView = null;
        }
        if (this.viewPager != null) {
            this.viewPager.setAdapter(null);
            this.viewPager.setOnPageChangeListener(null);
            this.viewPager = null;
        }
        // Cancels any search still pending before the screen goes away.
        if (this.searchRequester != null) {
            this.searchRequester.cancel();
            this.searchRequester = null;
        }
        if (this.searchInput != null) {
            this.searchInput.dismissDropDown();
            this.searchInput.destroyDrawingCache();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.searchInput != null) {
            this.searchInput.setFocusable(true);
        }
        // When the activity is launched with the voice flag, message 0 goes to the handler 10 ms
        // later. The flag is then cleared, so this happens only on the first resume.
        if (this.voiceFlag) {
            this.handler.sendEmptyMessageDelayed(0, 10);
            this.voiceFlag = false;
        }
    }

    /**
     * Pager adapter whose pages are the views themselves: instantiateItem adds the view at a
     * position to the pager and returns that view as the page key, and isViewFromObject compares
     * by identity. setItems must be called before the adapter is set on the pager, because
     * getCount reads the list.
     */
    public static class CustomPagerAdapter
            extends PagerAdapter {

        final SearchResultActivity activity;
        private ArrayList items;

        public CustomPagerAdapter(SearchResultActivity activity) {
            super();
            this.activity = activity;
        }

        public final void setItems(ArrayList items) {
            this.items = items;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) this.items.get(position));
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView((View) this.items.get(position));
            return this.items.get(position);
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }
    }
}
