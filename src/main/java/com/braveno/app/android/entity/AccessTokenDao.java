/*
 * Maps AccessToken objects to the ACCESS_TOKEN table for greenDAO. It creates and drops the table,
 * binds an entity's fields to insert or update statements by position, and builds or refreshes
 * entities from cursor rows. Every bind and read method depends on the fixed column order: id
 * first, token second, expiry third. After an insert, the generated row id is copied into the
 * entity, and that is how an AccessToken gets its key.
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
 * DAO for table "ACCESS_TOKEN".
 */
public class AccessTokenDao extends AbstractDao<AccessToken, Long> {

    public static final String TABLENAME = "ACCESS_TOKEN";

    /**
     * Properties of entity AccessToken.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary-key column "_id". Bind positions are one higher than the
         * ordinals because SQL parameters start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccessToken = new Property(1, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property ExpiresIn = new Property(2, long.class, "expiresIn", false, "EXPIRES_IN");
    }

    public AccessTokenDao(DaoConfig config) {
        super(config);
    }

    public AccessTokenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the call can run against a database that already has the table
        // without an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCESS_TOKEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCESS_TOKEN\" TEXT," + // 1: accessToken
                "\"EXPIRES_IN\" INTEGER NOT NULL);"); // 2: expiresIn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCESS_TOKEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccessToken entity) {
        // Statements are reused, so old bindings are cleared first. Otherwise a null id or token
        // would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // If no id is bound, SQLite's AUTOINCREMENT assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }
        stmt.bindLong(3, entity.getExpiresIn());
    }

    /**
     * Does the same binding for the platform statement type. Change both methods together when the
     * columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AccessToken entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }
        stmt.bindLong(3, entity.getExpiresIn());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a row whose columns start after position 0, such as a
        // joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AccessToken readEntity(Cursor cursor, int offset) {
        AccessToken entity = new AccessToken( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accessToken
                cursor.getLong(offset + 2) // expiresIn
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccessToken entity, int offset) {
        // Refreshes an existing object in place, using the same column positions as the
        // constructor read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccessToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExpiresIn(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AccessToken entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccessToken entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccessToken entity) {
        // An entity with a null id counts as not yet saved.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
