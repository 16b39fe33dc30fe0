/*
 * Lists playlist categories in a RecyclerView: the first row uses the system-playlist layout and
 * the rest a regular layout with a menu button. Binding swaps the names of playlist types 1 to 3
 * for localized strings, writes that name back onto the category, then loads the cover through a
 * Picasso Target. Each cover view keeps its current Target in its tag so a rebind cancels the
 * earlier request, and targets are also kept in a map keyed by playlist name. Taps send the
 * position and category to one optional listener.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.network.Logger;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MusicPlaylistCategory> categories;
    private MusicMenuListener itemClickListener;

    /**
     * Keeps Targets reachable during their loads; keyed by playlist name, so two categories with
     * the same name share one entry and the last bind wins.
     */
    private Map<String, Target> imageTargets = new HashMap<>();

    public PlaylistCategoryAdapter(Context context, List<MusicPlaylistCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    // The first row uses the system playlist layout
    @Override
    public int getItemViewType(int position) {
        // Chosen by position alone, so whatever category is first in the list gets the system
        // layout.
        return position == 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_recyclerview_playlist_sys, parent, false);
            holder = new SystemPlaylistViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_recyclerview_playlist, parent, false);
            holder = new PlaylistViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicPlaylistCategory item = categories.get(position);
        String playListName = item.getPlaylistName();
        // Types 1, 2 and 3 get the favourite, recently added and recently played strings; any
        // other type keeps its stored name.
        switch (item.getPlaylistType()) {
            case 1:
                playListName = context.getString(R.string.playlist_favorite);
                break;

            case 2:
                playListName = context.getString(R.string.playlist_recently_added);
                break;

            case 3:
                playListName = context.getString(R.string.playlist_recently_played);
                break;

            default:
                break;
        }
        // Writing the name back means click handlers and the target map see the displayed name,
        // not the stored one.
        item.setPlaylistName(playListName);
        if (holder instanceof SystemPlaylistViewHolder) {
            SystemPlaylistViewHolder viewHolder = (SystemPlaylistViewHolder) holder;

            viewHolder.nameView.setText(playListName);
            // The count is passed to the format string as text, e.g. 7 becomes "7".
            viewHolder.countView.setText(context.getString(R.string.online_list_songs, item.getMusicCount() + ""));
            loadCoverImage(viewHolder.coverView, item);

        } else if (holder instanceof PlaylistViewHolder) {
            PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;

            viewHolder.nameView.setText(playListName);
            viewHolder.countView.setText(context.getString(R.string.online_list_songs, item.getMusicCount() + ""));
            loadCoverImage(viewHolder.coverView, item);
        }
    }

    private void loadCoverImage(ImageView imageView, MusicPlaylistCategory item) {
        // A Target left in the tag by an earlier bind is cancelled first, so a recycled view
        // cannot later receive the old playlist's cover.
        Object previousTarget = imageView.getTag();
        if (previousTarget instanceof Target) {
            Picasso.with(context).cancelRequest((Target) previousTarget);
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // No tag check here; stale results are stopped by the cancel above instead.
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed load falls back to the skinned cover drawable.
                imageView.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(context, R.drawable.ic_playlist_cover));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The key is the name set during binding, which for types 1 to 3 is the localized one.
        imageTargets.put(item.getPlaylistName(), target);
        // The tag is updated even when no load follows, so the next bind cancels nothing real in
        // that case.
        imageView.setTag(target);
        String url = item.getPlaylistCoverPicPath();
        Logger.d("TAG_PLAYLIST_TEST", url);
        // An empty or null path shows the default cover directly and starts no request.
        if (TextUtils.isEmpty(url))
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_playlist_cover));
        else
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_playlist_cover)
                    .error(R.drawable.ic_playlist_cover)
                    .into(imageTargets.get(item.getPlaylistName()));
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return categories != null ? categories.size() : 0;
    }

    public void setOnItemClickListener(MusicMenuListener listener) {
        this.itemClickListener = listener;
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView countView;
        private ImageView coverView;
        private View menuView;

        /**
         * The whole row and its menu button share this handler; onClick tells them apart by view
         * id.
         */
        PlaylistViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.playlist_name);
            countView = (TextView) itemView.findViewById(R.id.playlist_song_count);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
            menuView = itemView.findViewById(R.id.action_menu);
            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // The menu button calls onMusicMenu and any other tap calls onItemClick, both with the
            // tapped category.
            switch (v.getId()) {
                case R.id.action_menu:
                    if (itemClickListener != null) {
                        itemClickListener.onMusicMenu(position, categories.get(position));
                    }
                    break;
                default:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v,
                                position, categories.get(position));
                    }
                    break;
            }
        }
    }

    /**
     * No menu button here, so only whole-row taps are reported.
     */
    public class SystemPlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView countView;
        private ImageView coverView;

        public SystemPlaylistViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.playlist_name);
            countView = (TextView) itemView.findViewById(R.id.playlist_song_count);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position, categories.get(position));
            }
        }
    }
}
