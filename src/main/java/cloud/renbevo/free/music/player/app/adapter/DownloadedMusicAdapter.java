/*
 * Shows downloaded MusicInfo items in a ListView with title, artist and a menu button,
 * highlighting every row whose getData() value equals that of the current track. The current track
 * is read from MusicPlayerManager at construction and later pushed in through setMusicPlayInfo,
 * which also records whether playback is running and redraws the rows. A highlighted row shows a
 * MusicPlayingView that animates only while playing.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.view.MusicPlayingView;

import java.util.List;

public class DownloadedMusicAdapter extends BaseAdapter {

    private List<MusicInfo> musics;
    private Activity activity;

    private boolean isPlaying;
    private MusicInfo currentMusic;

    public DownloadedMusicAdapter(Activity activity, List<MusicInfo> musics) {
        this.activity = activity;
        this.musics = musics;
        // If the player lookup throws, the exception is printed and currentMusic stays null, so no
        // row is highlighted until setMusicPlayInfo is called.
        try {
            currentMusic = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MusicInfo, so code calling getItem receives an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MusicInfo music = musics.get(position);

        DownloadedItemHolder holder;
        // Views are inflated once per recycled row, and the holder in the tag caches their lookups
        // for later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_downloaded, null);
            holder = new DownloadedItemHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.artistView = (TextView) convertView.findViewById(R.id.tv_music_des);
            holder.iconStateView = (TextView) convertView.findViewById(R.id.icon_state);
            holder.menuView = (TextView) convertView.findViewById(R.id.action_music_menu);
            holder.playingView = (MusicPlayingView) convertView.findViewById(R.id.music_playing_view);
            convertView.setTag(holder);

        } else {
            holder = (DownloadedItemHolder) convertView.getTag();
        }

        holder.titleView.setText(music.getTitle());
        holder.artistView.setText(music.getArtistName());
        // The listener is replaced on every bind so a recycled row opens the menu for the music it
        // shows now, not the one it was created for.
        holder.menuView.setOnClickListener( (v) -> {
            MusicMenuUtil.showMusicMenu(activity.getFragmentManager(), music);
        } );

        // Both branches set colour, visibility and animation, because a recycled row may still
        // carry the playing state of an earlier item.
        if ( currentMusic != null && currentMusic.getData().equals( music.getData() ) ) {
            // The colour is taken through the skin library so it follows the active skin.
            holder.titleView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_colorMainHighlight));
            holder.playingView.setVisibility(View.VISIBLE);
            if (isPlaying) {
                holder.playingView.duang();
            } else {
                holder.playingView.stopDuang();
            }

        } else {
            holder.titleView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_txtTitleDark));
            holder.playingView.setVisibility(View.GONE);
            holder.playingView.stopDuang();
        }

        return convertView;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, which moves the highlight and starts or stops
     * the animation.
     */
    public void setMusicPlayInfo(MusicInfo music, boolean isPlaying) {
        this.currentMusic = music;
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    private class DownloadedItemHolder {
        TextView titleView;
        TextView artistView;
        TextView iconStateView;
        TextView menuView;
        MusicPlayingView playingView;
    }
}
