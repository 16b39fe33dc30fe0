/*
 * Shows paged playlist search results in a list, switching between loading, empty and list states.
 * search records the keyword, sets loading and asks SearchApi for one page using pageToken and
 * blackList. The callback stores the next token and posts UI work through the handler, where
 * handlePlaylist merges the new page into resultList. Scrolling to the footer while it is visible
 * calls loadMore, which reuses the stored keyword and token. The footer is hidden when no further
 * token comes back or a page fails. The loading flag blocks any new request until the current one
 * answers.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.adapter.SoundCloudPlaylistAdapter;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.OnlinePlaylist;
import cloud.renbevo.free.music.player.app.config.SearchApi;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.view.LoadingView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment2 extends BaseFragment {

    View rootView;

    ListView listView;
    View emptyView;
    LoadingView loadingView;


    private List<OnlinePlaylist> resultList;
    private SoundCloudPlaylistAdapter adapter;

    private View footerLayout;
    private View footerView;
    private View headerView;
    /**
     * Page cursor for the next request; empty means start from the first page, and each successful
     * response replaces it with the token it returns.
     */
    private String pageToken = "";
    /**
     * True from the moment a request is sent until either callback runs; while it is set, search
     * returns at once and onScroll does not call loadMore.
     */
    private boolean loading = false;

    /**
     * Keyword of the results on screen; handlePlaylist keeps only playlists whose from-keyword
     * equals it, so results from an older keyword are dropped.
     */
    private String keyword = "";
    /**
     * Sent with every request; updateBlackList replaces the reference rather than copying the
     * list.
     */
    private List<String> blackList = new ArrayList<>();
    // 0 searches SoundCloud, anything else YouTube
    private int sourceType = 0;
    View researchButton;

    /**
     * Bound to the thread that constructs the fragment; the search callbacks post all list and
     * empty-view changes through it.
     */
    Handler handler = new Handler();

    /**
     * Builds the HomeBean the detail screen takes, with one image entry used for both big and
     * small sizes and the count as a string. The type codes are swapped: type 1 becomes playlist
     * source 2 and type 2 becomes source 1, while any other type leaves setPlaylistSource
     * uncalled.
     */
    private HomeBean convertToPlaylist(OnlinePlaylist onlinePlaylist) {
        HomeBean homeBean = new HomeBean();
        homeBean.setPlaylistId(onlinePlaylist.getId());
        homeBean.setTitle(onlinePlaylist.getTitle());
        homeBean.setMusicCount("" + onlinePlaylist.getMusic_count());
        homeBean.setSrc(new ArrayList<>());
        HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
        homeBean.getSrc().add(image);
        image.setSrc_big(onlinePlaylist.getImg_url());
        image.setSrc_small(onlinePlaylist.getImg_url());
        switch (onlinePlaylist.getType()) {
            case 1: {
                homeBean.setPlaylistSource(2);
                break;
            }
            case 2: {
                homeBean.setPlaylistSource(1);
                break;
            }
            default:
                break;
        }
        return homeBean;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        researchButton = rootView.findViewById(R.id.research);
        // footerLayout, inside this view, is the part toggled to show whether more pages exist,
        // while footerView itself stays attached to the list.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_sound_cloud, null);
        footerLayout = footerView.findViewById(R.id.footer_layout);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_soundcloud, null);

        // Header and footer are added as non-selectable rows, so click positions count the header
        // and the click listener has to subtract it.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
    }

    private void initAdapter() {
        resultList = new ArrayList<>();

        adapter = new SoundCloudPlaylistAdapter(getActivity(), resultList);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();

        // The header variant is picked once here from sourceType, so a later setModule changes the
        // requests but not this header.
        if (sourceType == 0) {
            headerView.findViewById(R.id.search_result_sc_header_view).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.search_result_yt_header_view).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.search_result_sc_header_view).setVisibility(View.GONE);
            headerView.findViewById(R.id.search_result_yt_header_view).setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Fires when the last row, the footer included, is on screen. For example,
                // firstVisibleItem 10 plus 6 visible rows equals a total of 16. It also needs no
                // request in flight and the footer still visible.
                if (!loading && (firstVisibleItem + visibleItemCount) == totalItemCount &&
                        footerLayout.getVisibility() != View.GONE) {
                    loadMore();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (sourceType == 0) {
                    FlurryAgent.logEvent("Search-点击进入soundcloud list");
                } else {
                    FlurryAgent.logEvent("Search-点击进入youtube list");
                }

                // With one header, a tap at position 1 maps to index 0. The header, at -1, and the
                // footer, at resultList.size(), fall outside the range and are ignored.
                i -= listView.getHeaderViewsCount();
                if (i < 0 || i >= resultList.size()) {
                    return;
                }
                OnlinePlaylist onlinePlaylist = resultList.get(i);
                ActivityNavigator.toOnlineMusicListDetailActivity(getActivity(), convertToPlaylist(onlinePlaylist), false);
            }
        });
        researchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forces a fresh first-page search even though the keyword is unchanged, which the
                // keyword check in search would otherwise skip.
                search(keyword, false, true);
            }
        });
    }

    private void loadMore() {
        search(keyword, true);
    }

    /**
     * Switches to the empty view only when no request is pending and nothing is listed, so a
     * failed first page leaves existing results on screen.
     */
    private void checkEmpty() {
        if (!loading) {
            if (resultList.size() == 0) {
                showEmpty();
            }
        }
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        loadingView.setState(LoadingView.STATE_STOPPED);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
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
     * Resetting the keyword to "" makes the next non-empty keyword count as new. The spinner is
     * shown instead of the empty view.
     */
    public void clearList() {
        if (this.resultList != null && this.adapter != null) {
            showLoading();
            keyword = "";
            resultList.clear();
            adapter.notifyCurrentListChanged(this.resultList);
        }
    }

    /**
     * Merges by keeping current items for the current keyword and then appending new items for
     * that keyword whose id is not already listed. Ids are collected in a space-delimited string
     * and checked with spaces on both sides. With before " 12 34 ", id 3 checks " 3 " and is
     * added, while 34 is found and skipped.
     */
    public synchronized void handlePlaylist(List<OnlinePlaylist> newList) {
        List<OnlinePlaylist> toChangeList = new ArrayList<>();
        String before = " ";
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i).getFrom_keyword().equals(keyword)) {
                toChangeList.add(resultList.get(i));
                before += resultList.get(i).getId() + " ";
            }
        }

        for (int i = 0; i < newList.size(); i++) {
            if (!before.contains(" " + newList.get(i).getId() + " ")
                    && newList.get(i).getFrom_keyword().equals(keyword)) {
                toChangeList.add(newList.get(i));
            }
        }
        // The list is refilled in place rather than replaced, keeping the same object that
        // initAdapter handed to the adapter.
        resultList.clear();
        this.resultList.addAll(toChangeList);

        adapter.notifyCurrentListChanged(this.resultList);

        if (resultList.size() != 0) {
            showList();
        } else {
            showEmpty();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, null);
        initViews();
        initAdapter();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Overload used by loadMore and outside callers; it never forces a repeat search of the same
     * keyword.
     */
    public void search(final String keyword, final boolean loadMore) {
        search(keyword, loadMore, false);
    }

    public void search(final String keyword, final boolean loadMore, boolean force) {
        // Does nothing before onCreateView, when resultList is still null, or while a request is
        // pending. It goes ahead only for load-more, a changed keyword or a forced search.
        if (this.resultList != null && !loading) {
            if (loadMore || !keyword.equals(this.keyword) || force) {
                if (sourceType == 0) {
                    if (!loadMore) {
                        FlurryAgent.logEvent("search-soundcloud-lists-begin");
                    } else {
                        FlurryAgent.logEvent("Search-搜索soundcloud lists load more");
                    }
                } else {
                    if (!loadMore) {
                        FlurryAgent.logEvent("Search-搜索youtube lists");
                    } else {
                        FlurryAgent.logEvent("Search-搜索youtube lists load more");
                    }
                }
                loading = true;
                this.keyword = keyword;
                // The spinner covers only an empty list, so load-more and re-searches keep the
                // current results visible while waiting.
                if (resultList.size() == 0) {
                    showLoading();
                }
                // A new search restarts paging and re-shows the footer so scrolling can fetch
                // later pages again.
                if (!loadMore) {
                    pageToken = "";
                    footerLayout.setVisibility(View.VISIBLE);
                }
                if (pageToken.isEmpty()) {
                    pageToken = "0";//第一页接口为0
                }
                SearchApi.getSearchPlaylistResult(ApplicationEx.getInstance(), sourceType, keyword, pageToken, blackList, new SearchApi.SearchCallback() {
                    @Override
                    public void onFailed(final int reason) {
                        loading = false;
                        if (sourceType == 0) {
                            FlurryAgent.logEvent("search-soundcloud-list-failed");
                        } else {
                            FlurryAgent.logEvent("search-youtube-list-failed");
                        }

                        // A failed load-more hides the footer, which stops scroll-triggered
                        // loading until the next new search. A failed first page is handled by
                        // checkEmpty.
                        if (loadMore) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    footerLayout.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    checkEmpty();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(Object result, final String nextToken) {
                        // An empty or "0" next token means no further page, so hiding the footer
                        // stops onScroll from asking for more.
                        if (nextToken.isEmpty() || nextToken.equals("0")) {
                            footerLayout.setVisibility(View.GONE);
                        }
                        loading = false;
                        final ArrayList<OnlinePlaylist> results = (ArrayList<OnlinePlaylist>) result;
                        pageToken = nextToken;
                        if (results.size() > 0) {
                            if (sourceType == 0) {
                                FlurryAgent.logEvent("search-soundcloud-list-success");
                            } else {
                                FlurryAgent.logEvent("search-youtube-list-success");
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug("qwerq", "from soundcloud");

                                    handlePlaylist(results);
                                    // Only a new search jumps back to the top; load-more keeps the
                                    // scroll position.
                                    if (!loadMore) {
                                        listView.setSelection(0);
                                    }
                                }
                            });
                        } else {
                            // An empty page is handled like a failure, in both the analytics event
                            // and the footer or empty-view handling.
                            if (sourceType == 0) {
                                FlurryAgent.logEvent("search-soundcloud-list-failed");
                            } else {
                                FlurryAgent.logEvent("search-youtube-list-failed");
                            }
                            if (loadMore) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        footerLayout.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkEmpty();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only stores the value; initAdapter reads it for the header and each search reads it for the
     * request and events.
     */
    public void setModule(int sorceType) {
        sourceType = sorceType;
    }

    public void updateBlackList(List<String> list) {
        blackList = list;
    }
}
