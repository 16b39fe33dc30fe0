/*
 * Runs a keyword search for the chosen mode (searchMode 0 or 1) and shows the merged results in a
 * list with a header and paging footer. In mode 0 one query can start up to three requests: the
 * main SearchApi search, an optional custom server search and an artist lookup (local repository
 * first, then MusicSearcher); each result is posted through handler into handlePlaylist, which
 * rebuilds the shared results list behind the adapter. The flags loadingMore, customSearching and
 * artistSearching mark pending requests, and the list or the empty view is shown only once none is
 * pending. The keyword field lets callbacks drop results for an older query. Mode 0 pages through
 * loadMore from nextUrl, while mode 1 pages by calling search again with isLoadMore set.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.adapter.OnlineMusicAdapter2;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.config.MusicSearcher;
import cloud.renbevo.free.music.player.app.config.SearchApi;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.data.LocalArtistRepository;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.api.ApiClient;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.LoadingView;

import com.flurry.android.FlurryAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    ListView listView;
    View emptyView;
    LoadingView loadingView;
    View searchButton;
    private View headerView;
    private View footerView, footerLayout;
    
    /**
     * The same list object is handed to the adapter, so handlePlaylist rebuilds it in place with
     * clear and addAll; assigning a new list here would detach the adapter.
     */
    private List<MusicInfo> results;
    /**
     * Downloaded records keyed by online URL; shared with the adapter and refilled in place by
     * initDownloadData.
     */
    private Map<String, DownloadMusicInfo> downloadedMap;
    private OnlineMusicAdapter2 adapter;

    /**
     * Paging cursor taken from the search callback's nextHref or from "next_href"; an empty value
     * means there is no further page, and the two-argument search resets it for a fresh query.
     */
    private String nextUrl;
    /**
     * loadingMore is true while the main search or a loadMore request is in flight and also blocks
     * new searches; the other two flags cover the custom and artist requests.
     */
    private boolean loadingMore = false, customSearching = false, artistSearching = false;
    /**
     * The query that is current; callbacks compare their own query with it, and handlePlaylist
     * keeps only entries whose fromKeyword equals it.
     */
    private String keyword = "";
    
    /**
     * Passed to every SearchApi call; updateBlackList replaces the reference rather than editing
     * the list.
     */
    private List<String> blackList = new ArrayList<>();
    int searchMode = 0; //0 soundcloud 1 youtube
    /**
     * Marks the end of mode 0 paging; it is set on failures and empty pages, keeps loadMore from
     * showing the footer and makes showContent hide it.
     */
    private boolean endReached = false;
    /**
     * Bound to the Looper of the thread that creates the fragment; network callbacks post through
     * it before touching views or results.
     */
    Handler handler = new Handler();

    private void bindViews() {
        listView = rootView.findViewById(R.id.list_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        searchButton = rootView.findViewById(R.id.research);

        // Header and footer are added here, before initViews sets the adapter, and as
        // non-selectable rows; the header shifts click positions by one header count.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_sound_cloud, null);
        footerLayout = footerView.findViewById(R.id.footer_layout);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_soundcloud, null);
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
    }

    private void initViews() {
        results = new ArrayList<>();
        downloadedMap = new HashMap<>();

        // Picks the header for the mode in effect when the view is created; a later setMode call
        // does not switch it.
        if (searchMode == 0) {
            headerView.findViewById(R.id.search_result_sc_header_view).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.search_result_yt_header_view).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.search_result_sc_header_view).setVisibility(View.GONE);
            headerView.findViewById(R.id.search_result_yt_header_view).setVisibility(View.VISIBLE);
        }

        adapter = new OnlineMusicAdapter2(getActivity(),
                results, downloadedMap);
        listView.setAdapter(adapter);
        // Hidden until showContent reveals it after the first results arrive.
        listView.setVisibility(View.GONE);

        initDownloadData();
    }

    private void searchCustom(final String query) {
        Logger.d("search list", "search custom");

        // Set before the request so that handlePlaylist and showEmptyIfIdle hold off switching the
        // view until this result arrives.
        customSearching = true;
        OnlineApi.getSearchMusicFromServer(getActivity(), query, new OnlineApi.ResultCallback() {
            @Override
            public void onBack(String output) {

                // A reply for a query that is no longer current is dropped without touching the
                // list.
                if (query.equals(keyword)) {

                    Logger.d("modetest", "on lion success");
                    customSearching = false;
                    final List<MusicInfo> list = SearchApi.resolveLionSearchResult(query, output);

                    // Non-empty results are merged on handler's thread; an empty reply only
                    // re-checks whether the empty view should show.
                    if (list.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handlePlaylist(list);
                            }
                        });
                    } else {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showEmptyIfIdle();
                            }
                        });
                    }

                }
            }

            @Override
            public void onError() {
                if (query.equals(keyword)) {

                    Logger.d("modetest", "on lion failed");
                    customSearching = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showEmptyIfIdle();
                        }
                    });
                }

            }
        });
    }

    private void searchArtist(final String query) {
        // Set before the lookup so the view waits for it, as customSearching does for the custom
        // search.
        artistSearching = true;
        MusicSearcher.getArtistList(query, new MusicSearcher.ArtistCallback() {
            @Override
            public void onFailed() {

                Logger.d("modetest", "on artist success");
                if (query.equals(keyword)) {

                    artistSearching = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showEmptyIfIdle();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String artistName, String imgUrl, long artistId) {

                if (query.equals(keyword)) {

                    artistSearching = false;
                    Logger.d("modetest", "on artist success");

                    // An id of -1 means no artist was found, so only the idle and empty check
                    // runs.
                    if (artistId == -1L) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showEmptyIfIdle();
                            }
                        });

                    } else {
                        // Builds one source-4 entry whose data is the artist id as text;
                        // fromKeyword is set so handlePlaylist keeps it for this query.
                        MusicInfo info = new MusicInfo();
                        info.setMusicSource(4);
                        info.setTitle(artistName);
                        info.setAlbumUrl(imgUrl);
                        info.setData("" + artistId);
                        info.setFromKeyword(query);

                        final List<MusicInfo> list = new ArrayList<>();
                        list.add(info);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handlePlaylist(list);
                            }
                        });

                    }
                }
            }
        });
    }

    private void setListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; totalItemCount counts header and footer,
                // e.g. 20 results plus 2 extra rows = 22, and first 14 with 8 visible reaches 22.
                // loadingMore stops repeat calls while a page is loading.
                if (!loadingMore && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    // Paging is tried only while the footer layout is not GONE; every end, failure
                    // and page-done path in loadMore sets it to GONE.
                    if (footerLayout.getVisibility() != View.GONE) {
                        if (searchMode == 0) {
                            loadMore();
                        } else if (!TextUtils.isEmpty(nextUrl)) {
                            // Mode 1 pages through search with isLoadMore set, from nextUrl. That
                            // skips the repeat-keyword check and the custom and artist lookups. An
                            // empty nextUrl means the last page is shown.
                            search(keyword, true, false);
                        }
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        FlurryAgent.logEvent("Search-点击立即播放");

                        if (searchMode == 0) {
                            FirstUsageStats.recordFirstUsageInfo(getActivity(), 5);
                        } else {
                            FirstUsageStats.recordFirstUsageInfo(getActivity(), 11);
                        }

                        // ListView positions include the header, so with one header position 1 is
                        // results index 0; the bounds check also rejects the footer row, whose
                        // index equals results.size().
                        int selectIndex = position - listView.getHeaderViewsCount();
                        if (selectIndex < 0 || selectIndex >= results.size()) {
                            return;
                        }
                        MusicInfo music = results.get(selectIndex);

                        // Source 4 (remote artist) opens a playlist detail built from the artist
                        // id in data, with playlist source 5 and the album URL as both big and
                        // small image.
                        if (music.getMusicSource() == 4) {
                            FlurryAgent.logEvent("search-点击播放artist歌单");
                            HomeBean info = new HomeBean();
                            info.setPlaylistId(music.getData());
                            info.setTitle(music.getTitle());
                            info.setPlaylistSource(5);
                            ArrayList<HomeBean.HomeBeanImage> list = new ArrayList<>();

                            HomeBean.HomeBeanImage img = new HomeBean.HomeBeanImage();
                            img.setSrc_big(music.getAlbumUrl());
                            img.setSrc_small(music.getAlbumUrl());

                            list.add(img);
                            info.setSrc(list);

                            ActivityNavigator.toOnlineMusicListDetailActivity(getActivity(), info, false);

                        } else if (music.getMusicSource() == 7) {
                            ActivityNavigator.toLocalArtistDetailActivity(getActivity(), music.getTitle(), 2);
                        } else {

                            if (music.getMusicSource() == 3) {
                                FlurryAgent.logEvent("search-点击播放youtube歌曲");
                            } else if (music.getMusicSource() == 1) {
                                FlurryAgent.logEvent("search-点击播放soundcloud歌曲");
                            }

                            PlayerController.getInstance().play(getActivity(), music);
                        }
                    }
                }

        );

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forceSearch lets the current keyword run again, which the repeat-keyword guard
                // in search would otherwise refuse.
                search(keyword, false, true);
            }
        });
    }

    /**
     * Mode 0 paging: fetches nextUrl directly and parses a JSON object holding a "collection"
     * track array and a "next_href" cursor.
     */
    private void loadMore() {
        try {
            if (TextUtils.isEmpty(nextUrl)) {
                return;
            }

            FlurryAgent.logEvent("Search-加载更多-loadmore");

            // Set before the request so onScroll does not start a second page and search refuses
            // new queries until a reply comes back.
            loadingMore = true;
            if (!endReached) {
                footerLayout.setVisibility(View.VISIBLE);
            }

            ApiClient.httpGet(nextUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure clears the flag and hides the footer but leaves endReached
                    // unchanged.
                    loadingMore = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            footerLayout.setVisibility(View.GONE);
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    loadingMore = false;
                    if (response.code() == 200) {

                        try {
                            JSONObject resultObject = new JSONObject(response.body().string());
                            JSONArray tracks = resultObject.getJSONArray("collection");
                            // If "collection" or "next_href" is missing, the JSONException below
                            // ends paging and hides the footer.
                            String next_href = resultObject.getString("next_href");
                            // Updated on the callback thread before the posted merge runs.
                            nextUrl = next_href;

                            // An empty collection marks the end of paging.
                            if (tracks.length() > 0) {

                                final List<MusicInfo> list = SearchApi.getSoundcloudResultList(ApplicationEx.getInstance(), keyword, tracks, blackList);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // handlePlaylist notifies the adapter only when no request
                                        // is pending, so the explicit notify keeps the new page
                                        // visible.
                                        handlePlaylist(list);
                                        adapter.notifyDataSetChanged();

                                        footerLayout.setVisibility(View.GONE);
                                    }
                                });

                            } else {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        endReached = true;
                                        footerLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    endReached = true;
                                    footerLayout.setVisibility(View.GONE);
                                }
                            });
                        }

                    } else {
                        // Any non-200 reply is closed and treated as the end of paging.
                        response.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                endReached = true;
                                footerLayout.setVisibility(View.GONE);
                            }
                        });

                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while starting the request; it resets the state that the
            // callbacks would otherwise reset.
            loadingMore = false;
            endReached = true;
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while any request is pending; once idle it shows the empty view, or, if results
     * exist, re-runs the merge with an empty list so the content is shown.
     */
    private void showEmptyIfIdle() {
        if (!loadingMore && !customSearching && !artistSearching) {
            if (results.size() == 0) {
                showEmpty();
            } else {
                handlePlaylist(new ArrayList<MusicInfo>());
            }
        }
    }

    /**
     * In mode 0 the footer is hidden here only once paging has ended; otherwise its visibility is
     * left as loadMore set it.
     */
    private void showContent() {
        loadingView.setVisibility(View.GONE);
        loadingView.setState(LoadingView.STATE_STOPPED);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        if (searchMode == 0) {
            if (endReached) {
                footerLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setState(LoadingView.STATE_LOADING);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        loadingView.setState(LoadingView.STATE_STOPPED);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Does nothing before onCreateView has created results and adapter; clearing keyword lets the
     * next search run even for the same query.
     */
    public void clearList() {
        if (results != null && adapter != null) {
            showLoading();
            keyword = "";
            results.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pads both sides with spaces so only whole ids match, e.g. ids " a1 b2" gives " a1 b2 ",
     * which contains " b2 " but not " b ".
     */
    private static boolean containsId(String ids, String id) {
        return (ids + " ").contains(" " + id + " ");
    }

    // Merges new results into the current list: artists first, then source 2 entries, then sources 1 and 3 without duplicates
    public synchronized void handlePlaylist(List<MusicInfo> list) {
        // Space-joined data of the source 2 entries. Membership matches whole space-separated
        // ids only.
        String youtubeIds = "";
        List<MusicInfo> youtubeList = new ArrayList<>();
        List<MusicInfo> soundcloudList = new ArrayList<>();

        // Ids of the incoming source-2 entries are gathered first so older source 1 and 3 entries
        // with the same data are dropped in the pass below.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMusicSource() == 2) {
                    youtubeIds += (" " + list.get(i).getData());
                }
            }
        }

        // Entries left over from an older keyword are discarded; any source value other than 1, 2,
        // 3, 4 or 7 is dropped too.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getFromKeyword().equals(keyword)) {
            switch (results.get(i).getMusicSource()) {
                case 1:
                case 3:
                    if (!containsId(youtubeIds, results.get(i).getData())) {
                        soundcloudList.add(results.get(i));
                    }
                    break;
                case 2:
                    // Adds existing source-2 ids to the set so incoming source 1 and 3 entries
                    // that match them are dropped below.
                    if (!containsId(youtubeIds, results.get(i).getData())) {
                        youtubeIds = youtubeIds + " " + results.get(i).getData();
                    }
                    youtubeList.add(results.get(i));
                    break;
                case 4:
                case 7:
                    youtubeList.add(results.get(i));
                    break;
            }
          }
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Incoming entries are kept only for the current keyword; this is what filters
                // stale replies from callbacks that do not compare their query.
                if (list.get(i).getFromKeyword().equals(keyword)) {
                switch (list.get(i).getMusicSource()) {
                    case 1:
                    case 3:
                        if (!containsId(youtubeIds, list.get(i).getData())) {
                            soundcloudList.add(list.get(i));
                        }
                        break;
                    case 2:
                        // Incoming source-2 entries are always appended; incoming 4 and 7 entries
                        // are placed at the top in the step below.
                        youtubeList.add(list.get(i));
                        break;
                }
              }
            }
        }

        results.clear();

        // New artist entries (4 and 7) go first regardless of their fromKeyword; older artist
        // entries follow inside youtubeList.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMusicSource() == 4 || list.get(i).getMusicSource() == 7) {
                    results.add(list.get(i));
                }
            }
        }

        results.addAll(youtubeList);
        results.addAll(soundcloudList);

        // While any request is pending the list changes but the view is not switched; the last
        // callback to finish shows content or the empty view.
        if (!customSearching && !loadingMore && !artistSearching) {
            if (results.size() > 0) {
                adapter.notifyDataSetChanged();
                // Scrolls to the top after every visible merge.
                listView.setSelection(0);
                showContent();
            } else {
                showEmpty();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void initDownloadData() {
        // Skipped when there is no live activity to supply a context.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Reads downloaded records on an io thread and applies them on the main thread; an error
        // leaves the map as it was.
        DownloadRepository.getDownLoadMusic(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<List<DownloadMusicInfo>>() {
                            @Override
                            public void accept(List<DownloadMusicInfo> list) throws Exception {
                                downloadedMap.clear();
                                for (DownloadMusicInfo info : list) {
                                    downloadedMap.put(info.getOnlineUrl(), info);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }
                );
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first: initViews needs headerView, and setListeners needs listView
        // and footerLayout.
        rootView = inflater.inflate(R.layout.fragment_search, null);
        bindViews();
        initViews();
        setListeners();

        return rootView;

    }

    /**
     * Entry point for a fresh query: it resets nextUrl so the search starts at the first page, and
     * does nothing while a request is in flight.
     */
    public void search(String key, boolean loadMore) {
        if (!loadingMore) {
            nextUrl = "";
            search(key, loadMore, false);
        }
    }

    public void search(final String query, final boolean isLoadMore, final boolean forceSearch) {
        // results is null until onCreateView, so a search before the view exists does nothing.
        if (results != null) {
            // A query equal to the current keyword is refused unless forced or paging, e.g. after
            // a search for "rock", search("rock", false, false) returns here.
            if (loadingMore || (query.equals(keyword) && !forceSearch && !isLoadMore)) {
                return;
            }

            if (searchMode == 0) {
                FirstUsageStats.recordFirstUsageInfo(getActivity(), 4);
                if (!isLoadMore) {
                    FlurryAgent.logEvent("Search-加载更多");
                } else {
                    FlurryAgent.logEvent("Search-搜索soundcloud tracks load more");
                }
            } else {
                FirstUsageStats.recordFirstUsageInfo(getActivity(), 10);
                if (!isLoadMore) {
                    FlurryAgent.logEvent("Search-搜索youtube tracks");
                } else {
                    FlurryAgent.logEvent("Search-搜索youtube tracks load more");
                }
            }

            // Set before any request starts, so onScroll and new searches are held off until the
            // main search replies.
            loadingMore = true;

            // Updated before the requests start so that every callback compares against this
            // query.
            this.keyword = query;

            // The spinner shows only on an empty list; with older results the list stays visible
            // while the new search runs.
            if (results.size() == 0) {
                showLoading();
            }

            // Custom and artist lookups run only in mode 0 and only for the first page.
            if (ServerConfig.getInstance(getActivity()).enableCustomSearch()
                    && searchMode == 0 && !isLoadMore) {
                Logger.d("search list", "ok");
                searchCustom(query);
            }

            if (ServerConfig.getInstance(getActivity()).enableArtistSearch()
                    && searchMode == 0 && !isLoadMore) {
                Logger.d("search list", "ok");

                // Tries the local artist store first; when it yields no artist or fails, the
                // remote lookup in searchArtist runs instead.
                LocalArtistRepository.getLocalArtist(getActivity(), query)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LocalArtist>() {
                                       @Override
                                       public void accept(LocalArtist localArtist) throws Exception {
                                           if (localArtist == null) {
                                               searchArtist(query);
                                           } else {
                                               // The local result is used even for an older query;
                                               // handlePlaylist drops it if its fromKeyword no
                                               // longer matches.
                                               if (query.equals(keyword)) {
                                                   artistSearching = false;
                                               }
                                               MusicInfo info = new MusicInfo();
                                               info.setMusicSource(7);
                                               info.setTitle(localArtist.getArtistName());
                                               info.setAlbumUrl(localArtist.getImgUrl());
                                               info.setData(localArtist.getTopTracksId());
                                               info.setFromKeyword(query);

                                               final List<MusicInfo> list = new ArrayList<>();
                                               list.add(info);

                                               handler.post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       handlePlaylist(list);
                                                   }
                                               });
                                           }
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        searchArtist(query);
                                    }
                                });
            }

            // Each mode 0 search, including a load-more, starts with paging reopened.
            if (searchMode == 0) {
                endReached = false;
            }

            // Uses nextUrl as the page cursor; it is empty for a fresh query started through the
            // two-argument search.
            SearchApi.getSearchMusicResult(ApplicationEx.getInstance(), searchMode, keyword, nextUrl, blackList, new SearchApi.SearchCallback() {
                @Override
                public void onFailed(int errorCode) {
                    if (searchMode == 0) {
                        Logger.d("modetest", "on soundcloud success");
                        FlurryAgent.logEvent("search-soundcloud-failed");
                        endReached = true;
                    } else {
                        FlurryAgent.logEvent("search-youtube-failed");
                    }

                    // Posted so that the flag and the views change on handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failure always clears loadingMore; only a failure for the
                            // current keyword updates the view.
                            loadingMore = false;
                            if (query.equals(keyword)) {
                                if (results.size() == 0) {
                                    showEmptyIfIdle();
                                } else {
                                    showContent();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(Object result, String nextHref) {

                    // Both fields are written on the callback thread before the merge is posted.
                    nextUrl = nextHref;
                    loadingMore = false;

                    final List<MusicInfo> list = (List<MusicInfo>) result;
                    if (list.size() > 0) {
                        if (searchMode == 0) {

                            // Without an activity the page is dropped and nothing is posted.
                            if (getActivity() == null) {
                                return;
                            }

                            // The first-search statistics are recorded only until record 2 is
                            // marked as done.
                            if (!SettingsPrefs.getInstance(getActivity())
                                    .isFirstLogRecord(2)) {
                                Map<String, String> map = new HashMap<>();
                                map.put("dl_state",
                                        adapter == null ? "null" : String.valueOf(adapter.isServiceShowDownload()));
                                FlurryAgent.logEvent("首次搜索完成_" + FirstUsageStats.getChInfoStr(getActivity()), map);
                                FirstUsageStats.recordFirstUsageInfo(getActivity(), 2);
                            }
                            Logger.d("modetest", "on soundcloud success");
                            FlurryAgent.logEvent("search-soundcloud-success");
                        } else {
                            FlurryAgent.logEvent("search-youtube-success");
                        }

                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // No query check is made here; handlePlaylist keeps only
                                        // entries whose fromKeyword matches the current keyword.
                                        handlePlaylist(list);
                                        // A fresh search jumps to the top; a load-more keeps the
                                        // current position.
                                        if (!isLoadMore) {
                                            listView.setSelection(0);
                                        }
                                    }
                                }

                        );
                    } else {
                        // An empty page ends mode 0 paging; the empty view is considered only if
                        // nothing has been shown yet.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (searchMode == 0) {
                                    endReached = true;
                                    FlurryAgent.logEvent("search-soundcloud-failed");
                                } else {
                                    FlurryAgent.logEvent("search-youtube-failed");
                                }

                                if (results.size() == 0) {
                                    showEmptyIfIdle();
                                }
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Read once by initViews for the header, and on every search, scroll and click.
     */
    public void setMode(int mode) {
        this.searchMode = mode;
    }

    /**
     * Replaces the reference; the new list is used from the next SearchApi call on.
     */
    public void updateBlackList(List<String> list) {
        blackList = list;
    }
}
