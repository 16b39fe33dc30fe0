/*
 * Maps OnlineMusicListTagInfo objects, each pairing a text playlist id with a text tag name, to
 * rows of a three-column SQLite table with an auto-increment Long key, using greenDAO's
 * AbstractDao. Both text fields are optional, so writes bind them only when non-null and reads
 * null-check them. Properties ordinals fix the column order that createTable, bindValues and
 * readEntity share, and updateKeyAfterInsert copies the new row id into the entity after an
 * insert.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListTagInfo;

/**
 * DAO for table "online_music_list_tag_info".
 */
public class OnlineMusicListTagInfoDao extends AbstractDao<OnlineMusicListTagInfo, Long> {

    public static final String TABLENAME = "online_music_list_tag_info";

    /**
     * Properties of entity OnlineMusicListTagInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Bind index is ordinal plus one, so tag_name at ordinal 2 binds at 3 and is read from
         * offset plus 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistId = new Property(1, String.class, "playlistId", false, "playlist_id");
        public final static Property Tag_name = new Property(2, String.class, "tag_name", false, "tag_name");
    }

    public OnlineMusicListTagInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists leaves an existing table untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"online_music_list_tag_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"playlist_id\" TEXT ," + // 1: playlistId
                "\"tag_name\" TEXT);"); // 2: tag_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"online_music_list_tag_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineMusicListTagInfo entity) {
        // Clearing is needed because the statement is reused; a null playlistId or tag name would
        // otherwise keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.get_id();
        // An unbound id inserts as NULL, and SQLite then assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String tag_name = entity.getTag_name();
        if (tag_name != null) {
            stmt.bindString(3, tag_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineMusicListTagInfo entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String tag_name = entity.getTag_name();
        if (tag_name != null) {
            stmt.bindString(3, tag_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the entity's first column; with offset 2 that is column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OnlineMusicListTagInfo readEntity(Cursor cursor, int offset) {
        // id, playlistId and tag_name are each null-checked, as all three columns can be NULL.
        OnlineMusicListTagInfo entity = new OnlineMusicListTagInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playlistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // tag_name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OnlineMusicListTagInfo entity, int offset) {
        // Refills an existing entity in place with the same mapping as the constructor above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTag_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(OnlineMusicListTagInfo entity, long rowId) {
        // Stores the SQLite row id so the entity is keyed for later updates and deletes.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OnlineMusicListTagInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OnlineMusicListTagInfo entity) {
        // Unlike getKey, needs a non-null entity.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
