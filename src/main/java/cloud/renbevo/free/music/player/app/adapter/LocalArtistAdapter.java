/*
 * Feeds a horizontal strip of local artists, capped at five, used by the home list's data_type 4
 * row. Each card shows the artist name and a picture loaded through Picasso, with the default
 * music drawable while loading and on error. The first and last cards turn on edge mask views.
 * Tapping a card opens the artist's detail screen by name.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.network.MiscUtils;

import java.util.List;

public class LocalArtistAdapter extends RecyclerView.Adapter<LocalArtistAdapter.LocalArtistViewHolder> {

    private Context context;
    private List<LocalArtist> items;

    public LocalArtistAdapter(Context context, List<LocalArtist> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public LocalArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the card root's XML layout_ attributes are not applied.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_local_artist_home, null);
        return new LocalArtistViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(LocalArtistViewHolder holder, int position) {
        LocalArtist item = items.get(position);
        holder.title.setText(item.getArtistName());
        // mask1 marks the first card and mask2 the last; both branches set visibility because
        // holders are recycled between positions.
        if (position == 0) {
            holder.mask1.setVisibility(View.VISIBLE);
        } else {
            holder.mask1.setVisibility(View.GONE);
        }
        // Uses the capped count, so with eight artists mask2 goes on position 4, the fifth card,
        // not the eighth.
        if (position == getItemCount() -1) {
            holder.mask2.setVisibility(View.VISIBLE);
        } else {
            holder.mask2.setVisibility(View.GONE);
        }
        // The image URL goes through MiscUtils.getLargePicUrl first, and LOW priority lets
        // higher-priority Picasso requests be dispatched ahead of it.
        com.squareup.picasso.Picasso.with(context).load(MiscUtils.getLargePicUrl(item.getImgUrl())).priority(com.squareup.picasso.Picasso.Priority.LOW).error(R.drawable.music_default).placeholder(R.drawable.music_default).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // Caps the strip at five: 3 artists give 3, 8 give 5.
        return items.size()<=5?items.size():5;
    }

    protected class LocalArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView image;
        View mask1;
        View mask2;
        View dailyRecommend;
        TextView dayText;

        public LocalArtistViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.img1);
            mask1 = itemView.findViewById(R.id.mask_view1);
            mask2 = itemView.findViewById(R.id.mask_view2);
            dailyRecommend=itemView.findViewById(R.id.fl_daily_recommend);
            dayText=(TextView) itemView.findViewById(R.id.tv_daily_recommend_day);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or awaits a layout pass, so
            // the tap is ignored then.
            if (position != RecyclerView.NO_POSITION) {
                LocalArtist localArtist = items.get(position);
                ActivityNavigator.toLocalArtistDetailActivity(context, localArtist.getArtistName(), 1);
            }
        }
    }
}
