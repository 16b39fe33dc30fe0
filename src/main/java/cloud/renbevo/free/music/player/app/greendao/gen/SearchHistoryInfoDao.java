/*
 * Maps SearchHistoryInfo objects to a four-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. Only the id and the search name may be NULL; the count and the last
 * search time are primitive longs stored in NOT NULL INTEGER columns. createTable and dropTable
 * manage the schema, bindValues writes fields in column order, and readEntity rebuilds entities
 * from a cursor. Property ordinals, bind indexes (ordinal+1) and cursor offsets (offset+ordinal)
 * must stay aligned.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.SearchHistoryInfo;

/**
 * DAO for table "search_history_info".
 */
public class SearchHistoryInfoDao extends AbstractDao<SearchHistoryInfo, Long> {

    public static final String TABLENAME = "search_history_info";

    /**
     * Properties of entity SearchHistoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SearchName = new Property(1, String.class, "searchName", false, "search_name");
        /**
         * Typed long, matching the getLong reads below; SQLite INTEGER holds the full 64-bit
         * range.
         */
        public final static Property SearchCount = new Property(2, long.class, "searchCount", false, "search_count");
        public final static Property LastSearchTime = new Property(3, long.class, "lastSearchTime", false, "last_search_time");
    }

    public SearchHistoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL on search_count and last_search_time matches their primitive fields, so the
        // reads below need no isNull checks.
        db.execSQL("CREATE TABLE " + constraint + "\"search_history_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"search_name\" TEXT ," + // 1: searchName
                "\"search_count\" INTEGER NOT NULL ," + // 2: searchCount
                "\"last_search_time\" INTEGER NOT NULL);"); // 3: lastSearchTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_history_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistoryInfo entity) {
        // A null searchName skips binding, so clearing first keeps the previous entity's name from
        // staying bound to this reused statement.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id leaves the key NULL so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String searchName = entity.getSearchName();
        if (searchName != null) {
            stmt.bindString(2, searchName);
        }
        // Ordinals 2 and 3 go to bind indexes 3 and 4; both are always bound because longs cannot
        // be null.
        stmt.bindLong(3, entity.getSearchCount());
        stmt.bindLong(4, entity.getLastSearchTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistoryInfo entity) {
        // Must bind the same values at the same indexes as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String searchName = entity.getSearchName();
        if (searchName != null) {
            stmt.bindString(2, searchName);
        }
        stmt.bindLong(3, entity.getSearchCount());
        stmt.bindLong(4, entity.getLastSearchTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchHistoryInfo readEntity(Cursor cursor, int offset) {
        // For a row (5, "jazz", 3, t) at offset 0 this builds an entity with id 5, searchName
        // "jazz", searchCount 3 and lastSearchTime t; a NULL search_name becomes null.
        SearchHistoryInfo entity = new SearchHistoryInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // searchName
            cursor.getLong(offset + 2), // searchCount
            cursor.getLong(offset + 3) // lastSearchTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistoryInfo entity, int offset) {
        // Reuses the given object instead of allocating one, with the same offsets as the
        // constructor-based readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSearchCount(cursor.getLong(offset + 2));
        entity.setLastSearchTime(cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(SearchHistoryInfo entity, long rowId) {
        // Copies the inserted row id into the entity so later updates or deletes by key find the
        // row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistoryInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistoryInfo entity) {
        // The entity must not be null; true only once an id is present.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits updating existing rows by key.
        return true;
    }

}
