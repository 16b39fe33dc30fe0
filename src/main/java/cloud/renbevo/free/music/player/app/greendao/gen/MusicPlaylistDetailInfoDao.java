/*
 * Maps MusicPlaylistDetailInfo objects to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. Each field's Properties ordinal is also its position in the CREATE TABLE
 * column list and its cursor offset, and ordinal plus one is its bind index. Inserts run
 * bindValues and then updateKeyAfterInsert to store the new row id in the entity. Loads run
 * readKey and readEntity on a cursor row.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistDetailInfo;

/**
 * DAO for table "music_play_list_detail_info".
 */
public class MusicPlaylistDetailInfoDao extends AbstractDao<MusicPlaylistDetailInfo, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "music_play_list_detail_info";

    /**
     * Properties of entity MusicPlaylistDetailInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MusicId = new Property(1, long.class, "musicId", false, "music_id");
        public final static Property PlaylistId = new Property(2, long.class, "playlistId", false, "playlist_id");
        public final static Property Data = new Property(3, String.class, "data", false, "data");
    }

    public MusicPlaylistDetailInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left alone instead of the statement failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"music_play_list_detail_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_id\" INTEGER NOT NULL ," + // 1: musicId
                "\"playlist_id\" INTEGER NOT NULL ," + // 2: playlistId
                "\"data\" TEXT);"); // 3: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"music_play_list_detail_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicPlaylistDetailInfo entity) {
        // The statement is reused across entities, so old values are cleared first; otherwise a
        // null id or data would keep the previous entity's value instead of going in as NULL.
        stmt.clearBindings();

        Long id = entity.get_id();
        // An unbound _id goes in as NULL, and SQLite then assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());
        stmt.bindLong(3, entity.getPlaylistId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicPlaylistDetailInfo entity) {
        // Same binding as the DatabaseStatement variant; keep both in step when columns change.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());
        stmt.bindLong(3, entity.getPlaylistId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column of this entity's first field; with offset 3, the key comes
        // from column 3 and data from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MusicPlaylistDetailInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull; the two NOT NULL integer columns are read
        // directly.
        MusicPlaylistDetailInfo entity = new MusicPlaylistDetailInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // musicId
            cursor.getLong(offset + 2), // playlistId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicPlaylistDetailInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.getLong(offset + 1));
        entity.setPlaylistId(cursor.getLong(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(MusicPlaylistDetailInfo entity, long rowId) {
        // Stores the SQLite row id in the entity so later updates and deletes target that row and
        // hasKey becomes true.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicPlaylistDetailInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicPlaylistDetailInfo entity) {
        // Unlike getKey, needs a non-null entity; a null id marks one not yet inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
