/*
 * Maps RecentPlayOnlineMusicListInfo objects to rows of one SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. The static createTable and dropTable manage the schema. The
 * two bindValues overloads copy an entity's fields into a prepared statement for writing, and
 * readEntity and readKey turn a cursor row back into an object. Three orderings must stay in step:
 * the Property ordinals, the column order in CREATE TABLE, and the positions used when binding and
 * reading. Ordinal n is bind index n+1 and cursor column offset+n.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.RecentPlayOnlineMusicListInfo;

/**
 * DAO for table "recent_play_online_music_list_info".
 */
public class RecentPlayOnlineMusicListInfoDao extends AbstractDao<RecentPlayOnlineMusicListInfo, Long> {

    /**
     * Must equal the table name written into the CREATE TABLE and DROP TABLE statements below,
     * since all three refer to the same table.
     */
    public static final String TABLENAME = "recent_play_online_music_list_info";

    /**
     * Properties of entity RecentPlayOnlineMusicListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key. It is a Long wrapper rather than long so an entity not yet
         * inserted can carry null and let SQLite pick the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistId = new Property(1, String.class, "playlistId", false, "playlist_id");
        public final static Property List_source = new Property(2, String.class, "list_source", false, "list_source");
        public final static Property Sub = new Property(3, String.class, "sub", false, "sub");
        public final static Property Title = new Property(4, String.class, "title", false, "title");
        /**
         * Primitive property types here mark the columns declared NOT NULL; the properties typed
         * String or Long are the nullable ones.
         */
        public final static Property Update_time = new Property(5, long.class, "update_time", false, "update_time");
        public final static Property View_count = new Property(6, int.class, "view_count", false, "view_count");
        public final static Property Type = new Property(7, int.class, "type", false, "type");
        public final static Property ArtistName = new Property(8, String.class, "artistName", false, "artist_name");
        public final static Property Playlist_source = new Property(9, int.class, "playlist_source", false, "playlist_source");
        /**
         * Ordinal 10 is the last column, read at offset+10 and bound at index 11, so a new
         * property would take ordinal 11 and need matching entries in the schema and in every bind
         * and read method below.
         */
        public final static Property Music_count = new Property(10, String.class, "music_count", false, "music_count");
    }

    /**
     * The config carries the table and column metadata; both arguments are passed straight to
     * AbstractDao.
     */
    public RecentPlayOnlineMusicListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the plain CREATE TABLE fails if the table already exists, so pass
        // true when the call may run more than once.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid; the NOT NULL columns are
        // exactly those backed by primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"recent_play_online_music_list_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"playlist_id\" TEXT ," + // 1: playlistId
                "\"list_source\" TEXT ," + // 2: list_source
                "\"sub\" TEXT ," + // 3: sub
                "\"title\" TEXT ," + // 4: title
                "\"update_time\" INTEGER NOT NULL ," + // 5: update_time
                "\"view_count\" INTEGER NOT NULL ," + // 6: view_count
                "\"type\" INTEGER NOT NULL ," + // 7: type
                "\"artist_name\" TEXT ," + // 8: artistName
                "\"playlist_source\" INTEGER NOT NULL ," + // 9: playlist_source
                "\"music_count\" TEXT);"); // 10: music_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL raise an error
        // instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"recent_play_online_music_list_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentPlayOnlineMusicListInfo entity) {
        // Null fields below are skipped rather than bound, so clearing first makes each skipped
        // slot NULL instead of leaving the value from the previous entity bound to this reused
        // statement.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id leaves slot 1 as NULL, which on insert makes SQLite assign the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String list_source = entity.getList_source();
        if (list_source != null) {
            stmt.bindString(3, list_source);
        }

        String sub = entity.getSub();
        if (sub != null) {
            stmt.bindString(4, sub);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        // Primitive fields are bound without a null check because their getters cannot return
        // null; index 6 is ordinal 5, update_time.
        stmt.bindLong(6, entity.getUpdate_time());
        stmt.bindLong(7, entity.getView_count());
        stmt.bindLong(8, entity.getType());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(9, artistName);
        }
        stmt.bindLong(10, entity.getPlaylist_source());

        String music_count = entity.getMusic_count();
        if (music_count != null) {
            stmt.bindString(11, music_count);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentPlayOnlineMusicListInfo entity) {
        // Performs the same binding as the DatabaseStatement overload, for the platform statement
        // type; a change to one must be made to the other.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String list_source = entity.getList_source();
        if (list_source != null) {
            stmt.bindString(3, list_source);
        }

        String sub = entity.getSub();
        if (sub != null) {
            stmt.bindString(4, sub);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getUpdate_time());
        stmt.bindLong(7, entity.getView_count());
        stmt.bindLong(8, entity.getType());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(9, artistName);
        }
        stmt.bindLong(10, entity.getPlaylist_source());

        String music_count = entity.getMusic_count();
        if (music_count != null) {
            stmt.bindString(11, music_count);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is the index of this table's first column in the
        // cursor row, so the key sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecentPlayOnlineMusicListInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order. Nullable columns are tested with isNull so
        // SQL NULL becomes Java null, while NOT NULL columns are read directly into primitives.
        RecentPlayOnlineMusicListInfo entity = new RecentPlayOnlineMusicListInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playlistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // list_source
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sub
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.getLong(offset + 5), // update_time
            cursor.getInt(offset + 6), // view_count
            cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // artistName
            cursor.getInt(offset + 9), // playlist_source
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // music_count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecentPlayOnlineMusicListInfo entity, int offset) {
        // Fills an existing object in place instead of allocating one, reading the same columns at
        // the same offsets as the constructor-based readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setList_source(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSub(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdate_time(cursor.getLong(offset + 5));
        entity.setView_count(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setArtistName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlaylist_source(cursor.getInt(offset + 9));
        entity.setMusic_count(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(RecentPlayOnlineMusicListInfo entity, long rowId) {
        // Stores the row id SQLite returned for the insert, which equals _id because of the
        // INTEGER PRIMARY KEY alias, so a later update or delete of the same object finds its row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecentPlayOnlineMusicListInfo entity) {
        // Unlike hasKey, this tolerates a null entity and returns null.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecentPlayOnlineMusicListInfo entity) {
        // The entity must not be null here; the result is true only once an id has been set, by
        // the caller or by updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets rows be rewritten by key through update calls, which reuse the
        // bindValues layout above.
        return true;
    }

}
