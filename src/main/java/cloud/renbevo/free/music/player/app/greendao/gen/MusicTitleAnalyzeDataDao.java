/*
 * Maps MusicTitleAnalyzeData objects to rows of a SQLite table holding an optional title and two
 * required integer counts, with an auto-increment Long key, through greenDAO's AbstractDao. The
 * Properties ordinals define a single column order that createTable, bindValues, readKey and both
 * readEntity methods must all follow. Writes bind fields to a reused statement, inserts copy the
 * new row id into the entity, and reads build or refill entities from a cursor row.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.MusicTitleAnalyzeData;

/**
 * DAO for table "music_title_analyze_data".
 */
public class MusicTitleAnalyzeDataDao extends AbstractDao<MusicTitleAnalyzeData, Long> {

    public static final String TABLENAME = "music_title_analyze_data";

    /**
     * Properties of entity MusicTitleAnalyzeData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are column positions: a cursor read uses offset plus ordinal, a bind uses
         * ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property ListenFinishTimes = new Property(2, long.class, "listenFinishTimes", false, "listen_finish_times");
        public final static Property ListenMoreThanTenSTimes = new Property(3, long.class, "listenMoreThanTenSTimes", false, "listen_more_than_ten_s_times");
    }

    public MusicTitleAnalyzeDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing ifNotExists lets this run against a database that already has the table without
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"music_title_analyze_data\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"title\" TEXT ," + // 1: title
                "\"listen_finish_times\" INTEGER NOT NULL ," + // 2: listenFinishTimes
                "\"listen_more_than_ten_s_times\" INTEGER NOT NULL);"); // 3: listenMoreThanTenSTimes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"music_title_analyze_data\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicTitleAnalyzeData entity) {
        // Old bindings are cleared because the statement is reused; a null title would otherwise
        // carry over the previous entity's value.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        // A null title is left unbound and stored as NULL, which the TEXT column allows.
        if (title != null) {
            stmt.bindString(2, title);
        }
        // Both counts are primitives and always bound, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getListenFinishTimes());
        stmt.bindLong(4, entity.getListenMoreThanTenSTimes());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicTitleAnalyzeData entity) {
        // Same steps as the DatabaseStatement overload; both must change together.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getListenFinishTimes());
        stmt.bindLong(4, entity.getListenMoreThanTenSTimes());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the entity's first column, so with offset 2 it is read from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MusicTitleAnalyzeData readEntity(Cursor cursor, int offset) {
        // Only _id and title can be NULL; the counts are read as plain longs.
        MusicTitleAnalyzeData entity = new MusicTitleAnalyzeData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getLong(offset + 2), // listenFinishTimes
            cursor.getLong(offset + 3) // listenMoreThanTenSTimes
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicTitleAnalyzeData entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setListenFinishTimes(cursor.getLong(offset + 2));
        entity.setListenMoreThanTenSTimes(cursor.getLong(offset + 3));
     }

    /**
     * Copies the SQLite row id into the entity so it can later be updated or deleted by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(MusicTitleAnalyzeData entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicTitleAnalyzeData entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicTitleAnalyzeData entity) {
        // Unlike getKey, needs a non-null entity; a null id means the row was never inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
