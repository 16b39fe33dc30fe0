/*
 * Binds a list of ArtistInfo2 records into RecyclerView rows that show the artist name, a song
 * count and a cover image. When a record already holds a picture URL, onBindViewHolder loads the
 * image through Picasso at once. Otherwise it asks the Last.fm API service for picture info off
 * the main thread, writes the returned URLs into the record, saves it through ArtistPicStore and
 * then loads the image. Each cover ImageView is tagged with its artist name, so a late image
 * callback can tell whether the row still shows that artist. Row and menu clicks go to a
 * MusicMenuListener, which must be set before holders are created because each holder keeps the
 * listener it was given.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.api.ApiClient;
import cloud.renbevo.free.music.player.app.model.ArtistWrapper;
import cloud.renbevo.free.music.player.app.model.TextValue;
import cloud.renbevo.free.music.player.app.beans.ArtistPicInfo;
import cloud.renbevo.free.music.player.app.storage.ArtistPicStore;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.network.Logger;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    private static final String TAG = "TAG_SAVE_ARTIST";
    /**
     * May be null, in which case getItemCount reports 0; a list passed to setArtistsDataList
     * replaces it, and the caller must then notify the adapter itself.
     */
    private List<ArtistInfo2> artists;
    private List<ArtistInfo2> artistCache = new ArrayList<>();
    private Context context;
    private MusicMenuListener listener;
    private Map<String, ArtistInfo2> artistsByName = new HashMap<>();
    /**
     * Holds a strong reference to each Picasso Target, keyed by artist name, because Picasso keeps
     * targets only weakly and an anonymous target could otherwise be collected before its image
     * arrives; a later load for the same name replaces the entry.
     */
    private Map<String, Target> targetMap = new HashMap<>();
    
    public ArtistAdapter(Context context,
                         List<ArtistInfo2> artists) {
        this.context = context;
        this.artists = artists;

    }

    /**
     * Loads into a Target rather than straight into the view so a result can be dropped if the
     * view has since been rebound; for example, if a recycled row now shows artist B, a late
     * bitmap for artist A fails the tag check and is ignored.
     */
    private void loadArtistImage(final ImageView imageView, final ArtistInfo2 info) {
        Target target = new Target() {
            @Override
            public void onBitmapFailed(Drawable drawable) {
                // On failure Picasso passes the error drawable, here the default music image,
                // which is applied only if the row still belongs to this artist.
                if (info.getArtistName().equals(imageView.getTag())) {
                    imageView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                if (info.getArtistName().equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        targetMap.put(info.getArtistName(), target);
        // The placeholder and the error image are both the default music image, so a row never
        // shows an empty cover while loading or after a failure.
        Picasso.with(context)
                .load(info.getArtistBigPicUrl())
                .placeholder(R.drawable.music_default)
                .error(R.drawable.music_default)
                .into(targetMap.get(info.getArtistName()));
    }

    /**
     * Hands the record, with the picture URLs just filled in, to a new ArtistPicStore together
     * with the adapter's context.
     */
    private void persistArtist(ArtistInfo2 info) {
        Logger.debug(TAG, "更新歌手信息");
        ArtistPicStore artistPicStore = new ArtistPicStore();
        artistPicStore.saveArtistPic(context, info);
    }

    @Override
    public int getItemCount() {
        return artists != null ? artists.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ArtistViewHolder holder, int position) {
        final ArtistInfo2 bean = artists.get(position);
        holder.nameView.setText(bean.getArtistName());
        // Fills the song_args string resource with the record's music count.
        holder.descView.setText(context.getString(R.string.song_args, bean.getMusicCount()));
        // The tag has to be set before any image load starts, because the Target callbacks compare
        // against it; resetting to the default image clears the picture a recycled row still shows
        // from its previous artist.
        holder.coverView.setTag(bean.getArtistName());
        holder.coverView.setImageResource(R.drawable.music_default);
        if (!TextUtils.isEmpty(bean.getArtistPicUrl())) {
            loadArtistImage(holder.coverView, bean);
        } else {
            // The request runs on the io scheduler and delivers on the main thread, where views
            // may be touched. A failure ends in the empty error consumer below, so the row keeps
            // its default image.
            ApiClient.getLastFmApiService().getArtistPicInfo(bean.getArtistName())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .onErrorReturn(new io.reactivex.functions.Function<Throwable, ArtistWrapper>() {
                        @Override
                        public ArtistWrapper apply(Throwable throwable) throws Exception {
                            return null;
                        }
                    })
                    .subscribe(new io.reactivex.functions.Consumer<ArtistWrapper>() {
                        @Override
                        public void accept(ArtistWrapper artistWrapper) throws Exception {
                            // Only a response that has an artist and an image list is used; the
                            // list is read at indices 0 to 3, with index 2 giving the small
                            // picture URL and index 3 the big one.
                            if (artistWrapper != null && artistWrapper.artist != null && artistWrapper.artist.images != null) {
                                List<TextValue> images = artistWrapper.artist.images;
                                ArtistPicInfo info = new ArtistPicInfo(images.get(0).text, images.get(1).text,
                                        images.get(2).text, images.get(3).text);
                                // 将歌手信息 持久化
                                if (!TextUtils.isEmpty(images.get(2).text)) {
                                    // bean is the record captured at bind time, so it is updated
                                    // even if the holder has since been rebound; loadArtistImage's
                                    // tag check then keeps its image off a row that now shows
                                    // another artist.
                                    bean.setArtistPicUrl(images.get(2).text);
                                    bean.setArtistBigPicUrl(images.get(3).text);
                                    persistArtist(bean);
                                    loadArtistImage(holder.coverView, bean);
                                }
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerview_musics, parent, false);
        // The holder keeps the listener current at creation time; a later setOnItemClickListener
        // call reaches only holders created after it.
        return new ArtistViewHolder(view, listener);
    }

    public void setArtistsDataList(List<ArtistInfo2> artists) {
        this.artists = artists;
    }

    public void setOnItemClickListener(MusicMenuListener listener) {
        this.listener = listener;
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView descView;
        private ImageView coverView;
        private View menuView;
        private MusicMenuListener listener;

        /**
         * Both the menu view and the whole row use this holder as their click listener, and
         * onClick tells them apart by view id.
         */
        ArtistViewHolder(View itemView, MusicMenuListener listener) {
            super(itemView);
            this.listener = listener;
            nameView = (TextView) itemView.findViewById(R.id.tv_music_name);
            descView = (TextView) itemView.findViewById(R.id.tv_music_des);
            coverView = (ImageView) itemView.findViewById(R.id.img_album);
            menuView = itemView.findViewById(R.id.action_music_menu);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item is removed or awaiting layout;
            // returning here keeps -1 from being used as a list index.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            switch (v.getId()) {
                case R.id.action_music_menu:
                    if (listener != null) {
                        // A menu click reports the position and the artist id; any other click, on
                        // the row itself, reports the clicked view, the position and the whole
                        // record.
                        listener.onMusicMenu(pos, artists.get(pos).getArtistId());
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onItemClick(v, pos, artists.get(pos));
                    }
                    break;
            }
        }
    }

}
