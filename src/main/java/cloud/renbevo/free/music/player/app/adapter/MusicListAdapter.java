package cloud.renbevo.free.music.player.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.callback.HeaderClickListener;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.config.DlInterstitialManager;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.dialog.EnterDownloadHintDialog;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.view.FontIconView;
import cloud.renbevo.free.music.player.app.view.MusicPlayingView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Music list adapter with an optional header view
 */
public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * With headerLayout set (not -1), adapter position 0 is the header (view type 1) and position
     * p shows musics.get(p - 1). Without a header, positions map directly. Example: a header and 3
     * songs give getItemCount 4, with the third song at adapter position 3.
     */
    private Context context;
    private List<MusicInfo> musics;
    private MusicInfo currentPlayMusic;
    private MusicMenuListener itemClickListener;
    private HeaderClickListener headerClickListener;
    private boolean canDownload;
    private int headerLayout = -1;

    public MusicListAdapter(Context context, List<MusicInfo> musics) {
        this.context = context;
        this.musics = musics;
        // The playing track is read only here. Later changes need refreshPlayLocationState or
        // setMusicPlayInfo.
        this.currentPlayMusic = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        this.canDownload = ServerConfig.isCanDownload(context);
        downloadStates = new HashMap<>();
        refreshDownloadState();
    }


    /**
     * An index into musics, not an adapter position. It stays -1 until a bound row matches the
     * playing track, and it changes only during binding.
     */
    private int currentPlayPosition = -1;

    private int titleStyle = R.style.music_title_default;
    private int titleColor = R.color.theme_txtTitleDark;
    private int contentColor = R.color.theme_txtContentDark;

    private int playStyle = R.style.music_play_default;
    private int highlightColor = R.color.theme_colorMainHighlight;


     //Used to cache download status
    private Map<String, DownloadMusicInfo> downloadStates;

    /**
     * The animation runs only on the current row while the player is actually playing; a paused
     * current track keeps the marker but stops it. Other rows stop it too, because recycled
     * holders may still carry it.
     */
    private void updatePlayingState(MusicViewHolder holder, boolean playing) {
        if (playing) {
            holder.playingView.setVisibility(View.VISIBLE);
            holder.playingView.setColor(highlightColor);
            holder.titleView.setTextAppearance(context, playStyle);
            if (PlayStatusUtil.isMusicPlaying()) {
                holder.playingView.duang();
            } else {
                holder.playingView.stopDuang();
            }
        } else {
            holder.playingView.setVisibility(View.GONE);
            holder.playingView.stopDuang();
            holder.titleView.setTextAppearance(context, titleStyle);
        }
    }

    /**
     * Set before the adapter is attached, since item count and view types change without a notify.
     */
    public void addHeaderView(int layout) {
        this.headerLayout = layout;
    }

    public int getCurrentPlayItemPosition() {
        if (headerLayout != -1) {
            // Example: song index 2 under a header is adapter position 3.
            return currentPlayPosition + 1;
        } else {
            return currentPlayPosition;
        }
    }

    // One extra item when a header is set
    @Override
    public int getItemCount() {
        if (headerLayout != -1) {
            // With a header and a null list, only the header is shown.
            return (musics != null) ? musics.size() + 1 : 1;
        } else {
            return (musics != null) ? musics.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerLayout != -1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        if (holder0 instanceof MusicViewHolder) {
            MusicViewHolder holder = (MusicViewHolder) holder0;
            // Shifts from adapter position to list index.
            if (headerLayout != -1) {
                position--;
            }
            final MusicInfo musicInfo = musics.get(position);

            holder.titleView.setText(musicInfo.getTitle());
            holder.artistView.setText(musicInfo.getArtistName());

            // Rows match the playing track by getData. The flag is written back into the
            // MusicInfo, so each bind also clears it on rows that no longer match.
            if (currentPlayMusic != null && currentPlayMusic.getData().equals(musicInfo.getData())) {
                currentPlayPosition = position;
                musicInfo.setPlay(true);
            } else {
                musicInfo.setPlay(false);
            }

            updatePlayingState(holder, musicInfo.isPlay());

            if (!TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
                ImageLoader.loadImage(context, musicInfo, R.drawable.music_default, holder.coverView);
            } else {
                Picasso.with(context).cancelRequest(holder.coverView);
                holder.coverView.setImageDrawable(null);
                holder.coverView.setBackgroundResource(R.drawable.music_default);
            }

            // Rows of type 0 never show the download icon. No row shows it when downloading was
            // disabled in the server config at construction.
            if (canDownload && musicInfo.getType() != 0) {
                holder.downloadView.setVisibility(View.VISIBLE);
                // downloadStates is keyed by online URL but looked up with getData, so a row shows
                // its state only when both values are equal. Download type 1 gets the check icon
                // in the highlight colour; any other type gets the plain download icon.
                if (downloadStates.containsKey(musicInfo.getData())) {
                    DownloadMusicInfo downloadMusicInfo = downloadStates.get(musicInfo.getData());
                    if (downloadMusicInfo != null) {
                        if (downloadMusicInfo.getDownloadType() == 1) {
                            holder.downloadView.setText(R.string.icon_hook3);
                            holder.downloadView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
                        } else {
                            holder.downloadView.setText(R.string.icon_download);
                            holder.downloadView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
                        }
                    }
                } else {
                    holder.downloadView.setText(R.string.icon_download);
                    holder.downloadView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_txtTitleDark));
                }
            } else {
                holder.downloadView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);
            holder = new HeaderViewHolder(headerView, headerClickListener);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_musics, parent, false);
            holder = new MusicViewHolder(itemView, itemClickListener, headerClickListener);
        }
        return holder;
    }

    @SuppressLint("CheckResult")
    public void refreshDownloadState() {
        // The query runs on the io scheduler and delivers on the main thread, so downloadStates
        // only changes on the main thread. Errors are ignored and the old map stays. Until the
        // first result arrives, eligible rows show the plain download icon.
        DownloadRepository.getDownLoadMusic(context)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<DownloadMusicInfo>>() {
            @Override
            public void accept(List<DownloadMusicInfo> musicInfos) throws Exception {
                downloadStates.clear();
                for (DownloadMusicInfo info : musicInfos) {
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

    public void refreshPlayLocationState() {
        MusicInfo musicInfo = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        setMusicPlayInfo(musicInfo);
    }

    public void setMusicDataList(List<MusicInfo> data) {
        // Does not notify; the caller must refresh the list.
        this.musics = data;
    }

    public void setMusicPlayInfo(MusicInfo playInfo) {
        // Notifies the whole list so both the old and the new playing rows rebind.
        this.currentPlayMusic = playInfo;
        notifyDataSetChanged();
    }

    /**
     * The two overloads are picked by argument type. Both listeners are captured when holders are
     * created, so set them before the first layout.
     */
    public void setOnItemClickListener(HeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setOnItemClickListener(MusicMenuListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlayColorStyle(int playStyle) {
        this.playStyle = playStyle;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleColorStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private HeaderClickListener listener;

        public HeaderViewHolder(View itemView, HeaderClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onHeaderClick(musics);
            }
        }
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private TextView artistView;
        private ImageView coverView;
        private FontIconView menuView;
        private MusicPlayingView playingView;
        private TextView downloadView;

        private HeaderClickListener extraListener;
        private MusicMenuListener itemListener;

        MusicViewHolder(View itemView, MusicMenuListener listener, HeaderClickListener extraListener) {
            super(itemView);
            this.itemListener = listener;
            this.extraListener = extraListener;
            titleView = (TextView) itemView.findViewById(R.id.tv_music_name);
            artistView = (TextView) itemView.findViewById(R.id.tv_music_des);
            coverView = (ImageView) itemView.findViewById(R.id.img_album);
            menuView = (FontIconView) itemView.findViewById(R.id.action_music_menu);
            playingView = (MusicPlayingView) itemView.findViewById(R.id.music_state_play);
            downloadView = (TextView) itemView.findViewById(R.id.download);
            // Content colour is applied once per holder at creation, so rebinding does not change
            // it.
            artistView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context,contentColor));
            menuView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context,contentColor));
            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
            downloadView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION drops the click.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                switch (view.getId()) {
                    case R.id.action_music_menu:
                        if (itemListener != null) {
                            itemListener.onMusicMenu(position, musics.get(headerLayout != -1 ? position - 1 : position));
                        }
                        if (extraListener != null) {
                            if (headerLayout != -1) {
                                position--;
                            }
                            if (musics.size() > position || position > 0) {
                                extraListener.onMusicMenu(position, musics.get(position));
                            }
                        }
                        break;
                    case R.id.download:
                        // The download case shifts to the list index before the lookup. A finished
                        // download (type 1) shows the downloaded dialog; a record in any other
                        // state opens the download screen.
                        if (headerLayout != -1) {
                            position--;
                        }
                        final MusicInfo selectItem = musics.get(position);
                        if (downloadStates.containsKey(selectItem.getData())) {
                            DownloadMusicInfo downloadMusicInfo = downloadStates.get(selectItem.getData());
                            if (downloadMusicInfo != null) {
                                if (downloadMusicInfo.getDownloadType() == 1) {
                                    DialogHelper.showDownloadDialog(context, selectItem.getTitle(), R.string.search_downloaded);
                                } else {
                                    ActivityNavigator.toDownloadActivity(context, musics.get(position));
                                }
                            }
                        } else {
                            FlurryAgent.logEvent("onlineMusicListActivity - \u70b9\u51fb\u4e0b\u8f7d");
                            FirstUsageStats.recordFirstUsageInfo(context, 8);

                            // For a track with no download record and the module enabled, a ready
                            // interstitial leads to the hint dialog or the video download screen,
                            // depending on server config. Otherwise it goes to the plain download
                            // screen. With the module disabled, the download starts at once behind
                            // the dialog.
                            if (ServerConfig.getInstance(context).enableDlModule()) {
                                if (DlInterstitialManager.getInstance(context).isReady()) {
                                    if (ServerConfig.getInstance(context).openDlVgHint()) {
                                        new EnterDownloadHintDialog(context, selectItem).show();
                                    } else {
                                        ActivityNavigator.toDownloadActivityWithVideo(context, selectItem);
                                    }
                                } else {
                                    ActivityNavigator.toDownloadActivity(context, selectItem);
                                }
                            } else {
                                DialogHelper.showDownloadDialog(context, selectItem.getTitle(), R.string.search_download);
                                DownloadUtils.downloadMusic(context, selectItem);
                            }
                        }
                        break;
                    default:
                        // itemListener receives the adapter position, which counts the header.
                        // extraListener receives the list index after the shift.
                        if (itemListener != null) {
                            if (position >= 0) {
                                itemListener.onItemClick(view, position, musics);
                            }
                        }
                        if (extraListener != null) {
                            if (headerLayout != -1) {
                                position--;
                            }
                            if (position >= 0) {
                                extraListener.onItemClick(view, position, musics);
                            }
                        }
                        break;
                }
            }
        }
    }
}
