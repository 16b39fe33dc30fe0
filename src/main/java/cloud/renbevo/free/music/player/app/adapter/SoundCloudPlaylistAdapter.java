/*
 * Binds online playlists to rows with cover, title, song count, like count and a favourite toggle.
 * Favourite state is read from FavouritePlaylistRepository on every bind. A tap writes through
 * FavouritePlaylistStore, updates the button in place, and posts an ArtistProfile event on
 * EventBus so other screens can refresh. Type-2 playlists hide the count and likes.
 * notifyCurrentListChanged swaps the whole list and redraws.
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
import cloud.renbevo.free.music.player.app.beans.OnlinePlaylist;
import cloud.renbevo.free.music.player.app.data.FavouritePlaylistRepository;
import cloud.renbevo.free.music.player.app.storage.FavouritePlaylistStore;
import cloud.renbevo.free.music.player.app.event.ArtistProfile;
import cloud.renbevo.free.music.player.app.network.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SoundCloudPlaylistAdapter extends BaseAdapter {
    private Activity activity;
    private List<OnlinePlaylist> playlists;

    public SoundCloudPlaylistAdapter(Activity activity, List<OnlinePlaylist> list) {
        playlists = list;
        this.activity = activity;
    }

    /**
     * Formats a like count: below 1000 as is (999 gives "999"), below 100000 as thousands with one
     * truncated decimal (99999 gives "99.9K"), and 100000 or more as ">100K".
     */
    public String calculateLikesCount(long likes) {
        String result;
        if (likes < 1000) {
            result = likes + "";
        } else if (likes < 100000) {
            long thousands = likes / 1000;
            // Integer arithmetic: for 1234, thousands is 1 and (234 * 10) / 1000 is 2, so the
            // result is "1.2K".
            result = thousands + "." + (likes - thousands * 1000) * 10 / 1000 + "K";
        } else {
            result = ">" + "100K";
        }
        return result;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener created below can capture the playlist for this bind.
        final OnlinePlaylist playlist = playlists.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_sound_cloud, null);
            holder = new ViewHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.favoriteLayout = convertView.findViewById(R.id.favorite);
            holder.favoriteButton = (TextView) convertView.findViewById(R.id.favorite_button);
            holder.countText = (TextView) convertView.findViewById(R.id.music_count);
            holder.likesText = (TextView) convertView.findViewById(R.id.likes_count);
            holder.likesLayout = convertView.findViewById(R.id.likes_count_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A final copy of the holder for the anonymous listener. Both refer to the same recycled
        // row views.
        final ViewHolder clickHolder = holder;
        // Replaced on every bind, so a recycled button acts on the playlist currently shown.
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles by asking the repository at tap time rather than trusting the button's
                // text, so the action matches stored state.
                if (FavouritePlaylistRepository.thisPlaylistIsFavourite(activity, playlist.getId())) {
                    clickHolder.favoriteButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(
                            activity, R.color.theme_txtTitleDark));
                    clickHolder.favoriteButton.setText(R.string.icon_collect);
                    FavouritePlaylistStore.deleteByPlaylistId(activity, playlist.getId());
                    ToastUtils.showToast(activity, R.string.online_collection_failed);
                } else {
                    clickHolder.favoriteButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(
                            activity, R.color.theme_txtContentDark));
                    clickHolder.favoriteButton.setText(R.string.icon_collected);
                    // Stored type swaps 1 and 2 and maps every other value to 0. For example, a
                    // playlist of type 1 is saved with type 2.
                    int type = playlist.getType() == 1 ? 2 : playlist.getType() == 2 ? 1 : 0;
                    // The song count is stored as a string, the uncapped value plus "".
                    FavouritePlaylistStore.insert(activity, playlist.getId(), playlist.getTitle(),
                            playlist.getMusic_count() + "", playlist.getImg_url(), 0, type);
                    ToastUtils.showToast(activity, R.string.online_collection_success);
                }
                // Posted after both add and remove so listeners refresh either way.
                EventBus.getDefault().post(new ArtistProfile());
            }
        });
        // Sets both color and icon in each branch, since a recycled row may show the opposite
        // state.
        if (!FavouritePlaylistRepository.thisPlaylistIsFavourite(activity, playlist.getId())) {
            holder.favoriteButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_txtTitleDark));
            holder.favoriteButton.setText(R.string.icon_collect);
        } else {
            holder.favoriteButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.theme_txtContentDark));
            holder.favoriteButton.setText(R.string.icon_collected);
        }
        holder.favoriteLayout.setTag(playlist);
        if (playlist.getType() == 2) {
            holder.likesLayout.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
        } else {
            holder.likesLayout.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            int shownCount = playlist.getMusic_count();
            // Caps the displayed count at 100: 250 songs shows "100 songs", 42 shows "42 songs".
            shownCount = shownCount > 100 ? 100 : shownCount;
            holder.countText.setText(shownCount + " songs");
            holder.likesText.setText(calculateLikesCount(playlist.getLikes_count()));
        }
        holder.titleText.setText(playlist.getTitle());

        // With no image URL, cancelling first keeps a late Picasso load from replacing the default
        // picture on a recycled row.
        if (!TextUtils.isEmpty(playlist.getImg_url())) {
            com.squareup.picasso.Picasso.with(activity).load(playlist.getImg_url()).placeholder(R.drawable.music_default).into(holder.coverImage);
        } else {
            com.squareup.picasso.Picasso.with(activity).cancelRequest(holder.coverImage);
            holder.coverImage.setImageResource(R.drawable.music_default);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView countText;
        TextView likesText;
        TextView favoriteButton;
        View favoriteLayout;
        View likesLayout;
    }

    /**
     * Replaces the reference and redraws at once, unlike a plain setter.
     */
    public void notifyCurrentListChanged(List<OnlinePlaylist> list) {
        playlists = list;
        notifyDataSetChanged();
    }
}
