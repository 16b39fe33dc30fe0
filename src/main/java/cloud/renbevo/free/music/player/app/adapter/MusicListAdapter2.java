/*
 * Shows tracks as rows with a cover, title, duration, a download button and a more button, and
 * handles taps on both buttons. Download state comes from the caller's map, keyed by each track's
 * data string. The DownloadMusicInfo found there sets both the icon shown and what a download tap
 * does. One onClick serves both buttons in every row: getView stores the row's MusicInfo as each
 * button's tag, and onClick reads it back. The track list starts empty and is replaced through
 * setMusicInfos.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.config.DlInterstitialManager;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.dialog.EnterDownloadHintDialog;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.view.FontIconView;
import skin.support.content.res.SkinCompatResources;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MusicListAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * Starts empty, so getCount returns 0 until setMusicInfos supplies tracks.
     */
    List<MusicInfo> musicInfos = new ArrayList<>();
    Context context;
    private Map<String, DownloadMusicInfo> downloadedMap;
    /**
     * Read once from ServerConfig in the constructor, so a later config change only takes effect
     * in a newly built adapter.
     */
    boolean canDownload;

    public MusicListAdapter2(Context context, Map<String, DownloadMusicInfo> downloadedMap) {
        this.context = context;
        this.downloadedMap = downloadedMap;
        canDownload = ServerConfig.isCanDownload(context);
    }

    @Override
    public int getCount() {
        return musicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MusicInfo at the position rather than an index.
        return musicInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicInfo musicInfo = musicInfos.get(position);
        MusicViewHolder musicViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mb_music, null);
            musicViewHolder = new MusicViewHolder();
            musicViewHolder.coverView = (ImageView) convertView.findViewById(R.id.cover_img);
            musicViewHolder.durationView = (TextView) convertView.findViewById(R.id.time);
            musicViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            musicViewHolder.downloadButton = (FontIconView) convertView.findViewById(R.id.download);
            musicViewHolder.moreButton = convertView.findViewById(R.id.more);

            // Both buttons get this adapter as their listener only once, when the row is inflated.
            // Each row's data reaches onClick through the tags that are refreshed on every bind.
            musicViewHolder.downloadButton.setOnClickListener(this);
            musicViewHolder.moreButton.setOnClickListener(this);
            convertView.setTag(musicViewHolder);
        } else {
            musicViewHolder = (MusicViewHolder) convertView.getTag();
        }

        // A track with no album URL gets the default cover directly, with no request.
        if (!TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
            Picasso.with(context).load(musicInfo.getAlbumUrl())
                    .placeholder(R.drawable.music_default)
                    .into(musicViewHolder.coverView);
        } else {
            // A recycled row may still have a pending load for its previous track. Cancelling it
            // keeps that load from replacing the default cover later.
            Picasso.with(context).cancelRequest(musicViewHolder.coverView);
            musicViewHolder.coverView.setImageResource(R.drawable.music_default);
        }
        musicViewHolder.titleView.setText(musicInfos.get(position).getTitle());
        musicViewHolder.durationView.setText(DateUtils.getFormatTime(musicInfo.getDuration()));
        // The tags must be reset on every bind. Otherwise a recycled row's buttons would still
        // carry the previous track and onClick would act on it.
        musicViewHolder.moreButton.setTag(musicInfo);
        musicViewHolder.downloadButton.setTag(musicInfo);
        // A map entry with download type 1 shows the hook icon in deep blue. Any other type, or no
        // entry, shows the plain download icon in the dark title colour. Colours go through
        // SkinCompatResources so they follow the active skin.
        if (downloadedMap.containsKey(musicInfo.getData())) {
            DownloadMusicInfo downloadMusicInfo = downloadedMap.get(musicInfo.getData());
            if (downloadMusicInfo != null) {
                if (downloadMusicInfo.getDownloadType() == 1) {
                    musicViewHolder.downloadButton.setText(R.string.icon_hook3);
                    musicViewHolder.downloadButton.setTextColor(SkinCompatResources.getColor(context, R.color.deep_blue));
                } else {
                    musicViewHolder.downloadButton.setText(R.string.icon_download);
                    musicViewHolder.downloadButton.setTextColor(SkinCompatResources.getColor(context, R.color.txtTitleDark));
                }
            }
        } else {
            musicViewHolder.downloadButton.setText(R.string.icon_download);
            musicViewHolder.downloadButton.setTextColor(SkinCompatResources.getColor(context, R.color.txtTitleDark));
        }

        // GONE hides the button and also frees its space in the row. The flag is fixed for the
        // adapter's lifetime, so every row gets the same visibility.
        if (canDownload) {
            musicViewHolder.downloadButton.setVisibility(View.VISIBLE);
        } else {
            musicViewHolder.downloadButton.setVisibility(View.GONE);
        }


        return convertView;
    }


    @Override
    public void onClick(View view) {
        // The tag set in getView gives the tapped row's track. The switch on the view id tells the
        // two buttons apart.
        MusicInfo musicInfo = (MusicInfo) view.getTag();
        switch (view.getId()) {
            case R.id.more: {
                // The context must be an Activity; any other Context makes this cast throw.
                MusicMenuUtil.showMusicMenuByOnline(((Activity) (context)).getFragmentManager(), musicInfo);
            }
            break;
            case R.id.download:
                // This record is written before any branch, so it happens on every download tap.
                FirstUsageStats.recordFirstUsageInfo(context, 12);
                // A track already in the map with type 1 shows a dialog with the
                // already-downloaded message. Any other type opens the download screen for that
                // track.
                if (downloadedMap.containsKey(musicInfo.getData())) {
                    DownloadMusicInfo downloadMusicInfo = downloadedMap.get(musicInfo.getData());
                    if (downloadMusicInfo != null) {
                        if (downloadMusicInfo.getDownloadType() == 1) {
                            DialogHelper.showDownloadDialog(context,
                                    musicInfo.getTitle(),
                                    R.string.search_downloaded);
                        } else {
                            ActivityNavigator.toDownloadActivity(context,
                                    musicInfo);
                        }
                    }
                } else {
                    // For a track not in the map, server config decides the path. With the
                    // download module on and the interstitial ready, openDlVgHint chooses between
                    // a hint dialog and going straight to the screen with video.
                    if (ServerConfig.getInstance(context).enableDlModule()) {
                        if (DlInterstitialManager.getInstance(context).isReady()) {
                            if (ServerConfig.getInstance(context).openDlVgHint()) {
                                new EnterDownloadHintDialog(context, musicInfo).show();
                            } else {
                                ActivityNavigator.toDownloadActivityWithVideo(context, musicInfo);
                            }
                        } else {
                            // With the module on but the interstitial not ready, the plain
                            // download screen opens.
                            ActivityNavigator.toDownloadActivity(context, musicInfo);
                        }
                    } else {
                        // With the module off, the tap is logged, a dialog is shown and the
                        // download is started from here.
                        FlurryAgent.logEvent("NewSearch-执行下载");
                        DialogHelper.showDownloadDialog(context, musicInfo.getTitle(), R.string.search_download);
                        DownloadUtils.downloadMusic(context, musicInfo);
                    }
                }
                break;
        }
    }


    /**
     * Only replaces the list reference and does not notify observers, so the caller must call
     * notifyDataSetChanged for the rows to change. The list is then read directly rather than
     * copied.
     */
    public void setMusicInfos(List<MusicInfo> musicInfos) {
        this.musicInfos = musicInfos;
    }


    private class MusicViewHolder {
        TextView titleView;
        TextView durationView;
        View moreButton;
        ImageView coverView;
        FontIconView downloadButton;
    }

}
