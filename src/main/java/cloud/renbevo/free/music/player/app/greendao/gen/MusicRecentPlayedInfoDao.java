/*
 * Maps MusicRecentPlayedInfo objects to rows of a SQLite table with an auto-increment _id, a
 * required music id, optional text data and a required played time, using greenDAO's AbstractDao
 * keyed by Long. The column order set by the Properties ordinals is shared by createTable, both
 * bindValues methods (bind index is ordinal plus one) and the cursor reads (offset plus ordinal).
 * After an insert, updateKeyAfterInsert writes the assigned row id back into the entity.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.MusicRecentPlayedInfo;

/**
 * DAO for table "music_recent_played_info".
 */
public class MusicRecentPlayedInfoDao extends AbstractDao<MusicRecentPlayedInfo, Long> {

    public static final String TABLENAME = "music_recent_played_info";

    /**
     * Properties of entity MusicRecentPlayedInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MusicId = new Property(1, long.class, "musicId", false, "music_id");
        public final static Property Data = new Property(2, String.class, "data", false, "data");
        /**
         * PlayedTime comes after the nullable data column, so its ordinal is 3 and its bind index
         * 4.
         */
        public final static Property PlayedTime = new Property(3, long.class, "playedTime", false, "played_time");
    }

    public MusicRecentPlayedInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The empty-string branch gives a plain CREATE TABLE, which fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"music_recent_played_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_id\" INTEGER NOT NULL ," + // 1: musicId
                "\"data\" TEXT ," + // 2: data
                "\"played_time\" INTEGER NOT NULL);"); // 3: playedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"music_recent_played_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicRecentPlayedInfo entity) {
        // Clearing first matters because the statement is reused: a null data field would
        // otherwise leave the last entity's text bound.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
        // playedTime is bound at index 4 whether or not data at index 3 was bound, so a null data
        // does not shift it.
        stmt.bindLong(4, entity.getPlayedTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicRecentPlayedInfo entity) {
        // Mirrors the DatabaseStatement version for a raw SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
        stmt.bindLong(4, entity.getPlayedTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MusicRecentPlayedInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; only _id and data can be NULL, so only they are checked.
        MusicRecentPlayedInfo entity = new MusicRecentPlayedInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // musicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.getLong(offset + 3) // playedTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicRecentPlayedInfo entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlayedTime(cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(MusicRecentPlayedInfo entity, long rowId) {
        // Writes the row id back so the entity is now keyed; returning it lets AbstractDao use it
        // as the key.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicRecentPlayedInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicRecentPlayedInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
