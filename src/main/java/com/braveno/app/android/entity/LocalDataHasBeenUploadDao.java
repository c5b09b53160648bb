/*
 * Maps LocalDataHasBeenUpload objects to the two-column LOCAL_DATA_HAS_BEEN_UPLOAD table for
 * greenDAO's AbstractDao. bindValues writes the id and hash string into statement slots 1 and 2,
 * and readKey and readEntity read them back from cursor indexes offset and offset + 1. The
 * ordinals in Properties, the column order in createTable and these indexes must change together.
 * An insert with a null id gets a key from SQLite, which updateKeyAfterInsert then stores on the
 * entity.
 */
package com.braveno.app.android.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_DATA_HAS_BEEN_UPLOAD".
 */
public class LocalDataHasBeenUploadDao extends AbstractDao<LocalDataHasBeenUpload, Long> {

    public static final String TABLENAME = "LOCAL_DATA_HAS_BEEN_UPLOAD";

    /**
     * Properties of entity LocalDataHasBeenUpload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * HASH_CODE has no UNIQUE constraint in createTable, so duplicate hash strings are kept as
         * separate rows; any de-duplication has to be done by querying on this property before
         * inserting.
         */
        public final static Property HashCode = new Property(1, String.class, "hashCode", false, "HASH_CODE");
    }

    public LocalDataHasBeenUploadDao(DaoConfig config) {
        super(config);
    }

    public LocalDataHasBeenUploadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True gives "CREATE TABLE IF NOT EXISTS", so repeated setup does not fail on an existing
        // table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_DATA_HAS_BEEN_UPLOAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HASH_CODE\" TEXT);"); // 1: hashCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_DATA_HAS_BEEN_UPLOAD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalDataHasBeenUpload entity) {
        // Clears the bindings left from the previous entity; a null hash skipped below would
        // otherwise inherit the earlier value.
        stmt.clearBindings();

        // When the id is null, slot 1 stays NULL and the AUTOINCREMENT column assigns the next id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String hashCode = entity.getHashCode();
        if (hashCode != null) {
            stmt.bindString(2, hashCode);
        }
    }

    /**
     * Must bind the same slots as the DatabaseStatement overload so either statement type writes
     * the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalDataHasBeenUpload entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String hashCode = entity.getHashCode();
        if (hashCode != null) {
            stmt.bindString(2, hashCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalDataHasBeenUpload readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal; a NULL column becomes a null field, not an empty
        // string or 0.
        LocalDataHasBeenUpload entity = new LocalDataHasBeenUpload( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // hashCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalDataHasBeenUpload entity, int offset) {
        // Overwrites both fields of an existing instance in place, with the same indexes as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHashCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalDataHasBeenUpload entity, long rowId) {
        // Copies the id SQLite assigned, so a later update or delete of this instance targets that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalDataHasBeenUpload entity) {
        // Null-safe: a null entity and an entity not yet inserted both give a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalDataHasBeenUpload entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
