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
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;

import java.util.List;

/**
 * Music list adapter of album category
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private Context context;
    private List<AlbumInfo> albums;
    private MusicMenuListener listener;

    public AlbumAdapter(Context context, List<AlbumInfo> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (albums != null) ? albums.size() : 0;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final AlbumInfo albumInfo = albums.get(position);
        holder.titleView.setText(albumInfo.getAlbumName());
        holder.descView.setText(context.getString(R.string.song_args, albumInfo.getMusicCount()));
        if (TextUtils.isEmpty(albumInfo.getAlbumPicUrl())) {
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.coverView);
            holder.coverView.setImageResource(R.drawable.music_default);
        } else {
            com.squareup.picasso.Picasso.with(context).load(albumInfo.getAlbumPicUrl()).placeholder(R.drawable.music_default).into(holder.coverView);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_musics, parent, false);
        // The listener is captured when the holder is created. Set it before the list is first
        // laid out, or existing holders keep the old one.
        return new AlbumViewHolder(view, listener);
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged after replacing the list.
     */
    public void setAlbumsDataList(List<AlbumInfo> data) {
        this.albums = data;
    }

    public void setOnItemClickListener(MusicMenuListener listener) {
        this.listener = listener;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView descView;
        private ImageView coverView;
        private View menuView;
        private MusicMenuListener listener;

        AlbumViewHolder(View itemView, MusicMenuListener clickListener) {
            super(itemView);
            this.listener = clickListener;
            titleView = (TextView) itemView.findViewById(R.id.tv_music_name);
            descView = (TextView) itemView.findViewById(R.id.tv_music_des);
            coverView = (ImageView) itemView.findViewById(R.id.img_album);
            menuView = itemView.findViewById(R.id.action_music_menu);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The menu icon reports the album id; a click anywhere else on the row reports the
            // AlbumInfo itself.
            switch (view.getId()) {
                case R.id.action_music_menu:
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // RecyclerView.NO_POSITION is returned while the holder is being
                        // removed or before a pending layout; such clicks are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onMusicMenu(position, albums.get(position).getAlbumId());
                        }
                    }
                    break;
                default:
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(view, position, albums.get(position));
                        }
                    }
                    break;
            }
        }
    }
}
