/*
 * Stores DownloadMusicInfo objects in the download_music_info SQLite table for greenDAO's
 * AbstractDao, which calls the overrides here to insert, load and key entities. createTable and
 * dropTable manage the schema. bindValues writes an entity into a statement, readEntity and
 * readKey rebuild it or its key from a cursor row, and updateKeyAfterInsert copies the generated
 * id back. All of them share one column order, _id at ordinal 0 through download_time at 11, so
 * adding or moving a column means changing Properties, the CREATE TABLE text, both bindValues and
 * both readEntity methods together.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;

/**
 * DAO for table "download_music_info".
 */
public class DownloadMusicInfoDao extends AbstractDao<DownloadMusicInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a literal instead of using the constant, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "download_music_info";

    /**
     * Properties of entity DownloadMusicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id, which holds the entity's id; each ordinal here equals
         * the cursor offset in readEntity and is one less than the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MusicName = new Property(1, String.class, "musicName", false, "music_name");
        public final static Property ArtistName = new Property(2, String.class, "artistName", false, "artist_name");
        public final static Property AlbumName = new Property(3, String.class, "albumName", false, "album_name");
        public final static Property AlbumPicUrl = new Property(4, String.class, "albumPicUrl", false, "album_pic_url");
        /**
         * The constant is named PlayPath and its column is play_path, but the entity property it
         * maps is onlineUrl, read and written through getOnlineUrl and setOnlineUrl.
         */
        public final static Property PlayPath = new Property(5, String.class, "onlineUrl", false, "play_path");
        /**
         * The constant Data likewise maps the entity property localPath to column local_path.
         */
        public final static Property Data = new Property(6, String.class, "localPath", false, "local_path");
        /**
         * Ordinals 7 to 11 are primitives that match the NOT NULL columns, so they are bound and
         * read with no null check.
         */
        public final static Property Duration = new Property(7, long.class, "duration", false, "duration");
        public final static Property DownloadId = new Property(8, long.class, "downloadId", false, "download_id");
        /**
         * The constant Downloaded maps the int property downloadType to column download_type;
         * query conditions on that column go through this constant.
         */
        public final static Property Downloaded = new Property(9, int.class, "downloadType", false, "download_type");
        public final static Property MusicId = new Property(10, long.class, "musicId", false, "music_id");
        public final static Property DownloadTime = new Property(11, long.class, "downloadTime", false, "download_time");
    }

    public DownloadMusicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, which turns a repeated call into a no-op instead of
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the five numeric columns from duration onward are NOT NULL. The six TEXT columns
        // may hold NULL, and a NULL _id on insert makes SQLite assign the next AUTOINCREMENT id,
        // never reusing ids from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"download_music_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_name\" TEXT ," + // 1: musicName
                "\"artist_name\" TEXT ," + // 2: artistName
                "\"album_name\" TEXT ," + // 3: albumName
                "\"album_pic_url\" TEXT ," + // 4: albumPicUrl
                "\"play_path\" TEXT ," + // 5: onlineUrl
                "\"local_path\" TEXT ," + // 6: localPath
                "\"duration\" INTEGER NOT NULL ," + // 7: duration
                "\"download_id\" INTEGER NOT NULL ," + // 8: downloadId
                "\"download_type\" INTEGER NOT NULL ," + // 9: downloadType
                "\"music_id\" INTEGER NOT NULL ," + // 10: musicId
                "\"download_time\" INTEGER NOT NULL);"); // 11: downloadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"download_music_info\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert statement through the Database abstraction. Each value binds at its ordinal
     * plus one; for example localPath, ordinal 6, binds at 7, and downloadTime, ordinal 11, binds
     * at 12.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadMusicInfo entity) {
        // Resets all parameters to NULL. Null text fields are skipped rather than bound, so
        // without this reset a reused statement would carry the previous entity's values into this
        // row.
        stmt.clearBindings();

        // When id is null, parameter 1 stays NULL and SQLite generates the key; a set id forces
        // that exact key.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(2, musicName);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(4, albumName);
        }

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(5, albumPicUrl);
        }

        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(6, onlineUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        // These five getters return primitives, so each is bound on every call, matching the NOT
        // NULL columns.
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getDownloadId());
        // The int downloadType widens to long for bindLong; readEntity reads it back with getInt.
        stmt.bindLong(10, entity.getDownloadType());
        stmt.bindLong(11, entity.getMusicId());
        stmt.bindLong(12, entity.getDownloadTime());
    }

    /**
     * Binds the same values as the DatabaseStatement version, but on the platform SQLiteStatement.
     * The two methods must list the same indexes in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadMusicInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(2, musicName);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(4, albumName);
        }

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(5, albumPicUrl);
        }

        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(6, onlineUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getDownloadId());
        stmt.bindLong(10, entity.getDownloadType());
        stmt.bindLong(11, entity.getMusicId());
        stmt.bindLong(12, entity.getDownloadTime());
    }

    /**
     * Reads the key from the first of this table's columns, which starts at offset; offset 2, for
     * example, reads _id from cursor column 2.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates a fresh entity from one row, mapping SQL NULL to null for the seven nullable
     * columns. The argument order must match the DownloadMusicInfo constructor, and downloadType
     * is read with getInt.
     */
    @Override
    public DownloadMusicInfo readEntity(Cursor cursor, int offset) {
        DownloadMusicInfo entity = new DownloadMusicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // musicName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artistName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // albumName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumPicUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // onlineUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.getLong(offset + 7), // duration
            cursor.getLong(offset + 8), // downloadId
            cursor.getInt(offset + 9), // downloadType
            cursor.getLong(offset + 10), // musicId
            cursor.getLong(offset + 11) // downloadTime
        );
        return entity;
    }

    /**
     * Refreshes an existing instance in place, using the same offsets as the constructor-based
     * readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadMusicInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtistName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbumName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbumPicUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOnlineUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.getLong(offset + 7));
        entity.setDownloadId(cursor.getLong(offset + 8));
        entity.setDownloadType(cursor.getInt(offset + 9));
        entity.setMusicId(cursor.getLong(offset + 10));
        entity.setDownloadTime(cursor.getLong(offset + 11));
     }

    /**
     * Takes the row id returned by the insert and stores it as the entity's id, so later updates
     * and deletes of that object reach the right row.
     */
    @Override
    protected final Long updateKeyAfterInsert(DownloadMusicInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity as well as for one that has never been inserted.
     */
    @Override
    public Long getKey(DownloadMusicInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Calls get_id directly, so unlike getKey it requires a non-null entity; the result is true
     * once a row id is set.
     */
    @Override
    public boolean hasKey(DownloadMusicInfo entity) {
        return entity.get_id() != null;
    }

    /**
     * true lets AbstractDao change instances after construction, for example when
     * updateKeyAfterInsert assigns the key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
