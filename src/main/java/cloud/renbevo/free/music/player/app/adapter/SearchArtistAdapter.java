/*
 * Shows search results in a RecyclerView as an image and a title for each MediaItem. Tapping a row
 * opens the artist screen with that item's title and id. The list comes from
 * setSearchBeanArrayList, and a null list is treated as empty wherever it is read. Each holder
 * handles its own clicks by looking up its current adapter position.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.home.MediaItem;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.MiscUtils;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchArtistAdapter extends RecyclerView.Adapter<SearchArtistAdapter.SearchArtistViewHolder> {

    Context context;
    private ArrayList<MediaItem> searchBeans = new ArrayList<>();

    private final LayoutInflater inflater;

    public SearchArtistAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never runs against it.
        return searchBeans == null ? 0 : searchBeans.size();
    }

    @Override
    public void onBindViewHolder(SearchArtistViewHolder holder, int position) {
        if (searchBeans != null) {
            MediaItem bean = searchBeans.get(position);
            String pic = bean.getSmall_url();
            // Rows without a small URL skip the image request and show the default cover.
            if (!TextUtils.isEmpty(pic)) {
                // The small URL is passed through MiscUtils.getLargePicUrl and loaded at low
                // priority. The default cover serves as both the placeholder and the error image.
                Picasso.with(context)
                        .load(MiscUtils.getLargePicUrl(pic))
                        .placeholder(R.drawable.music_default)
                        .error(R.drawable.music_default)
                        .priority(Picasso.Priority.LOW)
                        .error(R.drawable.music_default)
                        .into(holder.imageView);
            } else {
                // Cancelling stops a request still pending from the holder's previous item, so it
                // cannot overwrite the default image once the holder is reused.
                Picasso.with(context).cancelRequest(holder.imageView);
                holder.imageView.setImageResource(R.drawable.music_default);
            }
            holder.titleView.setText(bean.getTitle());
        }

    }

    @Override
    public SearchArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchArtistViewHolder(inflater.inflate(R.layout.item_mb_artist, null));
    }

    /**
     * Only the reference changes; the caller has to notify the adapter before new rows appear.
     */
    public void setSearchBeanArrayList(ArrayList<MediaItem> searchBeans) {
        this.searchBeans = searchBeans;
    }

    public class SearchArtistViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;

        public SearchArtistViewHolder(View itemView) {

            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.img);


            // The listener is set once per holder and looks up the item at tap time. NO_POSITION,
            // returned while the holder's place is unknown or removed, makes the tap do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && searchBeans != null) {
                        MediaItem bean = searchBeans.get(adapterPosition);
                        // The title is logged and an event is recorded before navigating. The
                        // artist screen gets the title and id directly, with no HomeBean
                        // conversion.
                        Logger.d("mbtag", bean.getTitle());
                        FlurryAgent.logEvent("NewSearch-去艺术家页面");
                        ActivityNavigator.toOnlineArtistDetailActivity(context, bean.getTitle(), bean.getId());
                    }
                }
            });
        }
    }
}
