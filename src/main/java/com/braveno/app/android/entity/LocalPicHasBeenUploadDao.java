/*
 * Maps LocalPicHasBeenUpload objects to the LOCAL_PIC_HAS_BEEN_UPLOAD table, which has an
 * auto-increment id and two text columns, a selected image path and a selected image id.
 * greenDAO's AbstractDao drives the flow: inserts and updates call bindValues, which binds the
 * fields to statement slots 1 to 3, and queries call readKey and readEntity, which read cursor
 * indexes offset to offset + 2. Slot number, Property ordinal plus one, column order in
 * createTable and cursor index must stay aligned; moving one column without the others would put
 * values under the wrong names. After an insert the new row id is written back to the entity.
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
 * DAO for table "LOCAL_PIC_HAS_BEEN_UPLOAD".
 */
public class LocalPicHasBeenUploadDao extends AbstractDao<LocalPicHasBeenUpload, Long> {

    public static final String TABLENAME = "LOCAL_PIC_HAS_BEEN_UPLOAD";

    /**
     * Properties of entity LocalPicHasBeenUpload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1, so it is bound to slot 2 and read from cursor index offset + 1.
         */
        public final static Property SelectImgPath = new Property(1, String.class, "selectImgPath", false, "SELECT_IMG_PATH");
        /**
         * Ordinal 2, bound to slot 3 and read from offset + 2; neither text column is NOT NULL, so
         * either may be stored as NULL.
         */
        public final static Property SelectImgId = new Property(2, String.class, "selectImgId", false, "SELECT_IMG_ID");
    }

    public LocalPicHasBeenUploadDao(DaoConfig config) {
        super(config);
    }

    public LocalPicHasBeenUploadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS form lets setup run against a database that already holds the table
        // without an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_PIC_HAS_BEEN_UPLOAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SELECT_IMG_PATH\" TEXT," + // 1: selectImgPath
                "\"SELECT_IMG_ID\" TEXT);"); // 2: selectImgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_PIC_HAS_BEEN_UPLOAD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalPicHasBeenUpload entity) {
        // Required first: a reused statement keeps old bindings, so a null path or image id
        // skipped below would otherwise repeat the previous row's value.
        stmt.clearBindings();

        // A null id is left as NULL so SQLite assigns one; a non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String selectImgPath = entity.getSelectImgPath();
        if (selectImgPath != null) {
            stmt.bindString(2, selectImgPath);
        }

        String selectImgId = entity.getSelectImgId();
        if (selectImgId != null) {
            stmt.bindString(3, selectImgId);
        }
    }

    /**
     * Android SQLiteStatement variant; its slots must match the DatabaseStatement overload
     * exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalPicHasBeenUpload entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String selectImgPath = entity.getSelectImgPath();
        if (selectImgPath != null) {
            stmt.bindString(2, selectImgPath);
        }

        String selectImgId = entity.getSelectImgId();
        if (selectImgId != null) {
            stmt.bindString(3, selectImgId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null rather than 0 when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalPicHasBeenUpload readEntity(Cursor cursor, int offset) {
        // Each column is read at offset + ordinal, and NULL columns become null strings; with
        // offset 0 the path is at index 1 and the image id at index 2.
        LocalPicHasBeenUpload entity = new LocalPicHasBeenUpload( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // selectImgPath
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // selectImgId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalPicHasBeenUpload entity, int offset) {
        // Refreshes an existing instance in place, using the same indexes as the constructing
        // overload, and overwrites all three fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelectImgPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSelectImgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalPicHasBeenUpload entity, long rowId) {
        // Stores the SQLite-assigned row id on the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalPicHasBeenUpload entity) {
        // Returns null for a null entity as well as for one without an id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalPicHasBeenUpload entity) {
        // True once the entity has an id, which is what separates an inserted entity from a new
        // one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class it may call setters on instances, for writing the key back and for
        // refreshing.
        return true;
    }

}
