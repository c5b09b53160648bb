/*
 * Maps OneVillage objects to the ONE_VILLAGE table, which has an auto-increment id plus village
 * name and city name text columns. greenDAO's AbstractDao calls bindValues to write a row and
 * readKey or readEntity to read one back, and these hooks carry all the column mapping. Bind slots
 * are Property ordinal plus one and cursor indexes are offset plus ordinal, matching the column
 * order in createTable; all three must be changed together. An insert with a null id gets its key
 * from SQLite, and updateKeyAfterInsert stores that key on the entity so later updates and deletes
 * by key reach the same row.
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
 * DAO for table "ONE_VILLAGE".
 */
public class OneVillageDao extends AbstractDao<OneVillage, Long> {

    public static final String TABLENAME = "ONE_VILLAGE";

    /**
     * Properties of entity OneVillage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1: bind slot 2 and cursor index offset + 1.
         */
        public final static Property VillageName = new Property(1, String.class, "villageName", false, "VILLAGE_NAME");
        /**
         * Ordinal 2: bind slot 3 and cursor index offset + 2; neither name column has a NOT NULL
         * or UNIQUE constraint, so nulls and repeated names are both stored.
         */
        public final static Property CityName = new Property(2, String.class, "cityName", false, "CITY_NAME");
    }

    public OneVillageDao(DaoConfig config) {
        super(config);
    }

    public OneVillageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run on a database that already has the table without raising an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ONE_VILLAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VILLAGE_NAME\" TEXT," + // 1: villageName
                "\"CITY_NAME\" TEXT);"); // 2: cityName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ONE_VILLAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OneVillage entity) {
        // Clears bindings left from the previous entity, since null names are skipped below and
        // would otherwise reuse the earlier values.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL and SQLite picks the id; a set id writes or targets that
        // exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String villageName = entity.getVillageName();
        if (villageName != null) {
            stmt.bindString(2, villageName);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(3, cityName);
        }
    }

    /**
     * SQLiteStatement variant; its slots must match the DatabaseStatement overload so both paths
     * store the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OneVillage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String villageName = entity.getVillageName();
        if (villageName != null) {
            stmt.bindString(2, villageName);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(3, cityName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OneVillage readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal; with offset 2 the village name comes from index 3
        // and the city name from index 4, and NULL columns become null fields.
        OneVillage entity = new OneVillage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // villageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // cityName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OneVillage entity, int offset) {
        // Overwrites all three fields of an existing instance in place, using the same indexes as
        // the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVillageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCityName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(OneVillage entity, long rowId) {
        // Stores the id SQLite assigned and returns it as the new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OneVillage entity) {
        // Gives null both for a null entity and for one that has not been inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OneVillage entity) {
        // True once the entity has an id, whether set by the caller or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class call setters to write the key back and to refresh
        // instances in place.
        return true;
    }

}
