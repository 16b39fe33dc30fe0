/*
 * Saves a YouTubeUrl record with insert-or-replace, replacing any stored row with the same key,
 * and silently skips the write when no session is available.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.YouTubeUrl;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

public class YouTubeUrlStore {
    public static void saveOrUpdataYouTubeUrl(Context context, YouTubeUrl youTubeUrl) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            daoSession.getYouTubeUrlDao().insertOrReplace(youTubeUrl);
        }
    }
}
