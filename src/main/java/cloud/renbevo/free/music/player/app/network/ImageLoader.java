package cloud.renbevo.free.music.player.app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.widget.ImageView;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Loads song covers with Picasso, and makes the blurred copies of covers.
 */
public class ImageLoader {

    /**
     * Loads the song's album picture into view, showing placeholderRes meanwhile and when the
     * song has no picture or loading fails.
     */
    public static void loadImage(Context context, MusicInfo music, int placeholderRes, ImageView view) {
        Picasso.with(context).load(getCoverUrl(music))
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(view);
    }

    /**
     * Same for a Target. Picasso holds targets weakly, so the caller keeps a reference.
     */
    public static void loadImage(Context context, MusicInfo music, int placeholderRes, Target target) {
        Picasso.with(context).load(getCoverUrl(music))
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(target);
    }

    /**
     * A new blurred ("frosted glass") copy of bitmap; nothing is cached.
     */
    public static Bitmap getGlassBmpNoCache(Bitmap bitmap) {
        return BlurUtil.doBlur(bitmap);
    }

    /**
     * Emits the picture embedded in the song's local file, or an error when the file has none or
     * cannot be read.
     */
    public static Observable<Bitmap> getLocalImg(final MusicInfo music) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(music.getData());
                    byte[] picture = retriever.getEmbeddedPicture();
                    if (picture != null) {
                        bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                    }
                } finally {
                    retriever.release();
                }
                if (bitmap == null) {
                    emitter.onError(new FileNotFoundException("no embedded picture: " + music.getData()));
                } else {
                    emitter.onNext(bitmap);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Picasso rejects an empty path, so a missing picture is passed on as null (placeholder only).
     */
    public static String pathOrNull(String url) {
        return TextUtils.isEmpty(url) ? null : url;
    }

    private static String getCoverUrl(MusicInfo music) {
        return pathOrNull(music == null ? null : music.getAlbumUrl());
    }
}
