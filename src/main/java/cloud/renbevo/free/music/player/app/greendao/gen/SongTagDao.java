/*
 * Maps SongTag objects to a four-column SQLite table through greenDAO's AbstractDao, keyed by a
 * Long row id. Each row pairs a mix name with a tag text and an int count; only the count is NOT
 * NULL. createTable and dropTable manage the schema, bindValues writes fields in column order, and
 * readEntity rebuilds entities from a cursor. Property ordinal n maps to bind index n+1 and cursor
 * column offset+n, so all of these must change together.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.SongTag;

/**
 * DAO for table "song_tag".
 */
public class SongTagDao extends AbstractDao<SongTag, Long> {

    public static final String TABLENAME = "song_tag";

    /**
     * Properties of entity SongTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MixName = new Property(1, String.class, "mixName", false, "mix_name");
        public final static Property Tag = new Property(2, String.class, "tag", false, "tag");
        /**
         * Primitive int, which is why tag_count is NOT NULL and needs no null check when bound or
         * read.
         */
        public final static Property TagCount = new Property(3, int.class, "tagCount", false, "tag_count");
    }

    public SongTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals used by Properties and by every bind and read
        // method below.
        db.execSQL("CREATE TABLE " + constraint + "\"song_tag\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mix_name\" TEXT ," + // 1: mixName
                "\"tag\" TEXT ," + // 2: tag
                "\"tag_count\" INTEGER NOT NULL);"); // 3: tagCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_tag\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongTag entity) {
        // Null mixName or tag values skip binding, so clearing first keeps the previous entity's
        // strings from staying bound to this reused statement.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id leaves the key NULL so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mixName = entity.getMixName();
        if (mixName != null) {
            stmt.bindString(2, mixName);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
        // tagCount is ordinal 3 and therefore bind index 4.
        stmt.bindLong(4, entity.getTagCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongTag entity) {
        // Must bind the same fields at the same indexes as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mixName = entity.getMixName();
        if (mixName != null) {
            stmt.bindString(2, mixName);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
        stmt.bindLong(4, entity.getTagCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key at offset+0, where offset is the index of this table's first column
        // in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SongTag readEntity(Cursor cursor, int offset) {
        // For a row (7, "mixA", "rock", 2) at offset 0 this builds an entity with id 7, mixName
        // "mixA", tag "rock" and tagCount 2; NULL text columns become null.
        SongTag entity = new SongTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mixName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tag
            cursor.getInt(offset + 3) // tagCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SongTag entity, int offset) {
        // Reuses the given object, reading the same offsets as the constructor-based readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMixName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTagCount(cursor.getInt(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(SongTag entity, long rowId) {
        // Writes the inserted row id into the entity so later updates and deletes by key find the
        // row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SongTag entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongTag entity) {
        // The entity must not be null; true only once an id is present.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits updating existing rows by key.
        return true;
    }

}
