/*
 * Maps RecommendKeywordInfo objects to a three-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema, bindValues writes an
 * entity's fields into a statement in column order, and readEntity rebuilds an entity from a
 * cursor row starting at a given offset. Property ordinal n corresponds to bind index n+1 and
 * cursor column offset+n, so the schema and every method must change together.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;

/**
 * DAO for table "recommend_keyword_info".
 */
public class RecommendKeywordInfoDao extends AbstractDao<RecommendKeywordInfo, Long> {

    public static final String TABLENAME = "recommend_keyword_info";

    /**
     * Properties of entity RecommendKeywordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyName = new Property(1, String.class, "keyName", false, "key_name");
        /**
         * keyType is a primitive int, which is why its column is NOT NULL and why it is bound and
         * read without null checks.
         */
        public final static Property KeyType = new Property(2, int.class, "keyType", false, "key_type");
    }

    public RecommendKeywordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS followed by the quoted
        // table name; with false, creation fails on an existing table.
        db.execSQL("CREATE TABLE " + constraint + "\"recommend_keyword_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"key_name\" TEXT ," + // 1: keyName
                "\"key_type\" INTEGER NOT NULL);"); // 2: keyType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"recommend_keyword_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecommendKeywordInfo entity) {
        // Clearing matters because a null keyName skips binding; without it, slot 2 would keep the
        // value from the previous entity bound to this reused statement.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id leaves the key NULL so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyName = entity.getKeyName();
        if (keyName != null) {
            stmt.bindString(2, keyName);
        }
        stmt.bindLong(3, entity.getKeyType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecommendKeywordInfo entity) {
        // Must mirror the DatabaseStatement overload exactly, index for index.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyName = entity.getKeyName();
        if (keyName != null) {
            stmt.bindString(2, keyName);
        }
        stmt.bindLong(3, entity.getKeyType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecommendKeywordInfo readEntity(Cursor cursor, int offset) {
        // keyName is null-checked because its column allows NULL, while keyType at offset+2 is NOT
        // NULL and read straight into an int.
        RecommendKeywordInfo entity = new RecommendKeywordInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyName
            cursor.getInt(offset + 2) // keyType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecommendKeywordInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKeyType(cursor.getInt(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(RecommendKeywordInfo entity, long rowId) {
        // Writes back the new row id so the object now passes hasKey and can be updated or deleted
        // by key.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecommendKeywordInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecommendKeywordInfo entity) {
        // Calls a getter on the entity, so a null entity throws here, unlike getKey.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows to be updated by key using the same binding order.
        return true;
    }

}
