/*
 * Shows a list of online songs in a RecyclerView, with an optional header row at position 0, and
 * marks which song is playing and which are downloaded. The constructor reads the download switch
 * from server config and the playing song from the player manager, then starts an async load of
 * download records into a map keyed by online URL; when that arrives every row is redrawn.
 * Whenever a header layout is set, binding and click handling shift the adapter position down by
 * one to get the musicList index. Row clicks go to the listeners; the download icon opens a
 * dialog, the download screen or a direct download depending on the stored record and server
 * config.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.callback.CollectionListener;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.config.DlInterstitialManager;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.data.FavouritePlaylistRepository;
import cloud.renbevo.free.music.player.app.dialog.EnterDownloadHintDialog;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.view.FontIconView;
import cloud.renbevo.free.music.player.app.view.MusicPlayingView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<MusicInfo> musicList;
    private HomeBean playlistInfo;

    private MusicMenuListener itemMenuListener;
    private CollectionListener musicListListener;

    /**
     * Key is a song's online URL; rows look it up with MusicInfo.getData(), so a song only matches
     * when both hold the same string.
     */
    private Map<String, DownloadMusicInfo> downloadStates;

    /**
     * Read once in the constructor; a later change in server config is not seen by this adapter.
     */
    private boolean canDownload;

    /**
     * Compared with each row by getData(); null leaves every row unmarked.
     */
    private MusicInfo playingMusic;

    /**
     * Layout resource id of the header; -1 means there is no header row.
     */
    private int headerId = -1;

    public OnlineMusicAdapter(Context context, List<MusicInfo> musicList, HomeBean playlistInfo) {
        this.context = context;
        this.musicList = musicList;
        this.playlistInfo = playlistInfo;
        this.canDownload = ServerConfig.isCanDownload(context);

        downloadStates = new HashMap<>();

        playingMusic = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        refreshDownloadState();
    }

    /**
     * Nothing is notified here, and headerId changes the item count and view types, so it needs
     * setting before the list is first laid out or followed by a full refresh.
     */
    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    // View type 1 is the header row, shown only when a header layout is set
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerId != -1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder copies the listeners held at creation time, so setOnItemClickListener has to
        // run before rows are created for them to receive clicks.
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(headerId, parent, false);
            holder = new HeaderViewHolder(view, musicListListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_online_music, parent, false);
            holder = new MusicViewHolder(view, itemMenuListener, musicListListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows are not bound here; their state is set once in the HeaderViewHolder
        // constructor.
        if (holder instanceof MusicViewHolder) {
            MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
            // With a header, adapter position 1 becomes list index 0.
            if (headerId != -1) {
                position--;
            }
            MusicInfo music = musicList.get(position);
            musicViewHolder.nameView.setText(music.getTitle());

            // The second line shows the artist if there is one, else the formatted duration, and
            // is hidden when both are missing (empty artist and duration 0).
            if (TextUtils.isEmpty(music.getArtistName())) {
                if (music.getDuration() == 0) {
                    musicViewHolder.artistView.setVisibility(View.GONE);
                } else {
                    musicViewHolder.artistView.setVisibility(View.VISIBLE);
                    musicViewHolder.artistView.setText(DateUtils.getFormatTime(music.getDuration()));
                }
            } else {
                musicViewHolder.artistView.setVisibility(View.VISIBLE);
                musicViewHolder.artistView.setText(music.getArtistName());
            }

            // One-based, from the already shifted index: list index 0 shows "1" with or without a
            // header.
            musicViewHolder.numberView.setText((position + 1) + "");

            // The match is by data URL and is stored on the MusicInfo itself, which
            // updatePlayState then reads.
            if (playingMusic != null && playingMusic.getData() != null
                    && playingMusic.getData().equals(music.getData())) {
                music.setPlay(true);
            } else {
                music.setPlay(false);
            }

            if (canDownload) {
                musicViewHolder.downloadView.setVisibility(View.VISIBLE);
            } else {
                musicViewHolder.downloadView.setVisibility(View.GONE);
            }

            // A record with download type 1 shows the hook icon in the highlight color; a record
            // of any other type, or no record, shows the plain download icon in the title color.
            if (downloadStates.containsKey(music.getData())) {
                DownloadMusicInfo downloadInfo = downloadStates.get(music.getData());
                if (downloadInfo != null) {
                    if (downloadInfo.getDownloadType() == 1) {
                        musicViewHolder.downloadView.setText(R.string.icon_hook3);
                        musicViewHolder.downloadView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
                    } else {
                        musicViewHolder.downloadView.setText(R.string.icon_download);
                        musicViewHolder.downloadView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
                    }
                }
            } else {
                musicViewHolder.downloadView.setText(R.string.icon_download);
                musicViewHolder.downloadView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
            }
            updatePlayState(musicViewHolder, music.isPlay());
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row: 20 songs give 21 items, a null list with a header gives 1 so
        // the header still shows, and a null list without one gives 0.
        return headerId != -1 ? (musicList != null ? musicList.size() + 1 : 1)
                : (musicList != null ? musicList.size() : 0);
    }

    /**
     * Reads download records on the IO scheduler and applies them on the main thread; errors are
     * swallowed and leave the previous map in place.
     */
    @SuppressLint("CheckResult")
    public void refreshDownloadState() {
        DownloadRepository.getDownLoadMusic(context)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<DownloadMusicInfo>>() {
                    @Override
                    public void accept(List<DownloadMusicInfo> downloadMusicInfos) throws Exception {
                        // The map is rebuilt from the full result, so records removed from storage
                        // also disappear from the rows.
                        downloadStates.clear();
                        for (DownloadMusicInfo info : downloadMusicInfos) {
                            // If two records share a URL, the later one in the list wins.
                            downloadStates.put(info.getOnlineUrl(), info);
                        }
                        notifyDataSetChanged();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    public void refreshPlayLocationState(MusicInfo playingLocationMusic) {
        setMusicPlayInfo(playingLocationMusic);
    }

    /**
     * Every row is redrawn because the previously playing row has to be unmarked as well as the
     * new one marked.
     */
    public void setMusicPlayInfo(MusicInfo playingLocationMusic) {
        playingMusic = playingLocationMusic;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(CollectionListener listener) {
        this.musicListListener = listener;
    }

    /**
     * Inner class so it can read the adapter's musicList, downloadStates, headerId and context
     * directly.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView artistView;
        private TextView numberView;
        private TextView downloadView;
        private FontIconView menuIcon;
        private MusicPlayingView playingView;

        private MusicMenuListener itemMenuListener;
        private CollectionListener musicListListener;

        /**
         * The same handler serves the row, the download icon and the menu icon; onClick tells them
         * apart by view id.
         */
        MusicViewHolder(View itemView, MusicMenuListener itemClickListener, CollectionListener listener) {
            super(itemView);
            this.itemMenuListener = itemClickListener;
            this.musicListListener = listener;
            nameView = (TextView) itemView.findViewById(R.id.tv_music_name);
            artistView = (TextView) itemView.findViewById(R.id.tv_music_des);
            menuIcon = (FontIconView) itemView.findViewById(R.id.action_music_menu);
            playingView = (MusicPlayingView) itemView.findViewById(R.id.music_state_play);

            numberView = (TextView) itemView.findViewById(R.id.num_text);
            downloadView = (TextView) itemView.findViewById(R.id.download);
            downloadView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            menuIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // RecyclerView.NO_POSITION is returned while the row is being removed or the data
            // is changing. Clicks at that moment are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            switch (v.getId()) {
                // itemMenuListener receives the raw adapter position; position is then shifted for
                // the collection listener, whose call is skipped if the index is past the end of
                // the list.
                case R.id.action_music_menu:
                    if (itemMenuListener != null) {
                        itemMenuListener.onMusicMenu(position, musicList.get(position));
                    }
                    if (musicListListener != null) {
                        if (headerId != -1) {
                            position--;
                        }
                        if (musicList.size() > position) {
                            musicListListener.onMusicMenu(position, musicList.get(position));
                        }
                    }
                    break;
                case R.id.download:
                    if (headerId != -1) {
                        position--;
                    }
                    MusicInfo currentItem = musicList.get(position);
                    // A song with a record either shows the already-downloaded dialog (type 1) or
                    // opens the download screen (any other type).
                    if (downloadStates.containsKey(currentItem.getData())) {
                        DownloadMusicInfo downloadMusicInfo = downloadStates.get(currentItem.getData());
                        if (downloadMusicInfo != null) {
                            if (downloadMusicInfo.getDownloadType() == 1) {
                                DialogHelper.showDownloadDialog(context, currentItem.getTitle(), R.string.search_downloaded);
                            } else {
                                ActivityNavigator.toDownloadActivity(context, currentItem);
                            }
                        }
                    } else {

                        // 点击开始下载
                        FlurryAgent.logEvent("onlineMusicListActivity - 点击下载");
                        // Records a first-usage event before choosing how to start the download.
                        FirstUsageStats.recordFirstUsageInfo(context, 8);

                        // With the download module on, a ready interstitial leads to the hint
                        // dialog or the video download screen depending on the hint flag, and an
                        // unready one to the plain download screen; with it off, a dialog is shown
                        // and the download starts at once.
                        if (ServerConfig.getInstance(context).enableDlModule()) {
                            if (DlInterstitialManager.getInstance(context).isReady()) {
                                if (ServerConfig.getInstance(context).openDlVgHint()) {
                                    new EnterDownloadHintDialog(context, currentItem).show();
                                } else {
                                    ActivityNavigator.toDownloadActivityWithVideo(context, currentItem);
                                }
                            } else {
                                ActivityNavigator.toDownloadActivity(context, currentItem);
                            }
                        } else {
                            DialogHelper.showDownloadDialog(context, currentItem.getTitle(), R.string.search_download);
                            DownloadUtils.downloadMusic(context, currentItem);
                        }
                    }
                    break;
                default:
                    // Same order as the menu case: the raw position goes to itemMenuListener, then
                    // the header-shifted index to the collection listener, with the whole list in
                    // both calls.
                    if (itemMenuListener != null) {
                        itemMenuListener.onItemClick(v, position, musicList);
                    }
                    if (musicListListener != null) {
                        if (headerId != -1) {
                            position--;
                        }
                        musicListListener.onItemClick(v, position, musicList);
                    }
                    break;
            }
        }
    }

    /**
     * The collect button's look is decided once when the holder is created, so a favourite change
     * made elsewhere appears only after the header is recreated.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CollectionListener listener;
        private TextView collectionView;

        public HeaderViewHolder(View itemView, CollectionListener listener) {
            super(itemView);
            this.listener = listener;
            collectionView = (TextView) itemView.findViewById(R.id.collection);
            itemView.setOnClickListener(this);
            collectionView.setOnClickListener(this);

            // Playlist types 9, 1 and 2 hide the collect button; any other type shows it as
            // collected or not according to the favourite repository, so playlistInfo must be
            // non-null whenever a header is used.
            if (playlistInfo.getType() != 9
                    && playlistInfo.getType() != 1
                    && playlistInfo.getType() != 2) {
                if (FavouritePlaylistRepository.thisPlaylistIsFavourite(context,
                        playlistInfo.getPlaylistId())) {
                    collectionView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_txtContentDark));
                    collectionView.setText(R.string.icon_collected);
                } else {
                    collectionView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
                    collectionView.setText(R.string.icon_collect);
                }
                collectionView.setVisibility(View.VISIBLE);
            } else {
                collectionView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.collection:
                        // A collect tap on a null or empty list does nothing; any other tap on the
                        // header hands the whole list to onHeaderClick.
                        if (musicList != null && musicList.size() > 0) {
                            listener.onCollectionClick(collectionView);
                        }
                        break;
                    default:
                        listener.onHeaderClick(musicList);
                        break;
                }
            }
        }
    }

    /**
     * A playing row swaps its number for the playing indicator and the play text style, animating
     * it only while the player is actually playing; other rows stop the animation so a recycled
     * view does not keep moving.
     */
    private void updatePlayState(MusicViewHolder musicViewHolder, boolean isPlay) {
        if (isPlay) {
            musicViewHolder.playingView.setVisibility(View.VISIBLE);
            musicViewHolder.numberView.setVisibility(View.GONE);
            musicViewHolder.nameView.setTextAppearance(context, R.style.music_play_default);

            boolean isMusicPlaying = PlayStatusUtil.isMusicPlaying();
            if (isMusicPlaying) {
                musicViewHolder.playingView.duang();
            } else {
                musicViewHolder.playingView.stopDuang();
            }

        } else {
            musicViewHolder.playingView.setVisibility(View.GONE);
            musicViewHolder.numberView.setVisibility(View.VISIBLE);
            musicViewHolder.playingView.stopDuang();
            musicViewHolder.nameView.setTextAppearance(context, R.style.music_title_default);
        }
    }

    /**
     * Returns the download switch read when the adapter was built.
     */
    public boolean getIsShowDownload() {
        return canDownload;
    }
}
