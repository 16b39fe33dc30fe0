/*
 * Maps LocalArtist objects to the local_artist table for AbstractDao: an autoincrement _id plus
 * nullable text columns for the name, a lower-case name, an image URL and a top tracks id.
 * bindValues turns an entity into statement parameters for inserts and updates, readKey and
 * readEntity turn cursor rows back into objects, and updateKeyAfterInsert puts the assigned row id
 * on the entity after an insert. lower_case_name is a column of its own; nothing here derives it
 * from artist_name, so whatever the entity holds is written as is. The column order in
 * createTable, the Property ordinals, the bind positions and the cursor offsets must all agree.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;

/**
 * DAO for table "local_artist".
 */
public class LocalArtistDao extends AbstractDao<LocalArtist, Long> {

    public static final String TABLENAME = "local_artist";

    /**
     * Properties of entity LocalArtist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArtistName = new Property(1, String.class, "artistName", false, "artist_name");
        /**
         * QueryBuilder conditions built from this constant refer to the column "lower_case_name"
         * in SQL, not to the field name.
         */
        public final static Property LowerCaseName = new Property(2, String.class, "lowerCaseName", false, "lower_case_name");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "img_url");
        public final static Property TopTracksId = new Property(4, String.class, "topTracksId", false, "top_tracks_id");
    }

    public LocalArtistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " is prepended only when asked, so a repeated create without it fails on
        // an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four TEXT columns have no NOT NULL, which is why bindValues may leave any of them
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"local_artist\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"artist_name\" TEXT ," + // 1: artistName
                "\"lower_case_name\" TEXT ," + // 2: lowerCaseName
                "\"img_url\" TEXT ," + // 3: imgUrl
                "\"top_tracks_id\" TEXT);"); // 4: topTracksId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists chooses between a silent no-op and an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"local_artist\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalArtist entity) {
        // Parameters left unbound after clearing are NULL, so a statement reused for several
        // entities never carries a stale value.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id stays NULL, so AUTOINCREMENT assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(2, artistName);
        }

        String lowerCaseName = entity.getLowerCaseName();
        if (lowerCaseName != null) {
            // lowerCaseName is bound exactly as the entity holds it; a null value is stored as
            // NULL and is not filled in from artistName.
            stmt.bindString(3, lowerCaseName);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }

        String topTracksId = entity.getTopTracksId();
        if (topTracksId != null) {
            stmt.bindString(5, topTracksId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalArtist entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(2, artistName);
        }

        String lowerCaseName = entity.getLowerCaseName();
        if (lowerCaseName != null) {
            stmt.bindString(3, lowerCaseName);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }

        String topTracksId = entity.getTopTracksId();
        if (topTracksId != null) {
            stmt.bindString(5, topTracksId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key only, at offset+0; a NULL key column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalArtist readEntity(Cursor cursor, int offset) {
        // For a row ("5", "Sample Artist", "sample artist", NULL, NULL) at offset 0, the entity
        // gets id 5, both names, and null for imgUrl and topTracksId.
        LocalArtist entity = new LocalArtist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // artistName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lowerCaseName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // topTracksId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalArtist entity, int offset) {
        // Overwrites all five fields of an existing entity from the row, in the same order as the
        // constructor form.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArtistName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLowerCaseName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTopTracksId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(LocalArtist entity, long rowId) {
        // Copies the row id assigned by the insert onto the entity, so later updates and deletes
        // can address that row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalArtist entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalArtist entity) {
        // The entity itself must not be null; only its id is tested.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh these entities in place.
        return true;
    }

}
