/*
 * Feeds the horizontal style strip in the home list's data_type 3 row, showing at most three
 * styles. Each card has the style name, a Picasso-loaded image and edge masks on the first and
 * last shown cards. Tapping a card opens the style list screen for that StyleBean.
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
import cloud.renbevo.free.music.player.app.beans.StyleBean;
import cloud.renbevo.free.music.player.app.network.MiscUtils;

import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {
    private Context context;
    private List<StyleBean> items;

    public StyleAdapter(Context context, List<StyleBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the card root's XML layout_ attributes are not applied.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_home_style, null);
        return new StyleViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(StyleViewHolder holder, int position) {
        StyleBean item = items.get(position);
        holder.title.setText(item.getName());
        // Masks are set in both branches because holders are recycled between positions.
        if (position == 0) {
            holder.mask1.setVisibility(View.VISIBLE);
        } else {
            holder.mask1.setVisibility(View.GONE);
        }
        // Uses the capped count: with five styles only three show and mask2 goes on position 2.
        if (position == getItemCount() -1) {
            holder.mask2.setVisibility(View.VISIBLE);
        } else {
            holder.mask2.setVisibility(View.GONE);
        }
        // The image URL goes through MiscUtils.getLargePicUrl and loads at low priority, with the
        // default drawable as placeholder and on error.
        com.squareup.picasso.Picasso.with(context).load(MiscUtils.getLargePicUrl(item.getImgUrl())).priority(com.squareup.picasso.Picasso.Priority.LOW).error(R.drawable.music_default).placeholder(R.drawable.music_default).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // Caps the strip at three: 2 styles give 2, 7 give 3.
        return items.size()<=3?items.size():3;
    }

    protected class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView image;
        View mask1;
        View mask2;
        View dailyRecommend;
        TextView dayText;

        public StyleViewHolder(View itemView) {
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
            // Taps are ignored while the position is NO_POSITION.
            if (position != RecyclerView.NO_POSITION) {
                StyleBean styleBean = items.get(position);
                // Opens the list for this one style, whereas the row's "more" link opens the whole
                // category.
                ActivityNavigator.toHomeMoreStyleListActivity(context, styleBean);
            }
       }
    }
}
