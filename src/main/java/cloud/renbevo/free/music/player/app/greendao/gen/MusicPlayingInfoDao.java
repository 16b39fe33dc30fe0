/*
 * Maps MusicPlayingInfo objects to music_playing_info, a table whose only column is the
 * autoincrement _id. bindValues binds that id when the entity has one, readKey and readEntity read
 * it back from a cursor, and updateKeyAfterInsert writes the id assigned on insert onto the
 * entity. With no other columns, a row stores nothing but its key.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlayingInfo;

/**
 * DAO for table "music_playing_info".
 */
public class MusicPlayingInfoDao extends AbstractDao<MusicPlayingInfo, Long> {

    public static final String TABLENAME = "music_playing_info";

    /**
     * Properties of entity MusicPlayingInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property, so every query on this table can only filter or sort by _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public MusicPlayingInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is the only column, an insert with a null id still creates a row, whose key
        // AUTOINCREMENT assigns.
        db.execSQL("CREATE TABLE " + constraint + "\"music_playing_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"music_playing_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicPlayingInfo entity) {
        // After clearing, an entity with a null id binds nothing at all, and the insert stores a
        // row holding only its new key.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicPlayingInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key at offset+0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MusicPlayingInfo readEntity(Cursor cursor, int offset) {
        // The entity is built from the key column alone, because the table has no other column.
        MusicPlayingInfo entity = new MusicPlayingInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicPlayingInfo entity, int offset) {
        // Refreshing in place only resets the id, the single stored value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Long updateKeyAfterInsert(MusicPlayingInfo entity, long rowId) {
        // Copies the new row id onto the entity so that it can be updated or deleted later.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicPlayingInfo entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicPlayingInfo entity) {
        // The entity must not be null; only its id is checked.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells AbstractDao these entities can be updated and refreshed in place.
        return true;
    }

}
