/*
 * Lists all local songs in a RecyclerView whose header shuffle-plays the whole list. Songs load
 * when a sticky ListState event with state 1 arrives: the first load builds the adapter, and later
 * loads swap data into it. endLoading reports whether any songs were found. Opening an item's menu
 * records its row so that a later TypeHolder event of type 0 removes that row. InitState events
 * keep the adapter's playing-item display in sync with MusicPlayerManager.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.MusicListAdapter;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.callback.HeaderClickListener;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.ListState;
import cloud.renbevo.free.music.player.app.event.TypeHolder;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.view.decoration.DividerItemDecoration;

import com.flurry.android.FlurryAgent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicFragment extends BaseLoadingFragment implements HeaderClickListener {


    /**
     * Kept across onCreateView calls, so a recreated view reuses the inflated hierarchy; binding
     * and layout setup still run each time.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private MusicListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by each load and also shortened by the delete event; the adapter receives the same
     * list reference.
     */
    private List<MusicInfo> musicList;
    /**
     * Stays -1 until a song menu is opened, then holds that row's index for
     * onMusicDeleteUpdateEvent.
     */
    private int selectedPosition = -1;

    @Override
    protected String getStatisticStayName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_musics, null);
        }
        bindViews();
        setupLayoutManager();
        // The sticky ListState subscriber can fire as soon as events are registered, so the views,
        // layout manager and loading UI are prepared first.
        initLoadingData(rootView);
        prepareContent();
        registerEvent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    public void onHeaderClick(Object data) {
        FlurryAgent.logEvent("Songs-点击随机播放所有");
        List<MusicInfo> musicInfoList = (List<MusicInfo>)data;
        // The header passes the whole song list; shuffle and direct play share the
        // "local_music_-1" source tag.
        PlayerController.getInstance().shufflePlay(getActivity(), musicInfoList, "local_music_-1");
    }

    @Override
    public void onItemClick(View v, int adapterPosition, Object data) {
        if (getActivity() == null) {
            return;
        }
        FlurryAgent.logEvent("Songs-点击直接播放");
        List<MusicInfo> musicInfoList = (List<MusicInfo>)data;
        // Plays the list supplied by the adapter, starting at the tapped position.
        PlayerController.getInstance().play(getActivity(), musicInfoList, adapterPosition, "local_music_-1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder typeHolder) {
        // Removes a row only for type 0 and a remembered index inside the list. For example, with
        // 10 songs a selectedPosition of 10 is ignored.
        if (typeHolder.getType() == 0 && (musicList != null) && (selectedPosition != -1) && (musicList.size() > selectedPosition)) {
            musicList.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMusicMenu(int position, Object data) {
        if (getActivity() == null) {
            return;
        }
        // The position must be stored before the menu opens, because the delete that follows
        // arrives later as an event.
        selectedPosition = position;
        MusicInfo m = (MusicInfo) data;
        MusicMenuUtil.showMusicMenu(getActivity().getFragmentManager(), m);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(InitState initState) {
        // sync music play info to item adapter.
        if(initState.isInit()){
            if(adapter != null){
                adapter.setMusicPlayInfo(MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
            }
        }else switch (initState.getState()) {
                case 4:
                    // 设置非播放状态
                    if(adapter != null){
                        adapter.setMusicPlayInfo(null);
                    }
                    break;

                default:
                    if(adapter != null){
                        adapter.notifyItemChanged(adapter.getCurrentPlayItemPosition());
                    }
                    break;
            }
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMusicUpdateEvent(ListState event) {
        // Only state 1 triggers a reload. The query runs on the io scheduler, and the result is
        // applied on the main thread.
        if (event.getState() == 1) {
            LocalMusicQuery.getAllMusic(getActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<MusicInfo>>() {
                        @Override
                        public void accept(List<MusicInfo> infos) throws Exception {
                            musicList = infos;
                            // The first result creates the adapter with its header and divider.
                            // Change animations are turned off so single-row redraws from playback
                            // events do not flash.
                            if (adapter == null) {
                                adapter = new MusicListAdapter(getActivity(), musicList);
                                adapter.setOnItemClickListener(MusicFragment.this);
                                adapter.addHeaderView(R.layout.layout_music_header);
                                recyclerView.setAdapter(adapter);
                                if (getActivity() != null){
                                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                                            0,
                                            false,
                                            (int) getResources().getDimension(R.dimen.recycleView_divider),
                                            R.color.color_common_content_lines,
                                            (int) getResources().getDimension(R.dimen.dp76),
                                            0));
                                }
                                // disable change animations of the items.
                                ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

                            } else {
                                adapter.setMusicDataList(musicList);
                                adapter.notifyDataSetChanged();
                            }
                            // Loading ends as successful only when at least one song was found; a
                            // query error also ends it as unsuccessful.
                            endLoading(musicList.size() != 0);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            endLoading(false);
                        }
                    });
        }
    }


    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.songs_recycler_view);
    }

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void prepareContent() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after the first load, so resumes before that skip the
        // play-location refresh.
        if (adapter != null) {
            adapter.refreshPlayLocationState();
        }
    }
}
