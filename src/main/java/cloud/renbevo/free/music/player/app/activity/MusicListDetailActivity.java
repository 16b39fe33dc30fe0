/*
 * Shows one list of songs (an artist's, an album's, a playlist's, or downloaded songs) under a
 * collapsing header, with a play bar and a native ad. loadFromIntent reads the list type and id
 * from Intent extras and starts an asynchronous query. Each query result, and each query error as
 * an empty list, reaches loadMusicList on the main thread. loadMusicList filters and de-duplicates
 * the songs into musicList, syncs the stored playlist record, refreshes the header, and creates or
 * notifies the adapter. EventBus handlers registered in onCreate keep musicList in step with
 * deletions, removals and player state. Returning from the select or manage screens (request
 * 2001), or a MusicInfoResult event, runs loadFromIntent again.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.MusicListAdapter;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.MusicMenuItem;
import cloud.renbevo.free.music.player.app.callback.HeaderClickListener;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.data.FavouriteRepository;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.data.PlaylistDetailQuery;
import cloud.renbevo.free.music.player.app.data.RecentMusicQuery;
import cloud.renbevo.free.music.player.app.data.RecentPlayRepo;
import cloud.renbevo.free.music.player.app.event.DataHolder;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.MusicCounter;
import cloud.renbevo.free.music.player.app.event.MusicInfoResult;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.event.TypeHolder;
import cloud.renbevo.free.music.player.app.fragment.musicmenu.MusicMenuDialogFragment;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.music.utils.SourceTypeUtil;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;
import cloud.renbevo.free.music.player.app.view.LoadingView;
import cloud.renbevo.free.music.player.app.view.PlayBarView;
import cloud.renbevo.free.music.player.app.view.decoration.DividerItemDecoration;
import cloud.renbevo.free.music.player.app.youtube.YoutubeApi;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListDetailActivity
        extends BaseActivity implements View.OnClickListener, HeaderClickListener {

    /**
     * Serializable so it can travel as the "music_list_detail_data_type" extra. loadFromIntent
     * switches on it to pick the query, and refreshHeader, the click handlers and the delete
     * handler branch on it as well.
     */
    public enum ListType implements Serializable {
        PLAY_LIST,
        ARTIST,
        ALBUM,
        DOWNLOAD,
        TOADY_DOWNLOAD,
    }

    private ListType listType;
    private TextView songsNumView; // 歌曲数目
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private RecyclerView recyclerView;
    private LoadingView loadingView;

    private String title;

    /**
     * Starts as the Intent's cover URL. The download queries overwrite it with the first song's
     * album URL, and for playlists updatePlaylistCategory recomputes it and compares it with the
     * stored cover path to decide whether to save.
     */
    private String coverPicUrl;

    private Button addMusicButton;
    /**
     * One list instance, created in initData and handed to the adapter when the adapter is built.
     * loadMusicList clears and refills it in place and the event handlers remove from it, so the
     * adapter, the header and the play calls all see the same data.
     */
    private ArrayList<MusicInfo> musicList;
    private MusicListAdapter adapter;
    private long artistId;
    private long albumId;
    /**
     * Stays empty until loadFromIntent sets it for the list type. A PLAY_LIST Intent without a
     * playlist extra leaves it empty, and onHeaderClick then refuses to start playback.
     */
    private String sourceType = "";
    private PlayBarView playBarView;
    private View moreView;
    /**
     * Set only for PLAY_LIST. refreshHeader, updatePlaylistCategory, loadPlaylistSongs and the
     * menu handlers read it.
     */
    private MusicPlaylistCategory playlist;
    /**
     * Title substrings. loadMusicList drops a song whose type is non-zero and whose title contains
     * any of them.
     */
    private ArrayList<String> blackList;
    /**
     * The position of the last row tapped or opened through its menu, -1 before any.
     * onMusicDeleteUpdateEvent removes the song at this index, so it must still point at the row
     * the delete came from.
     */
    private int clickedPosition = -1;
    private TextView titleView;
    private View contentLayout;
    private View adLayout;
    private NativeAdManager adManager;
    private ImageView[] albumImages;
    private ImageView albumImage;
    private View backPressView;
    private boolean enterToolsBar = false;

    private TextView hintView;

    /**
     * Rebuilds musicList from a query result, keeping the first occurrence of each data path and
     * skipping blacklisted titles. It then updates the playlist record and the header, and builds
     * the adapter on the first call only.
     */
    private void loadMusicList(List<MusicInfo> dataList) {
        musicList.clear();
        String dataStr = " ";
        for (MusicInfo info : dataList) {
            boolean isMatched = false;
            // Songs with type 0 bypass the blacklist check entirely and are only subject to the
            // duplicate filter below.
            if (info.getType() != 0) {
                for (String key : blackList) {
                    if (info.getTitle().contains(key)) {
                        isMatched = true;
                    }
                }
            }
            if (!isMatched) {
                // 去重
                if (!dataStr.contains(" " + info.getData() + " ")) {
                    musicList.add(info);
                    dataStr += info.getData() + " ";
                }
            }
        }

        // updatePlaylistCategory already calls refreshHeader when the count or cover changed. The
        // unconditional call that follows also covers the cases where nothing changed, and the
        // non-playlist types.
        updatePlaylistCategory();

        refreshHeader();

        // The adapter, the divider decoration and the header row are set up on the first result
        // only. Later reloads reuse the same adapter over the refilled musicList and just notify
        // it, so the decoration and the header are never added twice.
        if (adapter == null) {
            adapter = new MusicListAdapter(this, musicList);
            // The adapter calls back into this activity through HeaderClickListener for row taps,
            // header taps and row menus.
            adapter.setOnItemClickListener(this);
            recyclerView.addItemDecoration(new DividerItemDecoration(this,
                    0, false,
                    (int) getResources().getDimension(R.dimen.recycleView_divider),
                    R.color.color_common_content_lines, (int) getResources().getDimension(R.dimen.dp76), 0));
            recyclerView.setAdapter(adapter);
            adapter.setTitleColor(R.color.theme_txtTitleDark);
            adapter.setTitleColorStyle(R.style.music_title_default);
            adapter.setPlayColorStyle(R.style.music_play_default);

            adapter.addHeaderView(R.layout.header_online_activity);
            // Turning off change animations makes notifyItemChanged, which play-state updates
            // trigger, redraw the row in place instead of cross-fading it.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills in the manager's context, layout ids, padding and root view, then attaches a callback
     * and only then calls initAd. Any of the four "loaded" callbacks runs revealAd, and the click
     * and open callbacks do nothing.
     */
    private void initNativeAd() {
        adManager = new NativeAdManager();
        adManager.context = this;
        adManager.showBigImage = true;
        AdUnitIds.setAdId(adManager, "PYG", this);
        adManager.fbLayoutId = R.layout.facebook_list_detail_ads;
        adManager.contentAdLayoutId = R.layout.admob_list_detail_content;
        adManager.appInstallLayoutId = R.layout.admob_list_detail_install;
        adManager.horizontalPadding = CommonUtils.dp2Px(64);
        // adLayout must already be bound by findViews, which onCreate runs before this method.
        adManager.rootView = adLayout;
        adManager.setCallback(new NativeAdManager.AdCallback() {
            @Override
            public void onFbLoaded() {
                revealAd();
            }

            @Override
            public void onMpLoaded() {
                revealAd();
            }

            @Override
            public void onMpBannerLoaded() {
                revealAd();
            }

            @Override
            public void onFbClicked() {

            }

            @Override
            public void onMpClicked() {

            }

            @Override
            public void onMpBannerClicked() {

            }

            @Override
            public void onAdmobLoaded() {
                revealAd();
            }

            @Override
            public void onAdmobOpened() {

            }
        });
        adManager.initAd();
    }

    private void doNothing() {
    }

    /**
     * Runs once an ad has loaded. It raises the expanded title's bottom margin to 15dp, slides the
     * ad layout in and fades the album image out. setFillAfter keeps both end states.
     */
    private void revealAd() {
        collapsingToolbar.setExpandedTitleMarginBottom(CommonUtils.dp2Px(15));
        Animation disappearAnimation = AnimationUtils.loadAnimation(this, R.anim.visible_to_gone);
        disappearAnimation.setFillAfter(true);
        Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideInAnimation.setFillAfter(true);
        adLayout.startAnimation(slideInAnimation);
        albumImage.startAnimation(disappearAnimation);
        // The listener is attached after startAnimation but still receives onAnimationEnd, which
        // fires on a later frame. Only then is the album image made GONE, so it no longer takes up
        // layout space.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                albumImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only looks up views, so it has to follow setContentView. The three albumImages slots are the
     * header thumbnails that refreshHeader fills.
     */
    private void findViews() {
        songsNumView = findViewById(R.id.songs_num);

        loadingView = findViewById(R.id.loading_view);

        albumImages = new ImageView[3];
        albumImages[0] = findViewById(R.id.img1);
        albumImages[1] = findViewById(R.id.img2);
        albumImages[2] = findViewById(R.id.img3);

        albumImage = findViewById(R.id.img_album);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        recyclerView = findViewById(R.id.recycler_view_songs);

        backPressView = findViewById(R.id.back_press_font_view);

        moreView = findViewById(R.id.more);
        addMusicButton = findViewById(R.id.btn_add_music);
        hintView = findViewById(R.id.tv_hint);
        adLayout = findViewById(R.id.ad_layout);
        titleView = findViewById(R.id.title);
        contentLayout = findViewById(R.id.layout_content);
        appBarLayout = findViewById(R.id.app_bar);
    }

    /**
     * The blacklist is read only when the server config enables it, from a settings JSON shaped
     * like {"data":[{"title":...}]}. A parse error stops the loop at that entry and keeps the
     * titles added before it.
     */
    private void initData() {
        blackList = new ArrayList<>();
        if (ServerConfig.getInstance(this).enableSearchBlackList()) {
            try {
                JSONObject object = new JSONObject(SettingsPrefs.getInstance(this).getBlackMusicKeysJson());
                JSONArray jsonArray = object.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String title = jsonArray.getJSONObject(i).getString("title");
                    blackList.add(title);
                }
            } catch (Exception e) {
            }
        }
        playBarView = new PlayBarView();
        playBarView.onCreate(this, this.findViewById(R.id.play_bar_layout));

        // musicList must exist before loadFromIntent, because the query callbacks call
        // loadMusicList, which fills it.
        musicList = new ArrayList<>();
        loadFromIntent();
        // Setting the layout manager after loadFromIntent is fine, because the Rx queries deliver
        // on the main thread only after this method has returned.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        initToolbar();
    }

    /**
     * Wires the add and more buttons to onClick and the back arrow to onBackPressed. It also shows
     * the collapsing title only once the app bar has scrolled past half the content layout's
     * height.
     */
    private void bindListeners() {
        addMusicButton.setOnClickListener(this);
        backPressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        moreView.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // With a content layout 400px tall, the threshold is -200. An offset of -200 or
                // lower shows the title with a transparent expanded colour, while -199 clears it.
                // Odd heights round down, so 401px also gives -200.
                if (verticalOffset <= -(contentLayout.getHeight() / 2)) {
                    collapsingToolbar.setTitle(title);
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });
    }

    /**
     * title has to be set first. initData calls loadFromIntent before this method.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleView.setText(title);
    }

    /**
     * Called on create, after request 2001 returns, on a MusicInfoResult event and from the reload
     * button. Each call re-reads the extras, sets sourceType and starts a fresh query, whose
     * result replaces musicList through loadMusicList. An artist or album id that is absent reads
     * as -1.
     */
    private void loadFromIntent() {
        enterToolsBar = getIntent().getBooleanExtra("enter_tools_bar", false);
        title = getIntent().getStringExtra("music_list_detail_title_name");
        coverPicUrl = getIntent().getStringExtra("music_list_detail_cover_pic_url");
        listType = (ListType) getIntent().getSerializableExtra("music_list_detail_data_type");
        switch (listType) {
            case ARTIST:
                artistId = getIntent().getLongExtra("music_list_detail_obj", -1);
                sourceType = SourceTypeUtil.getArtistSourceType(artistId);
                loadArtistSongs();
                break;
            case ALBUM:
                albumId = getIntent().getLongExtra("music_list_detail_obj", -1);
                sourceType = SourceTypeUtil.getAlbumSourceType(albumId);
                loadAlbumSongs();
                break;
            case PLAY_LIST:
                playlist = getIntent().getParcelableExtra("music_list_detail_obj");
                // Without a parcelable playlist, no query is started and sourceType keeps its
                // previous value.
                if (playlist != null) {
                    sourceType = SourceTypeUtil.getPlaylistSourceType(playlist.getPlaylistId());
                    loadPlaylistSongs();
                }
                break;
            case DOWNLOAD:
                // Download lists have no add or manage menu, so the more button is hidden.
                moreView.setVisibility(View.GONE);
                sourceType = "download_music_-1";
                LocalMusicQuery.getMusicByDownload(this)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> list) throws Exception {
                                // The first downloaded song supplies the cover. An empty result
                                // keeps the cover from the Intent.
                                if (list.size() > 0) {
                                    coverPicUrl = list.get(0).getAlbumUrl();
                                }
                                loadMusicList(list);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed query is shown as an empty list, so the header reaches
                                // its empty-state hint instead of staying unset.
                                loadMusicList(new ArrayList<MusicInfo>());
                            }
                        });
                break;

            case TOADY_DOWNLOAD:
                moreView.setVisibility(View.GONE);
                sourceType = "today_download_music_-1";
                LocalMusicQuery.getMusicByTodayDownload(this)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> list) throws Exception {
                                if (list.size() > 0) {
                                    coverPicUrl = list.get(0).getAlbumUrl();
                                }
                                loadMusicList(list);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadMusicList(new ArrayList<MusicInfo>());
                            }
                        });
                break;
        }
    }

    /**
     * Sets the song count and chooses between the list and an empty state. For a non-empty list it
     * also fills up to three header thumbnails from the songs' album art.
     */
    private void refreshHeader() {
        int musicListSize = musicList.size();
        songsNumView.setText(String.valueOf(musicListSize)); // 歌曲数目

        if (musicListSize <= 0) {
            recyclerView.setVisibility(View.GONE);
            // Empty-state choice: DOWNLOAD shows the no-download hint. Playlist type 3, which
            // loadPlaylistSongs fills from RecentPlayRepo, shows the no-played hint. Other
            // playlists offer the add button. Artist, album and TOADY_DOWNLOAD show the no-songs
            // hint.
            if (listType == ListType.DOWNLOAD) {
                hintView.setText(R.string.info_hint_no_download);
                hintView.setVisibility(View.VISIBLE);
                addMusicButton.setVisibility(View.GONE);
            } else if (listType == ListType.PLAY_LIST) {
                if (playlist.getPlaylistType() == 3) {
                    hintView.setText(R.string.info_hint_no_played);
                    hintView.setVisibility(View.VISIBLE);
                    addMusicButton.setVisibility(View.GONE);
                } else {
                    addMusicButton.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.GONE);
                }
            } else {
                hintView.setText(R.string.info_hint_no_songs);
                addMusicButton.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
            }
        } else {
            addMusicButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            // index counts the thumbnail slots filled so far. Songs are taken in order, skipping
            // any whose album URL is empty, the literal "null", or contains "avatar", until all
            // three slots are used. For five songs where the second has an empty URL, the slots
            // get songs 1, 3 and 4.
            int index = 0;
            for (int i = 0; i < musicListSize; i++) {
                if (index >= albumImages.length) {
                    break;
                }
                if (TextUtils.isEmpty(musicList.get(i).getAlbumUrl())
                        || musicList.get(i).getAlbumUrl().equals("null")
                        || musicList.get(i).getAlbumUrl().contains("avatar")) {
                    continue;
                }
                final ImageView imageView = albumImages[index++];
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                // Picasso holds targets weakly, so the view keeps this one until it loads.
                imageView.setTag(target);
                ImageLoader.loadImage(this, musicList.get(i), R.drawable.music_default, target);
            }
            // Slots at or after index get the default drawable. With index 1, slots 1 and 2 are
            // reset, so covers from an earlier, longer list do not linger.
            for (int i = albumImages.length - 1; i >= 0; i--) {
                if (i >= index) {
                    albumImages[i].setImageDrawable(getResources().getDrawable(R.drawable.music_default));
                }
            }
        }
    }

    /**
     * Queries the artist's songs on the io scheduler and delivers them on the main thread. Both
     * the success path and the error path end in loadMusicList. The Disposable returned by
     * subscribe is not kept, which is what the CheckResult suppression covers.
     */
    @SuppressLint("CheckResult")
    private void loadArtistSongs() {
        LocalMusicQuery.getMusicByArtistId(this, artistId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> list) throws Exception {
                        loadMusicList(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadMusicList(new ArrayList<MusicInfo>());
                    }
                });
    }

    /**
     * Same pattern as loadArtistSongs, keyed by albumId.
     */
    @SuppressLint("CheckResult")
    private void loadAlbumSongs() {
        LocalMusicQuery.getMusicByAlbumId(this, albumId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> list) throws Exception {
                        loadMusicList(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadMusicList(new ArrayList<MusicInfo>());
                    }
                });
    }

    /**
     * Picks the data source by playlist type. Type 0 loads the playlist's own entries, type 1
     * FavouriteRepository, type 2 RecentMusicQuery's recent additions, type 3 RecentPlayRepo, and
     * type 7 a YouTube playlist. Any other type starts no load. Only types 0 and 1 make the more
     * button visible.
     */
    private void loadPlaylistSongs() {
        switch (playlist.getPlaylistType()) {
            case 0: {
                FlurryAgent.logEvent("Playlist- 进入自定义歌单");
                moreView.setVisibility(View.VISIBLE);
                PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(this, playlist)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> list) throws Exception {
                                loadMusicList(list);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadMusicList(new ArrayList<MusicInfo>());
                            }
                        });
                break;
            }
            case 1: {
                FlurryAgent.logEvent("Playlist- 进入收藏");
                moreView.setVisibility(View.VISIBLE);
                FavouriteRepository.getAllFavouriteMusic(this)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> list) throws Exception {
                                loadMusicList(list);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadMusicList(new ArrayList<MusicInfo>());
                            }
                        });
                break;
            }
            case 2: {
                FlurryAgent.logEvent("Playlist- 进入最近添加");
                RecentMusicQuery.getAllMusicRecentAdd(this)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> list) throws Exception {
                                loadMusicList(list);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadMusicList(new ArrayList<MusicInfo>());
                            }
                        });
                break;
            }
            case 3: {
                FlurryAgent.logEvent("Playlist- 进入最近播放");
                RecentPlayRepo.getAllMusicRecentPlayed(this)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> list) throws Exception {
                                loadMusicList(list);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadMusicList(new ArrayList<MusicInfo>());
                            }
                        });
                break;
            }
            // While the YouTube fetch runs, the spinner is shown and the hint and add button are
            // hidden. Both callbacks switch to the UI thread with runOnUiThread before touching
            // views.
            case 7: {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setState(LoadingView.STATE_LOADING);
                hintView.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.GONE);
                YoutubeApi.getPlaylistItemList(playlist.getPlaylistName(), "", playlist.getYoutubePlaylistId(), new YoutubeApi.PlaylistCallback() {
                    @Override
                    public void onSuccess(final List<MusicInfo> list) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMusicList(list);
                                loadingView.setState(LoadingView.STATE_STOPPED);
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code) {
                        // The failure path turns the add button into a reload button whose
                        // listener calls loadFromIntent. This replaces the listener from
                        // bindListeners, so the button keeps reloading for the rest of the
                        // activity's life.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setState(LoadingView.STATE_STOPPED);
                                loadingView.setVisibility(View.GONE);
                                hintView.setText(R.string.toast_check_network);
                                hintView.setVisibility(View.VISIBLE);
                                addMusicButton.setVisibility(View.VISIBLE);
                                addMusicButton.setText(R.string.playlist_reload);
                                addMusicButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadFromIntent();
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            }
        }
    }

    /**
     * Request 2001 is used for both the select screen and the manage screen. Any return from
     * either reloads the list, whatever the resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2001:
                loadFromIntent();
                break;
            default:
                break;
        }
    }

    /**
     * When AppStateTracker.isLessOne() is true, the main screen is opened first. The activity
     * finishes in both cases, without calling super.
     */
    @Override
    public void onBackPressed() {
        if (AppStateTracker.isLessOne()) {
            ActivityNavigator.toMain(this, true);
        }
        finish();
    }

    /**
     * The more button builds its menu each time: "add" is always present, and "manage" only when
     * musicList has songs. Choice 0 opens the select screen and choice 1 the manage screen, both
     * with request 2001 so onActivityResult reloads on return. The dialog closes after any choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more: {
                FlurryAgent.logEvent("Playlist详情-点击菜单");
                List<MusicMenuItem> musicMenuItemList = new ArrayList<>();
                musicMenuItemList.add(new MusicMenuItem(R.string.dialog_menu_add,
                        R.string.icon_playlist_create, 0));
                if (musicList.size() > 0) {
                    musicMenuItemList.add(new MusicMenuItem(R.string.dialog_menu_manage,
                            R.string.icon_playlist_manager, 0));
                }
                final MusicMenuDialogFragment musicMenu = new MusicMenuDialogFragment();
                musicMenu.setData(musicMenuItemList, new MusicMenuDialogFragment.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemRes) {
                        switch (itemRes) {
                            case 0: {
                                //select
                                startActivityForResult(ActivityNavigator.getToSelectMusicActivityIntent(MusicListDetailActivity.this, musicList, playlist),
                                        2001);
                                FlurryAgent.logEvent("Playlist详情-菜单-add");
                                break;
                            }
                            case 1: {
                                //manage
                                FlurryAgent.logEvent("Playlist详情-菜单-manage");
                                startActivityForResult(ActivityNavigator.getToManageMusicActivityIntent(MusicListDetailActivity.this, musicList, playlist),
                                        2001);
                                break;
                            }
                        }
                        musicMenu.dismiss();
                    }
                });
                musicMenu.show(getFragmentManager(), getClass().getName());
                break;
            }
            // The empty-state add button goes straight to the select screen, unless the YouTube
            // failure path has replaced its listener.
            case R.id.btn_add_music:
                startActivityForResult(ActivityNavigator.getToSelectMusicActivityIntent(MusicListDetailActivity.this, musicList, playlist),
                        2001);
                break;
        }
    }

    /**
     * The order matters. findViews binds the views, and initData already uses
     * them (moreView, recyclerView, titleView). initNativeAd needs adLayout, which was
     * bound earlier. Event registration comes last, after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list_detail);
        CommonUtils.translucentStatusBar(this);
        findViews();
        initData();
        bindListeners();
        initNativeAd();
        doNothing();
        registerEvent();

    }

    /**
     * Undoes what onCreate set up: it unregisters from events and tears the ad down with finitAd.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
        if (adManager != null) {
            adManager.finitAd();
        }
    }

    /**
     * Download progress refreshes the adapter's download indicators. The event is ignored until
     * the first result has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState progressState) {
        if (adapter != null) {
            adapter.refreshDownloadState();
        }
    }

    /**
     * Logs an analytics event for artist, album and playlist lists (download lists log none). It
     * then plays the whole musicList from index 0 under sourceType, and does nothing while
     * sourceType is empty.
     */
    @Override
    public void onHeaderClick(Object object) {
        switch (listType) {
            case ARTIST:
                FlurryAgent.logEvent("Artists-随机播放");
                break;
            case ALBUM:
                FlurryAgent.logEvent("Albums-随机播放");
                break;
            case PLAY_LIST:
                FlurryAgent.logEvent("Playlist详情-随机播放列表");
                break;
        }
        if (!TextUtils.isEmpty(sourceType)) {
            PlayerController.getInstance().play(this, musicList, 0, sourceType);
        }
    }

    /**
     * Plays the list the adapter passes in, starting at the tapped position, and remembers that
     * position for onMusicDeleteUpdateEvent. The local variable playlist shadows the field of the
     * same name.
     */
    @Override
    public void onItemClick(View v, int position, final Object object) {
        switch (listType) {
            case ARTIST:
                FlurryAgent.logEvent("Artists-点击直接播放");
                break;
            case ALBUM:
                FlurryAgent.logEvent("Albums-点击直接播放");
                break;
            case PLAY_LIST:
                FlurryAgent.logEvent("Playlist详情-点击直接播放");
                break;
        }

        clickedPosition = position;
        List<MusicInfo> playlist = (List<MusicInfo>) object;
        PlayerController.getInstance().play(this, playlist, position, sourceType);
    }

    /**
     * Handles type 0 only. It removes the song at clickedPosition when that index is still in
     * range and the adapter exists. With clickedPosition 4 and three songs, nothing is removed,
     * but the header is still refreshed for non-playlist lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder typeHolder) {
        if (typeHolder.getType() == 0) {
            if (musicList != null && clickedPosition != -1) {
                if (musicList.size() > clickedPosition && adapter != null) {
                    musicList.remove(clickedPosition);
                    updatePlaylistCategory();
                    adapter.notifyDataSetChanged();
                }
            }
            // For playlists, updatePlaylistCategory has already refreshed the header if the count
            // changed.
            if (listType != ListType.PLAY_LIST) {
                refreshHeader();
            }

            // Download lists broadcast their new size as a MusicCounter.
            if (listType == ListType.DOWNLOAD || listType == ListType.TOADY_DOWNLOAD) {
                EventBus.getDefault().post(new MusicCounter(musicList.size()));
            }
        }
    }

    /**
     * Playlists get a menu that also receives the playlist record, while other lists get the
     * generic song menu. Either way the position is kept for a later delete event.
     */
    @Override
    public void onMusicMenu(int position, Object object) {
        clickedPosition = position;
        if (listType == ListType.PLAY_LIST) {
            MusicMenuUtil.showMusicMenuByPlaylistDetail(getFragmentManager(), (MusicInfo) object, playlist);
        } else {
            MusicMenuUtil.showMusicMenu(getFragmentManager(), (MusicInfo) object);
        }
    }

    /**
     * Removes the first song whose data path equals the removed path, then syncs the playlist
     * record, refreshes the header for non-playlists and redraws. For example, with paths [a, b,
     * c] and "b" removed, index 1 is dropped, leaving [a, c]. No match, or no adapter yet, changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayRemoved(DataHolder dataHolder) {
        String playRemovedData = dataHolder.getData();
        if (!TextUtils.isEmpty(playRemovedData)) {
            int index = -1;
            boolean needNotifyDataSetChanged = false;
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getData().equals(playRemovedData)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                needNotifyDataSetChanged = true;
            }

            if (needNotifyDataSetChanged && adapter != null) {
                musicList.remove(index);
                updatePlaylistCategory();
                if (listType != ListType.PLAY_LIST) {
                    refreshHeader();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An init event highlights the song the player reports as current. State 4 clears the
     * highlight. Any other state redraws only the adapter's current play row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(InitState initState) {
        if (initState.isInit()) {
            if (adapter != null) {
                adapter.setMusicPlayInfo(MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
            }
        } else {
            switch (initState.getState()) {
                case 4:
                    if (adapter != null) {
                        adapter.setMusicPlayInfo(null);
                    }
                    break;
                default:
                    if (adapter != null) {
                        adapter.notifyItemChanged(adapter.getCurrentPlayItemPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Any playlist update reloads the list from the Intent extras, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlaylistUpdateEvent(MusicInfoResult musicInfoResult) {
        loadFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is still null until the first query result has arrived.
        if (adapter != null) {
            adapter.refreshPlayLocationState();
        }
    }

    /**
     * PLAY_LIST only. It derives the count and the cover (the first song's album URL, with null
     * turned into "", and "" for an empty list), compares them with the stored record, and
     * refreshes, updates and saves only on a difference. For example, if the stored count is 5 and
     * a removal leaves 4, the header is refreshed and PlaylistManager saves count 4 with the
     * recomputed cover.
     */
    public void updatePlaylistCategory() {
        if (listType == ListType.PLAY_LIST && musicList != null) {
            int musicCount;
            int musicListSize = musicList.size();
            if (musicListSize > 0) {
                musicCount = musicListSize;
                coverPicUrl = musicList.get(0).getAlbumUrl();
                if (coverPicUrl == null) {
                    coverPicUrl = "";
                }
            } else {
                musicCount = 0;
                coverPicUrl = "";
            }
            String oldCoverPicPath = playlist.getPlaylistCoverPicPath();
            // A missing stored cover counts as "", so an empty list with no stored cover matches
            // and is not saved again.
            if (TextUtils.isEmpty(oldCoverPicPath)) {
                oldCoverPicPath = "";
            }

            if (playlist.getMusicCount() != musicCount || !oldCoverPicPath.equals(coverPicUrl)) {
                refreshHeader();
                playlist.setPlaylistCoverPicPath(coverPicUrl);
                playlist.setMusicCount(musicCount);
                PlaylistManager.updatePlaylistCategory(this, playlist);
            }
        }
    }
}
