/*
 * Search screen that takes a keyword from the edit box, a history row, a recommended keyword or
 * the "search_keyword" intent extra, and sends it to an online results fragment and, when server
 * config enables it, to a second fragment on page 1 of a ViewPager. onCreate must call findViews,
 * initData and bindListeners in that order, because each step uses views, fragments or adapters
 * built by the one before. A list of blocked titles, parsed from JSON stored in SettingsPrefs and
 * refreshed from the network, is pushed to the fragments. Empty text shows the history and
 * recommendation panel; doSearch switches to the results panel and saves the keyword to history.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.FragmentListPagerAdapter;
import cloud.renbevo.free.music.player.app.adapter.HistoryAdapter;
import cloud.renbevo.free.music.player.app.ads.NativeInterstitialManager;
import cloud.renbevo.free.music.player.app.ads.SearchPopAdManager;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.config.RecommendKeywordLoader;
import cloud.renbevo.free.music.player.app.config.SearchHistoryHelper;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.fragment.SearchFragment2;
import cloud.renbevo.free.music.player.app.fragment.SearchFragment;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.ui.RecommendFlowLayout;
import cloud.renbevo.free.music.player.app.view.PlayBarView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class SoundCloudActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private SearchFragment onlineFragment;
    /**
     * Stays null when the playlist page is disabled, so every use of it is null-checked.
     */
    private SearchFragment2 libraryFragment;
    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private RadioGroup tabGroup;
    private PlayBarView playBarView;
    private EditText searchEdit;
    private TextView youtubeSearchText;
    private TextView searchButton;
    private View searchResultView;
    private View recommendView;
    private HistoryAdapter historyAdapter;
    private ListView historyListView;
    private View cleanHistoryView;
    private View headerView;
    private TextView historyTitleView;
    private LinearLayout hotRecommendLayout;
    private RecommendFlowLayout hotRecommendView;
    private String lastKeyword = "";
    /**
     * One list instance that updateBlackList clears and refills in place, then hands to the
     * fragments.
     */
    private List<String> blackKeywords = new ArrayList<>();
    /**
     * Read once in findViews; it decides whether libraryFragment and the tab bar exist at all.
     */
    private boolean playlistEnabled = false;
    @Override
    public void finish()
    {
        super.finish();
        // Applies to every close of this screen, including the one from onBackPressed, so the
        // screen slides down instead of using the default transition.
        overridePendingTransition(R.anim.anim_empty, R.anim.pop_down_out_tra_alpha);
    }
    /**
     * Forces focus and an always-visible keyboard. searchIntentKeyword and doSearch later switch
     * the soft input mode back to hidden.
     */
    private void focusEditText(EditText editText)
    {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    /*初始化控件和搜索页面*/
    private void findViews()
    {
        // Only builds views and fragments; the pager adapter is attached later in initData, after
        // the fragments list is filled here.
        searchEdit = (EditText) super.findViewById(R.id.edit_text);
        searchButton = (TextView) super.findViewById(R.id.search);
        searchResultView = findViewById(R.id.search_result_view);
        recommendView = findViewById(R.id.search_recommend_view);
        historyListView = (ListView) recommendView.findViewById(R.id.search_history_listview);
        // The header holds the history title, the clear button and the recommended keywords, so
        // history rows sit after it and click positions must subtract the header count.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_search_recommend, null);
        cleanHistoryView = headerView.findViewById(R.id.clean_history_tv);
        historyListView.addHeaderView(headerView, null, true);
        historyListView.setHeaderDividersEnabled(false);
        historyTitleView = (TextView) headerView.findViewById(R.id.history_title_tv);
        historyAdapter = new HistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        // Must come after the adapter is set and the header views are found, because it fills the
        // adapter and calls refreshHistoryTitle, which uses historyTitleView and cleanHistoryView.
        showHistoryPanel();
        hotRecommendLayout = (LinearLayout) headerView.findViewById(R.id.hot_recommend_ll);
        hotRecommendView = new RecommendFlowLayout(this, hotRecommendLayout);
        // Tapping a recommended keyword fills the box, puts the cursor at the end, searches, then
        // offers an ad tagged with the source "keyword".
        hotRecommendView.setOnBtnCLickListener(new RecommendFlowLayout.OnKeywordClickListener() {
            @Override
            public void onBtnClick(String s) {
                searchEdit.setText(s);
                searchEdit.setSelection(s.length());
                doSearch();
                SearchPopAdManager.getInstance().tryShow(SoundCloudActivity.this, "SC", "keyword");
            }
        });
        youtubeSearchText = (TextView) super.findViewById(R.id.tv_search_youtube);
        playlistEnabled = ServerConfig.getInstance(this).enableSoundcloudPlaylist();
        fragments = new ArrayList<>();
        viewPager = (ViewPager) super.findViewById(R.id.view_pager);
        onlineFragment = new SearchFragment();
        // The online fragment is always page 0; the second fragment becomes page 1 only when
        // enabled, and the tab bar is hidden when there is a single page.
        onlineFragment.setPosition(0);
        onlineFragment.setMode(0);
        fragments.add(onlineFragment);
        tabGroup = (RadioGroup) super.findViewById(R.id.rgroup_main_tab);
        if (playlistEnabled) {
            libraryFragment = new SearchFragment2();
            libraryFragment.setModule(0);
            libraryFragment.setPosition(1);
            fragments.add(libraryFragment);
            tabGroup.setVisibility(View.VISIBLE);
        } else {
            tabGroup.setVisibility(View.GONE);
        }
    }
    /**
     * Starts at -1 so the first check of either tab always counts as a change in onCheckedChanged.
     */
    int currentTab = -1;

    /*设置适配器, 加载推荐关键词和黑名单*/
    private void initData()
    {
        // Uses the fragments list filled in findViews, so it cannot run before findViews.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Formats the label with an empty argument until the text watcher fills in typed text.
        youtubeSearchText.setText(getResources().getString(R.string.search_on_youtube, ""));
        // Applies the blacklist stored from an earlier fetch straight away, before the network
        // call below returns.
        updateBlackList();
        playBarView = new PlayBarView();
        playBarView.onCreate(this, super.findViewById(R.id.play_bar_layout));
        focusEditText(searchEdit);
        findViewById(R.id.search_on_youtube_view).setVisibility(View.VISIBLE);
        // Keywords already in the local database are shown at once by the call after this block; a
        // successful server load calls setKeyWordData again to redraw with the new data.
        RecommendKeywordLoader.getKeywordFromServer(this, new RecommendKeywordLoader.KeywordCallback() {
            @Override
            public void onFailed() {
                Logger.debug("keywordTag","onFailed");
            }

            @Override
            public void onSuccess() {
                Logger.debug("keywordTag","onSuccess");
                setKeyWordData();
            }
        });
        setKeyWordData();
        OnlineApi.getBlackMusicList(this, new OnlineApi.ResultCallback() {
            @Override
            public void onBack(String result) {
                // The new JSON is stored first because updateBlackList parses the stored
                // copy, not the result argument.
                SettingsPrefs.getInstance(SoundCloudActivity.this).setKeyLastGetBlackKeysTime(System.currentTimeMillis());
                SettingsPrefs.getInstance(SoundCloudActivity.this).setBlackMusicKeysJson(result);
                updateBlackList();
            }
            @Override
            public void onError() {
            }
        });
        viewPager.setCurrentItem(0);
    }
    /*处理事件监听*/
    private void bindListeners()
    {
        // Only the back button, the search icon and the YouTube row get this activity as click
        // listener.
        findViewById(R.id.back).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        findViewById(R.id.search_on_youtube_view).setOnClickListener(this);
        // Any editor action, not only the search key, runs a search and is reported as handled by
        // returning true.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                doSearch();
                SearchPopAdManager.getInstance().tryShow(SoundCloudActivity.this, "SC", "keybroad");
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text clears both fragments' results, restores the search icon and returns
                // to history; non-empty text turns the icon into a clear button (onClick then
                // empties the box, which comes back here) and preloads the pop-up ad.
                if(TextUtils.isEmpty(s))
                {
                    onlineFragment.clearList();
                    if (libraryFragment != null) {
                        libraryFragment.clearList();
                    }
                    searchButton.setText(R.string.icon_search);
                    showHistoryPanel();
                }
                else
                {
                    searchButton.setText(R.string.icon_error);
                    SearchPopAdManager.getInstance().tryLoad(SoundCloudActivity.this);
                }
                // The YouTube row label follows the text on every change.
                youtubeSearchText.setText(getResources().getString(R.string.search_on_youtube, s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchPopAdManager.getInstance().tryLoad(SoundCloudActivity.this);
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos counts the header row: with one header, the first history row gives pos 1,
                // so position 0; tapping the header gives -1 and the bounds check ignores it.
                int position = pos - historyListView.getHeaderViewsCount();
                if (position >= 0 && position < historyAdapter.getHistoryList().size()) {
                    FlurryAgent.logEvent("Search-点击搜索历史记录");
                    String searchKey = historyAdapter.getHistoryList().get(position).getSearchName();
                    searchEdit.setText(searchKey);
                    searchEdit.setSelection(searchKey.length());
                    doSearch();
                    SearchPopAdManager.getInstance().tryShow(SoundCloudActivity.this, "SC", "history");
                }
            }
        });
        cleanHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes stored history, then empties the adapter's in-memory copy so the list
                // redraws empty.
                SearchHistoryHelper.deleteAllHistory(SoundCloudActivity.this);
                historyAdapter.clearHistoryList();
                historyAdapter.notifyDataSetChanged();
            }
        });
        historyAdapter.setOnDataSetChanged(new HistoryAdapter.OnDataSetChangedListener() {
            @Override
            public void dataSetChanged() {
                // Keeps the title and clear button in step whenever the adapter reports a data
                // change.
                refreshHistoryTitle();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with swipes; checking a tab calls onCheckedChanged,
                // which records currentTab and logs the switch.
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rbtn_main_tab_online);
                        break;
                    case 1:
                        tabGroup.check(R.id.rbtn_main_tab_library);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabGroup.setOnCheckedChangeListener(this);
    }
    /*处理intent中传入的搜索关键词*/
    private void searchIntentKeyword()
    {
        // Runs after listeners are bound, so setText below goes through the text watcher like
        // typed input.
        String keyword = getIntent().getStringExtra("search_keyword");
        if(!TextUtils.isEmpty(keyword))
        {
            searchEdit.setText(keyword);
            // Undoes the always-visible keyboard that initData requested through focusEditText,
            // and marks soft input hidden so it does not reopen.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // The search runs 200 ms later on this thread's looper, not inside onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doSearch();
                }
            }, 200);
        }

    }
    /*更新搜索黑名单*/
    private void updateBlackList()
    {
        // Does nothing unless server config enables the blacklist; stored JSON is expected as an
        // object whose "data" array holds objects with a "title", e.g.
        // {"data":[{"title":"A"},{"title":"B"}]} gives [A, B].
        if(ServerConfig.getInstance(this).enableSearchBlackList())
        {
            // Cleared before parsing; if parsing throws, the exception is swallowed, the list
            // keeps only the titles read so far and the fragments are not updated.
            blackKeywords.clear();
            try {
                JSONObject object = new JSONObject(SettingsPrefs.getInstance(this).getBlackMusicKeysJson());
                JSONArray array = object.getJSONArray("data");
                for(int i = 0; i < array.length(); i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    String title= obj.getString("title");
                    blackKeywords.add(title);
                }
                onlineFragment.updateBlackList(blackKeywords);
                if (libraryFragment != null) {
                    libraryFragment.updateBlackList(blackKeywords);
                }
            }catch (Exception e)
            {
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The status bar is made translucent before the layout is set.
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_sound_cloud);

        findViews();
        initData();
        bindListeners();

        // Registers this activity with the event bus so onEvent receives ProgressState posts.
        registerEvent();

        searchIntentKeyword();
        SearchPopAdManager.getInstance().tryLoad(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState event)
    {
        // Only the online fragment reloads its download data on a ProgressState event.
        onlineFragment.initDownloadData();
    }
    @Override
    protected void onDestroy()
    {
        // The play bar is released before the base teardown, and the event registration is removed
        // after it.
        playBarView.onDestroy();
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    protected boolean isCheckSplashOnCreate() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // When AppStateTracker.isLessOne() is true, the main screen is opened first, so closing
        // this screen does not leave the app without a screen behind it.
        if(AppStateTracker.isLessOne())
        {
            ActivityNavigator.toMain(this, true);
        }
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_main_tab_online:
                // The currentTab guard makes re-checking the tab already shown a no-op: no log and
                // no pager move.
                if (currentTab != 0) {
                    currentTab = 0;
                    FlurryAgent.logEvent("Soundcloud-切换到music");
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.rbtn_main_tab_library:
                if (currentTab != 1) {
                    currentTab = 1;
                    FlurryAgent.logEvent("Soundcloud-切换到Playlist");
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    protected String getStatisticStayName()
    {
        return "Search";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.search:
                // Clearing the text goes through the text watcher, which empties results and shows
                // history again.
                searchEdit.setText("");
                break;
            case R.id.research:
                FlurryAgent.logEvent("Search-点击Reseach");
                doSearch();
                break;
            case R.id.search_on_youtube_view:
                String query = searchEdit.getText().toString();
                if (ServerConfig.getInstance(this).isSearchYtbEnable()) {
                    ActivityNavigator.toYoutubeSearchActivity(SoundCloudActivity.this, query);
                } else {
                    if (!TextUtils.isEmpty(query)) {
                        query = "https://www.youtube.com/results?search_query=" + Uri.encode(query);
                    } else {
                        query = "https://www.youtube.com/";
                    }
                    ActivityNavigator.toYoutubeWebActivity(this, query, "");
                }

                break;
        }
    }
    /*显示搜索历史*/
    private void showHistoryPanel()
    {
        searchResultView.setVisibility(View.GONE);
        recommendView.setVisibility(View.VISIBLE);
        // History is re-read from SearchHistoryHelper each time this panel is shown.
        historyAdapter.setHistoryList(SearchHistoryHelper.getAllSearchHistory(this, 10));
        historyAdapter.notifyDataSetChanged();
        refreshHistoryTitle();
    }
    /*显示搜索结果*/
    private void showResultPanel()
    {
        // The pager adapter is notified before the results panel is shown.
        pagerAdapter.notifyDataSetChanged();
        searchResultView.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.GONE);
    }
    private void refreshHistoryTitle()
    {
        // Queries the stored history again instead of reading the adapter; no entries hides the
        // clear button and shows the "no history" title.
        if(SearchHistoryHelper.getAllSearchHistory(this, 10).size() == 0)
        {
            cleanHistoryView.setVisibility(View.GONE);
            historyTitleView.setText(getString(R.string.no_history));
        }
        else
        {
            historyTitleView.setText(getString(R.string.history));
            cleanHistoryView.setVisibility(View.VISIBLE);
        }
    }
    private void doSearch()
    {
        try
        {
            // Empty text only shows a toast; otherwise the results panel is shown, the keyword
            // saved to history, a point recorded with NativeInterstitialManager and the keyboard
            // hidden, all before the fragments search.
            final String keyword = searchEdit.getText().toString();
            if(!TextUtils.isEmpty(keyword))
            {
                showResultPanel();
                SearchHistoryHelper.insertHistoryInfoToDatabase(this, keyword);
                NativeInterstitialManager.getInstance().recordPoint(1);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                lastKeyword = keyword;
                // The fragment searches and the cursor move are posted to run after the current
                // event finishes, on the main looper.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        searchEdit.setSelection(searchEdit.getText().toString().length());
                        FlurryAgent.logEvent("Search-执行搜索");
                        onlineFragment.search(keyword, false);
                        if (libraryFragment != null) {
                            libraryFragment.search(keyword, false);
                        }
                    }
                });
            }
            else
            {
                Toast.makeText(this, getString(R.string.search_please_input), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            // Any exception in the search path is printed and dropped, so a failed search leaves
            // the screen as it was.
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FlurryAgent.logEvent("Search-展示", FirstUsageStats.getResumeParams(this));
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        FirstUsageStats.recordFirstUsageInfo(this, 3);
    }
    public void setKeyWordData() {
        // The "popular searches" label is hidden first and shown again only when keywords exist,
        // so a missing DAO session or an empty table leaves the label hidden and the flow layout
        // unchanged.
        headerView.findViewById(R.id.popular_searches_tv).setVisibility(View.GONE);
        List<String> keywsords = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(this,true);
        if (daoSession == null) {
            return;
        }
        List<RecommendKeywordInfo> infoList = daoSession.getRecommendKeywordInfoDao().loadAll();
        if (infoList.size() > 0) {
            headerView.findViewById(R.id.popular_searches_tv).setVisibility(View.VISIBLE);
        }else{
            return;
        }
        hotRecommendView.setData(infoList);
        // Data is set and then sorted on each call, so the second call after a server load
        // replaces the first set.
        hotRecommendView.sort();
    }
}
