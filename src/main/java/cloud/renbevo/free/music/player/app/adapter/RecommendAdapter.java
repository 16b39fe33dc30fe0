/*
 * Fills the vertical variant of home playlist rows with HomeBean cards showing a title, a song
 * count and a cover. The cover is the first source's big image loaded through Picasso, or the
 * default drawable when the source list is empty. A tap opens the online list detail screen for
 * the tapped item.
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
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.network.MiscUtils;

import java.util.HashMap;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    private Context context;
    private List<HomeBean> items;

    public RecommendAdapter(Context context, List<HomeBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public RecommendAdapter.RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the card's XML layout params without attaching it;
        // RecyclerView attaches the view itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_home_recommend, parent, false);
        return new RecommendViewHolder(convertView);
    }

    @Override
       public void onBindViewHolder(RecommendAdapter.RecommendViewHolder holder, int position) {
        HomeBean item = items.get(position);
        holder.title.setText(item.getTitle());
        // online_list_songs is a format string filled with the item's music count.
        holder.musicCount.setText(String.format(context.getResources().getString(R.string.online_list_songs),item.getMusicCount()));
        // getSrc() must not be null here; an empty list takes the else branch.
        if (item.getSrc().size() > 0) {
            com.squareup.picasso.Picasso.with(context).load(ImageLoader.pathOrNull(MiscUtils.getLargePicUrl(item.getSrc().get(0).getSrc_big())))
                    .placeholder(R.drawable.music_default).error(R.drawable.music_default).priority(com.squareup.picasso.Picasso.Priority.LOW).error(R.drawable.music_default).into(holder.image);
        } else {
            // Cancelling first stops an earlier load for a recycled holder from finishing later
            // and covering the default drawable.
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.music_default);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView image;
        TextView musicCount;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.img);
            musicCount = (TextView) itemView.findViewById(R.id.music_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps are ignored while the position is NO_POSITION.
            if (position != RecyclerView.NO_POSITION) {
                // Any exception while opening the detail screen is caught and the tap is dropped.
                try {
                    ActivityNavigator.toOnlineMusicListDetailActivity(context, items.get(position), false);
                    String name = items.get(position).getTitle();
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("ListName", name);
                } catch (Exception e) {
                    return;
                }
            }
       }
    }
}
