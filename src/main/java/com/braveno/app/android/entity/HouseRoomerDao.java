/*
 * Maps HouseRoomer objects to rows of the HOUSE_ROOMER SQLite table through the hooks that
 * greenDAO's AbstractDao calls during inserts, queries, refreshes and updates. Writing goes
 * through bindValues, which puts each field into the statement slot one above its Property
 * ordinal. Reading goes through readKey and readEntity, which take each column at the cursor
 * offset plus the same ordinal. The column order in createTable, the Property ordinals, the bind
 * slots and the cursor indexes must stay in step, so adding or moving a column means changing all
 * four. After an insert, updateKeyAfterInsert copies the new row id back into the entity.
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
 * DAO for table "HOUSE_ROOMER".
 */
public class HouseRoomerDao extends AbstractDao<HouseRoomer, Long> {

    /**
     * The same name is also written out literally inside createTable and dropTable, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "HOUSE_ROOMER";

    /**
     * Properties of entity HouseRoomer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is both the cursor index relative to offset and the bind slot minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HouseId = new Property(1, String.class, "houseId", false, "HOUSE_ID");
        public final static Property CustomerId = new Property(2, String.class, "customerId", false, "CUSTOMER_ID");
        public final static Property VillageId = new Property(3, String.class, "villageId", false, "VILLAGE_ID");
        public final static Property PropertyId = new Property(4, String.class, "propertyId", false, "PROPERTY_ID");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property Owner = new Property(6, String.class, "owner", false, "OWNER");
        public final static Property PhoneNumber = new Property(7, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Username = new Property(8, String.class, "username", false, "USERNAME");
        /**
         * The primitive boolean type makes this the only column declared NOT NULL; it is stored as
         * 1 or 0 and can never read back as null.
         */
        public final static Property IsDefault = new Property(9, boolean.class, "isDefault", false, "IS_DEFAULT");
    }

    /**
     * DaoConfig carries the table and column metadata; the two-argument constructor also attaches
     * the session that owns this DAO.
     */
    public HouseRoomerDao(DaoConfig config) {
        super(config);
    }

    public HouseRoomerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes the statement "CREATE TABLE IF NOT EXISTS", so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves slot 1 unbound lets SQLite
        // assign the id, and ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"HOUSE_ROOMER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOUSE_ID\" TEXT," + // 1: houseId
                "\"CUSTOMER_ID\" TEXT," + // 2: customerId
                "\"VILLAGE_ID\" TEXT," + // 3: villageId
                "\"PROPERTY_ID\" TEXT," + // 4: propertyId
                "\"ADDRESS\" TEXT," + // 5: address
                "\"OWNER\" TEXT," + // 6: owner
                "\"PHONE_NUMBER\" TEXT," + // 7: phoneNumber
                "\"USERNAME\" TEXT," + // 8: username
                "\"IS_DEFAULT\" INTEGER NOT NULL);"); // 9: isDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOUSE_ROOMER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HouseRoomer entity) {
        // Bindings persist on a statement until cleared, so this must run first: otherwise a null
        // field, which is skipped below, would keep the previous entity's value. For example, if
        // one entity has owner "A" and the next has a null owner, the second row would still get
        // "A".
        stmt.clearBindings();

        // A null id leaves slot 1 as NULL so SQLite generates the key; a set id writes the row
        // with exactly that id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String houseId = entity.getHouseId();
        if (houseId != null) {
            stmt.bindString(2, houseId);
        }

        String customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindString(3, customerId);
        }

        String villageId = entity.getVillageId();
        if (villageId != null) {
            stmt.bindString(4, villageId);
        }

        String propertyId = entity.getPropertyId();
        if (propertyId != null) {
            stmt.bindString(5, propertyId);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(7, owner);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(8, phoneNumber);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
        // Always bound, because the column is NOT NULL: true becomes 1 and false becomes 0.
        stmt.bindLong(10, entity.getIsDefault() ? 1L : 0L);
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's own SQLiteStatement; the
     * two must bind identical slots so both paths write the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HouseRoomer entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String houseId = entity.getHouseId();
        if (houseId != null) {
            stmt.bindString(2, houseId);
        }

        String customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindString(3, customerId);
        }

        String villageId = entity.getVillageId();
        if (villageId != null) {
            stmt.bindString(4, villageId);
        }

        String propertyId = entity.getPropertyId();
        if (propertyId != null) {
            stmt.bindString(5, propertyId);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(7, owner);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(8, phoneNumber);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
        stmt.bindLong(10, entity.getIsDefault() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HouseRoomer readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so a wider row can
        // carry these columns at a later position; with offset 3, houseId is read from index 4.
        HouseRoomer entity = new HouseRoomer( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // houseId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // customerId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // villageId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // propertyId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // owner
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phoneNumber
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // username
                cursor.getShort(offset + 9) != 0 // isDefault
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HouseRoomer entity, int offset) {
        // Refills an existing instance in place, using the same column indexes as the constructing
        // overload; every field is overwritten, including ones that become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHouseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCustomerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVillageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPropertyId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOwner(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoneNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsDefault(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(HouseRoomer entity, long rowId) {
        // rowId is the id SQLite assigned to the new row; storing it lets later updates and
        // deletes by key find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HouseRoomer entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HouseRoomer entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class the entity has setters, so it may write the new key
        // back after insert and refresh instances in place.
        return true;
    }

}
