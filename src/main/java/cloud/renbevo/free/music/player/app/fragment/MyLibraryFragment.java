/*
 * Builds the library screen: fixed entries for local music, downloads and recently played, a list
 * of playlist categories, and a section of saved collections, plus actions to create, manage and
 * import playlists. onCreateView binds the views, attaches adapters to both RecyclerViews and
 * starts two background loads. Their results come back on the main thread and fill, in place, the
 * lists those adapters hold. EventBus subscribers reload the categories, the collections or the
 * download count, and onResume and onHiddenChanged re-apply server-config visibility. The YouTube
 * import goes through a loader that receives this fragment's activity and permission results.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.adapter.PlaylistAdapter;
import cloud.renbevo.free.music.player.app.adapter.PlaylistCategoryAdapter;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.MusicMenuItem;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.config.YouTubePlaylistLoader;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.data.FavouritePlaylistRepository;
import cloud.renbevo.free.music.player.app.data.PlaylistCategoryQuery;
import cloud.renbevo.free.music.player.app.dialog.AlertDialog2;
import cloud.renbevo.free.music.player.app.dialog.ImportYoutubePlaylistDialog;
import cloud.renbevo.free.music.player.app.event.ArtistProfile;
import cloud.renbevo.free.music.player.app.event.MusicCounter;
import cloud.renbevo.free.music.player.app.event.MusicInfoResult;
import cloud.renbevo.free.music.player.app.fragment.musicmenu.MusicMenuDialogFragment;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;
import cloud.renbevo.free.music.player.app.view.TotalSongView;
import cloud.renbevo.free.music.player.app.view.decoration.DividerItemDecoration;

import com.flurry.android.FlurryAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MyLibraryFragment extends BaseFragment implements View.OnClickListener, MusicMenuListener, EasyPermissions.PermissionCallbacks {
    private RecyclerView playlistRecyclerView;
    private TotalSongView localMusicView;
    private TotalSongView downloadMusicView;
    private TotalSongView recentPlayView;
    private View createPlaylistView;
    private View playlistManagerView;
    private PlaylistCategoryAdapter playlistAdapter;
    /**
     * Replaced by a new list on every initRecyclerViews call, and the collection adapter is
     * rebuilt over it, so the old list and adapter are dropped.
     */
    private List<HomeBean> collectionItems;

    /**
     * Taken out of the sorted category list so they show in their own rows and not in the playlist
     * RecyclerView; null until the first category load finishes.
     */
    private MusicPlaylistCategory localMusicCategory;
    private MusicPlaylistCategory recentPlayCategory;

    private View collectionLayout;
    private RecyclerView collectionRecyclerView;
    private PlaylistAdapter collectionAdapter;
    /**
     * Created again on every initRecyclerViews call; onActivityResult and
     * onRequestPermissionsResult forward to whichever instance is current.
     */
    private YouTubePlaylistLoader accountChooser;

    private View importPlaylistView;
    /**
     * Created lazily on the first account-pick result and reused; the chooseAccount callbacks
     * dismiss it.
     */
    private AlertDialog2 loadingDialog;

    /**
     * Kept across view recreation, so onCreateView inflates only once and later calls re-bind the
     * same views.
     */
    private View rootView;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The category adapter holds this exact list, so loads must clear and refill it rather than
     * assign a new list.
     */
    private List<MusicPlaylistCategory> playlistCategories = new ArrayList<>();

    /**
     * Must run before initRecyclerViews and bindClickListeners, which dereference every field set
     * here.
     */
    private void bindViews() {
        localMusicView = (TotalSongView) rootView.findViewById(R.id.local_music);
        downloadMusicView = (TotalSongView) rootView.findViewById(R.id.download_music);
        recentPlayView = (TotalSongView) rootView.findViewById(R.id.recent_play_music);
        playlistRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_playlist);
        createPlaylistView = rootView.findViewById(R.id.playlist_create);
        playlistManagerView = rootView.findViewById(R.id.playlist_manager);

        collectionLayout = rootView.findViewById(R.id.collection_layout);
        collectionRecyclerView = (RecyclerView) rootView.findViewById(R.id.collection_recyclerView);

        importPlaylistView = rootView.findViewById(R.id.import_youtube_playlist);
    }

    // -1 means the count is unknown and has to be queried
    @SuppressLint("CheckResult")
    private void updateDownloadCount(long musicCount) {
        if (musicCount == -1) {
            // The query runs on the io scheduler and the count is set on the main thread; an error
            // is swallowed and the shown count stays as it was.
            DownloadRepository.getDownloadMusicCountAsync(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        downloadMusicView.setMusicCount(aLong);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        } else {
            downloadMusicView.setMusicCount(musicCount);
        }
    }

    private void initRecyclerViews() {

        accountChooser = new YouTubePlaylistLoader(getActivity());

        // True only on the first onCreateView. Because rootView and its RecyclerViews are reused,
        // adding a decoration on each call would stack another divider every time.
        boolean firstInit = collectionAdapter == null;
        collectionItems = new ArrayList<>();
        LinearLayoutManager collectionLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        collectionRecyclerView.setLayoutManager(collectionLayoutManager);
        if (firstInit) {
            collectionRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                    0, true, (int) getResources().getDimension(R.dimen.recycleView_divider),
                    R.color.color_common_content_lines, (int) getContext().getResources().getDimension(R.dimen.dp76), 0));
        }
        collectionAdapter = new PlaylistAdapter(getActivity(), collectionItems);
        collectionRecyclerView.setAdapter(collectionAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        playlistRecyclerView.setLayoutManager(layoutManager);
        if (firstInit) {
            playlistRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                    0, true, (int) getResources().getDimension(R.dimen.recycleView_divider),
                    R.color.color_common_content_lines, (int) getContext().getResources().getDimension(R.dimen.dp76), 0));
        }
        playlistAdapter = new PlaylistCategoryAdapter(getActivity(), playlistCategories);
        playlistAdapter.setOnItemClickListener(this);
        playlistRecyclerView.setAdapter(playlistAdapter);

        // Both loads finish asynchronously. The adapters are already attached, so their
        // notifyDataSetChanged calls show the results.
        loadPlaylistCategories();
        loadCollections();
    }

    private void bindClickListeners() {
        localMusicView.setOnClickListener(this);
        downloadMusicView.setOnClickListener(this);
        recentPlayView.setOnClickListener(this);
        createPlaylistView.setOnClickListener(this);
        playlistManagerView.setOnClickListener(this);
        importPlaylistView.setOnClickListener(this);
    }

    @SuppressLint("CheckResult")
    private void loadPlaylistCategories() {
        // Added to disposables so onDestroy cancels a load still pending.
        disposables.add(PlaylistCategoryQuery.getAllMusicPlayListCategory2(getActivity())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Pair<Integer, List<MusicPlaylistCategory>>>() {
                @Override
                public void accept(Pair<Integer, List<MusicPlaylistCategory>> pair) {
                    // Refilled in place because playlistAdapter holds this list.
                    playlistCategories.clear();
                    playlistCategories.addAll(pair.second);
                    // Uses MusicPlaylistCategory's natural ordering, which decides the indexes the
                    // two removals below rely on.
                    Collections.sort(playlistCategories);
                    // after sorting, local music and then recent play sit at index 1
                    localMusicCategory = playlistCategories.remove(1);
                    // The first removal shifts recent play to index 1. Example: sorted [A, Local,
                    // Recent, B] gives Local, leaving [A, Recent, B], then Recent, leaving [A, B].
                    // This needs at least three categories after sorting.
                    recentPlayCategory = playlistCategories.remove(1);
                    // Called after both categories are set, so both fixed rows get their counts.
                    updateMusicCounts();
                    playlistAdapter.notifyDataSetChanged();
                    if (pair.first == 1) {
                        playlistManagerView.setVisibility(View.GONE);
                    } else {
                        playlistManagerView.setVisibility(View.VISIBLE);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            }));
    }

    @SuppressLint("CheckResult")
    private void loadCollections() {
        // Not added to disposables, so onDestroy does not cancel it.
        FavouritePlaylistRepository.getAll(getActivity())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<HomeBean>>() {
                @Override
                public void accept(List<HomeBean> homeBeanList) {
                    // An empty result only hides the section. The list keeps its previous items,
                    // and the adapter is not notified.
                    if (homeBeanList.size() > 0) {
                        collectionItems.clear();
                        collectionItems.addAll(homeBeanList);
                        // Shown in the reverse of the repository's order; for example, [a, b, c]
                        // is shown as [c, b, a].
                        Collections.reverse(collectionItems);
                        collectionAdapter.notifyDataSetChanged();
                        collectionLayout.setVisibility(View.VISIBLE);
                    } else {
                        collectionLayout.setVisibility(View.GONE);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed load hides the section the same way an empty one does.
                    collectionLayout.setVisibility(View.GONE);
                }
            });
    }

    /**
     * The null checks cover calls made before the first category load has filled these fields.
     */
    private void updateMusicCounts() {
        if (localMusicCategory != null) {
            localMusicView.setMusicCount(localMusicCategory.getMusicCount());
        }
        if (recentPlayCategory != null) {
            recentPlayView.setMusicCount(recentPlayCategory.getMusicCount());
        }
        // The download count is not part of the category data, so it is always queried again.
        updateDownloadCount(-1);
    }

    /**
     * Re-reads both server-config flags on each call, so changes show up on the next resume or
     * unhide.
     */
    private void refreshVisibility() {
        if(!ServerConfig.isCanDownload(getActivity())){
            downloadMusicView.setVisibility(View.GONE);
        }else {
            downloadMusicView.setVisibility(View.VISIBLE);
        }
        if (ServerConfig.getInstance(getActivity()).enableYoutubeImport()) {
            importPlaylistView.setVisibility(View.VISIBLE);
        } else {
            importPlaylistView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getStatisticStayName() {
        return "MyLibrary";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the loader can handle its own request codes before the switch below.
        if (accountChooser != null) {
            accountChooser.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 1000:
                // With request code 1000, the loading dialog is shown only when an account name
                // came back; the chooseAccount callbacks in onClick dismiss it.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        if (loadingDialog == null) {
                            loadingDialog = DialogHelper.getLoadingDialog(getActivity());
                        }
                        // The isShowing check keeps a second result from showing the dialog twice.
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.local_music:
                FlurryAgent.logEvent("Library- 点击LocalMusic");
                ActivityNavigator.toLocalMusic(getActivity());
                break;
            case R.id.download_music:
                FlurryAgent.logEvent("Library- 点击DownloadMusic");
                ActivityNavigator.toDownloadManagerActivity(getActivity());
                break;
            case R.id.recent_play_music:
                FlurryAgent.logEvent("Library- 点击RecentPlayMusic");
                if (recentPlayCategory != null) {
                    ActivityNavigator.toMusicListDetailActivityByPlaylist(getActivity(),
                            getString(R.string.playlist_recent_play), recentPlayCategory.getPlaylistCoverPicPath(), recentPlayCategory);
                }
                break;
            case R.id.import_youtube_playlist:
                FlurryAgent.logEvent("Library- 点击导入youtube歌单");

                // Disabled for 1000 ms so rapid repeat taps cannot start several account choices
                // at once.
                importPlaylistView.setEnabled(false);
                importPlaylistView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importPlaylistView.setEnabled(true);
                    }
                }, 1000);

                accountChooser.chooseAccount(new YouTubePlaylistLoader.ResultCallback() {
                    @Override
                    public void onFailed(int code) {
                        // The callbacks may run off the main thread and after the fragment is
                        // detached. Work is therefore posted with runOnUiThread, and a null
                        // activity ends it.
                        final FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    ToastUtils.showToast(activity, R.string.account_no_playlist);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(final Object o) {
                        final FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Only a non-empty List opens the import dialog. A null result, a
                                // non-List result or an empty list shows the same no-playlist
                                // toast as onFailed.
                                if (o != null && o instanceof List && ((List) o).size() > 0) {
                                    ImportYoutubePlaylistDialog dialog = new ImportYoutubePlaylistDialog(activity, (List) o);
                                    dialog.show();
                                } else {
                                    ToastUtils.showToast(activity, R.string.account_no_playlist);
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.playlist_create:
                FlurryAgent.logEvent("Library- 点击PlaylistCreate");
                DialogHelper.showCreateDialog(getActivity(), 0);
                break;
            case R.id.playlist_manager:
                ActivityNavigator.toPlayListActivity(getActivity());
                FlurryAgent.logEvent("Library- 点击PlaylistManager");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls skip inflation but still re-bind views, rebuild adapters and reload data on
        // the kept hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_library, null);
        }
        bindViews();
        initRecyclerViews();
        bindClickListeners();
        registerEvent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the pending category load so its consumer does not touch views after
        // destruction.
        disposables.clear();
        unregisterEvent();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicInfoResult musicInfoResult) {
        // Reloads the categories, which also refreshes all three counts through updateMusicCounts.
        loadPlaylistCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArtistProfile artistProfile) {
        loadCollections();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicCounter counter) {
        // The count carried by the event is used directly; a value of -1 makes updateDownloadCount
        // query it instead.
        updateDownloadCount(counter.getMusicCount());
    }

    @Override
    public void onForeground() {
        super.onForeground();
        FlurryAgent.logEvent("Library-展示");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility is refreshed only when the fragment becomes visible again.
        if (!hidden) {
            refreshVisibility();
        }
    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        // Position indexes playlistCategories after local music and recent play were removed,
        // which is the same list the adapter shows.
        MusicPlaylistCategory category = playlistCategories.get(position);
        // The type only picks the analytics event; every type navigates the same way.
        switch (category.getPlaylistType()) {
            case 0:
                FlurryAgent.logEvent("Library- 点击Playlist--自定义歌单");
                break;
            case 1:
                FlurryAgent.logEvent("Library- 点击Playlist--FAVOURITES");
                break;
            default:
                break;
        }
        ActivityNavigator.toMusicListDetailActivityByPlaylist(getActivity(), category.getPlaylistName(),
                category.getPlaylistCoverPicPath(), category);
    }

    @Override
    public void onMusicMenu(int position, Object object) {
        FlurryAgent.logEvent("Library- 点击Playlist--菜单");
        final MusicPlaylistCategory category = (MusicPlaylistCategory) object;
        // Type 0 gets the full playlist menu; every other type gets a menu with a single Delete
        // item.
        if (category.getPlaylistType() == 0) {
            MusicMenuUtil.showMusicMenuByPlaylist(getActivity().getFragmentManager(), category);
        } else {
            List<MusicMenuItem> data = new ArrayList<>();
            data.add(new MusicMenuItem(R.string.delete, R.string.icon_delete, 0));
            final MusicMenuDialogFragment menuDialog = new MusicMenuDialogFragment();
            menuDialog.setData(data, new MusicMenuDialogFragment.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Position 0 is the only item built above, so it means delete.
                    switch (position) {
                        case 0:
                            PlaylistManager.deletePlaylistCategory(getActivity(), category);
                            break;
                    }
                    // Dismissed after any item click, whatever position it is.
                    menuDialog.dismiss();
                }
            });
            menuDialog.show(getActivity().getFragmentManager(), getClass().getName());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the account chooser gets the results of the permissions it asked for.
        accountChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics event is logged only while in the foreground, but visibility is refreshed
        // on every resume.
        if (isForeground()) {
            FlurryAgent.logEvent("Library-展示");
        }
        refreshVisibility();
    }
}
