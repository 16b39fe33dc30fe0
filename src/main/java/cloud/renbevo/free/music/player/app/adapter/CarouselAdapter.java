/*
 * Shows up to five artist cards in a horizontal strip, built from a carousel item list, with a
 * title and a Picasso-loaded thumbnail on each card. Tapping a card opens the online artist detail
 * screen for that item's title and ref and logs an analytics event. The first and last cards shown
 * also turn on edge mask views.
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
import cloud.renbevo.free.music.player.app.beans.OnlineArtistBean;
import cloud.renbevo.free.music.player.app.network.MiscUtils;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder> {

    /**
     * Held by reference from the constructor. Because getItemCount caps the count, only the first
     * five entries are ever bound or clicked.
     */
    private List<OnlineArtistBean.ItemsBeanX.Carousel.ItemsBean> items;
    private Context context;

    public CarouselAdapter(Context context, List<OnlineArtistBean.ItemsBeanX.Carousel.ItemsBean> data) {
        this.context = context;
        this.items = data;
    }

    /**
     * Caps the count at five: 8 items give 5, 3 items give 3 and an empty list gives 0, which
     * shows no cards.
     */
    @Override
    public int getItemCount() {
        // Show at most five entries
        return (items.size() <= 5) ? items.size() : 5;
    }

    @Override
    public void onBindViewHolder(CarouselViewHolder holder, int position) {
        OnlineArtistBean.ItemsBeanX.Carousel.ItemsBean itemsBean = items.get(position);
        holder.title.setText(itemsBean.getTitle());

        // Both masks are set on every bind because holders are reused across positions. maskView1
        // marks the first card and maskView2 the last card shown. With 8 items the count is 5, so
        // position 4 gets maskView2. With one item, both masks show on the same card.
        if (position == 0) {
            holder.maskView1.setVisibility(View.VISIBLE);
        } else {
            holder.maskView1.setVisibility(View.GONE);
        }

        if (position == getItemCount() - 1) {
            holder.maskView2.setVisibility(View.VISIBLE);
        } else {
            holder.maskView2.setVisibility(View.GONE);
        }

        // Loads the large form of the thumbnail at low priority, with the default drawable shown
        // while loading and on error. Picasso's into() also drops any pending load for this reused
        // ImageView.
        Picasso.with(context).load(MiscUtils.getLargePicUrl(itemsBean.getThumbnail()))
                .priority(Picasso.Priority.LOW)
                .error(R.drawable.music_default)
                .placeholder(R.drawable.music_default)
                .into(holder.image);
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_artist_home, null);
        return new CarouselViewHolder(view);
    }

    /**
     * Looks up its views once when the holder is created, so binding only has to set content, and
     * makes the whole card the click target.
     */
    protected class CarouselViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View maskView1;
        View maskView2;
        TextView title;
        ImageView image;
        TextView dailyRecommendDay;
        View dailyRecommendLayout;

        public CarouselViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.img1);
            maskView1 = itemView.findViewById(R.id.mask_view1);
            maskView2 = itemView.findViewById(R.id.mask_view2);

            dailyRecommendLayout = itemView.findViewById(R.id.fl_daily_recommend);
            dailyRecommendDay = (TextView) itemView.findViewById(R.id.tv_daily_recommend_day);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is no longer tied to an adapter position, for example
            // while it is being removed. Clicks at that moment are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {

                // The adapter position indexes the same list used for binding, so the click opens
                // the artist shown on the tapped card.
                OnlineArtistBean.ItemsBeanX.Carousel.ItemsBean itemsBean = (items.get(position));

                ActivityNavigator.toOnlineArtistDetailActivity(context,
                        itemsBean.getTitle(), itemsBean.getRef());

                FlurryAgent.logEvent("OnlineArtist-点击相似歌手");
            }
        }
    }
}
