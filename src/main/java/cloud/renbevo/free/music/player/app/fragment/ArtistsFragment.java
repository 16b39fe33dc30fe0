/*
 * Shows the local artists as a vertical list and opens an artist's songs or menu from its row. A
 * ListState with state 1 reads ArtistRepository on an I/O thread and hands the result, on the main
 * thread, to showArtists. showArtists creates the adapter once and afterwards only replaces its
 * data. The row chosen in onMusicMenu is stored in selectedPosition, and a TypeHolder of type 1
 * later removes that row directly from the loaded list. The fragment registers for events in
 * onCreateView and unregisters in onDestroy.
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
import cloud.renbevo.free.music.player.app.adapter.ArtistAdapter;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.data.ArtistRepository;
import cloud.renbevo.free.music.player.app.event.ListState;
import cloud.renbevo.free.music.player.app.event.TypeHolder;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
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
 * The artists page of the local music: one row per artist of the scanned songs. A tap opens the
 * artist's songs, the menu button the artist's menu.
 */
public class ArtistsFragment extends BaseLoadingFragment implements MusicMenuListener {

    private View rootView;
    private RecyclerView recyclerView;
    private ArtistAdapter adapter;
    /**
     * Null until the first load reaches showArtists; the delete handler checks for that first.
     */
    private List<ArtistInfo2> artists;
    /**
     * The row whose menu was opened last; -1 until a menu is opened.
     */
    private int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once per fragment and reused when the view is recreated; the
        // recycler view and its layout manager are looked up and set again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_artists, null);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.artists_recycler_view);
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
        // Logs an analytics event before opening the detail screen.
        FlurryAgent.logEvent("Artists-点击进入详情");
        ArtistInfo2 artist = (ArtistInfo2) data;
        // The detail screen gets the artist name, the large picture URL as cover, list type ARTIST
        // and the artist id; the extra keys must match the ones the detail activity reads.
        Intent intent = new Intent(getActivity(), MusicListDetailActivity.class);
        intent.putExtra("music_list_detail_title_name", artist.getArtistName());
        intent.putExtra("music_list_detail_cover_pic_url", artist.getArtistBigPicUrl());
        intent.putExtra("music_list_detail_data_type", MusicListDetailActivity.ListType.ARTIST);
        intent.putExtra("music_list_detail_obj", artist.getArtistId());
        startActivity(intent);
    }

    @Override
    public void onMusicMenu(int position, Object data) {
        FlurryAgent.logEvent("Artists-点击菜单");
        // Remembered for the type 1 TypeHolder that follows a delete from this menu.
        selectedPosition = position;
        // The data must be the artist id as a Long, or the cast throws ClassCastException.
        MusicMenuUtil.showMusicMenuByArtistId(getActivity().getFragmentManager(), (Long) data);
    }

    /**
     * Type 1 means the songs of the artist whose menu was opened last were deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder typeHolder) {
        if (typeHolder.getType() == 1) {
            // Does nothing before the first load, before any menu was opened, or when the stored
            // row is past the end, as with selectedPosition 6 on a reloaded list of 6 artists.
            if (artists == null || selectedPosition == -1 || artists.size() <= selectedPosition) return;
            // Removal is by index, since selectedPosition is an int.
            artists.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            // Passes false when the removed row was the last one.
            endLoading(artists.size() > 0);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onMusicUpdateEvent(ListState listState) {
        // Only state 1 triggers a reload.
        if (listState.getState() == 1) {
            // The repository is read on Schedulers.io and the list delivered on the main thread,
            // where showArtists may touch views.
            ArtistRepository.getAllArtists(getActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<ArtistInfo2>>() {
                        @Override
                        public void accept(List<ArtistInfo2> artistList) throws Exception {
                            showArtists(artistList);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure an empty list is shown, so the loading state still ends.
                            showArtists(new ArrayList<ArtistInfo2>());
                        }
                    });
        }
    }

    /**
     * The first call builds the adapter and sets this fragment as its click listener; later calls
     * pass the new list to the existing adapter and redraw.
     */
    private void showArtists(List<ArtistInfo2> artistList) {
        artists = artistList;
        if (adapter == null) {
            adapter = new ArtistAdapter(getActivity(), artists);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setArtistsDataList(artists);
            adapter.notifyDataSetChanged();
        }
        // An empty list passes false to endLoading.
        endLoading(artists.size() > 0);
    }
}
