/*
 * Maps DailyRecommendBean objects to and from rows of the daily_recommend_bean SQLite table for
 * greenDAO's AbstractDao, which calls the overrides below for inserts, loads and key handling.
 * createTable and dropTable manage the schema. bindValues copies an entity into a prepared
 * statement, readEntity and readKey rebuild an entity or its key from a cursor row, and
 * updateKeyAfterInsert writes the new row id back. All of them depend on one column order, from
 * _id at ordinal 0 to duration at 7, so a column change must be made in all of them together.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.DailyRecommendBean;

/**
 * DAO for table "daily_recommend_bean".
 */
public class DailyRecommendBeanDao extends AbstractDao<DailyRecommendBean, Long> {

    /**
     * createTable and dropTable spell this name out literally rather than use the constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "daily_recommend_bean";

    /**
     * Properties of entity DailyRecommendBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) stored in column _id, although the entity
         * property is called id. Each ordinal equals the cursor offset used in readEntity and is
         * one less than the parameter index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Track_id = new Property(1, String.class, "track_id", false, "track_id");
        public final static Property Orig_title = new Property(2, String.class, "orig_title", false, "orig_title");
        public final static Property User_name = new Property(3, String.class, "user_name", false, "user_name");
        public final static Property Song_name_lastfm = new Property(4, String.class, "song_name_lastfm", false, "song_name_lastfm");
        public final static Property Artist_name_lastfm = new Property(5, String.class, "artist_name_lastfm", false, "artist_name_lastfm");
        public final static Property Img = new Property(6, String.class, "img", false, "img");
        /**
         * Duration is the only primitive property and matches the only NOT NULL column, so it is
         * bound and read without a null check.
         */
        public final static Property Duration = new Property(7, long.class, "duration", false, "duration");
    }

    public DailyRecommendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, binding NULL for it on insert makes
        // SQLite assign a fresh id, and ids of deleted rows are never reused. Every column except
        // _id and duration accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"daily_recommend_bean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"track_id\" TEXT ," + // 1: track_id
                "\"orig_title\" TEXT ," + // 2: orig_title
                "\"user_name\" TEXT ," + // 3: user_name
                "\"song_name_lastfm\" TEXT ," + // 4: song_name_lastfm
                "\"artist_name_lastfm\" TEXT ," + // 5: artist_name_lastfm
                "\"img\" TEXT ," + // 6: img
                "\"duration\" INTEGER NOT NULL);"); // 7: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail rather than
        // do nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"daily_recommend_bean\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert statement through greenDAO's Database abstraction. SQL parameters are
     * 1-based while ordinals start at 0, so each column binds at its ordinal plus one; for example
     * img, ordinal 6, binds at index 7.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyRecommendBean entity) {
        // Resets every parameter to NULL first. The statement is reused, and a null field below is
        // skipped rather than bound, so without this reset it would keep the previous entity's
        // value.
        stmt.clearBindings();

        // A null id stays unbound and therefore NULL, which lets SQLite generate the key; an id
        // that is already set inserts the row under that exact key.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindString(2, track_id);
        }

        String orig_title = entity.getOrig_title();
        if (orig_title != null) {
            stmt.bindString(3, orig_title);
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(4, user_name);
        }

        String song_name_lastfm = entity.getSong_name_lastfm();
        if (song_name_lastfm != null) {
            stmt.bindString(5, song_name_lastfm);
        }

        String artist_name_lastfm = entity.getArtist_name_lastfm();
        if (artist_name_lastfm != null) {
            stmt.bindString(6, artist_name_lastfm);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
        // Bound unconditionally because getDuration returns a primitive and the column is NOT
        // NULL.
        stmt.bindLong(8, entity.getDuration());
    }

    /**
     * Performs the same binding as the DatabaseStatement version, but on the platform
     * SQLiteStatement; when columns change, both methods must be updated together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyRecommendBean entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindString(2, track_id);
        }

        String orig_title = entity.getOrig_title();
        if (orig_title != null) {
            stmt.bindString(3, orig_title);
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(4, user_name);
        }

        String song_name_lastfm = entity.getSong_name_lastfm();
        if (song_name_lastfm != null) {
            stmt.bindString(5, song_name_lastfm);
        }

        String artist_name_lastfm = entity.getArtist_name_lastfm();
        if (artist_name_lastfm != null) {
            stmt.bindString(6, artist_name_lastfm);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
        stmt.bindLong(8, entity.getDuration());
    }

    /**
     * Reads only the key column. offset is where this table's columns begin in the cursor; for
     * example, offset 3 puts _id at column 3 and track_id at column 4.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row and turns SQL NULL into Java null for every nullable
     * column. The argument order must match the DailyRecommendBean constructor exactly.
     */
    @Override
    public DailyRecommendBean readEntity(Cursor cursor, int offset) {
        DailyRecommendBean entity = new DailyRecommendBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // track_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orig_title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // song_name_lastfm
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // artist_name_lastfm
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // img
            cursor.getLong(offset + 7) // duration
        );
        return entity;
    }

    /**
     * Overwrites the fields of an instance the caller already holds instead of allocating a new
     * one, using the same column offsets as the constructor-based version.
     */
    @Override
    public void readEntity(Cursor cursor, DailyRecommendBean entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrack_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrig_title(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSong_name_lastfm(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArtist_name_lastfm(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.getLong(offset + 7));
     }

    /**
     * Receives the row id SQLite assigned during insert and stores it in the entity, so a later
     * update or delete of the same object targets its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(DailyRecommendBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(DailyRecommendBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity without a check, so it needs a non-null argument. It
     * returns true once the object has a row id.
     */
    @Override
    public boolean hasKey(DailyRecommendBean entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true tells AbstractDao that instances may be modified after creation, for example
     * by having their key set in updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
