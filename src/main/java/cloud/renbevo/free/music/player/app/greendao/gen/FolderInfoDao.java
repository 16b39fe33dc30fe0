/*
 * Maps FolderInfo objects to rows of the folder_info table for greenDAO's AbstractDao, which calls
 * these methods while inserting, updating, loading and deleting. Writes go through bindValues,
 * which fills statement parameters in the same order as the columns declared in createTable and
 * the ordinals in Properties. Reads go through readKey and readEntity, which pull the same
 * positions back out of a cursor. After an insert, updateKeyAfterInsert copies the SQLite row id
 * onto the entity, so later getKey and hasKey calls see it. The column order, the Property
 * ordinals, the bind positions and the cursor offsets must all change together.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;

/**
 * DAO for table "folder_info".
 */
public class FolderInfoDao extends AbstractDao<FolderInfo, Long> {

    public static final String TABLENAME = "folder_info";

    /**
     * Properties of entity FolderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor position readKey and readEntity use for the key, and the true
         * flag marks this as the primary key; the other ordinals follow the column order in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderName = new Property(1, String.class, "folderName", false, "folder_name");
        public final static Property FolderRoot = new Property(2, String.class, "folderRoot", false, "folder_root");
        public final static Property MusicCount = new Property(3, int.class, "musicCount", false, "music_count");
    }

    public FolderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "folder_info"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // music_count is NOT NULL because the entity holds it as a primitive int, while the id and
        // the two text columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"folder_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"folder_name\" TEXT ," + // 1: folderName
                "\"folder_root\" TEXT ," + // 2: folderRoot
                "\"music_count\" INTEGER NOT NULL);"); // 3: musicCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"folder_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FolderInfo entity) {
        // Clearing first turns every parameter skipped below into NULL, so a reused statement
        // never keeps a value from the previous entity.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id leaves parameter 1 as NULL, which lets the AUTOINCREMENT key choose the next
        // row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }

        String folderRoot = entity.getFolderRoot();
        if (folderRoot != null) {
            stmt.bindString(3, folderRoot);
        }
        // The int count is widened to long for binding and is always bound, matching the NOT NULL
        // column.
        stmt.bindLong(4, entity.getMusicCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FolderInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }

        String folderRoot = entity.getFolderRoot();
        if (folderRoot != null) {
            stmt.bindString(3, folderRoot);
        }
        stmt.bindLong(4, entity.getMusicCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FolderInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+3; with offset 0, a row (7, "Music", "/storage/music",
        // 12) gives an entity with id 7 and count 12. The count skips the isNull check because its
        // column cannot hold NULL.
        FolderInfo entity = new FolderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folderName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderRoot
            cursor.getInt(offset + 3) // musicCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FolderInfo entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // form above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFolderRoot(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMusicCount(cursor.getInt(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(FolderInfo entity, long rowId) {
        // The row id returned by the insert becomes the entity's key, so the same object can later
        // be updated or deleted without reloading it.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FolderInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FolderInfo entity) {
        // Unlike getKey, this dereferences entity, so the argument must not be null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be updated and refreshed
        // in place.
        return true;
    }

}
