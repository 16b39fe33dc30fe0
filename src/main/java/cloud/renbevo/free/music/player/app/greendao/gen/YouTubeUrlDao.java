/*
 * Maps YouTubeUrl objects to the you_tube_url table through the same AbstractDao hooks used for
 * the other tables. Each row pairs a videoUrl with a playUrl and an expiryTime. The bindValues
 * overloads write the three fields plus the key, the readEntity methods read them back, and
 * updateKeyAfterInsert, getKey and hasKey track _id. Unlike a plain table, createTable also builds
 * a unique index on video_url, so at most one row holds any given non-null video URL.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.YouTubeUrl;

/**
 * DAO for table "you_tube_url".
 */
public class YouTubeUrlDao extends AbstractDao<YouTubeUrl, Long> {

    public static final String TABLENAME = "you_tube_url";

    /**
     * Properties of entity YouTubeUrl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoUrl = new Property(1, String.class, "videoUrl", false, "video_url");
        public final static Property PlayUrl = new Property(2, String.class, "playUrl", false, "play_url");
        public final static Property ExpiryTime = new Property(3, long.class, "expiryTime", false, "expiry_time");
    }

    public YouTubeUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same constraint prefix is used for the table and the index, so with ifNotExists a
        // second call skips both.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"you_tube_url\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"video_url\" TEXT ," + // 1: videoUrl
                "\"play_url\" TEXT ," + // 2: playUrl
                "\"expiry_time\" INTEGER NOT NULL);"); // 3: expiryTime
        // one row per video url, so insertOrReplace replaces the stored url
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_you_tube_url_video_url ON \"you_tube_url\"" +
                " (\"video_url\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so the unique index needs no separate DROP
        // INDEX.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"you_tube_url\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YouTubeUrl entity) {
        // The statement is reused, so clearing first makes a skipped nullable parameter SQL NULL
        // rather than a value left from the previous entity.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String videoUrl = entity.getVideoUrl();
        // A null videoUrl is stored as NULL, and SQLite's unique index lets any number of NULL
        // rows coexist; a plain insert that repeats a stored non-null videoUrl fails with a
        // constraint error.
        if (videoUrl != null) {
            stmt.bindString(2, videoUrl);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(3, playUrl);
        }
        // expiryTime is a primitive long and is always bound, so an unset value is stored as 0,
        // not NULL.
        stmt.bindLong(4, entity.getExpiryTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YouTubeUrl entity) {
        // Does the same binding as the DatabaseStatement overload for the platform
        // SQLiteStatement; both bodies must stay identical.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(2, videoUrl);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(3, playUrl);
        }
        stmt.bindLong(4, entity.getExpiryTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL; offset is where this entity's columns start in
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public YouTubeUrl readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which matches the column order.
        YouTubeUrl entity = new YouTubeUrl( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // playUrl
            cursor.getLong(offset + 3) // expiryTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, YouTubeUrl entity, int offset) {
        // Refills an existing object in place with the same null handling as the constructing
        // overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpiryTime(cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(YouTubeUrl entity, long rowId) {
        // When a replace hits an existing videoUrl, SQLite deletes the old row and inserts a new
        // one, so a null id gets a fresh row id here rather than the old row's key.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(YouTubeUrl entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YouTubeUrl entity) {
        // An entity without an id counts as not yet stored; a null entity throws a
        // NullPointerException, unlike getKey.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
