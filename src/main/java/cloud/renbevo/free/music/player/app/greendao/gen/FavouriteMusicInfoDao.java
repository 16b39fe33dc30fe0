/*
 * Persists FavouriteMusicInfo objects in the four-column favourite_music_info table through
 * greenDAO's AbstractDao. AbstractDao calls bindValues to write an entity into a statement,
 * readEntity and readKey to rebuild it from a cursor, and updateKeyAfterInsert to store the id
 * SQLite generated. The column order _id, music_id, data, favourite_time is shared by Properties,
 * createTable, the bind indexes and the cursor offsets, and must stay aligned across all of them.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.FavouriteMusicInfo;

/**
 * DAO for table "favourite_music_info".
 */
public class FavouriteMusicInfoDao extends AbstractDao<FavouriteMusicInfo, Long> {

    public static final String TABLENAME = "favourite_music_info";

    /**
     * Properties of entity FavouriteMusicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * musicId and favouriteTime are primitive longs stored in NOT NULL columns; apart from the
         * key, data is the only nullable value.
         */
        public final static Property MusicId = new Property(1, long.class, "musicId", false, "music_id");
        public final static Property Data = new Property(2, String.class, "data", false, "data");
        public final static Property FavouriteTime = new Property(3, long.class, "favouriteTime", false, "favourite_time");
    }

    public FavouriteMusicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL _id on insert lets SQLite assign an AUTOINCREMENT id, and ids of deleted rows are
        // never handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"favourite_music_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_id\" INTEGER NOT NULL ," + // 1: musicId
                "\"data\" TEXT ," + // 2: data
                "\"favourite_time\" INTEGER NOT NULL);"); // 3: favouriteTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"favourite_music_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavouriteMusicInfo entity) {
        // Clears earlier bindings so a skipped null data value becomes NULL instead of the
        // previous row's text. Indexes are ordinal plus one, so data, ordinal 2, binds at 3.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because the getter returns a primitive and the column is NOT NULL.
        stmt.bindLong(2, entity.getMusicId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
        stmt.bindLong(4, entity.getFavouriteTime());
    }

    /**
     * Mirrors the DatabaseStatement version on the platform SQLiteStatement; both must bind
     * identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavouriteMusicInfo entity) {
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
        stmt.bindLong(4, entity.getFavouriteTime());
    }

    /**
     * offset marks where this table's columns start in the cursor, and the key is the first of
     * them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity; with offset 0, musicId comes from column 1 and data, or null, from
     * column 2.
     */
    @Override
    public FavouriteMusicInfo readEntity(Cursor cursor, int offset) {
        FavouriteMusicInfo entity = new FavouriteMusicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // musicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.getLong(offset + 3) // favouriteTime
        );
        return entity;
    }

    /**
     * Updates an existing instance in place with the same column offsets.
     */
    @Override
    public void readEntity(Cursor cursor, FavouriteMusicInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFavouriteTime(cursor.getLong(offset + 3));
     }

    /**
     * Stores the id SQLite assigned during insert so that the object can later be updated or
     * deleted by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(FavouriteMusicInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * Gives null for a null entity and for an entity without an id.
     */
    @Override
    public Long getKey(FavouriteMusicInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity without a check, so it must not be null.
     */
    @Override
    public boolean hasKey(FavouriteMusicInfo entity) {
        return entity.get_id() != null;
    }

    /**
     * true allows AbstractDao to modify instances after creation, such as setting the key after
     * insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
