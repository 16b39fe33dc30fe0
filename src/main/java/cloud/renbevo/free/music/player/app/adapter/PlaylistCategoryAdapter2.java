/*
 * Lists playlist categories as rows with a cover, a name and a track count, reusing recycled rows
 * through a view holder. A category without a cover path gets the default playlist picture instead
 * of a network load.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;

import java.util.List;

public class PlaylistCategoryAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so edits to the caller's list show after the caller notifies.
     */
    private List<MusicPlaylistCategory> categories;

    public PlaylistCategoryAdapter2(Context context, List<MusicPlaylistCategory> list) {
        this.categories = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the category; callers needing the object must read the
        // list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicPlaylistCategory playlistCategory = categories.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the item layout's root layout params are not applied
            // from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_to_playlist, null);
            holder = new ViewHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.describeText = (TextView) convertView.findViewById(R.id.describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleText.setText(playlistCategory.getPlaylistName());
        // Appending "" makes the count a string. Passing the int alone would select the
        // resource-id overload of setText and look up a resource instead.
        holder.describeText.setText(playlistCategory.getMusicCount() + "");
        // Both branches set the cover, so a recycled row never keeps another category's picture.
        // Cancelling first keeps a late Picasso load from replacing the default.
        if (!TextUtils.isEmpty(playlistCategory.getPlaylistCoverPicPath())) {
            com.squareup.picasso.Picasso.with(context).load(playlistCategory.getPlaylistCoverPicPath())
                    .placeholder(R.drawable.play_list_default).into(holder.coverImage);
        } else {
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.coverImage);
            holder.coverImage.setImageResource(R.drawable.play_list_default);
        }
        return convertView;
    }

    /**
     * Caches the three child views so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView describeText;
    }
}
