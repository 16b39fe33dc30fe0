/*
 * Shows the tracks of one online playlist and lets the user play, share or save it. onCreate calls
 * findViews, initData, bindListeners and registerEvent, in that order. initData reads the playlist
 * (a HomeBean, or just a type) from the intent, builds the adapter around musicList, and then runs
 * initTitleAndHeader and loadPlaylist. loadPlaylist picks a playlist id and one of several loaders
 * (local daily picks, a SoundCloud HTTP call, MusicSearcher, YoutubeApi, SearchApi2, cached JSON
 * or OnlineApi). Each loader ends in updateMusicList or fills musicList directly, then refreshes
 * the adapter and the header covers. Clicks hand musicList to PlayerController, and EventBus
 * events refresh the adapter's play and download state.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.OnlineMusicAdapter;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.callback.CollectionListener;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.config.ClientIdManager;
import cloud.renbevo.free.music.player.app.config.DailyRecommendManager;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.config.MusicSearcher;
import cloud.renbevo.free.music.player.app.config.SearchApi2;
import cloud.renbevo.free.music.player.app.data.FavouritePlaylistRepository;
import cloud.renbevo.free.music.player.app.event.ArtistProfile;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.greendao.entity.DailyRecommendBean;
import cloud.renbevo.free.music.player.app.api.ApiClient;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.music.utils.SourceTypeUtil;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.MiscUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.share.ShareHelper;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.FavouritePlaylistStore;
import cloud.renbevo.free.music.player.app.storage.RecentPlaylistStore;
import cloud.renbevo.free.music.player.app.view.LoadingView;
import cloud.renbevo.free.music.player.app.view.PlayBarView;
import cloud.renbevo.free.music.player.app.view.decoration.DividerItemDecoration;
import cloud.renbevo.free.music.player.app.youtube.YoutubeApi;

import com.flurry.android.FlurryAgent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class OnlineMusicListDetailActivity extends BaseActivity implements View.OnClickListener, CollectionListener {

    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    /**
     * Three header cover slots, filled in list order by loadHeaderCovers.
     */
    private ImageView[] albumImages;
    private View playAllView;
    private View shareView;
    private View contentLayout;
    private TextView titleView;
    private TextView describeView;
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Id used for loading and stamped onto every item built by parseMusicList and
     * loadDailyRecommend. It is assigned only in the non-daily branch of loadPlaylist and can
     * differ from playlistInfo's own id, for example "-1" for type 9.
     */
    private String playlistId;
    /**
     * Set by initTitleAndHeader before loadPlaylist runs, so parsed items can carry it. It is also
     * the collapsed toolbar title and the share text.
     */
    private String playlistTitle;

    private OnlineMusicAdapter adapter;
    /**
     * Passed to the adapter at construction and afterwards only changed in place (clear/add), each
     * time followed by notifyDataSetChanged.
     */
    private List<MusicInfo> musicList;
    /**
     * Either a fresh HomeBean holding only a type, or the serialized bean from the intent; its
     * type and playlist source drive every branch in loadPlaylist.
     */
    private HomeBean playlistInfo;

    private PlayBarView playBar;
    private LoadingView loadingView;
    private TextView hintView;
    private Button addMusicButton;

    private int titleColor;
    /**
     * Title substrings; any track whose title contains one is dropped by updateMusicList. Empty
     * unless the server config enables the search blacklist.
     */
    private List<String> blackList;

    /**
     * When true, the Last.fm style fields (song_name, artist_name, img_big) are preferred over the
     * original ones, but only when they are non-empty.
     */
    private boolean lastFmEnabled;

    /**
     * Together with launchedToday, makes chart types 1, 2 and 9 use fixed ids "-2", "-3" and "-1"
     * in loadPlaylist.
     */
    private boolean top3FirstDaySwitchOn = false;
    private boolean launchedToday = false;

    /**
     * Used only for the built-in chart types 1, 2 and 9, which get a large left-aligned title
     * instead of the adapter header.
     */
    private void enlargeTitle() {
        titleView.setTextSize(40);
        titleView.setGravity(Gravity.LEFT);
    }

    /**
     * Turns a {"data":[...]} JSON string into MusicInfo items. song_name, orig_title, artist_name,
     * user_name, track_id, duration and img are all read with getString/getInt, so a missing key
     * throws. The single outer catch then ends the loop, and the items parsed so far are returned.
     * For example, if the third entry lacks "duration", two items come back. Only img_big is
     * optional, through its own try.
     */
    private List<MusicInfo> parseMusicList(String content, int source) {
        List<MusicInfo> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(content);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                MusicInfo musicInfo = new MusicInfo();
                JSONObject obj = array.getJSONObject(i);
                String songName = obj.getString("song_name");
                // The fallback fires when the field is empty or when lastFmEnabled is false; the
                // same pattern repeats for the artist and the cover.
                if (!TextUtils.isEmpty(songName) && lastFmEnabled) {
                    musicInfo.setTitle(songName);
                } else {
                    musicInfo.setTitle(obj.getString("orig_title"));
                }
                String artist = obj.getString("artist_name");
                if (!TextUtils.isEmpty(artist) && lastFmEnabled) {
                    musicInfo.setArtistName(artist);
                } else {
                    musicInfo.setArtistName(obj.getString("user_name"));
                }
                musicInfo.setAlbumName(musicInfo.getTitle());
                // Source 3 gives music source 5 with a URL built from track_id. Source 4 gives
                // music source 6 and keeps the raw track_id as data. Any other source builds the
                // URL but leaves the music source unset.
                switch (source) {
                    case 3:
                        musicInfo.setMusicSource(5);
                        musicInfo.setData(MiscUtils.getMusicUrl(this, obj.getString("track_id")));
                        break;
                    case 4:
                        musicInfo.setMusicSource(6);
                        musicInfo.setData(obj.getString("track_id"));
                        break;
                    default:
                        musicInfo.setData(MiscUtils.getMusicUrl(this, obj.getString("track_id")));
                }

                musicInfo.setDuration(obj.getInt("duration"));

                String bigIconUrl = "";
                try {
                    bigIconUrl = obj.getString("img_big");
                } catch (JSONException ignored) {

                }
                String smallIconUrl = obj.getString("img");
                if (lastFmEnabled && !TextUtils.isEmpty(bigIconUrl)) {
                    musicInfo.setAlbumUrl(bigIconUrl);
                } else {
                    musicInfo.setAlbumUrl(smallIconUrl);
                }
                // Every parsed item gets type 2, id -1 and the online-playlist flag, the same
                // values loadDailyRecommend sets.
                musicInfo.setType(2);
                musicInfo.setId(-1L);
                musicInfo.setPlaylistId(playlistId);
                musicInfo.setPlaylistName(playlistTitle);
                musicInfo.setOnlinePlaylist(true);
                list.add(musicInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces musicList with the filtered input, updates the bean's music count and, if the
     * playlist is saved as a favourite, rewrites the stored copy. In the SearchApi2 branches this
     * runs inside the callback itself; only the view updates after it are posted to the UI thread.
     */
    private void updateMusicList(List<MusicInfo> list) {
        musicList.clear();
        // Holds the data strings of kept items, space-separated, with a leading and trailing
        // space. Wrapping each lookup in spaces keeps one URL from matching as a substring of a
        // longer one.
        String data = " ";
        // 过滤黑名单标题和重复的歌曲
        for (MusicInfo item : list) {
            boolean isBlack = false;
            // Every key is checked even after a match; the result only depends on whether any key
            // matched.
            for (String key : blackList) {
                if (item.getTitle().contains(key)) {
                    isBlack = true;
                }
            }
            // An item is kept only if its data string is not already one of the space-joined data
            // of the items kept before it. Blacklist keys match anywhere inside the title.
            if (!isBlack && !data.contains(" " + item.getData() + " ")) {
                musicList.add(item);
                data += item.getData() + " ";
            }
        }
        // The count is set from the list size just above, so it is never null or empty. The
        // following check therefore passes only when at least one item was kept.
        playlistInfo.setMusicCount("" + musicList.size());
        // 如果是收藏的，刷新一下收藏的数据
        if (playlistInfo.getMusicCount() != null && !"0".equals(playlistInfo.getMusicCount()) && !"".equals(playlistInfo.getMusicCount())) {
            // Deleting and then re-inserting makes the stored favourite carry the new count; an
            // ArtistProfile event is then posted on the default EventBus.
            if (FavouritePlaylistRepository.thisPlaylistIsFavourite(this, playlistInfo.getPlaylistId())) {
                FavouritePlaylistStore.deleteByPlaylistId(this, playlistInfo.getPlaylistId());
                FavouritePlaylistStore.insert(this, playlistInfo);
                EventBus.getDefault().post(new ArtistProfile());
            }
        }
    }

    /**
     * Must run after setContentView. The play bar is only created here; it is attached to its
     * layout in initData.
     */
    private void findViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.title);
        describeView = (TextView) findViewById(R.id.describe);
        albumImages = new ImageView[3];
        albumImages[0] = (ImageView) findViewById(R.id.img1);
        albumImages[1] = (ImageView) findViewById(R.id.img2);
        albumImages[2] = (ImageView) findViewById(R.id.img3);
        contentLayout = findViewById(R.id.layout_content);
        playAllView = findViewById(R.id.play_all);
        shareView = findViewById(R.id.share);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        playBar = new PlayBarView();
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        hintView = (TextView) findViewById(R.id.tv_hint);
        addMusicButton = (Button) findViewById(R.id.btn_add_music);
    }


    /**
     * Sets up shared state in a fixed order. The adapter must exist before initTitleAndHeader,
     * which sets its header layout, and before loadPlaylist, whose callbacks notify it.
     */
    private void initData() {
        blackList = new ArrayList<>();
        if (ServerConfig.getInstance(this).enableSearchBlackList()) {
            // Expects {"data":[{"title":...}, ...]}. Any exception stops parsing, and the keys
            // read before it stay in the list.
            try {
                JSONObject object = new JSONObject(SettingsPrefs.getInstance(this).getBlackMusicKeysJson());
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String key = item.getString("title");
                    blackList.add(key);
                }
            } catch (Exception ignored) {

            }
        }
        titleColor = SkinCompatResources.getColor(this, R.color.theme_txtTitleDark);
        musicList = new ArrayList<>();
        // A type extra other than -1 wins over the serialized bean, producing a bean with no id,
        // title or source set.
        int type = getIntent().getIntExtra("online_music_home_bean_type", -1);
        if (type != -1) {
            playlistInfo = new HomeBean();
            playlistInfo.setType(type);
        } else {
            playlistInfo = (HomeBean) getIntent().getSerializableExtra("online_music_home_bean");
        }
        lastFmEnabled = ServerConfig.getInstance(this).enableLastMFInfo();
        launchedToday = CommonUtils.isSameDay(SettingsPrefs.getInstance(this).getFirstLaunchTime());
        top3FirstDaySwitchOn = ServerConfig.getInstance(this).isOnlineTop3PlistFirstDaySwitchOn() ;
        findViewById(R.id.back_press_font_view).setOnClickListener(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        playBar.onCreate(this, findViewById(R.id.play_bar_layout));
        adapter = new OnlineMusicAdapter(this, musicList, playlistInfo);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The same extra also makes finish() open the main screen.
        if (getIntent().getBooleanExtra("enter_tools_bar", false)) {
            OnlineApi.dealWithRecommendListResult(this);
        }

        // The title must be set first: loadPlaylist's parsers copy playlistTitle into every item.
        initTitleAndHeader();
        loadPlaylist();

    }

    /**
     * Resets the hint and the reload button and shows the spinner. It can be called again from the
     * reload button shown by showLoadError.
     */
    private void loadPlaylist() {
        hintView.setVisibility(View.GONE);
        addMusicButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setState(LoadingView.STATE_LOADING);
        // Type 9 loads the locally stored daily picks unless the first launch was today; on that
        // day it goes through the network branch below with id "-1".
        if (playlistInfo.getType() == 9 && !launchedToday) {
            FlurryAgent.logEvent("点击每日推荐");
            loadDailyRecommend();
        } else {
            // 首日使用内置的Top/New/Daily歌单id
            if (launchedToday && top3FirstDaySwitchOn) {
                // Worked example: on the first-launch day, with the server switch on, a type 1
                // bean loads id "-2" and a type 2 bean loads id "-3". Other types keep the bean's
                // own id.
                switch (playlistInfo.getType()) {
                    case 1:
                        playlistId = "-2";
                        break;
                    case 2:
                        playlistId = "-3";
                        break;
                    case 9:
                        playlistId = "-1";
                        break;
                    default:
                        playlistId = playlistInfo.getPlaylistId();
                        break;

                }
            } else {
                playlistId = playlistInfo.getPlaylistId();
            }

            // Type 9 reaches this line only when launchedToday is true, and then always uses "-1",
            // whatever the switch says.
            if (playlistInfo.getType() == 9) {
                playlistId = "-1";
            }

            // Only the default branch requests playlistId. The SoundCloud, MusicSearcher,
            // YoutubeApi and SearchApi2 branches pass playlistInfo's own id, so the fixed
            // first-day ids affect them only through the id stamped on items.
            switch (playlistInfo.getPlaylistSource()) {
                case 2:
                    // Requests up to 100 tracks from offset 0 of the SoundCloud playlist, using
                    // the client id from ClientIdManager.
                    ApiClient.httpGet(String.format("http://api.soundcloud.com/playlists/%s/tracks?client_id=%s&limit=100&offset=0", playlistInfo.getPlaylistId(), ClientIdManager.getClientId(this)), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            showLoadError();
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // A non-200 reply closes the body without showing an error. An empty
                            // track array, or any exception while reading, likewise leaves the
                            // loading view showing.
                            if (response.code() == 200) {
                                try {
                                    String str = response.body().string();
                                    JSONArray tracks = new JSONArray(str);
                                    if (tracks.length() > 0) {
                                        // The list is built on the callback thread; only
                                        // updateMusicList and the view changes are posted to the
                                        // UI thread.
                                        final List<MusicInfo> list = OnlineApi.getSoundcloudResultList(OnlineMusicListDetailActivity.this, tracks, playlistId, playlistTitle);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateMusicList(list);
                                                ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                                adapter.notifyDataSetChanged();
                                                loadingView.setState(LoadingView.STATE_STOPPED);
                                                loadingView.setVisibility(View.GONE);
                                                loadHeaderCovers();
                                            }
                                        });

                                    }
                                } catch (Exception ignored) {

                                }
                            } else {
                                response.body().close();
                            }
                        }
                    });
                    break;
                case 5:
                    // MusicSearcher is given the bean's id and title. Failure goes to
                    // showLoadError, which posts its own UI work.
                    MusicSearcher.getMusicList(playlistInfo.getPlaylistId(), playlistInfo.getTitle(), new MusicSearcher.PlaylistCallback() {
                        @Override
                        public void onFailed() {
                            showLoadError();
                        }

                        @Override
                        public void onSuccess(final List<MusicInfo> list) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateMusicList(list);
                                    ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                    adapter.notifyDataSetChanged();
                                    loadingView.setState(LoadingView.STATE_STOPPED);
                                    loadingView.setVisibility(View.GONE);
                                    loadHeaderCovers();
                                }
                            });
                        }
                    });
                    break;
                case 1:
                    // Sources 1 and 7 make the same YoutubeApi request with the bean's title,
                    // artist name and id.
                    YoutubeApi.getPlaylistItemList(playlistInfo.getTitle(), playlistInfo.getArtistName(), playlistInfo.getPlaylistId(), new YoutubeApi.PlaylistCallback() {
                        @Override
                        public void onFailed(int error) {
                            showLoadError();
                        }

                        @Override
                        public void onSuccess(final List<MusicInfo> list) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateMusicList(list);
                                    ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                    adapter.notifyDataSetChanged();
                                    loadingView.setState(LoadingView.STATE_STOPPED);
                                    loadingView.setVisibility(View.GONE);
                                    loadHeaderCovers();
                                }
                            });
                        }
                    });
                    break;
                case 7:
                    YoutubeApi.getPlaylistItemList(playlistInfo.getTitle(), playlistInfo.getArtistName(), playlistInfo.getPlaylistId(), new YoutubeApi.PlaylistCallback() {
                        @Override
                        public void onFailed(int error) {
                            showLoadError();
                        }

                        @Override
                        public void onSuccess(final List<MusicInfo> list) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateMusicList(list);
                                    ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                    adapter.notifyDataSetChanged();
                                    loadingView.setState(LoadingView.STATE_STOPPED);
                                    loadingView.setVisibility(View.GONE);
                                    loadHeaderCovers();
                                }
                            });
                        }
                    });
                    break;
                case 8:
                    // In this branch and the next, musicList is filtered inside the callback and
                    // only the view updates run through runOnUiThread; failures are also posted
                    // explicitly.
                    SearchApi2.getPlaylistByVectorId(this, playlistInfo.getTitle(), playlistInfo.getPlaylistId(), new SearchApi2.ResultCallback() {
                        @Override
                        public void onFailed(String msg, int errorCode) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadError();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String path, Object result) {
                            final List<MusicInfo> list = (List<MusicInfo>) result;
                            updateMusicList(list);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                    adapter.notifyDataSetChanged();
                                    loadingView.setState(LoadingView.STATE_STOPPED);
                                    loadingView.setVisibility(View.GONE);
                                    loadHeaderCovers();
                                }
                            });
                        }
                    });
                    break;
                case 9:
                    // Same handling as source 8, but the list comes from
                    // SearchApi2.getTopMusicInfo.
                    SearchApi2.getTopMusicInfo(this, playlistInfo.getTitle(), playlistInfo.getPlaylistId(), new SearchApi2.ResultCallback() {
                        @Override
                        public void onFailed(String msg, int errorCode) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadError();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String path, Object result) {
                            final List<MusicInfo> list = (List<MusicInfo>) result;
                            updateMusicList(list);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                    adapter.notifyDataSetChanged();
                                    loadingView.setState(LoadingView.STATE_STOPPED);
                                    loadingView.setVisibility(View.GONE);
                                    loadHeaderCovers();
                                }
                            });
                        }
                    });
                    break;
                // Works synchronously from JSON cached in SettingsPrefs, with no network. The
                // bean's source is rewritten to 4, so the items get music source 6, and a later
                // reload takes the default branch.
                case 6:
                    playlistInfo.setPlaylistSource(4);
                    updateMusicList(parseMusicList(SettingsPrefs.getInstance(this).getRecommendPlaylistDetailWindowJson(), 4));
                    ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                    adapter.notifyDataSetChanged();
                    loadingView.setState(LoadingView.STATE_STOPPED);
                    hintView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    loadHeaderCovers();
                    break;
                default:
                    // Fetches JSON for playlistId. Parsing uses the bean's own source, which is
                    // where sources 3 and 4 change how the items are built.
                    OnlineApi.getOnlineListDetailJson(this, playlistId, new OnlineApi.ResultCallback() {
                        @Override
                        public void onBack(final String content) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateMusicList(parseMusicList(content, playlistInfo.getPlaylistSource()));
                                    ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                    adapter.notifyDataSetChanged();
                                    loadingView.setState(LoadingView.STATE_STOPPED);
                                    hintView.setVisibility(View.GONE);
                                    loadingView.setVisibility(View.GONE);
                                    loadHeaderCovers();
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            showLoadError();
                        }
                    });
                    break;
            }
        }
    }


    /**
     * Can be called from background callbacks because every view change is posted. It swaps the
     * spinner for the network hint, shows a toast, and turns addMusicButton into a reload button
     * that runs loadPlaylist again.
     */
    private void showLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                hintView.setText(R.string.toast_check_network);
                hintView.setVisibility(View.VISIBLE);
                loadingView.setState(LoadingView.STATE_STOPPED);
                ToastUtils.showToast(OnlineMusicListDetailActivity.this, R.string.online_list_load_error);
                addMusicButton.setVisibility(View.VISIBLE);
                addMusicButton.setText(R.string.playlist_reload);
                addMusicButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPlaylist();
                    }
                });
            }
        });
    }

    /**
     * Fills the three slots with the first items whose album URL is non-empty and not the literal
     * "null". Example: URLs "", "a", "null", "b", "c", "d" give slots a, b, c, and the loop stops
     * at "d". With fewer usable URLs, the remaining slots are left untouched.
     */
    private void loadHeaderCovers() {
        int j = 0;
        for (int i = 0; i < musicList.size(); i++) {
            if (j < albumImages.length) {
                if (!TextUtils.isEmpty(musicList.get(i).getAlbumUrl()) && !musicList.get(i).getAlbumUrl().equals("null")) {
                    ImageLoader.loadImage(this, musicList.get(i), R.drawable.music_default, albumImages[j]);
                    j++;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Types 1, 2 and 9 get fixed resource titles, a large title and header=true for the divider
     * decoration. Any other type uses the bean's title, gives the adapter a header layout and
     * hides the play-all view. For those types, onHeaderClick is the play-all path.
     */
    private void initTitleAndHeader() {
        boolean header;
        describeView.setText("");
        switch (playlistInfo.getType()) {
            case 1:
                playlistTitle = getResources().getString(R.string.online_top_songs);
                enlargeTitle();
                header = true;
                break;
            case 2:
                playlistTitle = getResources().getString(R.string.online_new_songs);
                enlargeTitle();
                header = true;
                break;
            case 9:
                playlistTitle = getResources().getString(R.string.online_daily_music);
                describeView.setText(getResources().getString(R.string.online_daily_music_describe));
                enlargeTitle();
                header = true;
                break;
            default:
                playlistTitle = playlistInfo.getTitle();
                adapter.setHeaderId(R.layout.header_online_activity);
                header = false;
                playAllView.setVisibility(View.GONE);
                break;
        }

        titleView.setText(playlistTitle);
        // The collapsed toolbar shows the title once the bar has scrolled past half of
        // contentLayout's height. Example: with a height of 400, offsets of -200 or lower set the
        // title, and anything above clears it. The expanded title colour is made transparent.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset <= -contentLayout.getHeight() / 2) {
                    collapsingToolbar.setTitle(playlistTitle);
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, header, (int) getResources().getDimension(R.dimen.recycleView_divider)
                , R.color.color_common_content_lines, (int) getResources().getDimension(R.dimen.dp55), 0));
    }

    /**
     * Binds play-all and share; the back view is bound earlier, in initData.
     */
    private void bindListeners() {
        playAllView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * Builds musicList directly from DailyRecommendManager's beans, without updateMusicList, so
     * there is no blacklist filtering, no de-duplication and no count or favourite update. A
     * track_id that is not a decimal int makes Integer.parseInt throw, and that is not caught
     * here.
     */
    private void loadDailyRecommend() {
        List<DailyRecommendBean> list = DailyRecommendManager.getDailyRecommendBeanArrayList(this);
        musicList.clear();
        for (int i = 0; i < list.size(); i++) {
            MusicInfo musicInfo = new MusicInfo();
            DailyRecommendBean bean = list.get(i);
            if (!TextUtils.isEmpty(bean.getSong_name_lastfm()) && lastFmEnabled) {
                musicInfo.setTitle(bean.getSong_name_lastfm());
            } else {
                musicInfo.setTitle(bean.getOrig_title());
            }
            if (!TextUtils.isEmpty(bean.getArtist_name_lastfm()) && lastFmEnabled) {
                musicInfo.setArtistName(bean.getArtist_name_lastfm());
            } else {
                musicInfo.setArtistName(bean.getUser_name());
            }
            musicInfo.setAlbumName(musicInfo.getTitle());
            musicInfo.setData(MiscUtils.getMusicUrl(this, Integer.parseInt(bean.getTrack_id())));
            musicInfo.setAlbumUrl(bean.getImg());
            musicInfo.setDuration(bean.getDuration());
            musicInfo.setType(2);
            musicInfo.setId(-1L);
            // playlistId is assigned only in loadPlaylist's other branch, so on this path the
            // items get whatever value the field currently holds.
            musicInfo.setPlaylistId(playlistId);
            musicInfo.setPlaylistName(playlistTitle);
            musicInfo.setOnlinePlaylist(true);
            musicList.add(musicInfo);
        }
        loadHeaderCovers();
        adapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
        loadingView.setState(LoadingView.STATE_STOPPED);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Does nothing on an empty list. Otherwise playback starts at index 0, using the same
     * recent-list and source-type rules as onItemClick.
     */
    private void playAll() {
        if (musicList.size() != 0) {
            FlurryAgent.logEvent("onlineMusicListActivity - 点击播放全部");
            String sourceType = SourceTypeUtil.getOnlineIdSourceType(playlistInfo.getPlaylistId());
            // For non-daily playlists, deleting before inserting keeps a single recent entry per
            // playlist id. Type 9 is never recorded and is played with the daily-recommend source
            // type.
            if (playlistInfo.getType() != 9) {
                RecentPlaylistStore.deleteByPlaylistId(this, playlistInfo.getPlaylistId());
                RecentPlaylistStore.insert(this, playlistInfo);
            } else {
                sourceType = SourceTypeUtil.getDailyRecommendType();
            }
            PlayerController.getInstance().play(this, musicList, 0, sourceType);
            FirstUsageStats.recordFirstUsageInfo(this, 7);
        }
    }

    @Override
    protected boolean isCheckSplashOnCreate() {
        return true;
    }

    /**
     * The back view and onBackPressed both land here. When the activity was opened with
     * enter_tools_bar, or when AppStateTracker.isLessOne() is true, the main screen is opened
     * before finishing.
     */
    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("enter_tools_bar", false) || AppStateTracker.isLessOne()) {
            ActivityNavigator.toMain(this, true);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_all:
                playAll();
                break;
            case R.id.share:
                // Sharing is skipped while the title is empty.
                if (!TextUtils.isEmpty(playlistTitle)) {
                    ShareHelper.shareText(this, getString(R.string.share_content, playlistTitle));
                    FlurryAgent.logEvent("在线歌单分享");
                }
                break;
            case R.id.back_press_font_view:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        FlurryAgent.logEvent("onlineMusicListActivity - 点击歌曲");
        String sourceType = SourceTypeUtil.getOnlineIdSourceType(playlistInfo.getPlaylistId());
        if (playlistInfo.getType() != 9) {
            RecentPlaylistStore.deleteByPlaylistId(this, playlistInfo.getPlaylistId());
            RecentPlaylistStore.insert(this, playlistInfo);
        } else {
            sourceType = SourceTypeUtil.getDailyRecommendType();
        }
        PlayerController.getInstance().play(this, musicList, position, sourceType);
        FirstUsageStats.recordFirstUsageInfo(this, 7);
    }

    @Override
    public void onHeaderClick(Object data) {
        playAll();
    }

    @Override
    public void onMusicMenu(int position, Object data) {
        FlurryAgent.logEvent("onlineMusicListActivity - 点击菜单");
        MusicMenuUtil.showMusicMenuByOnline(getFragmentManager(), (MusicInfo) data);
    }


    @Override
    protected void onDestroy() {
        unregisterEvent();
        playBar.onDestroy();
        super.onDestroy();
    }

    /**
     * Runs on the main thread. State 4 clears the adapter's play info; any other state marks the
     * player's current track. The null checks cover events that arrive before the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitState event) {
        switch (event.getState()) {
            case 4:
                if (adapter != null) {
                    adapter.setMusicPlayInfo(null);
                }
                break;
            default:
                if (adapter != null) {
                    adapter.refreshPlayLocationState(MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState state) {
        if (adapter != null) {
            adapter.refreshDownloadState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("onlineMusicListActivity - 展示");
    }


    @Override
    protected String getStatisticStayName() {
        return "onlineMusicListActivity";
    }

    /**
     * On Lollipop and later, the window draws a transparent status bar with content laid out
     * beneath it. This runs before setContentView, so the content frame may have no child yet; the
     * null check skips that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color
                    .TRANSPARENT);
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View childView = contentView.getChildAt(0);
            if (childView != null) {
                childView.setFitsSystemWindows(true);
            }
        }
        setContentView(R.layout.activity_online_music_list_detail);
        // The order matters: views must exist before initData uses them, and listeners are bound
        // before events are registered.
        findViews();
        initData();
        bindListeners();
        registerEvent();
    }

    @Override
    protected void onStart() {
        // While isFirstLogRecord(1) returns false, logs an analytics event carrying the adapter's
        // download-visibility flag and then calls recordFirstUsageInfo with 1.
        super.onStart();
        if (!SettingsPrefs.getInstance(this).isFirstLogRecord(1)) {
            Map<String, String> map = new HashMap<>();
            map.put("dl_state", adapter == null ? "null" : String.valueOf(adapter.getIsShowDownload()));
            FlurryAgent.logEvent("首次进入在线歌单" + "_" + FirstUsageStats.getChInfoStr(this), map);
            FirstUsageStats.recordFirstUsageInfo(this, 1);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCollectionClick(TextView view) {
        Logger.d("TAG_COOLi", "执行点击事件");
        if (FavouritePlaylistRepository.thisPlaylistIsFavourite(this, playlistInfo.getPlaylistId())) {
            Logger.d("TAG_COOLi", "不收藏");
            view.setTextColor(SkinCompatResources.getColor(this, R.color.theme_txtTitleDark));
            view.setText(R.string.icon_collect);
            FavouritePlaylistStore.deleteByPlaylistId(this, playlistInfo.getPlaylistId());
            ToastUtils.showToast(this, R.string.online_collection_failed);
        } else {
            Logger.d("TAG_COOLi", "收藏");
            FlurryAgent.logEvent("onlineMusicListActivity-收藏歌单");
            view.setTextColor(SkinCompatResources.getColor(this, R.color.theme_txtContentDark));
            view.setText(R.string.icon_collected);
            // A bean with no images gets one, built from the first track's album URL through
            // getLargePicUrl. If musicList is empty at that point, get(0) throws.
            if (playlistInfo.getSrc() == null || playlistInfo.getSrc().size() == 0) {
                ArrayList<HomeBean.HomeBeanImage> list = new ArrayList<>();
                HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
                image.setSrc_big(MiscUtils.getLargePicUrl(musicList.get(0).getAlbumUrl()));
                list.add(image);
                playlistInfo.setSrc(list);
            }
            FavouritePlaylistStore.insert(this, playlistInfo);
            ToastUtils.showToast(this, R.string.online_collection_success);
        }
        EventBus.getDefault().post(new ArtistProfile());
    }
}
