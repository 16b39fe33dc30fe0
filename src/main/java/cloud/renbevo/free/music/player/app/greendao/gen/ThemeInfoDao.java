/*
 * Maps ThemeEntity objects to rows of the theme_info table through the hooks that greenDAO's
 * AbstractDao calls. createTable and dropTable manage the schema, the two bindValues overloads
 * copy an entity's fifteen fields into a statement, and the readEntity methods copy a cursor row
 * back into an object. updateKeyAfterInsert, getKey and hasKey track the _id key. The Properties
 * ordinals, the CREATE TABLE column list, the bind indexes (ordinal plus one) and the cursor
 * offsets all follow one order, so a change to any column must be made in all of them.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;

/**
 * DAO for table "theme_info".
 */
public class ThemeInfoDao extends AbstractDao<ThemeEntity, Long> {

    public static final String TABLENAME = "theme_info";

    /**
     * Properties of entity ThemeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property; each of the others is a plain column with the same
         * name as its field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Server_id = new Property(1, String.class, "server_id", false, "server_id");
        public final static Property Skin_id = new Property(2, String.class, "skin_id", false, "skin_id");
        /**
         * Type, Size, Save_time, State and Is_new are primitives, so their columns are NOT NULL
         * and they are bound and read without null checks.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "type");
        public final static Property Name = new Property(4, String.class, "name", false, "name");
        public final static Property Size = new Property(5, long.class, "size", false, "size");
        public final static Property Describe = new Property(6, String.class, "describe", false, "describe");
        public final static Property Skin_url = new Property(7, String.class, "skin_url", false, "skin_url");
        public final static Property Cover_url = new Property(8, String.class, "cover_url", false, "cover_url");
        public final static Property Server_version = new Property(9, String.class, "server_version", false, "server_version");
        public final static Property Local_version = new Property(10, String.class, "local_version", false, "local_version");
        /**
         * Sort_number is held as a String, so its TEXT column orders as text when used in a query:
         * "10" sorts before "9".
         */
        public final static Property Sort_number = new Property(11, String.class, "sort_number", false, "sort_number");
        public final static Property Save_time = new Property(12, long.class, "save_time", false, "save_time");
        public final static Property State = new Property(13, int.class, "state", false, "state");
        /**
         * Is_new is a boolean stored in an INTEGER column as 1 or 0, since SQLite has no boolean
         * type.
         */
        public final static Property Is_new = new Property(14, boolean.class, "is_new", false, "is_new");
    }

    public ThemeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"theme_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"server_id\" TEXT ," + // 1: server_id
                "\"skin_id\" TEXT ," + // 2: skin_id
                "\"type\" INTEGER NOT NULL ," + // 3: type
                "\"name\" TEXT ," + // 4: name
                "\"size\" INTEGER NOT NULL ," + // 5: size
                "\"describe\" TEXT ," + // 6: describe
                "\"skin_url\" TEXT ," + // 7: skin_url
                "\"cover_url\" TEXT ," + // 8: cover_url
                "\"server_version\" TEXT ," + // 9: server_version
                "\"local_version\" TEXT ," + // 10: local_version
                "\"sort_number\" TEXT ," + // 11: sort_number
                "\"save_time\" INTEGER NOT NULL ," + // 12: save_time
                "\"state\" INTEGER NOT NULL ," + // 13: state
                "\"is_new\" INTEGER NOT NULL);"); // 14: is_new
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing; without it SQLite raises an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"theme_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeEntity entity) {
        // The statement is reused and nullable strings are bound only when set, so clearing first
        // makes each skipped parameter SQL NULL rather than a value left from the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT row id; a
        // set id updates or inserts that key.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each nullable string follows the same pattern: a null field is not bound, is stored as
        // SQL NULL and reads back as null.
        String server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindString(2, server_id);
        }

        String skin_id = entity.getSkin_id();
        if (skin_id != null) {
            stmt.bindString(3, skin_id);
        }
        // Primitive fields are always bound, so an unset int is stored as 0, not NULL.
        stmt.bindLong(4, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getSize());

        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(7, describe);
        }

        String skin_url = entity.getSkin_url();
        if (skin_url != null) {
            stmt.bindString(8, skin_url);
        }

        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(9, cover_url);
        }

        String server_version = entity.getServer_version();
        if (server_version != null) {
            stmt.bindString(10, server_version);
        }

        String local_version = entity.getLocal_version();
        if (local_version != null) {
            stmt.bindString(11, local_version);
        }

        String sort_number = entity.getSort_number();
        if (sort_number != null) {
            stmt.bindString(12, sort_number);
        }
        stmt.bindLong(13, entity.getSave_time());
        stmt.bindLong(14, entity.getState());
        // true is stored as 1 and false as 0.
        stmt.bindLong(15, entity.getIs_new() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeEntity entity) {
        // Does the same binding as the DatabaseStatement overload for the platform
        // SQLiteStatement; both bodies must change together.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindString(2, server_id);
        }

        String skin_id = entity.getSkin_id();
        if (skin_id != null) {
            stmt.bindString(3, skin_id);
        }
        stmt.bindLong(4, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getSize());

        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(7, describe);
        }

        String skin_url = entity.getSkin_url();
        if (skin_url != null) {
            stmt.bindString(8, skin_url);
        }

        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(9, cover_url);
        }

        String server_version = entity.getServer_version();
        if (server_version != null) {
            stmt.bindString(10, server_version);
        }

        String local_version = entity.getLocal_version();
        if (local_version != null) {
            stmt.bindString(11, local_version);
        }

        String sort_number = entity.getSort_number();
        if (sort_number != null) {
            stmt.bindString(12, sort_number);
        }
        stmt.bindLong(13, entity.getSave_time());
        stmt.bindLong(14, entity.getState());
        stmt.bindLong(15, entity.getIs_new() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL; offset is where this entity's columns start in
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ThemeEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which here is the column order;
        // is_new is read as a short and any non-zero value gives true, so a stored 1 reads back as
        // true.
        ThemeEntity entity = new ThemeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // server_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // skin_id
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getLong(offset + 5), // size
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // describe
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // skin_url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cover_url
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // server_version
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // local_version
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sort_number
            cursor.getLong(offset + 12), // save_time
            cursor.getInt(offset + 13), // state
            cursor.getShort(offset + 14) != 0 // is_new
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeEntity entity, int offset) {
        // Refills an existing object in place with the same reads and null handling as the
        // constructing overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSkin_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSize(cursor.getLong(offset + 5));
        entity.setDescribe(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSkin_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCover_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setServer_version(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocal_version(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSort_number(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSave_time(cursor.getLong(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
        // Any non-zero stored value becomes true, matching the 1 or 0 written by bindValues.
        entity.setIs_new(cursor.getShort(offset + 14) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(ThemeEntity entity, long rowId) {
        // Runs after an insert with the new row id so the entity knows its key; an insert that
        // lands on row 7 leaves get_id() at 7.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeEntity entity) {
        // Null-safe: a null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThemeEntity entity) {
        // An entity with no id counts as not yet stored; a null entity throws a
        // NullPointerException here, unlike getKey.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
