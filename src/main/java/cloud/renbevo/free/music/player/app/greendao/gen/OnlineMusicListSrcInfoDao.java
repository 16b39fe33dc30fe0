/*
 * Maps OnlineMusicListSrcInfo objects to rows of a SQLite table with an auto-increment Long key
 * and three nullable text columns: a playlist id and two src strings. Every non-key field is
 * optional, so each is bound only when non-null and null-checked when read. Properties ordinals
 * set the shared column order, and inserts copy the assigned row id into the entity through
 * updateKeyAfterInsert.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListSrcInfo;

/**
 * DAO for table "online_music_list_src_info".
 */
public class OnlineMusicListSrcInfoDao extends AbstractDao<OnlineMusicListSrcInfo, Long> {

    public static final String TABLENAME = "online_music_list_src_info";

    /**
     * Properties of entity OnlineMusicListSrcInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 mirror the CREATE TABLE order; the bind index is ordinal plus one and
         * the cursor column is offset plus ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistId = new Property(1, String.class, "playlistId", false, "playlist_id");
        public final static Property Src_big = new Property(2, String.class, "src_big", false, "src_big");
        public final static Property Src_small = new Property(3, String.class, "src_small", false, "src_small");
    }

    public OnlineMusicListSrcInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so an existing table does not make the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"online_music_list_src_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"playlist_id\" TEXT ," + // 1: playlistId
                "\"src_big\" TEXT ," + // 2: src_big
                "\"src_small\" TEXT);"); // 3: src_small
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"online_music_list_src_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineMusicListSrcInfo entity) {
        // The statement is reused, so bindings are cleared first; since every field here can be
        // null, any skipped bind would otherwise keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id is left unbound, so insert stores NULL and SQLite assigns a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // An entity whose three strings are all null still inserts a row holding only its new _id.
        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String src_big = entity.getSrc_big();
        if (src_big != null) {
            stmt.bindString(3, src_big);
        }

        String src_small = entity.getSrc_small();
        if (src_small != null) {
            stmt.bindString(4, src_small);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineMusicListSrcInfo entity) {
        // Same as the DatabaseStatement overload; keep both identical when columns change.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String src_big = entity.getSrc_big();
        if (src_big != null) {
            stmt.bindString(3, src_big);
        }

        String src_small = entity.getSrc_small();
        if (src_small != null) {
            stmt.bindString(4, src_small);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 4 the key comes from column 4, and src_small from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OnlineMusicListSrcInfo readEntity(Cursor cursor, int offset) {
        // All four columns can be NULL, so each is checked with isNull before reading.
        OnlineMusicListSrcInfo entity = new OnlineMusicListSrcInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playlistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // src_big
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // src_small
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OnlineMusicListSrcInfo entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSrc_big(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSrc_small(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(OnlineMusicListSrcInfo entity, long rowId) {
        // Stores the row id so the entity is keyed for later updates and deletes.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OnlineMusicListSrcInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OnlineMusicListSrcInfo entity) {
        // Needs a non-null entity; a null id marks one not yet inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
