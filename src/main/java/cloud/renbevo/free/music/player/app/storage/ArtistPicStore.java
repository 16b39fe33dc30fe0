/*
 * Writes one ArtistInfo2 record to the artist-info table with insertOrReplace, so a record whose
 * key is already stored is overwritten rather than duplicated. A null context or null record
 * writes nothing.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

public class ArtistPicStore {

    public ArtistPicStore() {
    }

    public void saveArtistPic(Context context, ArtistInfo2 artistInfo) {
        if (context == null || null == artistInfo) {
            return;

        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            daoSession.getArtistInfoDao().insertOrReplace(artistInfo);
        }
    }
}
