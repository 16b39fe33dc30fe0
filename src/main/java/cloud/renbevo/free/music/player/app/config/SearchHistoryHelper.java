/*
 * Keeps search history in the database as one SearchHistoryInfo row per distinct search text,
 * holding a count and a last search time. Inserting bumps an existing row's count and time or adds
 * a new row with count 1. Deleting removes all rows for one text or every row, and
 * getAllSearchHistory returns rows newest first, capped at maxCount. Null or empty text is
 * ignored, and when no DAO session is available nothing is changed.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.SearchHistoryInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.SearchHistoryInfoDao;
import cloud.renbevo.free.music.player.app.network.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryHelper {
    public static void insertHistoryInfoToDatabase(Context context, String searchName) {
        if(searchName == null || searchName.isEmpty())
            return;

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null)
            return;

        SearchHistoryInfoDao searchHistoryInfoDao = daoSession.getSearchHistoryInfoDao();
        if(searchHistoryInfoDao == null)
            return;

        // A linear scan with exact, case-sensitive matching; only the first matching row is
        // updated. Example: "jazz" with count 2 becomes count 3 with the current time, and
        // insertOrReplace writes it back over the same row.
        boolean searchInfoIsExist = false;
        List<SearchHistoryInfo> searchInfos = searchHistoryInfoDao.loadAll();
        for(int i = 0; i < searchInfos.size(); i++){
            SearchHistoryInfo info = searchInfos.get(i);
            if(searchName.equals(info.getSearchName())){
                info.setSearchCount(info.getSearchCount() + 1L);
                info.setLastSearchTime(System.currentTimeMillis());
                searchHistoryInfoDao.insertOrReplace(info);
                searchInfoIsExist = true;
                break;
            }
        }
        if(!searchInfoIsExist){
            SearchHistoryInfo searchHistoryInfo = new SearchHistoryInfo(searchName, 1L, System.currentTimeMillis());
            searchHistoryInfoDao.insertOrReplace(searchHistoryInfo);
        }
    }

    public static void deleteHistoryInfoFromDataBase(Context context, String searchName) {
        if(searchName == null || searchName.isEmpty())
            return;

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null)
            return;

        SearchHistoryInfoDao searchHistoryInfoDao = daoSession.getSearchHistoryInfoDao();
        if(searchHistoryInfoDao == null)
            return;

        // Deletes every row whose name equals searchName, so duplicates are removed too.
        List<SearchHistoryInfo> searchInfos = searchHistoryInfoDao.queryBuilder().where(SearchHistoryInfoDao.Properties.SearchName.eq(searchName)).build().list();
        if(searchInfos.size() > 0){
            for(int i = 0; i < searchInfos.size(); i++){
                searchHistoryInfoDao.delete(searchInfos.get(i));
            }
        }
    }

    /**
     * Unlike the other methods this does not check for a null DAO before deleting.
     */
    public static void deleteAllHistory(Context context){
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null)
            return;
        daoSession.getSearchHistoryInfoDao().deleteAll();
    }

    /**
     * 按照最近搜索时间降序排列，最多返回 maxCount 条
     */
    public static List<SearchHistoryInfo> getAllSearchHistory(Context context, int maxCount) {
        List<SearchHistoryInfo> searchHistoryList = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if(daoSession != null) {
            searchHistoryList = daoSession.getSearchHistoryInfoDao().loadAll();
        }

        // Bubble sort on last search time: each inner pass moves the newest remaining row down to
        // index i. Example: times 10, 30, 20 become 30, 20, 10.
        for(int i = 0; i < searchHistoryList.size(); i++){
            for(int j = searchHistoryList.size() - 1; j > i; j--){
                if(searchHistoryList.get(j).getLastSearchTime() > searchHistoryList.get(j - 1).getLastSearchTime())
                    Collections.swap(searchHistoryList, j, j - 1);
            }
        }

        // A maxCount of 0 returns an empty list, and a negative value makes subList throw. The
        // result is a subList view of the loaded list.
        if(searchHistoryList.size() > maxCount){
            searchHistoryList = searchHistoryList.subList(0, maxCount);
        }
        // Logs each returned name with its count under the "searchTag" tag.
        Logger.debug("searchTag","---------------------------------------");
        for(int i = 0; i < searchHistoryList.size(); i++) {
            Logger.debug("searchTag", searchHistoryList.get(i).getSearchName() + ":" + searchHistoryList.get(i).getSearchCount());
        }

        return searchHistoryList;
    }
}
