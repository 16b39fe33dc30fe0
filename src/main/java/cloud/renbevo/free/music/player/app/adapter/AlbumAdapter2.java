/*
 * Binds a list of LocalArtistAlbum entries to rows, each showing a cover loaded by Picasso and the
 * album name. getView reuses rows by keeping an AlbumViewHolder in the row's tag, so child views
 * are looked up only when a row is first inflated. The list given to the constructor is read
 * directly by getCount and getView, so its size and order set the rows.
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
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtistAlbum;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumAdapter2 extends BaseAdapter {

    private Context context;
    private List<LocalArtistAlbum> albums;

    public AlbumAdapter2(Context context, List<LocalArtistAlbum> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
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
        LocalArtistAlbum localArtistAlbum = albums.get(i);
        AlbumViewHolder viewHolder;
        // A null view means there is no recycled row, so a new layout is inflated and its image
        // and title views are cached in a holder stored with setTag. Later calls for a recycled
        // row read that holder back instead of searching the layout again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_local_artist_album,  null);
            viewHolder = new AlbumViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view);
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) view.getTag();
        }

        // The artist default drawable shows while the image loads and stays if the load fails.
        // Picasso ties the request to the ImageView, so a recycled row's earlier request is
        // replaced by this one.
        Picasso.with(context).load(localArtistAlbum.getImgUrl())
                .placeholder(R.drawable.artist_default)
                .error(R.drawable.artist_default)
                .into(viewHolder.imageView);
        viewHolder.titleView.setText(localArtistAlbum.getAlbumName());
        return view;
    }

    public class AlbumViewHolder {
        public ImageView imageView;
        public TextView titleView;
    }
}
