/*
 * Saves local artists and their albums to the database, doing nothing when the context, either
 * list or the session is null.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtistAlbum;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import java.util.List;

public class LocalArtistStore {

    public static void saveArtistInfo(Context context, List<LocalArtist> musicArtists, List<LocalArtistAlbum> musicAlbums){
        if (context == null || musicArtists == null || musicAlbums == null) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            return;
        }
        // Each list is written in its own transaction, and insert-or-replace overwrites rows that
        // share a key, so saving the same artists again updates them instead of adding copies.
        daoSession.getLocalArtistDao().insertOrReplaceInTx(musicArtists);
        daoSession.getLocalArtistAlbumDao().insertOrReplaceInTx(musicAlbums);

    }
}
