/*
 * Binds online search results to list rows of two shapes and handles the row's menu and download
 * taps. Rows whose music source is 4 or 7 show a title and picture only. All other rows show
 * cover, title, artist, duration and a download icon. The icon reflects the entry in downloadMap
 * keyed by the track's data value. The per-app download permission is read from ServerConfig once
 * at construction. onClick receives the track from the view tag set in getView. It routes a
 * download tap by whether the track is already in downloadMap and by server-side flags.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.app.Activity;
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
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.dialog.EnterDownloadHintDialog;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.config.DlInterstitialManager;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;

import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Map;

public class OnlineMusicAdapter2 extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private List<MusicInfo> musicList;
    /**
     * Keyed by MusicInfo.getData(). It is read both when binding the icon and when a download tap
     * is handled, so both use the same key.
     */
    private Map<String, DownloadMusicInfo> downloadMap;
    /**
     * Read once in the constructor, so a later change to the server setting shows only in a new
     * adapter.
     */
    private boolean canDownload;

    public OnlineMusicAdapter2(Activity activity, List<MusicInfo> dataList, Map<String, DownloadMusicInfo> downloadMap) {
        musicList = dataList;
        this.activity = activity;
        this.downloadMap = downloadMap;
        canDownload = ServerConfig.isCanDownload(activity);
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the MusicInfo; callers must index musicList
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicInfo musicInfo = musicList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_sound_cloud, null);
            holder = new ViewHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.artistText = (TextView) convertView.findViewById(R.id.artist_name);
            holder.moreView = convertView.findViewById(R.id.more);
            holder.hotImage = convertView.findViewById(R.id.search_hot_img);
            holder.downloadText = (TextView) convertView.findViewById(R.id.download);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.itemView = convertView.findViewById(R.id.item_song);
            holder.artistLayout = convertView.findViewById(R.id.item_artist);
            holder.artistImage = (ImageView) convertView.findViewById(R.id.artist_img);
            holder.artistTitleText = (TextView) convertView.findViewById(R.id.artist_title);

            // Both views share this adapter as listener and are told apart by id in onClick. They
            // are wired only when a row is first inflated.
            holder.moreView.setOnClickListener(this);
            holder.downloadText.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sources 4 and 7 use the alternate layout. Because rows are recycled, both branches set
        // the visibility of both layouts.
        if (musicInfo.getMusicSource() == 4 || musicInfo.getMusicSource() == 7) {
            holder.itemView.setVisibility(View.GONE);
            holder.artistLayout.setVisibility(View.VISIBLE);
            holder.artistTitleText.setText(musicInfo.getTitle());
            // With no picture URL, pending Picasso work on this recycled ImageView is cancelled
            // before the default is set, so an older load cannot overwrite it.
            if (!TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
                com.squareup.picasso.Picasso.with(activity).load(musicInfo.getAlbumUrl()).placeholder(R.drawable.music_default)
                        .into(holder.artistImage);
            } else {
                com.squareup.picasso.Picasso.with(activity).cancelRequest(holder.artistImage);
                holder.artistImage.setImageResource(R.drawable.music_default);
            }
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.artistLayout.setVisibility(View.GONE);
            if (canDownload) {
                holder.downloadText.setVisibility(View.VISIBLE);
            } else {
                holder.downloadText.setVisibility(View.GONE);
            }
            // Download type 1 shows the highlighted check icon. Any other stored type, or no entry
            // at all, shows the plain download icon in the normal title color.
            if (downloadMap.containsKey(musicInfo.getData())) {
                DownloadMusicInfo downloadInfo = downloadMap.get(musicInfo.getData());
                if (downloadInfo != null) {
                    if (downloadInfo.getDownloadType() == 1) {
                        holder.downloadText.setText(R.string.icon_hook3);
                        holder.downloadText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_colorMainHighlight));
                    } else {
                        holder.downloadText.setText(R.string.icon_download);
                        holder.downloadText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_txtTitleDark));
                    }
                }
            } else {
                holder.downloadText.setText(R.string.icon_download);
                holder.downloadText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_txtTitleDark));
            }
            // Source 3 hides the duration and source 2 shows the hot marker. Each choice is set
            // both ways so recycled rows do not keep another track's state.
            if (musicInfo.getMusicSource() == 3) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
            }
            // onClick reads the track from these tags. They are set only on this branch, whose
            // views are the visible ones.
            holder.moreView.setTag(musicInfo);
            holder.downloadText.setTag(musicInfo);
            holder.titleText.setText(musicInfo.getTitle());
            holder.artistText.setText(musicInfo.getArtistName());
            // The duration is cast to int before formatting.
            holder.timeText.setText(DateUtils.parseMusicTimeToString((int) musicInfo.getDuration()));
            if (musicInfo.getMusicSource() == 2) {
                holder.hotImage.setVisibility(View.VISIBLE);
            } else {
                holder.hotImage.setVisibility(View.GONE);
            }
            com.squareup.picasso.Picasso.with(activity).load(ImageLoader.pathOrNull(musicInfo.getAlbumUrl())).placeholder(R.drawable.music_default).into(holder.coverImage);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView artistText;
        View moreView;
        View hotImage;
        TextView downloadText;
        TextView timeText;
        View itemView;
        View artistLayout;
        ImageView artistImage;
        TextView artistTitleText;
    }

    /**
     * Reports the permission captured at construction, not a fresh server read.
     */
    public boolean isServiceShowDownload() {
        return canDownload;
    }

    @Override
    public void onClick(View view) {
        // The tag set during binding is the only source of the track. Both handled ids carry a
        // MusicInfo tag.
        MusicInfo music = (MusicInfo) view.getTag();
        switch (view.getId()) {
            case R.id.more:
                FlurryAgent.logEvent("Search-点击菜单");
                MusicMenuUtil.showMusicMenuByOnline(activity.getFragmentManager(), music);
                break;

            case R.id.download:
                if (music.getMusicSource() == 2) {
                    FlurryAgent.logEvent("Search - Hot点击下载");
                }
                FlurryAgent.logEvent("Search-点击下载");

                // Records first-usage event 12 for source-3 tracks and 6 for all others before any
                // routing.
                if (music.getMusicSource() == 3) {
                    FirstUsageStats.recordFirstUsageInfo(activity, 12);
                } else {
                    FirstUsageStats.recordFirstUsageInfo(activity, 6);
                }

                // Tracks already in downloadMap skip every server-flag check. Type 1 only shows a
                // dialog, and any other type opens the download screen.
                if (downloadMap.containsKey(music.getData())) {
                    DownloadMusicInfo downloadInfo = downloadMap.get(music.getData());
                    if (downloadInfo != null) {
                        if (downloadInfo.getDownloadType() == 1) {
                            DialogHelper.showDownloadDialog(activity, music.getTitle(), R.string.search_downloaded);
                        } else {
                            ActivityNavigator.toDownloadActivity(activity, music);
                        }
                    }
                } else {
                    // For new tracks with the download module on: a ready interstitial leads to
                    // the hint dialog or the video download screen, depending on openDlVgHint.
                    // Otherwise the plain download screen opens. With the module off, the download
                    // starts at once and a dialog reports it.
                    if (ServerConfig.getInstance(activity).enableDlModule()) {
                        if (DlInterstitialManager.getInstance(activity).isReady()) {
                            if (ServerConfig.getInstance(activity).openDlVgHint()) {
                                new EnterDownloadHintDialog(activity, music).show();
                            } else {
                                ActivityNavigator.toDownloadActivityWithVideo(activity, music);
                            }
                        } else {
                            ActivityNavigator.toDownloadActivity(activity, music);
                        }
                    } else {
                        FlurryAgent.logEvent("Search-执行下载");
                        DialogHelper.showDownloadDialog(activity, music.getTitle(), R.string.search_download);
                        DownloadUtils.downloadMusic(activity, music);
                    }
                }
                break;
        }
    }
}
