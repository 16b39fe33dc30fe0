/*
 * Shows the local albums as a vertical list and opens an album's songs or menu from its row. A
 * ListState with state 1 starts a read of AlbumRepository on an I/O thread, and the result reaches
 * showAlbums on the main thread. showAlbums builds the adapter on the first load and only swaps
 * its data afterwards. onMusicMenu records the row in selectedPosition, and a later TypeHolder of
 * type 2 removes that row without reading the repository again. Events arrive between
 * registerEvent in onCreateView and unregisterEvent in onDestroy.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.MusicListDetailActivity;
import cloud.renbevo.free.music.player.app.adapter.AlbumAdapter;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.data.AlbumRepository;
import cloud.renbevo.free.music.player.app.event.ListState;
import cloud.renbevo.free.music.player.app.event.TypeHolder;
import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;

import com.flurry.android.FlurryAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The albums page of the local music: one row per album of the scanned songs. A tap opens the
 * album's songs, the menu button the album's menu.
 */
public class AlbumsFragment extends BaseLoadingFragment implements MusicMenuListener {

    private View rootView;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    /**
     * Null until the first load reaches showAlbums; the delete handler checks for that before
     * removing anything.
     */
    private List<AlbumInfo> albums;
    /**
     * The row whose menu was opened last; -1 until a menu is opened.
     */
    private int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept for the fragment's lifetime, so a recreated view reuses it,
        // while the recycler view lookup and layout manager are set again on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_albums, null);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.albums_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        initLoadingData(rootView);
        // Sticky ListState events arrive during registration, so the list loads at once.
        registerEvent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    public void onItemClick(View v, int position, Object data) {
        // Logs an analytics event before leaving the page.
        FlurryAgent.logEvent("Albums-点击进入详情");
        AlbumInfo album = (AlbumInfo) data;
        // The detail screen gets the title, cover URL, list type ALBUM and the album id under
        // these extra keys; the key strings must match the ones the detail activity reads.
        Intent intent = new Intent(getActivity(), MusicListDetailActivity.class);
        intent.putExtra("music_list_detail_title_name", album.getAlbumName());
        intent.putExtra("music_list_detail_cover_pic_url", album.getAlbumPicUrl());
        intent.putExtra("music_list_detail_data_type", MusicListDetailActivity.ListType.ALBUM);
        intent.putExtra("music_list_detail_obj", album.getAlbumId());
        startActivity(intent);
    }

    @Override
    public void onMusicMenu(int position, Object data) {
        FlurryAgent.logEvent("Albums-点击菜单");
        // Kept so that a following type 2 TypeHolder knows which row to drop.
        selectedPosition = position;
        // The cast requires the menu callback's data to be the album id as a Long; any other type
        // throws ClassCastException here.
        MusicMenuUtil.showMusicMenuByAlbumId(getActivity().getFragmentManager(), (Long) data);
    }

    /**
     * Type 2 means the songs of the album whose menu was opened last were deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder typeHolder) {
        if (typeHolder.getType() == 2) {
            // Ignores the event when nothing has loaded, no menu was opened, or the list has
            // shrunk since, for example selectedPosition 4 after a reload left 3 albums.
            if (albums == null || selectedPosition == -1 || albums.size() <= selectedPosition) return;
            // selectedPosition is an int, so this is remove by index, not by element.
            albums.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            // Passes false once the last album is removed, for example a list of 1 becoming empty.
            endLoading(albums.size() > 0);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onMusicUpdateEvent(ListState listState) {
        // Other states leave the list as it is.
        if (listState.getState() == 1) {
            // The query runs on Schedulers.io and the result is observed on the main thread,
            // because showAlbums touches the adapter and views.
            AlbumRepository.getAlbums(getActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<AlbumInfo>>() {
                        @Override
                        public void accept(List<AlbumInfo> albumList) throws Exception {
                            showAlbums(albumList);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed read is shown as an empty list, so the page still leaves
                            // its loading state.
                            showAlbums(new ArrayList<AlbumInfo>());
                        }
                    });
        }
    }

    /**
     * Replaces albums with the new list, creating and attaching the adapter only on the first
     * call; later calls hand the list to the existing adapter and redraw it.
     */
    private void showAlbums(List<AlbumInfo> albumList) {
        albums = albumList;
        if (adapter == null) {
            adapter = new AlbumAdapter(getActivity(), albums);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setAlbumsDataList(albums);
            adapter.notifyDataSetChanged();
        }
        // An empty result passes false to endLoading.
        endLoading(albums.size() > 0);
    }
}
