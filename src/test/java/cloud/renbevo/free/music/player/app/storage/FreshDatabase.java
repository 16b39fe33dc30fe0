package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;

import java.lang.reflect.Field;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

/**
 * DaoSessionFactory keeps one session for the process, as a device run has one database, while
 * Robolectric gives every test a new data folder in the same process. This closes the session of
 * an earlier test, so the next call opens this test's own music.db, and writes the default
 * playlists that the first start of the app writes.
 */
final class FreshDatabase {

    private FreshDatabase() {
    }

    static void open(Context context) throws Exception {
        Field field = DaoSessionFactory.class.getDeclaredField("daoSession");
        field.setAccessible(true);
        DaoSession old = (DaoSession) field.get(null);
        if (old != null) {
            old.getDatabase().close();
            field.set(null, null);
        }
        new PlaylistManager().createDefaultPlaylist(context);
    }
}
