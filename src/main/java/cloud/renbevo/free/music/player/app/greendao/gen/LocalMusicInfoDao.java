/*
 * Maps LocalMusicInfo objects to the local_music_info table: an autoincrement _id, three nullable
 * text columns (title, folderRoot, data) and seven NOT NULL integer columns backed by primitive
 * fields. AbstractDao calls bindValues to fill insert and update statements, readKey and
 * readEntity to rebuild objects from cursor rows, and updateKeyAfterInsert to copy the assigned
 * row id back onto the entity. Only the id and the text fields go through null checks; the
 * primitives are always bound and always read directly. The column order in createTable, the
 * Property ordinals, the bind indexes and the cursor offsets must stay aligned across all of these
 * methods.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.LocalMusicInfo;

/**
 * DAO for table "local_music_info".
 */
public class LocalMusicInfoDao extends AbstractDao<LocalMusicInfo, Long> {

    public static final String TABLENAME = "local_music_info";

    /**
     * Properties of entity LocalMusicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * musicId is a primitive long kept apart from the table key, which is still _id.
         */
        public final static Property MusicId = new Property(1, long.class, "musicId", false, "music_id");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        /**
         * folder_root is also a text column of folder_info, but nothing in this DAO links the two
         * tables.
         */
        public final static Property FolderRoot = new Property(3, String.class, "folderRoot", false, "folder_root");
        public final static Property Data = new Property(4, String.class, "data", false, "data");
        public final static Property Duration = new Property(5, long.class, "duration", false, "duration");
        public final static Property MusicSize = new Property(6, long.class, "musicSize", false, "music_size");
        public final static Property ArtistId = new Property(7, long.class, "artistId", false, "artist_id");
        public final static Property AlbumId = new Property(8, long.class, "albumId", false, "album_id");
        public final static Property AddTime = new Property(9, long.class, "addTime", false, "add_time");
        /**
         * Ordinal 10 is the last column, so one entity spans cursor columns offset to offset+10.
         */
        public final static Property Source = new Property(10, int.class, "source", false, "source");
    }

    public LocalMusicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is empty unless ifNotExists is true, in which case creating an existing table
        // is skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every numeric column except _id is NOT NULL; the matching primitive fields always supply
        // a value, so inserts never hit that constraint through bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"local_music_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_id\" INTEGER NOT NULL ," + // 1: musicId
                "\"title\" TEXT ," + // 2: title
                "\"folder_root\" TEXT ," + // 3: folderRoot
                "\"data\" TEXT ," + // 4: data
                "\"duration\" INTEGER NOT NULL ," + // 5: duration
                "\"music_size\" INTEGER NOT NULL ," + // 6: musicSize
                "\"artist_id\" INTEGER NOT NULL ," + // 7: artistId
                "\"album_id\" INTEGER NOT NULL ," + // 8: albumId
                "\"add_time\" INTEGER NOT NULL ," + // 9: addTime
                "\"source\" INTEGER NOT NULL);"); // 10: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"local_music_info\"";
        // With ifExists false this fails if the table is missing.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalMusicInfo entity) {
        // Clearing makes every skipped parameter NULL, so nothing from a previous entity leaks
        // into this statement.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id is left as NULL so that AUTOINCREMENT chooses the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // musicId is bound unconditionally, since a primitive cannot be null and the column is NOT
        // NULL.
        stmt.bindLong(2, entity.getMusicId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String folderRoot = entity.getFolderRoot();
        if (folderRoot != null) {
            stmt.bindString(4, folderRoot);
        }

        // data is nullable text, bound only when present.
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
        // Parameters 6 to 11 take the six remaining primitives in column order; getSource()
        // returns an int that is widened to long here.
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getMusicSize());
        stmt.bindLong(8, entity.getArtistId());
        stmt.bindLong(9, entity.getAlbumId());
        stmt.bindLong(10, entity.getAddTime());
        stmt.bindLong(11, entity.getSource());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalMusicInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String folderRoot = entity.getFolderRoot();
        if (folderRoot != null) {
            stmt.bindString(4, folderRoot);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getMusicSize());
        stmt.bindLong(8, entity.getArtistId());
        stmt.bindLong(9, entity.getAlbumId());
        stmt.bindLong(10, entity.getAddTime());
        stmt.bindLong(11, entity.getSource());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key at offset+0, giving null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalMusicInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, column 1 supplies musicId and column 10 supplies source. A row with a
        // NULL title and a duration of 215000 yields a null title and duration 215000; the NOT
        // NULL columns are read without isNull checks.
        LocalMusicInfo entity = new LocalMusicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // musicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // folderRoot
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.getLong(offset + 5), // duration
            cursor.getLong(offset + 6), // musicSize
            cursor.getLong(offset + 7), // artistId
            cursor.getLong(offset + 8), // albumId
            cursor.getLong(offset + 9), // addTime
            cursor.getInt(offset + 10) // source
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalMusicInfo entity, int offset) {
        // Refreshes all eleven fields of an existing entity from the row, in the same column order
        // as the constructor form.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolderRoot(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setMusicSize(cursor.getLong(offset + 6));
        entity.setArtistId(cursor.getLong(offset + 7));
        entity.setAlbumId(cursor.getLong(offset + 8));
        entity.setAddTime(cursor.getLong(offset + 9));
        entity.setSource(cursor.getInt(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(LocalMusicInfo entity, long rowId) {
        // The inserted row id becomes the entity's key, so hasKey now returns true for it.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalMusicInfo entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalMusicInfo entity) {
        // The entity must not be null; a null id means it has no key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true marks these entities as updatable and refreshable in place.
        return true;
    }

}
