/*
 * Reads folder records from the local greenDAO database. getAllFolders emits every stored
 * FolderInfo once through a cold Observable, ordered by FolderInfo.COMPARATOR.
 * getFolderByFolderRoot runs synchronously and returns the first record whose folderRoot matches
 * exactly, or null.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.FolderInfoDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderRepository{

    public static Observable<List<FolderInfo>> getAllFolders(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<FolderInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FolderInfo>> emitter) throws Exception {
                List<FolderInfo> list = new ArrayList<>();

                DaoSession session = DaoSessionFactory.createDaoSession(context,
                    true
                    );

                if(session != null){
                    List<FolderInfo> result = session.getFolderInfoDao().loadAll();
                    // Rows are copied into a list this method created, and that list is the one
                    // sorted and emitted.
                    list.addAll(result);
                }

                // Sorting also runs on an empty list when there is no session. The resulting order
                // is whatever FolderInfo.COMPARATOR defines.
                Collections.sort(list, FolderInfo.COMPARATOR);

                emitter.onNext(list);
                emitter.onComplete();
            }
        });
    }

    public static FolderInfo getFolderByFolderRoot(final Context context, final String folderRoot) {

        FolderInfo folderInfoResult = null;

        // A null context or an empty root gives null, the same answer as a root that is not found.
        if(context == null || TextUtils.isEmpty(folderRoot))
            return folderInfoResult;

        DaoSession session = DaoSessionFactory.createDaoSession(context, false);
        if(session != null){
            List<FolderInfo> result = session.getFolderInfoDao().queryBuilder()
                .where(FolderInfoDao.Properties.FolderRoot.eq(folderRoot))
                .build()
                .list();
            // With several matching rows only the first in query order is returned, and with none
            // the result stays null.
            if(result != null && result.size() > 0){
                folderInfoResult = result.get(0);
            }
        }

        return folderInfoResult;
    }
}
