/*
 * Hosts the find-music screen: a search bar that only opens SearchResultActivity, and three tabs
 * kept in step with a three-page ViewPager. tabViews and pages share one index order, so tab i
 * selects page i and selecting page i marks tab i. The topic, song and singer tabs pair with the
 * topic, classified and singer-round list views. A page's data is loaded by calling its onLoadMore
 * each time that page is selected. The starting tab and page come from the integer "type" extra.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.ClassifiedListView;
import pelmezo.mobilemusic.view.SingerRoundListView;
import pelmezo.mobilemusic.view.TitleBarView;
import pelmezo.mobilemusic.view.TopicListView;

import java.util.ArrayList;
import java.util.List;

public class FindMusicActivity extends BaseActivity {

    public int currentPage;

    private EditText searchBox;
    private Button voiceButton;
    private Button searchButton;
    private TextView songTab;
    private TextView singerTab;
    private TextView topicTab;

    private TitleBarView titleBar;

    private ClassifiedListView classifiedList;
    private SingerRoundListView singerList;
    private TopicListView topicList;

    ViewPager pager;
    List pages;
    List tabViews;
    private SearchPagerAdapter pagerAdapter;
    /**
     * Read from the "type" extra. The value -1, which is also the result when the extra is absent,
     * starts on the topic tab; any other value starts on the singer tab.
     */
    private int entryType = -1;
    private String typeExtraKey = "type";

    // 打开搜索结果界面
    private void startSearchResult(boolean fromVoice) {
        // FlagVoice tells SearchResultActivity whether the voice button opened it; the search box
        // and the search button both pass false.
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("FlagVoice", fromVoice);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_music_find_music);
        entryType = getIntent().getIntExtra(typeExtraKey, -1);
        // 标题栏
        titleBar = (TitleBarView) findViewById(R.id.common_title_bar);
        titleBar.setTitle(R.string.meun_findmusic_item);
        titleBar.setButtons(0);
        titleBar.setShowNetWorkSetting(true);

        // 搜索栏
        searchBox = (EditText) this.findViewById(R.id.search_box);
        // The box is not focusable, so tapping it never brings up typing here; the click opens the
        // search result screen instead.
        searchBox.setCursorVisible(false);
        searchBox.setFocusable(false);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchResult(false);
            }
        });
        // 语音
        voiceButton = (Button) this.findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchResult(true);
            }
        });
        // 搜索
        searchButton = (Button) this.findViewById(R.id.btn_search_go);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchResult(false);
            }
        });
        tabViews = new ArrayList();
        // 其他三个Tab
        songTab = (TextView) findViewById(R.id.tab_song);
        singerTab = (TextView) findViewById(R.id.tab_singer);
        topicTab = (TextView) findViewById(R.id.tab_topic);
        // Added in page order, not layout order: index 0 is topic, 1 is song, 2 is singer,
        // matching the pages list below and the TabOnClickListener indexes.
        tabViews.add(topicTab);
        tabViews.add(songTab);
        tabViews.add(singerTab);
        topicTab.setOnClickListener(new TabOnClickListener(0));
        songTab.setOnClickListener(new TabOnClickListener(1));
        singerTab.setOnClickListener(new TabOnClickListener(2));
        // The starting tab is marked directly, since no page-change callback has run at this
        // point.
        if (entryType == -1) {
            ((View)tabViews.get(0)).setSelected(true);
        } else {
            ((View)tabViews.get(2)).setSelected(true);
        }
        pager = (ViewPager) this.findViewById(R.id.pagers);
        pages = new ArrayList();

        // pages follows the tabViews order: the topic list at 0, the classified list at 1 (shown
        // by the song tab), the singer list at 2.
        topicList = (TopicListView) this.findViewById(R.id.all_topic_list_container);
        pages.add(topicList);

        classifiedList = (ClassifiedListView) this.findViewById(R.id.classified_list_container);
        pages.add(classifiedList);

        singerList = (SingerRoundListView) this.findViewById(R.id.singer_list_container);
        pages.add(singerList);

        // 加载Pager
        pagerAdapter = new SearchPagerAdapter(FindMusicActivity.this, pages);
        pager.removeAllViews();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new SearchPageChangeListener());

        // Page 0 is current from the start and ViewPager reports no selection for it, so its data
        // is loaded here. For any other entry type, setCurrentItem(2) moves the pager and
        // onPageSelected(2) then loads the singer list.
        if (entryType == -1) {
            topicList.onLoadMore();
        } else {
            pager.setCurrentItem(2);
        }
    }

    /**
     * Selects exactly tab i and deselects the others, then moves the pager. When the page actually
     * changes, onPageSelected repeats the selection and loads that page.
     */
    private class TabOnClickListener implements View.OnClickListener {
        final private int i;

        public TabOnClickListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            int j = 0, size = tabViews.size();
            for (; j < size; j++) {
                View tab = (View) tabViews.get(j);
                if (j == i) {
                    tab.setSelected(true);
                } else {
                    tab.setSelected(false);
                }
            }
            pager.setCurrentItem(i);
        }
    }

    private class SearchPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Runs for swipes and setCurrentItem alike. Every selection calls that page's
            // onLoadMore again, including a return to a page seen before.
            for (int i = 0, size = tabViews.size(); i < size; i++) {
                View tab = (View) tabViews.get(i);
                if (i == arg0) {
                    tab.setSelected(true);

                    // 根据选中的页加载对应数据
                    switch (i) {
                        case 0:
                            topicList.onLoadMore();
                            break;
                        case 1:
                            classifiedList.onLoadMore();
                            break;
                        case 2:
                            singerList.onLoadMore();
                            break;
                    }

                } else {
                    tab.setSelected(false);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events are passed on to views and to this activity's key callbacks.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Tab listeners are removed before tabViews is cleared. The pager is emptied and detached
        // from its listener and adapter before the adapter itself is released.
        songTab.setOnClickListener(null);
        singerTab.setOnClickListener(null);
        topicTab.setOnClickListener(null);
        tabViews.clear();
        tabViews = null;
        songTab = null;
        searchBox = null;
        singerTab = null;
        topicTab = null;
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        
        // do not forget the singerList & classifiedList .......
        classifiedList.release();
        classifiedList = null;
        singerList.release();
        singerList = null;
        
        topicList.release();
        topicList = null;
        
        voiceButton = null;
        if (pager != null) {
            pager.removeAllViews();
            pager.setOnPageChangeListener(null);
            pager.setAdapter(null);
            pager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        if (pages != null) {
            pages.clear();
            pages = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
