/*
 * Maps ArtistInfo2 objects to the artist_info table through greenDAO's AbstractDao hooks, with
 * columns for an artist id, name, music count and two picture urls. Each field's Property ordinal
 * k fixes its statement parameter k+1 and its cursor column offset+k, so the create statement,
 * both bindValues overloads and both readEntity methods have to agree on that order. The row key
 * is the AUTOINCREMENT _id, separate from artistId, which is an ordinary NOT NULL number with no
 * unique constraint, so two rows may share the same artistId.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;

/**
 * DAO for table "artist_info".
 */
public class ArtistInfoDao extends AbstractDao<ArtistInfo2, Long> {

    public static final String TABLENAME = "artist_info";

    /**
     * Properties of entity ArtistInfo2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArtistId = new Property(1, long.class, "artistId", false, "artist_id");
        public final static Property ArtistName = new Property(2, String.class, "artistName", false, "artist_name");
        public final static Property MusicCount = new Property(3, int.class, "musicCount", false, "music_count");
        public final static Property ArtistPicUrl = new Property(4, String.class, "artistPicUrl", false, "artist_pic_url");
        public final static Property ArtistBigPicUrl = new Property(5, String.class, "artistBigPicUrl", false, "artist_big_pic_url");
    }

    public ArtistInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing ifNotExists true lets the create run against a database that already has
        // artist_info without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the two primitive fields get NOT NULL; the two picture url columns and artist_name
        // may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"artist_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"artist_id\" INTEGER NOT NULL ," + // 1: artistId
                "\"artist_name\" TEXT ," + // 2: artistName
                "\"music_count\" INTEGER NOT NULL ," + // 3: musicCount
                "\"artist_pic_url\" TEXT ," + // 4: artistPicUrl
                "\"artist_big_pic_url\" TEXT);"); // 5: artistBigPicUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"artist_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtistInfo2 entity) {
        // Clears the reused statement first; without it a null artistPicUrl would keep the url
        // bound for the previously saved artist.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and SQLite generates the next AUTOINCREMENT
            // value.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getArtistId());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }
        // musicCount is an int widened to long for binding; parameter 4 matches its ordinal 3.
        stmt.bindLong(4, entity.getMusicCount());

        String artistPicUrl = entity.getArtistPicUrl();
        if (artistPicUrl != null) {
            stmt.bindString(5, artistPicUrl);
        }

        String artistBigPicUrl = entity.getArtistBigPicUrl();
        if (artistBigPicUrl != null) {
            stmt.bindString(6, artistBigPicUrl);
        }
    }

    /**
     * Same six bindings for Android's SQLiteStatement; a column added to one overload but not the
     * other would store different rows depending on which path runs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtistInfo2 entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getArtistId());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }
        stmt.bindLong(4, entity.getMusicCount());

        String artistPicUrl = entity.getArtistPicUrl();
        if (artistPicUrl != null) {
            stmt.bindString(5, artistPicUrl);
        }

        String artistBigPicUrl = entity.getArtistBigPicUrl();
        if (artistBigPicUrl != null) {
            stmt.bindString(6, artistBigPicUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ArtistInfo2 readEntity(Cursor cursor, int offset) {
        // The int column musicCount is read with getInt and the long artistId with getLong; NOT
        // NULL columns skip the isNull check.
        ArtistInfo2 entity = new ArtistInfo2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // artistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artistName
            cursor.getInt(offset + 3), // musicCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // artistPicUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // artistBigPicUrl
        );
        return entity;
    }

    /**
     * Reuses the caller's instance, overwriting all six fields from the row at the given offset.
     */
    @Override
    public void readEntity(Cursor cursor, ArtistInfo2 entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArtistId(cursor.getLong(offset + 1));
        entity.setArtistName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMusicCount(cursor.getInt(offset + 3));
        entity.setArtistPicUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArtistBigPicUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(ArtistInfo2 entity, long rowId) {
        // Gives the entity its generated row id so later updates and deletes can find the row by
        // key.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ArtistInfo2 entity) {
        // Returns null for a null entity and for one not yet given an id.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArtistInfo2 entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
