/*
 * Loads every stored theme row into a new list, and returns an empty list when no database session
 * can be opened.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class ThemeRepo {

    /**
     * The rows are copied into a fresh ArrayList, so callers may change the result freely.
     */
    public static List<ThemeEntity> getThemeList(Context context){
        List<ThemeEntity> themeList = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if(daoSession != null){
            themeList.addAll(daoSession.getThemeInfoDao()
                    .loadAll());
        }
        return themeList;
    }
}
