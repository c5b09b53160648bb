/*
 * Creates, drops and registers the ten DAOs of the local database and opens sessions over them.
 * The constructor registers each DAO class, which places its configuration in daoConfigMap, and
 * every newSession call hands that map to a new DaoSession. OpenHelper builds all tables on a
 * fresh database. DevOpenHelper rebuilds them from scratch when the stored schema version is lower
 * than SCHEMA_VERSION.
 */
package com.braveno.app.android.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, creates their tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers; raising it makes Android run onUpgrade on databases created with
     * a lower value, which with DevOpenHelper erases every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE with the same flag; a new DAO has to be listed here,
        // in dropAllTables and in the constructor.
        AccessTokenDao.createTable(db, ifNotExists);
        CustomerDao.createTable(db, ifNotExists);
        HistorySearchDaoDao.createTable(db, ifNotExists);
        HouseRoomerDao.createTable(db, ifNotExists);
        LocalDataHasBeenUploadDao.createTable(db, ifNotExists);
        LocalPicHasBeenUploadDao.createTable(db, ifNotExists);
        NeedSubmitPaymentDao.createTable(db, ifNotExists);
        OneVillageDao.createTable(db, ifNotExists);
        ShengShiQuDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AccessTokenDao.dropTable(db, ifExists);
        CustomerDao.dropTable(db, ifExists);
        HistorySearchDaoDao.dropTable(db, ifExists);
        HouseRoomerDao.dropTable(db, ifExists);
        LocalDataHasBeenUploadDao.dropTable(db, ifExists);
        LocalPicHasBeenUploadDao.dropTable(db, ifExists);
        NeedSubmitPaymentDao.dropTable(db, ifExists);
        OneVillageDao.dropTable(db, ifExists);
        ShengShiQuDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase, so both constructors end in
        // the same Database-based path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds that DAO's DaoConfig in daoConfigMap, the map newSession passes
        // on, so a DAO left out here is absent from new sessions.
        registerDaoClass(AccessTokenDao.class);
        registerDaoClass(CustomerDao.class);
        registerDaoClass(HistorySearchDaoDao.class);
        registerDaoClass(HouseRoomerDao.class);
        registerDaoClass(LocalDataHasBeenUploadDao.class);
        registerDaoClass(LocalPicHasBeenUploadDao.class);
        registerDaoClass(NeedSubmitPaymentDao.class);
        registerDaoClass(OneVillageDao.class);
        registerDaoClass(ShengShiQuDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one in-memory object per loaded key, so loading the same row twice
        // in one session returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; subclasses
     * decide how to upgrade.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs on a newly created database; an existing table
            // would make the statement throw.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so a missing table is skipped, then recreates the schema; every
            // locally stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
