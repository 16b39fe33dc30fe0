/*
 * Shows HomeBean playlists in a RecyclerView with a title, an optional song count and a cover that
 * Picasso loads from the first source entry. A click on the menu view opens the
 * collection-playlist menu for that playlist id. A click anywhere else logs a Flurry event and
 * opens the online list detail screen. Both paths ignore clicks while the holder has no adapter
 * position.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.network.MiscUtils;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    private List<HomeBean> playlists;
    private Activity activity;

    public PlaylistAdapter(Activity activity, List<HomeBean> playlists) {
        this.activity = activity;
        this.playlists = playlists;
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        HomeBean item = playlists.get(position);
        holder.titleView.setText(item.getTitle());
        // The count is held as a string: null or "0" hides the count view, while a value such as
        // "12" is put into the online_list_songs format and shown.
        if (item.getMusicCount() == null || "0".equals(item.getMusicCount())) {
            holder.songCountView.setVisibility(View.GONE);
        } else {
            holder.songCountView.setVisibility(View.VISIBLE);
            holder.songCountView.setText(String.format(activity.getResources().getString(R.string.online_list_songs), item.getMusicCount()));
        }
        if (item.getSrc() != null && item.getSrc().size() > 0) {
            // The first source's big picture URL goes through MiscUtils.getLargePicUrl and
            // ImageLoader.pathOrNull before loading; LOW priority lets other Picasso requests go
            // ahead of these covers.
            Picasso.with(activity)
                    .load(ImageLoader.pathOrNull(MiscUtils.getLargePicUrl(item.getSrc().get(0).getSrc_big())))
                    .placeholder(R.drawable.music_default)
                    .error(R.drawable.music_default)
                    .priority(Picasso.Priority.LOW)
                    .error(R.drawable.music_default)
                    .into(holder.coverView);
        } else {
            // Without a source, any pending request on this recycled view is cancelled first;
            // otherwise a load started for the previous playlist could still land after the
            // default image is set.
            Picasso.with(activity).cancelRequest(holder.coverView);
            holder.coverView.setImageResource(R.drawable.music_default);
        }
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_recyclerview_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    protected class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        ImageView coverView;
        TextView songCountView;
        View menuView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.playlist_name);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
            songCountView = (TextView) itemView.findViewById(R.id.playlist_song_count);
            menuView = itemView.findViewById(R.id.action_menu);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read once and checked for NO_POSITION in each branch before it is
            // used as a list index.
            int pos = getAdapterPosition();
            switch (v.getId()) {
                case R.id.action_menu:
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MusicMenuUtil.showCollectionPlaylistMenu(activity.getFragmentManager(),
                            playlists.get(pos).getPlaylistId());
                    break;
                default:
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Any exception from logging or navigation is swallowed, so a failed open
                    // leaves the user on the current screen.
                    try {
                        FlurryAgent.logEvent("Library- 点击collected Music");
                        ActivityNavigator.toOnlineMusicListDetailActivity(activity, playlists.get(pos), false);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }
}
