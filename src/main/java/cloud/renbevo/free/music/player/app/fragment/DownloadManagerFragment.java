/*
 * Lists downloads in a ListView and lets the user cancel and delete each one or open it. Loading
 * goes through DownloadRepository on an io thread and finishes on the main thread, where musicList
 * is refilled and the base class switches between the loading, empty and list views. A
 * ProgressState event makes item clicks do nothing for one second, then reloads and turns them
 * back on.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.adapter.DownloadingAdapter;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.config.MusicDownloadManager;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.storage.DownloadMusicHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows downloads whose download type is not 1, sorted. The view is built once and reused, so
 * setup happens only on the first onCreateView; events are registered with each view, as
 * onDestroyView unregisters them.
 */
public class DownloadManagerFragment extends BaseLoadingFragment {
    private View rootView;
    private ListView listView;
    private DownloadingAdapter adapter;
    private Handler handler;
    private List<DownloadMusicInfo> musicList;
    /**
     * False between a ProgressState event and the delayed reload it schedules; while it is false,
     * all three item callbacks return without acting.
     */
    private boolean interactive = true;


    /**
     * Builds the MusicInfo handed to the download manager and the download screen: the id is fixed
     * at -1, the type at 2, and the album name is copied from the title, which holds the
     * download's music name.
     */
    private MusicInfo convertToSongBean(DownloadMusicInfo download) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setData(download.getOnlineUrl());
        musicInfo.setTitle(download.getMusicName());// 歌曲名
        // 歌曲id
        musicInfo.setId(-1L);
        // 歌曲类型
        musicInfo.setType(2);
        musicInfo.setArtistName(download.getArtistName());
        musicInfo.setAlbumUrl(download.getAlbumPicUrl());
        musicInfo.setAlbumName(musicInfo.getTitle());
        musicInfo.setDuration(download.getDuration());
        return musicInfo;
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
    }

    /**
     * initLoadingData must run before describeText, scanLibraryButton and startLoading are used,
     * because it assigns them. The adapter is built with musicList itself, which loadDownloadMusic
     * later refills in place.
     */
    private void setupAdapter() {
        musicList = new ArrayList<>();
        initLoadingData(rootView);
        handler = new Handler();
        adapter = new DownloadingAdapter(getActivity(), musicList);
        listView.setAdapter(adapter);
        describeText.setText(R.string.download_no_songs);
        scanLibraryButton.setVisibility(View.GONE);
        startLoading();
        loadDownloadMusic();
    }


    private void setItemListener() {
        adapter.setOnclickListener(new DownloadingAdapter.DownloadListener() {
            @Override
            public void onDeleteClick(int position) {
                if (interactive) {
                    // Both calls read musicList before loadDownloadMusic refills it, so position
                    // still refers to the tapped entry; the stored record is removed by its local
                    // path.
                    MusicDownloadManager.getInstance(getActivity().getApplication()).cancelDownload(convertToSongBean(musicList.get(position)));
                    DownloadMusicHelper.deleteDownLoadMusicByData(getActivity().getApplication(), musicList.get(position).getLocalPath());
                    loadDownloadMusic();
                }
            }

            @Override
            public void onDownloadClick(int position) {
                if (interactive)
                    ActivityNavigator.toDownloadActivity(getActivity(), convertToSongBean(musicList.get(position)));
            }

            @Override
            public void onItemClick(int position) {
                if (interactive)
                    ActivityNavigator.toDownloadActivity(getActivity(), convertToSongBean(musicList.get(position)));
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadDownloadMusic() {
        DownloadRepository.getDownLoadMusic(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownloadMusicInfo>>() {
                    @Override
                    public void accept(List<DownloadMusicInfo> downloadMusicInfoList) throws Exception {
                        // Clears and refills musicList in place, keeping only entries whose
                        // download type is not 1, then sorts them by their natural order; for
                        // example, records with types 0, 1 and 2 leave two rows.
                        musicList.clear();
                        for (DownloadMusicInfo info : downloadMusicInfoList) {
                            if (info.getDownloadType() != 1)
                                musicList.add(info);
                        }
                        Collections.sort(musicList);
                        // The size check chooses between the list and the empty view, and
                        // notifyDataSetChanged then redraws from the refilled list.
                        endLoading(musicList.size() > 0);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure musicList keeps its previous contents and the empty view is
                        // shown.
                        endLoading(false);
                    }
                });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_download_manager, null);
            initListView();
            setupAdapter();
            setItemListener();
        }
        registerEvent();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        unregisterEvent();
        super.onDestroyView();
    }

    /**
     * Each event posts its own delayed reload, so several events within one second cause several
     * reloads, and interactive becomes true again as soon as the first of those reloads runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ProgressState progressState) {
        interactive = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDownloadMusic();
                interactive = true;
            }
        }, 1000);
    }
}
