/*
 * Binds SearchItemBean rows into item_me views, each row showing either a music name or an artist
 * with a picture. For an artist without a stored image URL, it shows a default picture and asks
 * MusicTagLoader for one. A URL that comes back is saved in the bean and the database, and it is
 * displayed only if the row still shows that item. handler moves loader callbacks onto the thread
 * that built the adapter, and setShowRedPoint toggles a marker on the first row.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.SearchItemBean;
import cloud.renbevo.free.music.player.app.config.MusicTagLoader;
import cloud.renbevo.free.music.player.app.storage.DnaChartHelper;

import java.util.List;

public class MediaListAdapter extends BaseAdapter {

    private Context context;

    private List<SearchItemBean> mediaList;

    private boolean showRedPoint = false;

    /**
     * Created in the constructor, so its posts run on the constructing thread's looper.
     */
    private Handler handler;

    public MediaListAdapter(Context context, List<SearchItemBean> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
        handler = new Handler();
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final SearchItemBean mediaItem = mediaList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_me, null);
            holder.artistLayout = convertView.findViewById(R.id.artist_layout);
            holder.artistNameView = convertView.findViewById(R.id.artist_name);
            holder.musicNameView = convertView.findViewById(R.id.music_name);
            holder.imageView = convertView.findViewById(R.id.image_view);
            holder.redPointView = convertView.findViewById(R.id.red_point_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only row 0 gets the point, and only while showRedPoint is true. Every other row sets
        // GONE so a recycled view does not keep the point.
        if (position == 0 && showRedPoint) {
            holder.redPointView.setVisibility(View.VISIBLE);
        } else {
            holder.redPointView.setVisibility(View.GONE);
        }

        switch (mediaItem.getType()) {
            case MUSIC:
                holder.artistLayout.setVisibility(View.GONE);
                holder.musicNameView.setVisibility(View.VISIBLE);
                holder.musicNameView.setText(mediaItem.getMusicName());
                break;
            case ARTIST:
                holder.artistLayout.setVisibility(View.VISIBLE);
                holder.musicNameView.setVisibility(View.GONE);
                holder.artistNameView.setText(mediaItem.getArtistName());
                // The tag records which item this image view currently shows. The loader callback
                // compares it to drop results for a view that has since been reused.
                holder.imageView.setTag(mediaItem);

                if (TextUtils.isEmpty(mediaItem.getArtistDNAChat().getArtistImgUrl())) {
                    final ViewHolder viewHolder = holder;
                    // Cancelling any pending Picasso load on this recycled view stops an earlier
                    // row's image from replacing the default.
                    com.squareup.picasso.Picasso.with(context).cancelRequest(holder.imageView);
                    holder.imageView.setImageResource(R.drawable.artist_default);
                    MusicTagLoader.loadArtistPic(mediaItem.getArtistName(), new MusicTagLoader.MusicTagCallback() {
                        @Override
                        public void onSuccess(final Object o) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // For example, if the view is reused from artist A to artist B
                                    // before A's lookup returns, the tag is B and stillBound is
                                    // false. A's URL is still saved, but it is not displayed.
                                    boolean stillBound = viewHolder.imageView.getTag() == mediaItem;
                                    // The result is cast to CharSequence. A null or empty result
                                    // shows the default image if the row is still bound.
                                    if (!TextUtils.isEmpty(((CharSequence) o))) {
                                        // Saving the URL on the bean and in the database lets
                                        // later binds take the else branch and load the image
                                        // directly.
                                        mediaItem.getArtistDNAChat().setArtistImgUrl(o.toString());
                                        DnaChartHelper.updateDBArtistInfo(context, mediaItem.getArtistDNAChat());
                                        if (stillBound) {
                                            com.squareup.picasso.Picasso.with(context).load((String) o).placeholder(R.drawable.artist_default).into(viewHolder.imageView);
                                        }
                                    } else if (stillBound) {
                                        viewHolder.imageView.setImageResource(R.drawable.artist_default);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code) {

                        }
                    });
                } else {
                    com.squareup.picasso.Picasso.with(context).load(mediaItem.getArtistDNAChat().getArtistImgUrl()).placeholder(R.drawable.artist_default).into(holder.imageView);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Triggers a full rebind so row 0 shows or hides the point at once.
     */
    public void setShowRedPoint(boolean isShow) {
        showRedPoint = isShow;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {

        View artistLayout;
        TextView artistNameView;
        TextView musicNameView;
        ImageView imageView;
        View redPointView;
    }
}
