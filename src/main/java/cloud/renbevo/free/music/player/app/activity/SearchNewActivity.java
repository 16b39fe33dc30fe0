/*
 * Runs the search screen: the text field drives a suggestion popup, and a submitted keyword is
 * sent to SearchApi2 in pages. Each response is parsed into a HomeBean, filtered against a
 * server-supplied blacklist of title words, and shown as carousels in a list header with songs
 * below. When the field is empty, a recent-history panel and popular keywords show instead.
 * Network callbacks are ignored unless their keyword still equals currentKeyword, and they post
 * their UI work through the shared handler. onCreate must run findViews, initData and
 * bindListeners in that order, because each step uses views or objects built by the one before.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.NativeInterstitialManager;
import cloud.renbevo.free.music.player.app.ads.SearchPopAdManager;
import cloud.renbevo.free.music.player.app.adapter.HistoryAdapter;
import cloud.renbevo.free.music.player.app.adapter.MusicListAdapter2;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.home.AlbumCarousel;
import cloud.renbevo.free.music.player.app.beans.home.ArtistCarousel;
import cloud.renbevo.free.music.player.app.beans.home.HomeBean;
import cloud.renbevo.free.music.player.app.beans.home.MediaItem;
import cloud.renbevo.free.music.player.app.beans.home.PlaylistCarousel;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.config.RecommendKeywordLoader;
import cloud.renbevo.free.music.player.app.config.SearchApi2;
import cloud.renbevo.free.music.player.app.config.SearchHeaderView;
import cloud.renbevo.free.music.player.app.config.SearchHistoryHelper;
import cloud.renbevo.free.music.player.app.config.SearchSuggestPopup;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.ui.RecommendFlowLayout;
import cloud.renbevo.free.music.player.app.view.FontIconView;
import cloud.renbevo.free.music.player.app.view.LoadingView;
import cloud.renbevo.free.music.player.app.view.PlayBarView;

import com.flurry.android.FlurryAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class SearchNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the search glyph while the field is empty and a different glyph once text is typed;
     * clicking it empties the field through onClick.
     */
    FontIconView searchIcon;
    private EditText searchEditText;
    /**
     * The keyword of the search in progress or last shown. Callbacks for any other keyword are
     * dropped, and merges keep only items tagged with it.
     */
    private String currentKeyword = "";
    /**
     * Last text seen by the text watcher, so that a repeat of the same text does not request
     * suggestions again.
     */
    private String lastInput = "";
    /**
     * True while a request is outstanding; the scroll listener checks it so it does not start a
     * second load-more.
     */
    private boolean isLoading = false;
    private int resultCount = 0;
    /**
     * Lower-cased during matching; a music title containing any entry is left out of results.
     */
    private List<String> blackKeywords = new ArrayList<>();
    /**
     * Holds the shown results. A new search replaces it, and load-more pages are merged into its
     * music list.
     */
    HomeBean searchResult = new HomeBean();
    private View dividerView;
    ListView resultListView;
    View emptyView;
    LoadingView loadingView;
    View researchView;
    private View footerView;
    private View footerLayout;
    SearchHeaderView headerHolder;
    MusicListAdapter2 resultAdapter;
    SearchSuggestPopup suggestionPopup;
    /**
     * Created with the activity, so the Runnables posted from network callbacks run on that thread
     * and can touch views.
     */
    Handler handler = new Handler();
    /**
     * Offset sent with the next request: 0 for a new search, then 25 more after each successful
     * page (0, 25, 50...).
     */
    int searchOffset = 0;

    /**
     * Makes the field focusable in touch mode before requesting focus, and asks the window to keep
     * the soft keyboard visible.
     */
    private void focusSearchInput(EditText t) {
        t.setFocusable(true);
        t.setFocusableInTouchMode(true);
        t.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Starts a new search (loadMore false) or fetches the next page (loadMore true). isSubmit does
     * not change the flow here.
     */
    private void doSearch(String keyword, boolean isSubmit, final boolean loadMore) {
        try {
            // An empty keyword only shows a toast; no state changes and no request is made.
            if (!TextUtils.isEmpty(keyword)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                showResultPanel();
                SearchHistoryHelper.insertHistoryInfoToDatabase(this, keyword);
                NativeInterstitialManager.getInstance().recordPoint(1);
                // Set before the request so the callbacks can tell whether their keyword is still
                // the active one.
                currentKeyword = keyword;
                suggestionPopup.dismiss();
                isLoading = true;
                // A new search shows the footer again, because an earlier empty or failed page may
                // have hidden it. It also shows the spinner, resets the offset to 0 and moves the
                // cursor to the end of the text.
                if (!loadMore) {
                    footerLayout.setVisibility(View.VISIBLE);
                    showLoadingState();
                    searchOffset = 0;
                    searchEditText.setSelection(searchEditText.getText().toString().length());
                }
                if (!loadMore)
                    FlurryAgent.logEvent("NewSearch-执行搜索");
                else
                    FlurryAgent.logEvent("NewSearch-执行搜索-loadmore");
                Logger.d("mbtag", "start");
                // The same callbacks serve both modes; the final loadMore value tells the posted
                // code which branch to take.
                SearchApi2.getSearchResult(this, currentKeyword, searchOffset, new SearchApi2.ResultCallback() {
                    @Override
                    public void onSuccess(final String paramKeyWord, final Object result) {
                        // A reply for an older keyword is ignored, so typing a new query while one
                        // is loading never shows stale results.
                        if (paramKeyWord.equals(currentKeyword)) {
                            Logger.d("mbtag", "success");
                            // Updated here, outside the posted Runnable, so the next
                            // scroll-triggered request already uses the new offset.
                            searchOffset += 25;
                            isLoading = false;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String json = (String) result;
                                    HomeBean resultBean = resolveResult(paramKeyWord, json);
                                    // A new search replaces searchResult entirely. An empty music
                                    // list shows the empty view and returns before the header and
                                    // adapter are touched.
                                    if (!loadMore) {
                                        searchResult = resultBean;
                                        if (null == searchResult.getMusicInfos() || searchResult.getMusicInfos().size() == 0) {
                                            showEmptyState();
                                            return;
                                        } else {
                                            FlurryAgent.logEvent("NewSearch-执行搜索成功");
                                        }
                                    } else {
                                        // An empty extra page hides the footer, and the scroll
                                        // listener stops paging until a new search shows it again.
                                        if (resultBean.getMusicInfos().size() == 0) {
                                            footerLayout.setVisibility(View.GONE);
                                        } else {
                                            FlurryAgent.logEvent("NewSearch-执行搜索-loadmore-成功");
                                        }
                                        // Only the music list changes in a merge, so the header
                                        // keeps the carousels from the first page.
                                        mergeLoadMorePage(resultBean);
                                    }
                                    // The header and list are rebuilt from searchResult for both
                                    // modes; showResultList then scrolls to the top only for a new
                                    // search.
                                    headerHolder.loadData(searchResult);
                                    resultAdapter.setMusicInfos(searchResult.getMusicInfos());
                                    resultAdapter.notifyDataSetChanged();
                                    showResultList(loadMore);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(String paramKeyWord, int responseCode) {
                        // Stale failures are ignored just like stale successes.
                        if (paramKeyWord.equals(currentKeyword)) {
                            Logger.d("mbtag", "failed");
                            isLoading = false;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // A failed new search shows the empty view; a failed page only
                                    // hides the footer, so the results already shown stay.
                                    if (!loadMore) {
                                        showEmptyState();
                                    } else {
                                        footerLayout.setVisibility(View.GONE);
                                    }
                                }
                            });


                        }
                    }
                });
            } else {
                Toast.makeText(this, getString(R.string.search_please_input), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Only exceptions thrown before the request returns are caught here; the callback code
            // runs later, outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Reads the current field text; every search entry point except load-more goes through here.
     */
    private void searchWithInput(boolean isSubmit, boolean loadMore) {
        doSearch(searchEditText.getText().toString(), isSubmit, loadMore);
    }

    /**
     * Builds the views. The result list gets a clickable header for carousels and a footer that
     * cannot be clicked; the history list gets a header holding the title, the clear button and
     * the keyword chips.
     */
    private void findViews() {
        searchEditText = findViewById(R.id.edit_text);
        searchIcon = (FontIconView) findViewById(R.id.search);
        dividerView = findViewById(R.id.divider);
        resultListView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        researchView = findViewById(R.id.research);
        headerHolder = new SearchHeaderView(this);
        // Because of this header, list positions include it, and click handlers subtract
        // getHeaderViewsCount before indexing results.
        resultListView.addHeaderView(headerHolder.getRoot(), null, true);
        footerView = LayoutInflater.from(this)
                .inflate(R.layout.footer_mb_search, null);
        footerLayout = footerView.findViewById(R.id.footer_layout);
        // The footer's inner layout acts as a flag: while it is GONE, the scroll listener will not
        // load more.
        resultListView.addFooterView(footerView, null, false);
        searchResultView = findViewById(R.id.search_result_view);
        recommendView = findViewById(R.id.search_recommend_view);
        historyListView = (ListView) recommendView.findViewById(R.id.search_history_listview);
        recommendHeaderView = LayoutInflater.from(this)
                .inflate(R.layout.header_search_recommend, null);
        cleanHistoryView = recommendHeaderView.findViewById(R.id.clean_history_tv);
        historyListView.addHeaderView(recommendHeaderView, null, true);
        historyListView.setHeaderDividersEnabled(false);
        historyTitleView = (TextView) recommendHeaderView
                .findViewById(R.id.history_title_tv);
        historyAdapter = new HistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        // Needs historyAdapter, cleanHistoryView and historyTitleView, which are all assigned
        // above.
        showHistoryPanel();
        hotRecommendLayout = recommendHeaderView.findViewById(R.id.hot_recommend_ll);
        hotRecommendView = new RecommendFlowLayout(this, hotRecommendLayout);
        // Tapping a popular keyword fills the field, moves the cursor to the end and runs a new
        // search, then tries to show a popup ad.
        hotRecommendView.setOnBtnCLickListener(new RecommendFlowLayout.OnKeywordClickListener() {
            @Override
            public void onBtnClick(String keyword) {
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
                searchWithInput(false, false);
                SearchPopAdManager.getInstance().tryShow(SearchNewActivity.this, "MX", "keyword");
            }
        });
    }

    /**
     * Hides the loading and empty views. A new search jumps back to the first row; a loaded page
     * keeps the scroll position.
     */
    private void showResultList(boolean loadMore) {
        loadingView.setVisibility(View.GONE);
        loadingView.setState(LoadingView.STATE_STOPPED);
        emptyView.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        if (!loadMore)
            resultListView.setSelection(0);

    }

    /**
     * Called after findViews and before bindListeners. The adapter gets the download map so it can
     * look up each row's download record.
     */
    private void initData() {
        // Created before the adapter and before initDownloadData, which fills this same map.
        downloadRecordMap = new HashMap<>();
        loadBlackKeywords();
        playBarView = new PlayBarView();
        playBarView.onCreate(this, findViewById(R.id.play_bar_layout));
        resultAdapter = new MusicListAdapter2(this, downloadRecordMap);
        resultListView.setAdapter(resultAdapter);
        // Must be created before bindListeners attaches its callback and the text
        // watcher uses it.
        suggestionPopup = new SearchSuggestPopup(this, findViewById(R.id.search_item), searchEditText);
        // Posted so focusing happens after onCreate has returned and the layout is attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                focusSearchInput(searchEditText);
            }
        });
        // setKeyWordData runs once now with cached keywords, and again if the server refresh
        // succeeds.
        RecommendKeywordLoader.getKeywordFromServer(this, new RecommendKeywordLoader.KeywordCallback() {
            @Override
            public void onFailed() {
                Logger.d("keywordTag", "onFailed");
            }

            @Override
            public void onSuccess() {
                Logger.d("keywordTag", "onSuccess");
                setKeyWordData();
            }
        });

        setKeyWordData();
        // On success, the fetch time and raw JSON are saved to preferences and the blacklist is
        // parsed again; on error, the earlier saved list stays.
        OnlineApi.getBlackMusicList(this, new OnlineApi.ResultCallback() {
            @Override
            public void onBack(String json) {
                SettingsPrefs.getInstance(SearchNewActivity.this).setKeyLastGetBlackKeysTime(System.currentTimeMillis());
                SettingsPrefs.getInstance(SearchNewActivity.this).setBlackMusicKeysJson(json);
                loadBlackKeywords();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Returns the view's bounds in screen pixels. For example, a 100x40 view at screen point
     * (10,50) gives RectF(10,50,110,90).
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];

        view.getLocationOnScreen(location);

        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Attaches all input handling; it relies on suggestionPopup, historyAdapter and the footer
     * already existing.
     */
    private void bindListeners() {
        findViewById(R.id.research).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // Every editor action, whatever its id, starts a new search and returns true, which
        // consumes the action.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView pV, int pActionId, KeyEvent pEvent) {
                searchWithInput(false, false);
                SearchPopAdManager.getInstance().tryShow(SearchNewActivity.this, "MX", "keybroad");
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Repeated text returns early. Setting the field to its current value therefore
                // neither fetches suggestions again nor resets state.
                if (null == s) {
                    lastInput = "";
                } else {
                    if (lastInput.equals(s.toString())) {
                        return;
                    } else {
                        lastInput = s.toString();
                    }
                }
                // Clearing the field forgets the active keyword and the loading flag, so late
                // callbacks for the old query are ignored, and it switches back to the history
                // panel.
                if (TextUtils.isEmpty(s)) {
                    suggestionPopup.dismiss();
                    currentKeyword = "";
                    isLoading = false;
                    searchIcon.setText(R.string.icon_search);
                    showHistoryPanel();
                } else {
                    // Asks the popup for suggestions for the new text; the popup decides whether
                    // to show through the show callback below.
                    suggestionPopup.getRecommendList(lastInput);
                    searchIcon.setText(R.string.icon_error);
                    SearchPopAdManager.getInstance().tryLoad(SearchNewActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchPopAdManager.getInstance().tryLoad(SearchNewActivity.this);
            }
        });
        historyListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        // Subtracts the header row. A tap on the header gives a negative index and
                        // is ignored by the bounds check.
                        pos = pos - historyListView.getHeaderViewsCount();
                        if (pos >= 0 && pos < historyAdapter.getHistoryList().size()) {
                            FlurryAgent.logEvent("NewSearch-点击搜索历史记录");
                            String keyWords = historyAdapter.getHistoryList()
                                    .get(pos).getSearchName();
                            searchEditText.setText(keyWords);
                            searchEditText.setSelection(keyWords.length());
                            searchWithInput(false, false);
                            SearchPopAdManager.getInstance().tryShow(SearchNewActivity.this, "MX", "history");
                        }
                    }
                });
        // Deletes stored history and empties the adapter. The listener below then updates the
        // title and hides this button.
        cleanHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryHelper.deleteAllHistory(SearchNewActivity.this);
                historyAdapter.clearHistoryList();
                historyAdapter.notifyDataSetChanged();
            }
        });
        historyAdapter
                .setOnDataSetChanged(new HistoryAdapter.OnDataSetChangedListener() {
                    @Override
                    public void dataSetChanged() {
                        updateHistoryTitle();
                    }
                });
        // show() holds back the popup while results or the spinner are visible for the same text
        // as the active keyword, and at any time while the spinner is visible.
        suggestionPopup.setShowCallback(new SearchSuggestPopup.SuggestItemListener() {
            @Override
            public void show() {
                if (lastInput.equals(currentKeyword) && (resultListView.getVisibility() == View.VISIBLE || loadingView.getVisibility() == View.VISIBLE)) {
                    return;
                }
                if (loadingView.getVisibility() == View.VISIBLE) {
                    return;
                }
                suggestionPopup.show();
            }

            @Override
            public void onItemClick(String keyWords) {
                if (!TextUtils.isEmpty(keyWords)) {
                    searchEditText.setText(keyWords);
                    FlurryAgent.logEvent("NewSearch-点击联想");
                    searchWithInput(false, false);
                    SearchPopAdManager.getInstance().tryShow(SearchNewActivity.this, "MX", "suggest");
                }
            }
        });
        // Pages load when the last row is visible, e.g. first 20 + visible 8 == total 28. Nothing
        // may be loading, the spinner must be hidden, the footer must be shown and the list
        // visible.
        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 是否需要拉取更多
                boolean needLoadMore = false;
                if (!isLoading && loadingView.getVisibility() != View.VISIBLE && firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (footerLayout.getVisibility() != View.GONE && resultListView.getVisibility() == View.VISIBLE) {
                        needLoadMore = true;
                    }
                }
                // Reuses currentKeyword instead of the field text, so editing the field does not
                // change which query is paged.
                if (needLoadMore) {
                    doSearch(currentKeyword, false, true);
                }
            }
        });

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != searchResult && null != searchResult.getMusicInfos()) {
                    FlurryAgent.logEvent("NewSearch-点击立即播放");
                    FirstUsageStats.recordFirstUsageInfo(SearchNewActivity.this, 11);
                    // The header row comes first, so position 1 maps to the first song.
                    position -= resultListView.getHeaderViewsCount();
                    if (position >= 0 && position < searchResult.getMusicInfos().size()) {
                        MusicInfo musicInfo = searchResult.getMusicInfos().get(position);
                        PlayerController.getInstance().play(SearchNewActivity.this, musicInfo);
                    }
                }
            }
        });
    }

    /**
     * Runs a search for the "search_keyword" intent extra. Setting the text first goes through the
     * text watcher, and the search follows 200 ms later on a new Handler.
     */
    private void searchIntentKeyword() {
        String keyword = getIntent().getStringExtra("search_keyword");
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchWithInput(false, false);
                }
            }, 200);
        }
    }

    /**
     * Same keyboard hiding as in doSearch: close the input method for the window, then mark the
     * soft input as hidden.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Expects JSON like {"data":[{"title":...}]}. When the blacklist feature is off, the list is
     * left unchanged.
     */
    private void loadBlackKeywords() {
        if (ServerConfig.getInstance(this).enableSearchBlackList()) {
            blackKeywords.clear();
            try {
                // If parsing fails partway, the titles read before the failure stay in the list.
                JSONObject object = new JSONObject(SettingsPrefs.getInstance(this).getBlackMusicKeysJson());
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    String title = array.getJSONObject(i).getString("title");
                    blackKeywords.add(title);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Parent of the loading, empty and result views; only one of it and recommendView is visible
     * at a time.
     */
    private View searchResultView;
    private ListView historyListView;
    private View recommendView;
    private View recommendHeaderView;
    private View cleanHistoryView;
    private TextView historyTitleView;
    private HistoryAdapter historyAdapter;
    private LinearLayout hotRecommendLayout;
    private RecommendFlowLayout hotRecommendView;
    /**
     * Maps each download's online URL to its record. The adapter holds this same map, so refilling
     * it and notifying updates the rows.
     */
    private Map<String, DownloadMusicInfo> downloadRecordMap;

    /**
     * Shows history instead of results and loads up to 10 recent entries from storage.
     */
    private void showHistoryPanel() {
        searchResultView.setVisibility(View.GONE);
        recommendView.setVisibility(View.VISIBLE);
        historyAdapter.setHistoryList(SearchHistoryHelper
                .getAllSearchHistory(SearchNewActivity.this, 10));
        historyAdapter.notifyDataSetChanged();
        updateHistoryTitle();
    }

    private void showResultPanel() {
        searchResultView.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.GONE);
    }

    /**
     * Queries storage again instead of the adapter. With no history, it hides the clear button and
     * shows the no-history title.
     */
    private void updateHistoryTitle() {
        if (SearchHistoryHelper
                .getAllSearchHistory(SearchNewActivity.this, 10).size() == 0) {
            cleanHistoryView.setVisibility(View.GONE);
            historyTitleView.setText(getString(R.string.no_history));
        } else {
            historyTitleView.setText(getString(R.string.history));
            cleanHistoryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only one of loading, empty and results is visible at a time; these three helpers switch
     * between them.
     */
    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setState(LoadingView.STATE_LOADING);
        emptyView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        loadingView.setState(LoadingView.STATE_STOPPED);
        emptyView.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks each touch while the search bar is visible. Touches outside it close the
        // suggestion popup and touches inside hide the keyboard; the event is always passed on.
        if (findViewById(R.id.search_item).getVisibility() == View.VISIBLE) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (!(calcViewScreenLocation(findViewById(R.id.search_item)).contains(x, y))) {
                suggestionPopup.dismiss();
            } else {
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the exit animation after finishing, so it applies to this activity's close.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_empty, R.anim.pop_down_out_tra_alpha);
    }

    @Override
    protected String getStatisticStayName() {
        return "Search";
    }

    /**
     * Keeps the current items that came from currentKeyword, then appends new items from the same
     * keyword whose data value is not already one of the comma-joined seen values. For example,
     * current data "a1","b2" gives ",a1,b2,", so a new "b2" is skipped and "c3" is appended.
     */
    public void mergeLoadMorePage(HomeBean resultBean) {
        List<MusicInfo> tempList = new ArrayList<MusicInfo>();
        String seenData = ",";
        for (int i = 0; i < searchResult.getMusicInfos().size(); i++) {
            if (searchResult.getMusicInfos().get(i).getFromKeyword().equals(currentKeyword)) {
                tempList.add(searchResult.getMusicInfos().get(i));
                seenData += searchResult.getMusicInfos().get(i).getData() + ",";
            }
        }
        for (int i = 0; i < resultBean.getMusicInfos().size(); i++) {
            if (currentKeyword.equals(resultBean.getMusicInfos().get(i).getFromKeyword())) {
                if (!seenData.contains("," + resultBean.getMusicInfos().get(i).getData() + ",")) {
                    tempList.add(resultBean.getMusicInfos().get(i));
                }
            }
        }
        // The old list is emptied before the merged list takes its place.
        searchResult.getMusicInfos().clear();
        searchResult.setMusicInfos(tempList);
    }

    /**
     * Reads downloads on an IO thread and rebuilds the map on the main thread; errors are dropped
     * and the old map stays.
     */
    @SuppressLint("CheckResult")
    public void initDownloadData() {
        DownloadRepository.getDownLoadMusic(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownloadMusicInfo>>() {
                    @Override
                    public void accept(List<DownloadMusicInfo> downloadMusicInfos) throws Exception {
                        downloadRecordMap.clear();
                        for (DownloadMusicInfo downloadMusicInfo : downloadMusicInfos) {
                            // Keyed by online URL, so if two records share a URL the later one
                            // wins.
                            downloadRecordMap.put(downloadMusicInfo.getOnlineUrl(), downloadMusicInfo);
                        }
                        resultAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    protected boolean isCheckSplashOnCreate() {
        return true;
    }

    private PlayBarView playBarView;

    /**
     * When AppStateTracker.isLessOne() is true, it opens the main screen before finishing this
     * one.
     */
    @Override
    public void onBackPressed() {
        if (suggestionPopup != null) {
            suggestionPopup.dismiss();
        }
        if (AppStateTracker.isLessOne()) {
            ActivityNavigator.toMain(this, true);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.research:
                FlurryAgent.logEvent("NewSearch-点击Research");
                searchWithInput(true, false);
                break;
            // Clearing the field triggers the text watcher, which shows history. The keyword and
            // loading flag are also reset here directly.
            case R.id.search:
                searchEditText.setText("");
                currentKeyword = "";
                isLoading = false;
                break;
            case R.id.search_on_youtube_view:
                String queryKeyword = searchEditText.getText().toString();
                // Server config chooses between the in-app search screen and a web page. The web
                // query is URL-encoded, so "a b" becomes "a%20b", and an empty query opens the
                // site's home page.
                if (ServerConfig.getInstance(this).isSearchYtbEnable()) {
                    ActivityNavigator.toYoutubeSearchActivity(this, queryKeyword);
                } else {
                    ActivityNavigator.toYoutubeWebActivity(this,
                            TextUtils.isEmpty(queryKeyword)
                                    ? "https://www.youtube.com/"
                                    : "https://www.youtube.com/results?search_query=" + Uri.encode(queryKeyword), "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: findViews creates the views, initData creates the adapter and popup, and
     * bindListeners attaches to them. The intent keyword is searched only after the text watcher
     * is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_search_new);
        findViews();
        initData();
        bindListeners();
        registerEvent();
        initDownloadData();
        searchIntentKeyword();
        SearchPopAdManager.getInstance().tryLoad(this);
    }

    @Override
    protected void onDestroy() {
        playBarView.onDestroy();
        super.onDestroy();
        unregisterEvent();
    }

    /**
     * Each ProgressState event reloads download records, so the rows show the current download
     * status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState state) {
        initDownloadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("NewSearch-展示", FirstUsageStats.getResumeParams(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirstUsageStats.recordFirstUsageInfo(this, 3);
    }

    /**
     * Turns a search response into a HomeBean. It reads searchVideo.items, making carousels from
     * "carousel" entries and songs from "music" entries, and skips every other type.
     */
    public HomeBean resolveResult(String keyWord, String jsonStr) {
        HomeBean searchBean = new HomeBean();
        JSONArray jsonArray;
        List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
        // Any parse error ends the loop quietly, and the songs parsed before it are still
        // returned.
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONObject innerObject = object.getJSONObject("searchVideo");
            jsonArray = innerObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String type = jo.getString("type");
                // The first item's type decides the carousel kind. A later carousel of the same
                // kind replaces an earlier one in the bean.
                if (type.equals("carousel")) {
                    JSONArray items = jo.getJSONArray("items");
                    // Empty carousels are skipped, so getJSONObject(0) below always has an item.
                    if (items.length() == 0) {
                        continue;
                    } else {
                        JSONObject itemObject = items.getJSONObject(0);
                        String itemType = itemObject.getString("type");
                        if (itemType.equals("dj")) {
                            ArtistCarousel artistCarousel = new ArtistCarousel();
                            artistCarousel.setTitle(jo.getString("title"));
                            ArrayList<MediaItem> artistCarouselBeans = new ArrayList<MediaItem>();
                            for (int j = 0; j < items.length(); j++) {
                                JSONObject of = items.getJSONObject(j);
                                MediaItem commonSearchBean = new MediaItem();
                                commonSearchBean.setId(of.getString("ref"));
                                commonSearchBean.setOwner("");
                                commonSearchBean.setTitle(of.getString("title"));
                                commonSearchBean.setSmall_url(of.getString("thumbnail"));
                                commonSearchBean.setBig_url(of.getString("thumbnailHQ"));
                                commonSearchBean.setSubText(of.getString("subText"));
                                artistCarouselBeans.add(commonSearchBean);
                            }
                            artistCarousel.setCommonSearchBeans(artistCarouselBeans);
                            searchBean.setArtistCarousel(artistCarousel);
                        } else if (itemType.equals("playlist")) {
                            // Playlist carousels are split by the first item's isAlbum flag. Only
                            // album items carry an owner.
                            if (items.getJSONObject(0).getBoolean("isAlbum")) {
                                AlbumCarousel albumCarousel = new AlbumCarousel();
                                albumCarousel.setTitle(jo.getString("title"));
                                ArrayList<MediaItem> commonSearchBeans = new ArrayList<MediaItem>();
                                for (int j = 0; j < items.length(); j++) {
                                    JSONObject of = items.getJSONObject(j);
                                    MediaItem commonSearchBean = new MediaItem();
                                    commonSearchBean.setId(of.getString("ref"));
                                    commonSearchBean.setOwner(of.getString("owner"));
                                    commonSearchBean.setTitle(of.getString("title"));
                                    commonSearchBean.setSmall_url(of.getString("thumbnail"));
                                    commonSearchBean.setBig_url(of.getString("thumbnailHQ"));
                                    commonSearchBeans.add(commonSearchBean);
                                }
                                albumCarousel.setCommonSearchBeans(commonSearchBeans);
                                searchBean.setAlbumCarousel(albumCarousel);
                            } else {
                                PlaylistCarousel playlistCarousel = new PlaylistCarousel();
                                playlistCarousel.setTitle(jo.getString("title"));
                                ArrayList<MediaItem> playlistItems = new ArrayList<MediaItem>();
                                for (int j = 0; j < items.length(); j++) {
                                    JSONObject of = items.getJSONObject(j);
                                    MediaItem commonSearchBean = new MediaItem();
                                    commonSearchBean.setId(of.getString("ref"));
                                    commonSearchBean.setOwner("");
                                    commonSearchBean.setTitle(of.getString("title"));
                                    commonSearchBean.setSmall_url(of.getString("thumbnail"));
                                    commonSearchBean.setBig_url(of.getString("thumbnailHQ"));
                                    playlistItems.add(commonSearchBean);
                                }
                                playlistCarousel.setCommonSearchBeans(playlistItems);
                                searchBean.setPlaylistCarousel(playlistCarousel);

                            }
                        }
                    }
                } else if (type.equals("music")) {
                    // Tagged with the request keyword so mergeLoadMorePage can keep only items
                    // from the current query.
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setFromKeyword(keyWord);
                    musicInfo.setId(-1L);
                    musicInfo.setTitle(jo.getString("tt"));
                    // Case-insensitive substring test, so a blacklist entry "live" drops the title
                    // "My LIVE Song".
                    boolean isblack = false;
                    for (int j = 0; j < blackKeywords.size(); j++) {
                        if (musicInfo.getTitle().toLowerCase().contains(blackKeywords.get(j).toLowerCase())) {
                            isblack = true;
                            break;
                        }
                    }
                    if (!isblack) {
                        musicInfo.setMusicSource(3);
                        // The "f" value becomes the item's data, which is used for duplicate
                        // checks when merging and to build the album art URL.
                        musicInfo.setData(jo.getString("f"));
                        musicInfo.setType(2);
                        musicInfo.setAlbumName(musicInfo.getTitle());
                        musicInfo.setAlbumUrl("http://i.ytimg.com/vi/" + musicInfo.getData() + "/hqdefault.jpg");
                        musicInfo.setArtistName("");
                        // The "tm" value is multiplied by 1000, so 215 becomes 215000.
                        musicInfo.setDuration(jo.getLong("tm") * 1000);
                        musicInfo.setPlaylistId("-1");
                        musicInfo.setPlaylistName(ApplicationEx.getInstance().getString(R.string.search));
                        musicInfo.setOnlinePlaylist(true);
                        musicInfos.add(musicInfo);
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception e) {

        }
        // Always returns a bean with a non-null music list, which is empty when nothing parsed.
        searchBean.setMusicInfos(musicInfos);
        return searchBean;
    }

    /**
     * Fills the popular-keyword chips from the local database and shows their label only when at
     * least one keyword is stored.
     */
    public void setKeyWordData() {
        // Hidden first so that an empty table, or a null session, leaves the label hidden.
        recommendHeaderView.findViewById(R.id.popular_searches_tv).setVisibility(View.GONE);
        List<RecommendKeywordInfo> res = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(SearchNewActivity.this, true);
        if (daoSession != null) {
            List<RecommendKeywordInfo> recommendKeywordInfos = daoSession.getRecommendKeywordInfoDao().loadAll();
            if (recommendKeywordInfos.size() > 0) {
                recommendHeaderView.findViewById(R.id.popular_searches_tv).setVisibility(View.VISIBLE);
                hotRecommendView.setData(recommendKeywordInfos);
                hotRecommendView.sort();
            }
        }
    }
}
