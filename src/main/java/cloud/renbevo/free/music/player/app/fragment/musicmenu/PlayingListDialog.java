/*
 * Shows the player's queue in a bottom-anchored dialog where rows can be played or deleted and
 * shuffle or clear-all can be applied. onCreateView finds the views, reads the shuffle preference,
 * builds a PlayingListAdapter from MusicPlayerManager's queue, scrolls near the current track and
 * then calls registerEvent, which onDestroy undoes with unregisterEvent. The field
 * currentPlayMusic is shared by the dialog, the adapter and the event handlers: it decides which
 * row is highlighted and is refreshed by taps and by InitState events. StateHolder, InitState and
 * ShuffleState events reload or rebind the list on the main thread.
 */
package cloud.renbevo.free.music.player.app.fragment.musicmenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.ShuffleState;
import cloud.renbevo.free.music.player.app.event.StateHolder;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayQueueManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.MusicPlayingView;

import com.flurry.android.FlurryAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 正在播放列表弹出框
 */
public class PlayingListDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView shufflePlayButton;
    private TextView clearAllButton;
    private TextView playListNumberView;
    private List<MusicInfo> queueList;
    private PlayingListAdapter adapter;
    private RecyclerView playQueueRecycler;
    /**
     * Mirrors the stored shuffle preference; onClick flips it and writes it back.
     */
    private boolean shufflePlaylist;

    //当前播放的歌曲
    private MusicInfo currentPlayMusic;
    private View linesView;
    /**
     * Kept across onCreateView calls, so the layout is inflated only the first time.
     */
    private View rootView;

    private void initViews() {
        playListNumberView = (TextView) rootView.findViewById(R.id.play_list_number);
        clearAllButton = (TextView) rootView.findViewById(R.id.playlist_clear_all);
        playQueueRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_play_queue);
        shufflePlayButton = (TextView) rootView.findViewById(R.id.shuffle_play_list);
        linesView = rootView.findViewById(R.id.lines);

    }

    /**
     * Shuffle on gets the highlight colour and shuffle off the dark title colour; both are
     * resolved through the skin library so theme changes apply.
     */
    private void updateShuffleTextColor(boolean isShuffle) {
        if (isShuffle) {
            shufflePlayButton.setTextColor(SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
        } else {
            shufflePlayButton.setTextColor(SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
        }
    }

    /**
     * The preference must be read before refreshQueue runs, because the button colour is set from
     * it; the recycler needs its layout manager before an adapter is attached.
     */
    private void initPlayList() {
        shufflePlaylist = SettingsPrefs.getInstance(context).isShufflePlaylist();
        updateShuffleTextColor(shufflePlaylist);
        playQueueRecycler.setLayoutManager(new LinearLayoutManager(context));
        playQueueRecycler.setHasFixedSize(true);
        refreshQueue();
    }

    private void bindClickListeners() {
        shufflePlayButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
    }

    /**
     * Each call builds a new adapter over the current queue list; if the queue is null or empty it
     * returns early and leaves the previous adapter and header text as they were.
     */
    private void refreshQueue() {
        queueList = MusicPlayerManager.getInstance().getQueue().getQueueList();
        if (queueList == null || queueList.size() <= 0) {
            return;
        }
        int listSize = queueList.size();

        adapter = new PlayingListAdapter(context, queueList);
        playQueueRecycler.setAdapter(adapter);

        // The play position is zero-based, so +1 is passed: index 0 of a 5-item queue is shown as
        // 1 of 5.
        playListNumberView.setText(getString(R.string.now_playing_args, MusicPlayerManager.getInstance().getMusicPlayMessage().getPlayPosition() + 1, listSize));
        currentPlayMusic = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        if (currentPlayMusic != null) {
            // Tracks are matched by their data value, not by object identity; the loop does not
            // break, so if the same data appears twice the last match decides the scroll.
            for (int i = 0; i < listSize; i++) {
                MusicInfo musicInfo = queueList.get(i);
                if (musicInfo != null && currentPlayMusic.getData().equals(musicInfo.getData())) {
                    // Scrolls to three rows above the match so the current track is not pinned to
                    // the top edge: index 10 scrolls to 7, while indexes 0 to 3 scroll to
                    // themselves.
                    if (i > 3) {
                        playQueueRecycler.scrollToPosition(i - 3);
                    } else {
                        playQueueRecycler.scrollToPosition(i);
                    }
                }
            }
        }
    }

    /**
     * Clearing goes only through PlayerController.stopNone; the dialog itself does not touch the
     * list.
     */
    private void clearQueue() {
        PlayerController.getInstance().stopNone();
    }

    /**
     * Only state 1 rebuilds the list through refreshQueue; all other StateHolder states are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMusicToNextEvent(StateHolder holder) {
        if (holder.getState() == 1) {
            refreshQueue();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The adapter is notified before dismiss so its rows rebind against the cleared queue.
            case R.id.playlist_clear_all:
                FlurryAgent.logEvent("正在播放列表-清空列表");
                clearQueue();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                dismiss();
                break;
            case R.id.shuffle_play_list:
                FlurryAgent.logEvent("正在播放列表-点击随机");
                // Flips the flag, recolours the button, persists it and asks PlayQueueManager to
                // reorder; the adapter is not rebuilt here, and onEvent(ShuffleState) reloads the
                // list when that event arrives.
                shufflePlaylist = !shufflePlaylist;
                updateShuffleTextColor(shufflePlaylist);
                SettingsPrefs.getInstance(context).setIsShufflePlaylist(shufflePlaylist);
                PlayQueueManager.orderPlayListByServer(shufflePlaylist);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDatePickerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog is placed at the bottom, centred horizontally; its width and height are set
        // later in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setAttributes(params);
        }
        // Reusing rootView avoids inflating a second copy, but findViews and the list setup still
        // run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_playing_list, container);
        }
        initViews();

        initPlayList();

        bindClickListeners();
        // Subscriptions begin here and end in onDestroy, so the three @Subscribe handlers run only
        // while the dialog exists.
        registerEvent();
        return rootView;
    }

    /**
     * Reads the outer dialog's currentPlayMusic and writes its header view, so binding any row can
     * change the "now playing" count.
     */
    class PlayingListAdapter extends RecyclerView.Adapter<PlayingListAdapter.ItemViewHolder> {

        private Context context;
        private List<MusicInfo> items;

        //当前播放歌曲的position
        private int currentPlayPosition = -1;

        PlayingListAdapter(Context context, List<MusicInfo> items) {
            this.context = context;
            this.items = items;
        }

        public int getCurrentPlayItemPosition() {
            return currentPlayPosition;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Binding sets the isPlay flag on the MusicInfo object itself and records the matching
         * position. The header is rewritten on every bind, so it shows the last match: current
         * track at index 2 of 5 gives 3 of 5, and with no match it gives 0 of 5.
         */
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            MusicInfo musicInfo = items.get(position);
            holder.titleView.setText(musicInfo.getTitle());
            holder.artistView.setText(musicInfo.getArtistName());
            if (currentPlayMusic != null && currentPlayMusic.getData().equals(musicInfo.getData())) {
                currentPlayPosition = position;
                musicInfo.setPlay(true);
            } else {
                musicInfo.setPlay(false);
            }
            bindPlayingState(holder, musicInfo.isPlay());
            playListNumberView.setText(getString(R.string.now_playing_args, currentPlayPosition + 1, getItemCount()));
        }

        /**
         * Recycled holders carry the previous row's state, so the non-playing branch must hide the
         * indicator and stop its animation; the playing row animates only while the player is
         * actually playing.
         */
        private void bindPlayingState(ItemViewHolder viewHolder, boolean isPlaying) {
            if (isPlaying) {
                viewHolder.playStateView.setVisibility(View.VISIBLE);
                viewHolder.playStateView.setColor(R.color.theme_colorMainHighlight);
                if (PlayStatusUtil.isMusicPlaying()) {
                    viewHolder.playStateView.duang();
                } else {
                    viewHolder.playStateView.stopDuang();
                }
                viewHolder.titleView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
            } else {
                viewHolder.playStateView.setVisibility(View.GONE);
                viewHolder.playStateView.stopDuang();
                viewHolder.titleView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_recyclerview_playing_list, parent, false));
        }

        /**
         * Swaps the list reference only; the caller must notify the adapter afterwards, as onEvent
         * does.
         */
        public void updateDataSet(List<MusicInfo> items) {
            this.items = items;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView artistView;
            private TextView titleView;
            private View deleteButton;
            private MusicPlayingView playStateView;

            /**
             * The row and its delete button share one click handler, which tells them apart by
             * view id.
             */
            ItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.play_list_title);
                artistView = (TextView) itemView.findViewById(R.id.play_list_artist);
                deleteButton = itemView.findViewById(R.id.play_list_delete);
                playStateView = (MusicPlayingView) itemView.findViewById(R.id.music_play_state);
                itemView.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                // NO_POSITION means the holder is no longer bound to an item, for example while a
                // removal is pending, so the click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.play_list_delete:
                        FlurryAgent.logEvent("正在播放列表-点击删除");
                        // The deleted item is read before the removal so its data can be compared
                        // with the current track afterwards.
                        MusicInfo deletedMusic = items.get(position);
                        new PlayQueueManager().removePlayQueueByPlayPosition(position);
                        // The size is read after the removal call. If items is the same list the
                        // queue removes from, deleting the last of 5 while it plays leaves 4
                        // items, so position 4 equals the size and index 3 is played; deleting
                        // index 1 plays the item that moved up into index 1.
                        int currentListSize = items.size();
                        if (currentListSize > 0) {
                            if (currentPlayMusic != null) {
                                // 若删除的是当前播放项
                                if (currentPlayMusic.getData().equals(deletedMusic.getData())) {
                                    if (position == currentListSize) {
                                        onPlayingListItemClick(view, position - 1, items.get(position - 1));
                                    } else {
                                        onPlayingListItemClick(view, position, items.get(position));
                                    }
                                } else {// 若删除的不是当前播放项
                                    // Deleting another track can shift the current track's index,
                                    // so the play position is recomputed from the current track.
                                    int pos = PlayQueueManager.calcPlayPosition(MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
                                    MusicPlayerManager.getInstance().getMusicPlayMessage().setPlayPosition(pos);
                                }
                            }
                        } else {//empty
                            // Once the queue is empty, playback is stopped and the dialog closes.
                            PlayingListDialog.this.clearQueue();
                            PlayingListDialog.this.dismiss();
                        }
                        // Runs after every branch, so the list redraws and the queue is saved
                        // after each delete.
                        PlayingListAdapter.this.notifyDataSetChanged();
                        new PlayQueueManager().saveCurrentPlayQueue();
                        break;
                    default:
                        // A row tap plays that item and then closes the dialog.
                        onPlayingListItemClick(view, position, items.get(position));
                        dismiss();
                        break;
                }
            }
        }
    }

    /**
     * The play position is set before play is called, and currentPlayMusic is updated so the next
     * bind highlights the chosen row.
     */
    public void onPlayingListItemClick(View view, int position, MusicInfo item) {
        FlurryAgent.logEvent("正在播放列表-点击立即播放");
        MusicPlayerManager.getInstance().getMusicPlayMessage().setPlayPosition(position);
        PlayerController.getInstance().play(getActivity(), item);
        currentPlayMusic = item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscriptions started in onCreateView.
        unregisterEvent();
    }

    /**
     * An init event re-reads the current track and rebinds every row. State 4 clears the highlight
     * and resets the remembered position. Any other state rebinds only the remembered row, which
     * updates its playing animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(InitState state) {
        if (state.isInit()) {//初始化的时候刷新一下数据
            if (adapter != null) {
                currentPlayMusic = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
                adapter.notifyDataSetChanged();
            }
        } else {
            switch (state.getState()) {
                case 4:
                    if (adapter != null) {
                        currentPlayMusic = null;
                        adapter.currentPlayPosition = -1;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    if (adapter != null) {
                        //更新当前播放歌曲
                        adapter.notifyItemChanged(adapter.getCurrentPlayItemPosition());
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShuffleState shuffleState) {
        if (adapter != null) {
            adapter.updateDataSet(MusicPlayerManager.getInstance().getQueue().getQueueList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog takes 60% of the screen height at full width: a 1920 px tall screen gives
        // 1152 px.
        int dialogHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
        // Tapping outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
