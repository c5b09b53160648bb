/*
 * Maps Customer objects to rows of the local SQLite table CUSTOMER through greenDAO. createTable
 * and dropTable manage the table. The two bindValues overloads write an entity's fields into an
 * insert or update statement, and readKey and the readEntity overloads turn a cursor row back into
 * fields. All of them address columns by the same positions, 0 for _id through 11 for TOKEN_ID, so
 * the column list, the bind indices and the cursor offsets must change together. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity, and attachEntity gives each
 * managed entity this DAO's session.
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
 * DAO for table "CUSTOMER".
 */
public class CustomerDao extends AbstractDao<Customer, Long> {

    /**
     * greenDAO's DaoConfig reads this to name the table in the statements it builds, so it must
     * equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "CUSTOMER";

    /**
     * Properties of entity Customer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal. The ordinal is the column's position
         * in a cursor row and is one less than its bind index in bindValues: Id is ordinal 0 and
         * bind index 1. The true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CustomerId = new Property(1, String.class, "customerId", false, "CUSTOMER_ID");
        public final static Property OpenId = new Property(2, String.class, "openId", false, "OPEN_ID");
        public final static Property PhoneNumber = new Property(3, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property AccountId = new Property(4, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Houses = new Property(5, String.class, "houses", false, "HOUSES");
        public final static Property AvatarURL = new Property(6, String.class, "avatarURL", false, "AVATAR_URL");
        public final static Property NickName = new Property(7, String.class, "nickName", false, "NICK_NAME");
        public final static Property CreateDate = new Property(8, String.class, "createDate", false, "CREATE_DATE");
        public final static Property EmpId = new Property(9, String.class, "empId", false, "EMP_ID");
        /**
         * Regist is the only primitive type here: its column is NOT NULL and is always bound,
         * while every other column may hold NULL.
         */
        public final static Property Regist = new Property(10, boolean.class, "regist", false, "REGIST");
        public final static Property TokenId = new Property(11, Long.class, "tokenId", false, "TOKEN_ID");
    }

    /**
     * Set only by the two-argument constructor and handed to entities in attachEntity; with the
     * one-argument constructor it stays null.
     */
    private DaoSession daoSession;

    public CustomerDao(DaoConfig config) {
        super(config);
    }

    public CustomerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement does nothing if the table is already there; when
        // it is false, an existing table makes it fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so an insert with no
        // bound id gets a new one, and AUTOINCREMENT stops SQLite from reusing ids of deleted
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CUSTOMER_ID\" TEXT," + // 1: customerId
                "\"OPEN_ID\" TEXT," + // 2: openId
                "\"PHONE_NUMBER\" TEXT," + // 3: phoneNumber
                "\"ACCOUNT_ID\" TEXT," + // 4: accountId
                "\"HOUSES\" TEXT," + // 5: houses
                "\"AVATAR_URL\" TEXT," + // 6: avatarURL
                "\"NICK_NAME\" TEXT," + // 7: nickName
                "\"CREATE_DATE\" TEXT," + // 8: createDate
                "\"EMP_ID\" TEXT," + // 9: empId
                "\"REGIST\" INTEGER NOT NULL," + // 10: regist
                "\"TOKEN_ID\" INTEGER);"); // 11: tokenId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true, so otherwise dropping a missing table
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Customer entity) {
        // Statements may be reused across entities and SQLite keeps bindings between executions.
        // Without this clear, a field that is null now would carry the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the insert passes NULL for _id and SQLite assigns the next
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindString(2, customerId);
        }

        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(3, openId);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(5, accountId);
        }

        String houses = entity.getHouses();
        if (houses != null) {
            stmt.bindString(6, houses);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(7, avatarURL);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(8, nickName);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(9, createDate);
        }

        String empId = entity.getEmpId();
        if (empId != null) {
            stmt.bindString(10, empId);
        }
        // Always bound, as 1 for true and 0 for false, so the NOT NULL column is filled. Bind
        // indices run one above the ordinals, so REGIST, ordinal 10, is index 11.
        stmt.bindLong(11, entity.getRegist() ? 1L : 0L);

        Long tokenId = entity.getTokenId();
        if (tokenId != null) {
            stmt.bindLong(12, tokenId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Customer entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android statement type; the
        // two bodies must stay identical or rows written through one path will differ from the
        // other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindString(2, customerId);
        }

        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(3, openId);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(5, accountId);
        }

        String houses = entity.getHouses();
        if (houses != null) {
            stmt.bindString(6, houses);
        }

        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(7, avatarURL);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(8, nickName);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(9, createDate);
        }

        String empId = entity.getEmpId();
        if (empId != null) {
            stmt.bindString(10, empId);
        }
        stmt.bindLong(11, entity.getRegist() ? 1L : 0L);

        Long tokenId = entity.getTokenId();
        if (tokenId != null) {
            stmt.bindLong(12, tokenId);
        }
    }

    @Override
    protected final void attachEntity(Customer entity) {
        // The base class runs first, then the entity gets this DAO's session, which is null if the
        // one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is the column
        // at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Customer readEntity(Cursor cursor, int offset) {
        // Builds a new Customer from the twelve columns starting at offset; with offset 5, for
        // example, nickName comes from column 12. Nullable columns are tested with isNull first,
        // so a SQL NULL becomes Java null rather than 0 for the Long columns.
        Customer entity = new Customer( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customerId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // openId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phoneNumber
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // accountId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // houses
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatarURL
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createDate
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // empId
                cursor.getShort(offset + 10) != 0, // regist
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // tokenId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Customer entity, int offset) {
        // Reloads an existing entity in place from the same column layout, overwriting every field
        // including the id, without creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOpenId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoneNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccountId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHouses(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarURL(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmpId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRegist(cursor.getShort(offset + 10) != 0);
        entity.setTokenId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(Customer entity, long rowId) {
        // With _id as INTEGER PRIMARY KEY the insert's rowId is the new _id, so storing it gives
        // the entity the key that a later update or delete looks for.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Customer entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Customer entity) {
        // Unlike getKey this dereferences entity directly, so it must not be given null; false
        // means no id has been set yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes of loaded entities back to this table.
        return true;
    }

}
