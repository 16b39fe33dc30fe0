/*
 * ListView adapter that shows MusicLinkBean entries as rows of one fixed height, each with an
 * English name and an image loaded by Picasso; rows are reused through an ItemHolder kept in the
 * view tag.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicLinkBean;

import com.squareup.picasso.Picasso;

import java.util.List;

public class YoutubeTypeAdapter extends BaseAdapter {

    private Context context;
    private List<MusicLinkBean> items;

    /**
     * Row height in pixels, read once from the dp72 dimension resource so rows keep the same size
     * at any screen density.
     */
    final int itemHeight;

    public YoutubeTypeAdapter(Context context, List<MusicLinkBean> items) {
        this.context = context;
        this.items = items;
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp72);
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicLinkBean item = items.get(position);
        ItemHolder holder;

        if (convertView == null) {
            holder = new ItemHolder();
            // Inflated without a parent, so the root has no list layout params. They are set on
            // the next line: full width and itemHeight tall.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_youtube_type, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(holder);

        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.titleView.setText(item.getName_en());
        // Loading into the ImageView replaces any earlier Picasso request on that view, so a
        // recycled row cannot receive the previous item's image; the placeholder shows until the
        // new one arrives.
        Picasso.with(context).load(item.getImg_url()).placeholder(R.drawable.music_default)
                .into(holder.imageView);
        return convertView;
    }


    class ItemHolder {
        TextView titleView;
        ImageView imageView;
    }

}
