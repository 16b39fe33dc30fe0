/*
 * Maintains the theme table: resetAll swaps its whole content for a given list, update rewrites
 * one theme, and deleteAll empties it. Each method gets a fresh session and does nothing when the
 * context or session is null.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.ThemeInfoDao;

import java.util.List;

public class ThemeStore {
    public static void resetAll(Context context, List<ThemeEntity> themeEntities) {
        if (context == null || themeEntities == null) {
            return;
        }

        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
        if (session == null) {
            return;
        }

        ThemeInfoDao dao = session.getThemeInfoDao();
        // Deletion and insertion are separate calls, so if the insert throws, the table is left
        // empty.
        dao.deleteAll();
        dao.insertInTx(themeEntities);
    }

    /**
     * Returns false only for a null argument or a missing session; true only means update ran
     * without throwing, not that a row matched.
     */
    public static boolean update(Context context, ThemeEntity themeEntity) {
        if (context == null || themeEntity == null) {
            return false;
        }

        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
        if (session == null) {
            return false;
        }

        session.getThemeInfoDao().update(themeEntity);
        return true;
    }

    public static void deleteAll(Context context) {
        if (context == null) {
            return;
        }

        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
        if (session == null) {
            return;
        }

        ThemeInfoDao dao = session.getThemeInfoDao();
        dao.deleteAll();
    }
}
