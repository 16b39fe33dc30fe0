/*
 * Lists the downloaded songs in a ListView and plays the list from the tapped row. The first
 * onCreateView builds the view and adapter, starts the loading state and runs the first query, and
 * later calls return the same view. Each query reads LocalMusicQuery on an I/O thread and refills
 * musicList on the main thread. ProgressState events and ListState events with state 1 start a new
 * query, and InitState events refresh the playing mark. Events arrive only between registerEvent
 * in onCreateView and unregisterEvent in onDestroyView.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.DownloadedMusicAdapter;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.ListState;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The downloaded songs, the first page of the download manager. A tap plays the list from that
 * song; the list is read again whenever a download changes state or the library changes.
 */
public class LocalDownloadedFragment extends BaseLoadingFragment {
    private View rootView;
    private ListView listView;
    private DownloadedMusicAdapter adapter;
    /**
     * The adapter holds this same instance, so loads refill it in place.
     */
    private List<MusicInfo> musicList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs once per fragment instance; a recreated view reuses the built layout, adapter
        // and click listener, and only registration repeats.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_downloaded, null);
            listView = (ListView) rootView.findViewById(R.id.list_view);
            initLoadingData(rootView);
            // The empty state shows the downloads message and hides the library scan button.
            describeText.setText(R.string.download_no_songs);
            scanLibraryButton.setVisibility(View.GONE);
            adapter = new DownloadedMusicAdapter(getActivity(), musicList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The player gets a copy, so later reloads that clear and refill musicList do
                    // not change the queue it was given; position indexes into that copy.
                    PlayerController.getInstance().play(getActivity(), new ArrayList<>(musicList), position,
                            "download_music_-1");
                }
            });
            // Enters the loading state before the first query, which ends it with endLoading.
            startLoading();
            loadDownloadedMusic();
        }
        registerEvent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops events once the view is gone; onCreateView registers again when
        // the view is recreated.
        unregisterEvent();
        super.onDestroyView();
    }

    @SuppressLint("CheckResult")
    private void loadDownloadedMusic() {
        LocalMusicQuery.getMusicByDownload(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> list) throws Exception {
                        // The list is refilled in place rather than replaced, so the adapter keeps
                        // showing this instance.
                        musicList.clear();
                        musicList.addAll(list);
                        adapter.notifyDataSetChanged();
                        // An empty result passes false to endLoading.
                        endLoading(musicList.size() > 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a failed read the rows already in musicList stay as they are, and the
                        // loading state ends with false.
                        endLoading(false);
                    }
                });
    }

    /**
     * A download started, finished or failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState progressState) {
        // Any ProgressState reloads the whole list; the event's content is not read.
        loadDownloadedMusic();
    }

    /**
     * The library changed, as after a delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicUpdateEvent(ListState listState) {
        // Other states do not reload.
        if (listState.getState() == 1) {
            loadDownloadedMusic();
        }
    }

    /**
     * Keeps the playing mark on the row of the current song.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(InitState initState) {
        // The current song and play state are read from the player singletons; the InitState
        // content itself is not used.
        adapter.setMusicPlayInfo(MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo(),
                PlayStatusUtil.isMusicPlaying());
    }
}
