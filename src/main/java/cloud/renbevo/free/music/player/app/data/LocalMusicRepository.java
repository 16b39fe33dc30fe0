/*
 * Thin static facade that passes the list of data values straight to
 * LocalMusicQuery.getLocalMusicByData and returns its result synchronously.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.query.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalMusicInfo;

import java.util.List;

public class LocalMusicRepository {

    public static List<LocalMusicInfo> getLocalMusicByData(Context context, List<String> data) {
        return LocalMusicQuery.getLocalMusicByData(context, data);
    }
}
