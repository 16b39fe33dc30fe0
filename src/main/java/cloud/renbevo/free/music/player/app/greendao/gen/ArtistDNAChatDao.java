/*
 * Persists OnlinePlaylist objects in the artist_dna_chat table, keyed by the artist string rather
 * than a generated number, through greenDAO's AbstractDao hooks. Each row holds the artist's score
 * and last update time plus a playlist id, name, url, fetch time and an image url. Columns follow
 * Property ordinals, so field k binds to parameter k+1 and is read from cursor column offset+k in
 * both bindValues and both readEntity methods. Because the key is a caller-chosen string, the
 * entity must carry its artist before it is inserted; the database never assigns one.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.OnlinePlaylist;

/**
 * DAO for table "artist_dna_chat".
 * One row of artist score per artist name, which is the key.
 */
public class ArtistDNAChatDao extends AbstractDao<OnlinePlaylist, String> {

    public static final String TABLENAME = "artist_dna_chat";

    /**
     * Properties of entity OnlinePlaylist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is a String column, so the DAO's key type is String rather than Long.
         */
        public final static Property Artist = new Property(0, String.class, "artist", true, "artist");
        public final static Property Score = new Property(1, long.class, "score", false, "score");
        public final static Property LastUpdateTime = new Property(2, long.class, "lastUpdateTime", false, "last_update_time");
        public final static Property Playlistid = new Property(3, String.class, "playlistid", false, "playlistid");
        public final static Property PlaylistName = new Property(4, String.class, "playlistName", false, "playlist_name");
        public final static Property PlaylistUrl = new Property(5, String.class, "playlistUrl", false, "playlist_url");
        public final static Property PlaylistGetTime = new Property(6, long.class, "playlistGetTime", false, "playlist_get_time");
        public final static Property ArtistImgUrl = new Property(7, String.class, "artistImgUrl", false, "artist_img_url");
    }

    public ArtistDNAChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // artist is TEXT PRIMARY KEY NOT NULL: one row per artist name, compared exactly by
        // SQLite's default collation, so "ABC" and "abc" are different rows.
        db.execSQL("CREATE TABLE " + constraint + "\"artist_dna_chat\" (" + //
                "\"artist\" TEXT PRIMARY KEY NOT NULL ," + // 0: artist
                "\"score\" INTEGER NOT NULL ," + // 1: score
                "\"last_update_time\" INTEGER NOT NULL ," + // 2: lastUpdateTime
                "\"playlistid\" TEXT ," + // 3: playlistid
                "\"playlist_name\" TEXT ," + // 4: playlistName
                "\"playlist_url\" TEXT ," + // 5: playlistUrl
                "\"playlist_get_time\" INTEGER NOT NULL ," + // 6: playlistGetTime
                "\"artist_img_url\" TEXT);"); // 7: artistImgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"artist_dna_chat\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlinePlaylist entity) {
        // Clears leftovers from the reused statement, so each skipped nullable bind below ends up
        // NULL.
        stmt.clearBindings();

        String artist = entity.getArtist();
        // A null artist leaves parameter 1 NULL, which the NOT NULL key column rejects, so the
        // insert fails with a constraint error.
        if (artist != null) {
            stmt.bindString(1, artist);
        }
        // score, lastUpdateTime and playlistGetTime are primitive longs, bound every time; an
        // unset one is stored as 0.
        stmt.bindLong(2, entity.getScore());
        stmt.bindLong(3, entity.getLastUpdateTime());

        String playlistid = entity.getPlaylistid();
        if (playlistid != null) {
            stmt.bindString(4, playlistid);
        }

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(5, playlistName);
        }

        String playlistUrl = entity.getPlaylistUrl();
        if (playlistUrl != null) {
            stmt.bindString(6, playlistUrl);
        }
        stmt.bindLong(7, entity.getPlaylistGetTime());

        String artistImgUrl = entity.getArtistImgUrl();
        if (artistImgUrl != null) {
            stmt.bindString(8, artistImgUrl);
        }
    }

    /**
     * Binds the same eight parameters for the SQLiteStatement path; both overloads must list the
     * columns in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlinePlaylist entity) {
        stmt.clearBindings();

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(1, artist);
        }
        stmt.bindLong(2, entity.getScore());
        stmt.bindLong(3, entity.getLastUpdateTime());

        String playlistid = entity.getPlaylistid();
        if (playlistid != null) {
            stmt.bindString(4, playlistid);
        }

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(5, playlistName);
        }

        String playlistUrl = entity.getPlaylistUrl();
        if (playlistUrl != null) {
            stmt.bindString(6, playlistUrl);
        }
        stmt.bindLong(7, entity.getPlaylistGetTime());

        String artistImgUrl = entity.getArtistImgUrl();
        if (artistImgUrl != null) {
            stmt.bindString(8, artistImgUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // No isNull check here because the artist column is NOT NULL, so every stored row has a
        // key.
        return cursor.getString(offset + 0);
    }    

    @Override
    public OnlinePlaylist readEntity(Cursor cursor, int offset) {
        // The constructor takes the eight columns in Property order, artist first; long columns
        // are read directly since they are NOT NULL.
        OnlinePlaylist entity = new OnlinePlaylist( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // artist
            cursor.getLong(offset + 1), // score
            cursor.getLong(offset + 2), // lastUpdateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // playlistid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // playlistName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // playlistUrl
            cursor.getLong(offset + 6), // playlistGetTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // artistImgUrl
        );
        return entity;
    }

    /**
     * Refreshes an existing instance from the row, overwriting all eight fields.
     */
    @Override
    public void readEntity(Cursor cursor, OnlinePlaylist entity, int offset) {
        entity.setArtist(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setScore(cursor.getLong(offset + 1));
        entity.setLastUpdateTime(cursor.getLong(offset + 2));
        entity.setPlaylistid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlaylistName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlaylistUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlaylistGetTime(cursor.getLong(offset + 6));
        entity.setArtistImgUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /**
     * Ignores rowId: the key is the artist string the entity already holds, so nothing is written
     * back and that artist is returned as is.
     */
    @Override
    protected final String updateKeyAfterInsert(OnlinePlaylist entity, long rowId) {
        return entity.getArtist();
    }

    @Override
    public String getKey(OnlinePlaylist entity) {
        // Returns null both for a null entity and for one whose artist is unset.
        if(entity != null) {
            return entity.getArtist();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OnlinePlaylist entity) {
        // A non-null artist counts as a key, so greenDAO's save treats the entity as existing and
        // issues an update rather than an insert; a null entity throws NullPointerException.
        return entity.getArtist() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
