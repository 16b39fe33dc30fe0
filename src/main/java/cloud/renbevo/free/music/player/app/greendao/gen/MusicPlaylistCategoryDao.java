/*
 * Maps MusicPlaylistCategory objects to the music_play_list_category table for AbstractDao. Each
 * row holds an autoincrement _id, a playlistId, nullable text for the name, the cover picture path
 * and the youtube playlist id, and NOT NULL integers for type, music count, creation time and
 * order. bindValues writes an entity into statement parameters, readKey and readEntity rebuild
 * objects from cursor rows, and updateKeyAfterInsert copies the new row id onto the entity. The
 * table name and the Property constant YoutubeId differ from names built from the class and field,
 * so queries should go through TABLENAME and the Properties constants.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;

/**
 * DAO for table "music_play_list_category".
 */
public class MusicPlaylistCategoryDao extends AbstractDao<MusicPlaylistCategory, Long> {

    /**
     * The name contains "play_list", unlike the class name, so hand-written SQL should use this
     * constant.
     */
    public static final String TABLENAME = "music_play_list_category";

    /**
     * Properties of entity MusicPlaylistCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistId = new Property(1, long.class, "playlistId", false, "playlist_id");
        public final static Property PlaylistName = new Property(2, String.class, "playlistName", false, "playlist_name");
        /**
         * playlistType is an int, bound with bindLong and read back with getInt.
         */
        public final static Property PlaylistType = new Property(3, int.class, "playlistType", false, "playlist_type");
        /**
         * musicCount is a long here, whereas folder_info keeps its count as an int.
         */
        public final static Property MusicCount = new Property(4, long.class, "musicCount", false, "music_count");
        public final static Property PlaylistCreateTime = new Property(5, long.class, "playlistCreateTime", false, "playlist_create_time");
        public final static Property PlaylistOrder = new Property(6, long.class, "playlistOrder", false, "playlist_order");
        public final static Property PlaylistCoverPicPath = new Property(7, String.class, "playlistCoverPicPath", false, "playlist_cover_pic_path");
        /**
         * The constant is called YoutubeId, but its property name is "youtubePlaylistId" and its
         * column "youtube_playlist_id"; bindValues and readEntity use the entity's
         * youtubePlaylistId accessors.
         */
        public final static Property YoutubeId = new Property(8, String.class, "youtubePlaylistId", false, "youtube_playlist_id");
    }

    public MusicPlaylistCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is empty unless ifNotExists is true, which lets a repeated create skip an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns match the entity's primitive fields; only the three text columns
        // can hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"music_play_list_category\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"playlist_id\" INTEGER NOT NULL ," + // 1: playlistId
                "\"playlist_name\" TEXT ," + // 2: playlistName
                "\"playlist_type\" INTEGER NOT NULL ," + // 3: playlistType
                "\"music_count\" INTEGER NOT NULL ," + // 4: musicCount
                "\"playlist_create_time\" INTEGER NOT NULL ," + // 5: playlistCreateTime
                "\"playlist_order\" INTEGER NOT NULL ," + // 6: playlistOrder
                "\"playlist_cover_pic_path\" TEXT ," + // 7: playlistCoverPicPath
                "\"youtube_playlist_id\" TEXT);"); // 8: youtubePlaylistId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"music_play_list_category\"";
        // With ifExists false this fails if the table does not exist.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicPlaylistCategory entity) {
        // Clearing first leaves every unbound parameter NULL, so reusing the statement never
        // carries over a value from the previous entity.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // playlistId is always bound because it is a primitive and its column is NOT NULL.
        stmt.bindLong(2, entity.getPlaylistId());

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(3, playlistName);
        }
        // Parameters 4 to 7 take type, count, creation time and order, each always bound since all
        // four columns are NOT NULL.
        stmt.bindLong(4, entity.getPlaylistType());
        stmt.bindLong(5, entity.getMusicCount());
        stmt.bindLong(6, entity.getPlaylistCreateTime());
        stmt.bindLong(7, entity.getPlaylistOrder());

        // The cover picture path is stored only when present; otherwise parameter 8 stays NULL.
        String playlistCoverPicPath = entity.getPlaylistCoverPicPath();
        if (playlistCoverPicPath != null) {
            stmt.bindString(8, playlistCoverPicPath);
        }

        // The youtube playlist id is the last column, parameter 9, and stays NULL when the entity
        // has none.
        String youtubePlaylistId = entity.getYoutubePlaylistId();
        if (youtubePlaylistId != null) {
            stmt.bindString(9, youtubePlaylistId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicPlaylistCategory entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPlaylistId());

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(3, playlistName);
        }
        stmt.bindLong(4, entity.getPlaylistType());
        stmt.bindLong(5, entity.getMusicCount());
        stmt.bindLong(6, entity.getPlaylistCreateTime());
        stmt.bindLong(7, entity.getPlaylistOrder());

        String playlistCoverPicPath = entity.getPlaylistCoverPicPath();
        if (playlistCoverPicPath != null) {
            stmt.bindString(8, playlistCoverPicPath);
        }

        String youtubePlaylistId = entity.getYoutubePlaylistId();
        if (youtubePlaylistId != null) {
            stmt.bindString(9, youtubePlaylistId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key at offset+0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MusicPlaylistCategory readEntity(Cursor cursor, int offset) {
        // With offset 0, column 3 is read with getInt and columns 4 to 6 with getLong. A NULL in
        // column 8 gives a null youtubePlaylistId, while the NOT NULL columns skip the isNull
        // check.
        MusicPlaylistCategory entity = new MusicPlaylistCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // playlistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // playlistName
            cursor.getInt(offset + 3), // playlistType
            cursor.getLong(offset + 4), // musicCount
            cursor.getLong(offset + 5), // playlistCreateTime
            cursor.getLong(offset + 6), // playlistOrder
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // playlistCoverPicPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // youtubePlaylistId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicPlaylistCategory entity, int offset) {
        // Refreshes all nine fields of an existing entity, in the same order as the constructor
        // form above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistId(cursor.getLong(offset + 1));
        entity.setPlaylistName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlaylistType(cursor.getInt(offset + 3));
        entity.setMusicCount(cursor.getLong(offset + 4));
        entity.setPlaylistCreateTime(cursor.getLong(offset + 5));
        entity.setPlaylistOrder(cursor.getLong(offset + 6));
        entity.setPlaylistCoverPicPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setYoutubePlaylistId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(MusicPlaylistCategory entity, long rowId) {
        // Stores the inserted row id as the entity's key, so hasKey becomes true.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicPlaylistCategory entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicPlaylistCategory entity) {
        // The entity must not be null; a null id counts as having no key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao update and refresh these entities in place.
        return true;
    }

}
