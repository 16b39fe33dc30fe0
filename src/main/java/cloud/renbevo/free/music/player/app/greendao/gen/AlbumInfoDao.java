/*
 * Maps AlbumInfo objects to rows of the album_info SQLite table through greenDAO's AbstractDao,
 * which calls these hooks on insert, update, load and delete. The Property ordinal ties the pieces
 * together: field k is bound to statement parameter k+1 and read from cursor column offset+k, so
 * the Properties list, the CREATE TABLE column order, bindValues and both readEntity methods must
 * change together. The key is the AUTOINCREMENT _id, so a new entity carries a null id and gets
 * the row id after insert.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;

/**
 * DAO for table "album_info".
 */
public class AlbumInfoDao extends AbstractDao<AlbumInfo, Long> {

    public static final String TABLENAME = "album_info";

    /**
     * Properties of entity AlbumInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlbumId = new Property(1, long.class, "albumId", false, "album_id");
        public final static Property AlbumName = new Property(2, String.class, "albumName", false, "album_name");
        public final static Property MusicCount = new Property(3, int.class, "musicCount", false, "music_count");
        public final static Property AlbumPicUrl = new Property(4, String.class, "albumPicUrl", false, "album_pic_url");
    }

    public AlbumInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when album_info already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primitive fields albumId and musicCount get NOT NULL columns; _id and the String
        // fields may be NULL, which is how bindValues and readEntity treat them.
        db.execSQL("CREATE TABLE " + constraint + "\"album_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"album_id\" INTEGER NOT NULL ," + // 1: albumId
                "\"album_name\" TEXT ," + // 2: albumName
                "\"music_count\" INTEGER NOT NULL ," + // 3: musicCount
                "\"album_pic_url\" TEXT);"); // 4: albumPicUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"album_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumInfo entity) {
        // The statement is reused between entities, so clearing first makes each skipped bind
        // below NULL rather than a value left over from the previous entity.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id leaves parameter 1 NULL, so SQLite picks the AUTOINCREMENT id itself, e.g. 8
        // when the highest id ever used is 7.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are 1-based: albumId, ordinal 1, binds to parameter 2.
        stmt.bindLong(2, entity.getAlbumId());

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(3, albumName);
        }
        stmt.bindLong(4, entity.getMusicCount());

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(5, albumPicUrl);
        }
    }

    /**
     * Same bindings for the Android SQLiteStatement path; a column change must be made in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAlbumId());

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(3, albumName);
        }
        stmt.bindLong(4, entity.getMusicCount());

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(5, albumPicUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AlbumInfo readEntity(Cursor cursor, int offset) {
        // NOT NULL columns are read without an isNull check; nullable ones map SQL NULL back to
        // Java null.
        AlbumInfo entity = new AlbumInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // albumId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // albumName
            cursor.getInt(offset + 3), // musicCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // albumPicUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlbumInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumId(cursor.getLong(offset + 1));
        entity.setAlbumName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMusicCount(cursor.getInt(offset + 3));
        entity.setAlbumPicUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(AlbumInfo entity, long rowId) {
        // Puts the new row id into the entity, so hasKey turns true and a later save updates the
        // row instead of inserting another.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlbumInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlbumInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
