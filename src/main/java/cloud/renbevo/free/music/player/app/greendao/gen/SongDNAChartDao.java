/*
 * Maps SongDNAChart objects to an eight-column SQLite table through greenDAO's AbstractDao, keyed
 * by a Long row id. createTable and dropTable manage the schema, the two bindValues overloads
 * write an entity's fields into a statement, and readEntity rebuilds entities from a cursor row.
 * The boolean isStandardSong has no SQLite type of its own: it is written as the integer 1 or 0
 * and read back as true for any nonzero value. Property ordinal n is bind index n+1 and cursor
 * column offset+n throughout.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.SongDNAChart;

/**
 * DAO for table "song_dna_chart".
 */
public class SongDNAChartDao extends AbstractDao<SongDNAChart, Long> {

    /**
     * Must match the table name quoted in the CREATE TABLE and DROP TABLE statements below.
     */
    public static final String TABLENAME = "song_dna_chart";

    /**
     * Properties of entity SongDNAChart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MixName = new Property(1, String.class, "mixName", false, "mix_name");
        public final static Property Track = new Property(2, String.class, "track", false, "track");
        public final static Property Song = new Property(3, String.class, "song", false, "song");
        public final static Property Artist = new Property(4, String.class, "artist", false, "artist");
        /**
         * A boolean property backed by an INTEGER column; the conversion to and from 1 and 0
         * happens in bindValues and readEntity.
         */
        public final static Property IsStandardSong = new Property(5, boolean.class, "isStandardSong", false, "is_standard_song");
        public final static Property Score = new Property(6, int.class, "score", false, "score");
        /**
         * Primitive long, so its column is NOT NULL and it is bound and read without null checks.
         */
        public final static Property LastUpdateTime = new Property(7, long.class, "lastUpdateTime", false, "last_update_time");
    }

    public SongDNAChartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four text columns may be NULL; is_standard_song, score and last_update_time are NOT
        // NULL because they back primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"song_dna_chart\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mix_name\" TEXT ," + // 1: mixName
                "\"track\" TEXT ," + // 2: track
                "\"song\" TEXT ," + // 3: song
                "\"artist\" TEXT ," + // 4: artist
                "\"is_standard_song\" INTEGER NOT NULL ," + // 5: isStandardSong
                "\"score\" INTEGER NOT NULL ," + // 6: score
                "\"last_update_time\" INTEGER NOT NULL);"); // 7: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_dna_chart\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongDNAChart entity) {
        // Null text fields below are skipped rather than bound, so clearing first turns each
        // skipped slot into NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id leaves slot 1 NULL so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mixName = entity.getMixName();
        if (mixName != null) {
            stmt.bindString(2, mixName);
        }

        String track = entity.getTrack();
        if (track != null) {
            stmt.bindString(3, track);
        }

        String song = entity.getSong();
        if (song != null) {
            stmt.bindString(4, song);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(5, artist);
        }
        // Converts the boolean to 1 for true and 0 for false at index 6 (ordinal 5); readEntity
        // reverses this with a nonzero test.
        stmt.bindLong(6, entity.getIsStandardSong() ? 1L: 0L);
        // score and lastUpdateTime are primitives and are bound unconditionally at indexes 7 and
        // 8.
        stmt.bindLong(7, entity.getScore());
        stmt.bindLong(8, entity.getLastUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongDNAChart entity) {
        // Same binding as the DatabaseStatement overload for the platform statement type; the two
        // must stay identical.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mixName = entity.getMixName();
        if (mixName != null) {
            stmt.bindString(2, mixName);
        }

        String track = entity.getTrack();
        if (track != null) {
            stmt.bindString(3, track);
        }

        String song = entity.getSong();
        if (song != null) {
            stmt.bindString(4, song);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(5, artist);
        }
        // Uses the same 1/0 encoding as the other overload, or rows written through one path would
        // read differently.
        stmt.bindLong(6, entity.getIsStandardSong() ? 1L: 0L);
        stmt.bindLong(7, entity.getScore());
        stmt.bindLong(8, entity.getLastUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0, where offset is the index of this table's first column in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SongDNAChart readEntity(Cursor cursor, int offset) {
        // Text columns are null-checked; is_standard_song is read as a short and compared with
        // zero, so a stored 1 gives true, 0 gives false, and any other nonzero value also gives
        // true.
        SongDNAChart entity = new SongDNAChart( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mixName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // track
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // song
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // artist
            cursor.getShort(offset + 5) != 0, // isStandardSong
            cursor.getInt(offset + 6), // score
            cursor.getLong(offset + 7) // lastUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SongDNAChart entity, int offset) {
        // Fills an existing object in place with the same offsets and the same nonzero-means-true
        // rule as the constructor-based readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMixName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTrack(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSong(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArtist(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsStandardSong(cursor.getShort(offset + 5) != 0);
        entity.setScore(cursor.getInt(offset + 6));
        entity.setLastUpdateTime(cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(SongDNAChart entity, long rowId) {
        // Stores the id SQLite returned for the insert, which equals _id because it is an INTEGER
        // PRIMARY KEY, so later updates and deletes by key reach this row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SongDNAChart entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongDNAChart entity) {
        // The entity must not be null; true only once an id has been set.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows to be rewritten by key with the same bindValues layout.
        return true;
    }

}
