/*
 * Maps TagDNAChart objects to rows of the tag_dna_chart table through the hooks that greenDAO's
 * AbstractDao calls. createTable and dropTable manage the schema. The bindValues overloads write
 * an entity into an insert or update statement. The readEntity and readKey methods build or refill
 * entities from a cursor, and updateKeyAfterInsert, getKey and hasKey keep the _id key in step.
 * Column order is shared by the Properties ordinals, the CREATE TABLE list, the bind indexes
 * (ordinal plus one) and the cursor offsets, so a column that is added or moved must change in all
 * four places.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.TagDNAChart;

/**
 * DAO for table "tag_dna_chart".
 */
public class TagDNAChartDao extends AbstractDao<TagDNAChart, Long> {

    public static final String TABLENAME = "tag_dna_chart";

    /**
     * Properties of entity TagDNAChart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the column's position in every statement and cursor read; Id is the
         * only primary-key property and maps to the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, String.class, "tag", false, "tag");
        /**
         * Score and LastUpdateTime are primitives, so their columns are NOT NULL and are always
         * bound and read without a null check.
         */
        public final static Property Score = new Property(2, int.class, "score", false, "score");
        public final static Property LastUpdateTime = new Property(3, long.class, "lastUpdateTime", false, "last_update_time");
    }

    public TagDNAChartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"tag_dna_chart\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"tag\" TEXT ," + // 1: tag
                "\"score\" INTEGER NOT NULL ," + // 2: score
                "\"last_update_time\" INTEGER NOT NULL);"); // 3: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tag_dna_chart\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TagDNAChart entity) {
        // The statement is reused across entities and nullable fields are bound only when
        // non-null, so clearing first makes a skipped parameter SQL NULL instead of the previous
        // entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite picks the next AUTOINCREMENT row id; a set
        // id writes that exact key.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
        stmt.bindLong(3, entity.getScore());
        stmt.bindLong(4, entity.getLastUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TagDNAChart entity) {
        // Does the same binding as the DatabaseStatement overload, but for the platform
        // SQLiteStatement; the two bodies must stay identical.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
        stmt.bindLong(3, entity.getScore());
        stmt.bindLong(4, entity.getLastUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is past zero when a
        // query selects other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TagDNAChart readEntity(Cursor cursor, int offset) {
        TagDNAChart entity = new TagDNAChart( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
            cursor.getInt(offset + 2), // score
            cursor.getLong(offset + 3) // lastUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TagDNAChart entity, int offset) {
        // Refills an existing object in place, field by field, with the same null handling as the
        // constructing overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScore(cursor.getInt(offset + 2));
        entity.setLastUpdateTime(cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(TagDNAChart entity, long rowId) {
        // Runs after an insert with the new row id, so the entity carries its key afterwards; a
        // row inserted as id 42 leaves get_id() returning 42.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TagDNAChart entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TagDNAChart entity) {
        // An entity without an id counts as not yet stored; unlike getKey, a null entity throws a
        // NullPointerException here.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
