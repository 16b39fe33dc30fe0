/*
 * Maps OnlineMusicInfo objects to rows of a nine-column SQLite table through greenDAO's
 * AbstractDao, keyed by an auto-increment Long _id. The required columns are music_id, duration
 * and source; data, title, artist name, album name and album picture URL are nullable text. Every
 * method walks the same column order fixed by the Properties ordinals: bind index is ordinal plus
 * one, cursor column is offset plus ordinal. Inserting binds fields and then stores the assigned
 * row id in the entity; loading either builds a new entity or refills an existing one from a
 * cursor row.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicInfo;

/**
 * DAO for table "online_music_info".
 */
public class OnlineMusicInfoDao extends AbstractDao<OnlineMusicInfo, Long> {

    public static final String TABLENAME = "online_music_info";

    /**
     * Properties of entity OnlineMusicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Changing or adding a property means updating its ordinal, the CREATE TABLE list, both
         * bindValues methods and both readEntity methods together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MusicId = new Property(1, long.class, "musicId", false, "music_id");
        public final static Property Data = new Property(2, String.class, "data", false, "data");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property Duration = new Property(4, long.class, "duration", false, "duration");
        public final static Property ArtistName = new Property(5, String.class, "artistName", false, "artist_name");
        public final static Property AlbumName = new Property(6, String.class, "albumName", false, "album_name");
        public final static Property AlbumPicUrl = new Property(7, String.class, "albumPicUrl", false, "album_pic_url");
        /**
         * Source is the only int-typed property; it is stored in an INTEGER column and read back
         * with getInt.
         */
        public final static Property Source = new Property(8, int.class, "source", false, "source");
    }

    public OnlineMusicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE TABLE fails when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"online_music_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_id\" INTEGER NOT NULL ," + // 1: musicId
                "\"data\" TEXT ," + // 2: data
                "\"title\" TEXT ," + // 3: title
                "\"duration\" INTEGER NOT NULL ," + // 4: duration
                "\"artist_name\" TEXT ," + // 5: artistName
                "\"album_name\" TEXT ," + // 6: albumName
                "\"album_pic_url\" TEXT ," + // 7: albumPicUrl
                "\"source\" INTEGER NOT NULL);"); // 8: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"online_music_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineMusicInfo entity) {
        // Bindings are cleared because the statement is reused between entities; without this, any
        // of the five nullable fields left null would keep the previous entity's value.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite assigns a new row id on insert.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        // duration is bound at index 5 regardless of whether title at 4 was bound, since every
        // field has its own fixed index.
        stmt.bindLong(5, entity.getDuration());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(6, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(7, albumName);
        }

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(8, albumPicUrl);
        }
        // source is an int widened to long for bindLong.
        stmt.bindLong(9, entity.getSource());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineMusicInfo entity) {
        // Same binding as the DatabaseStatement overload above, for a raw SQLiteStatement.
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

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getDuration());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(6, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(7, albumName);
        }

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(8, albumPicUrl);
        }
        stmt.bindLong(9, entity.getSource());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the key is column 0; with offset 5 it is column 5 and source would be
        // column 13.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OnlineMusicInfo readEntity(Cursor cursor, int offset) {
        // Each argument is read at offset plus its ordinal; _id and the five text columns are
        // null-checked, while the NOT NULL numeric columns are read directly.
        OnlineMusicInfo entity = new OnlineMusicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // musicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getLong(offset + 4), // duration
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // artistName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // albumName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // albumPicUrl
            cursor.getInt(offset + 8) // source
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OnlineMusicInfo entity, int offset) {
        // Refills an existing entity in place with the same mapping as the constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setArtistName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbumName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbumPicUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.getInt(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(OnlineMusicInfo entity, long rowId) {
        // Sets the entity's id to the SQLite row id so later updates and deletes target that row
        // and hasKey returns true.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OnlineMusicInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OnlineMusicInfo entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
