/*
 * Loads, through a greenDAO query, the folder rows whose FolderRoot is one of the given strings.
 * It returns an empty list for a null context, a null or empty list of roots, or no session.
 */
package cloud.renbevo.free.music.player.app.greendao.query;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.FolderInfoDao;

import java.util.ArrayList;
import java.util.List;

public class FolderQuery extends FolderInfoDao {

    public static List<FolderInfo> getFolderByFolderRoot(Context context, List<String> folderRoots) {
        List<FolderInfo> folderInfos = new ArrayList<>();
        // Returning early means no IN clause is built without values.
        if (context == null || folderRoots == null || folderRoots.size() <= 0) {
            return folderInfos;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (daoSession != null) {
            // Roots with no matching row are simply absent, so the result can be shorter than the
            // input.
            folderInfos = daoSession.getFolderInfoDao()
                    .queryBuilder()
                    .where(FolderInfoDao.Properties.FolderRoot.in(folderRoots))
                    .build()
                    .list();
        }
        return folderInfos;
    }

    /**
     * Passes nulls to the DAO constructor, so an instance built here has no DAO config or session.
     */
    protected FolderQuery() {
        super(null, null);
    }
}
