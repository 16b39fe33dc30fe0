/*
 * Lets the user pick a target playlist, either a regular list (type 0) or favourites (type 1), and
 * adds the music described by the launching intent to it. onCreate binds the views, loads the
 * playlists on the io scheduler into the adapter, registers for events and installs the listeners,
 * in that order. Tapping a row stores selectedPlaylist, turns the intent extras into a list of
 * MusicInfo, either directly or through an asynchronous query, and passes that list to
 * addMusicsToTarget. A MusicInfoResult event reloads the playlists. selectedPlaylist is the shared
 * state that every result callback reads.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.PlaylistCategoryAdapter2;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.data.FavouriteRepository;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.data.PlaylistCategoryQuery;
import cloud.renbevo.free.music.player.app.data.PlaylistDetailQuery;
import cloud.renbevo.free.music.player.app.data.RecentMusicQuery;
import cloud.renbevo.free.music.player.app.data.RecentPlayRepo;
import cloud.renbevo.free.music.player.app.event.MusicInfoResult;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;
import static io.reactivex.schedulers.Schedulers.io;

public class AddMusicToPlaylistActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ListView listView;

    /**
     * Holds only type 0 and type 1 categories, filled by loadPlaylists. Its indices match the
     * adapter rows, so an item-click position selects from it directly.
     */
    private List<MusicPlaylistCategory> playlistCategories;
    private PlaylistCategoryAdapter2 playlistAdapter;
    /**
     * Set when a row is clicked and read by addMusicsToTarget on every path, including the
     * asynchronous callbacks.
     */
    private MusicPlaylistCategory selectedPlaylist;

    /**
     * Handles the PLAYLIST case, where the source is another category. Its type picks the query: 1
     * reads favourites, 0 reads that playlist's songs, 2 reads recently added and 3 reads recently
     * played. Any other type adds nothing. Each query runs on io, delivers its result on the main
     * thread, and a failed query adds nothing.
     */
    private void loadMusicForCategory(MusicPlaylistCategory category) {
        switch (category.getPlaylistType()){
            case 1:
                FavouriteRepository.getAllFavouriteMusic(this).subscribeOn(io())
                        .observeOn(mainThread()).subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicList) throws Exception {
                        addMusicsToTarget(musicList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
                break;
            case 0:
                PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(this,category)
                        .subscribeOn(io())
                        .observeOn(mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> musicList) throws Exception {
                                addMusicsToTarget(musicList);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                break;
            case 2:
                RecentMusicQuery.getAllMusicRecentAdd(this).subscribeOn(io())
                        .observeOn(mainThread()).subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicList) throws Exception {
                        addMusicsToTarget(musicList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
                break;
            case 3:
                RecentPlayRepo.getAllMusicRecentPlayed(this).subscribeOn(io())
                        .observeOn(mainThread()).subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicList) throws Exception {
                        addMusicsToTarget(musicList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
                break;
        }
    }

    /**
     * Only two target types are handled: type 1 goes to favourites and type 0 goes to the chosen
     * playlist. loadPlaylists keeps only these two types, so every selectable row matches one
     * branch.
     */
    private void addMusicsToTarget(List<MusicInfo> musicInfoList) {
        if (selectedPlaylist.getPlaylistType() == 1) {
            PlaylistManager.addMusicToFavourite(this,musicInfoList);
        } else if(selectedPlaylist.getPlaylistType() == 0){
            PlaylistManager.addMusicToPlaylist(this,selectedPlaylist,musicInfoList);
        }
    }

    /**
     * Only binds views; it must run before initAdapter() and bindListeners(), which
     * use them.
     */
    private void findViews() {
        titleView = findViewById(R.id.title);
        listView = findViewById(R.id.list_view);
    }

    /**
     * The adapter wraps this same list object, so loadPlaylists must change playlistCategories in
     * place and then notify. Assigning a new list would leave the adapter showing the old one.
     */
    private void initAdapter() {
        playlistCategories = new ArrayList<>();
        playlistAdapter = new PlaylistCategoryAdapter2(this, playlistCategories);
        listView.setAdapter(playlistAdapter);
        loadPlaylists();
        titleView.setText(R.string.my_library_play_list);
    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.create_list).setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must be set before addMusicFromIntent(), since the MUSIC_INFO cases call
                // addMusicsToTarget() synchronously.
                selectedPlaylist = playlistCategories.get(position);
                addMusicFromIntent();
                ToastUtils.showToast(AddMusicToPlaylistActivity.this, R.string.playlist_add_to_playlist);
                // The asynchronous cases have only started their queries at this point. Their
                // results reach addMusicsToTarget later on the main thread, after finish() has
                // been called.
                finish();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadPlaylists() {
        // Loads every category, then keeps only types 0 and 1, dropping others such as the recent
        // lists of types 2 and 3.
        PlaylistCategoryQuery.getAllMusicPlayListCategory(this).subscribeOn(io())
                .observeOn(mainThread()).subscribe(new Consumer<List<MusicPlaylistCategory>>() {
            @Override
            public void accept(List<MusicPlaylistCategory> musicPlaylistCategories) throws Exception {
                // Clearing first makes a reload triggered from onEvent replace the rows instead of
                // duplicating them.
                playlistCategories.clear();
                for(MusicPlaylistCategory playlistCategory : musicPlaylistCategories){
                    if (playlistCategory.getPlaylistType() != 0
                            && playlistCategory.getPlaylistType() != 1) {
                        continue;
                    }
                    playlistCategories.add(playlistCategory);
                }
                playlistAdapter.notifyDataSetChanged();
                // If no target list remains, the screen closes itself.
                if (playlistCategories.size() == 0) {
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the list keeps its previous contents.
                playlistAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addMusicFromIntent() {
        // The payload extra "add_music_to_playlist_data_obj" changes its Java type with the data
        // type. It is a Parcelable category for PLAYLIST, a long id for ARTIST and ALBUM, a String
        // for FOLDER_ROOT, a MusicInfo for MUSIC_INFO and an ArrayList for MUSIC_INFO_LIST.
        DataType dataType = (DataType) getIntent().getSerializableExtra("add_music_to_playlist_data_type");

        // With no data type nothing is added, but the click handler still shows the toast and
        // finishes.
        if (dataType == null) {
            return;
        }

        switch (dataType) {
            case PLAYLIST:
                MusicPlaylistCategory category = getIntent().getParcelableExtra("add_music_to_playlist_data_obj");
                if(category != null){
                    loadMusicForCategory(category);
                }
                break;
            case ARTIST:
                // If the extra is absent, the id defaults to -1 and is passed to the query
                // unchanged.
                long artistId = getIntent().getLongExtra("add_music_to_playlist_data_obj", -1);
                LocalMusicQuery.getMusicByArtistId(this, artistId).subscribeOn(io())
                        .observeOn(mainThread()).subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicList) throws Exception {
                        addMusicsToTarget(musicList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
                break;
            case ALBUM:
                long albumId = getIntent().getLongExtra("add_music_to_playlist_data_obj", -1);
                LocalMusicQuery.getMusicByAlbumId(this, albumId).subscribeOn(io())
                        .observeOn(mainThread()).subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicList) throws Exception {
                        addMusicsToTarget(musicList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
                break;
            case FOLDER_ROOT:
                String folderRoot = getIntent().getStringExtra("add_music_to_playlist_data_obj");
                LocalMusicQuery.getMusicByFolderRoot(this, folderRoot).subscribeOn(io())
                        .observeOn(mainThread()).subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicList) throws Exception {
                        addMusicsToTarget(musicList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
                break;
            case MUSIC_INFO:
                final MusicInfo musicInfo = (MusicInfo) getIntent().getSerializableExtra("add_music_to_playlist_data_obj");
                // The anonymous ArrayList subclass wraps the single item in a one-element list. If
                // the extra is missing, that element is null.
                addMusicsToTarget(new ArrayList<MusicInfo>() {
                    {
                        add(musicInfo);
                    }
                });
                break;
            case MUSIC_INFO_LIST:
                // This is an unchecked cast, so the extra must have been put as an ArrayList of
                // MusicInfo.
                List<MusicInfo> musicList = (ArrayList<MusicInfo>) getIntent().getSerializableExtra("add_music_to_playlist_data_obj");
                addMusicsToTarget(musicList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.create_list:
                DialogHelper.showCreateDialog(this, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music_to_playlist);

        CommonUtils.translucentStatusBar(this);
        findViews();
        initAdapter();
        // Registration comes after initAdapter because onEvent calls loadPlaylists, which needs
        // playlistAdapter and playlistCategories.
        registerEvent();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy() stops later events from reaching this activity.
        unregisterEvent();
        super.onDestroy();
    }

    /**
     * The event is not sticky, so only events posted while the activity is registered trigger a
     * reload, and it is delivered on the main thread.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(MusicInfoResult musicInfoResult) {
        loadPlaylists();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Travels as a Serializable intent extra under "add_music_to_playlist_data_type". Each
     * constant selects one branch of addMusicFromIntent.
     */
    public enum DataType implements Serializable {
        PLAYLIST,ARTIST, ALBUM, FOLDER_ROOT, MUSIC_INFO, MUSIC_INFO_LIST,
    }
}
