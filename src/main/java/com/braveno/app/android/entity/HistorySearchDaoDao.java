/*
 * Maps HistorySearchDao objects to the two-column table HISTORY_SEARCH_DAO through greenDAO, with
 * _id at position 0 and KEY_WORD at position 1. The bindValues overloads write an entity into an
 * insert or update statement. readKey and readEntity read it back from a cursor row starting at
 * offset, and updateKeyAfterInsert copies the new row id into the entity. Unlike CustomerDao, it
 * keeps no session and does not override attachEntity.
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
 * DAO for table "HISTORY_SEARCH_DAO".
 */
public class HistorySearchDaoDao extends AbstractDao<HistorySearchDao, Long> {

    public static final String TABLENAME = "HISTORY_SEARCH_DAO";

    /**
     * Properties of entity HistorySearchDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyWord = new Property(1, String.class, "keyWord", false, "KEY_WORD");
    }

    public HistorySearchDaoDao(DaoConfig config) {
        super(config);
    }

    public HistorySearchDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With _id as INTEGER PRIMARY KEY AUTOINCREMENT, an insert with no bound id gets a fresh
        // row id that is not reused after a delete.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_SEARCH_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY_WORD\" TEXT);"); // 1: keyWord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_SEARCH_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistorySearchDao entity) {
        // Cleared first because a reused statement keeps old bindings; without it a null keyWord
        // would be stored as the previous entity's word.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistorySearchDao entity) {
        // Same bindings for the raw SQLiteStatement type; both overloads must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistorySearchDao readEntity(Cursor cursor, int offset) {
        // With offset 0 the id comes from column 0 and the word from column 1; isNull turns a SQL
        // NULL id into Java null instead of 0.
        HistorySearchDao entity = new HistorySearchDao( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // keyWord
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HistorySearchDao entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistorySearchDao entity, long rowId) {
        // The rowId equals the new _id, so the entity now carries its key and a later update or
        // delete finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistorySearchDao entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistorySearchDao entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
