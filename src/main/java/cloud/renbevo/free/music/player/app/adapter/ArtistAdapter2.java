/*
 * Binds a list of LocalArtist entries to rows, each showing an image loaded by Picasso and the
 * artist name. getView reuses rows by keeping an ArtistViewHolder in the row's tag, so child views
 * are looked up only when a row is first inflated. The constructor's list is read directly, so its
 * size and order set the rows.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ArtistAdapter2 extends BaseAdapter {

    private Context context;
    private List<LocalArtist> artists;

    public ArtistAdapter2(Context context, List<LocalArtist> artists) {
        this.context = context;
        this.artists = artists;
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocalArtist localArtist = artists.get(i);
        ArtistViewHolder viewHolder;
        // With no recycled row available, a new layout is inflated and its views are cached in a
        // holder stored as the tag. A recycled row reads that holder back in the else branch.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_local_artist_list,  null);
            viewHolder = new ArtistViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view);
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ArtistViewHolder) view.getTag();
        }

        // The default artist drawable covers both the loading time and a failed load. Starting a
        // new load into the same ImageView replaces any request a recycled row still had pending.
        Picasso.with(context).load(localArtist.getImgUrl())
                .placeholder(R.drawable.artist_default)
                .error(R.drawable.artist_default)
                .into(viewHolder.imageView);
        viewHolder.titleView.setText(localArtist.getArtistName());
        return view;
    }

    public class ArtistViewHolder {
        public ImageView imageView;
        public TextView titleView;
    }
}
