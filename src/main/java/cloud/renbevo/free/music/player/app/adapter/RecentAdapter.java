/*
 * Fills strips of HomeBean cards on the home screen, each with a title, a cover and edge masks on
 * the first and last cards. The HomeBean type decides the cover: 9 is the daily-recommend tile,
 * which hides the image and shows today's day of the month, 1 and 2 use fixed drawables, and any
 * other type loads the first source's big image through Picasso. Taps open the online list detail
 * screen for the item, and a type 9 tap also logs a Flurry event first.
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
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.network.MiscUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {

    private Context context;
    private List<HomeBean> items;

    public RecentAdapter(Context context, List<HomeBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the card root's XML layout_ attributes are not applied.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_home_recent, null);
        return new RecentViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        HomeBean item = items.get(position);
        holder.title.setText(item.getTitle());
        // Both masks are set on every bind since holders move between positions; with 4 items
        // mask1 shows on card 0 and mask2 on card 3, and a single item shows both.
        if (position == 0) {
            holder.mask1.setVisibility(View.VISIBLE);
        } else {
            holder.mask1.setVisibility(View.GONE);
        }
        if (position == items.size() -1) {
            holder.mask2.setVisibility(View.VISIBLE);
        } else {
            holder.mask2.setVisibility(View.GONE);
        }

        // Type 9 swaps the image for the daily-recommend frame; the else branch restores the
        // image, since a recycled holder may have hidden it.
        if (item.getType()==9) {
            holder.dailyRecommend.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            // The day number is turned into a String because setText(int) would treat it as a
            // string resource id.
            holder.dayText.setText(""+CommonUtils.getCurrentDayInMonth());

        }else{
            holder.dailyRecommend.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // Types 1 and 2 use bundled artwork and do not touch the network.
            if (item.getType() == 1  || item.getType() == 2) {
                switch (item.getType()) {
                    case 1:
                        holder.image.setImageResource(R.drawable.top_default);
                        break;
                    case 2:
                        holder.image.setImageResource(R.drawable.new_default);
                        break;
                }
            } else {
                // Only the first source is used; a null or empty source list falls back to the
                // default drawable.
                if (item.getSrc() != null && item.getSrc().size() > 0) {
                    // The large-picture URL passes through ImageLoader.pathOrNull before a
                    // low-priority Picasso load, with the default drawable as placeholder and on
                    // error.
                    com.squareup.picasso.Picasso.with(context).load(ImageLoader.pathOrNull(MiscUtils.getLargePicUrl(item.getSrc().get(0).getSrc_big()))).priority(com.squareup.picasso.Picasso.Priority.LOW).error(R.drawable.music_default).placeholder(R.drawable.music_default).into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.music_default);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView image;
        View mask1;
        View mask2;
        View dailyRecommend;
        TextView dayText;

        public RecentViewHolder(View itemView) {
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
            // Taps are ignored while the position is NO_POSITION, such as during removal.
            if (position != RecyclerView.NO_POSITION) {
                HomeBean homeBean = items.get(position);
                // Both branches open the same detail screen with false; only the daily tile is
                // logged to Flurry.
                if (homeBean.getType()==9) {
                    FlurryAgent.logEvent("Online-点击每日推荐");
                    ActivityNavigator.toOnlineMusicListDetailActivity(context, homeBean,false);
                }else{
                    ActivityNavigator.toOnlineMusicListDetailActivity(context, items.get(position), false);

                    String name = items.get(position).getTitle();
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("ListName", name);
                }

            }
        }
    }
}
