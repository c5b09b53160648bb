/*
 * Opens the app's greenDAO database file through DaoMaster.OpenHelper and carries data across
 * schema upgrades. It does this by handing a fixed list of DAO classes to MigrationHelper whenever
 * the schema version rises.
 */
package com.braveno.app.android.common.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.braveno.app.android.entity.AccessTokenDao;
import com.braveno.app.android.entity.CustomerDao;
import com.braveno.app.android.entity.DaoMaster;
import com.braveno.app.android.entity.HistorySearchDaoDao;
import com.braveno.app.android.entity.HouseRoomerDao;
import com.braveno.app.android.entity.LocalDataHasBeenUploadDao;
import com.braveno.app.android.entity.LocalPicHasBeenUploadDao;
import com.braveno.app.android.entity.NeedSubmitPaymentDao;
import com.braveno.app.android.entity.OneVillageDao;
import com.braveno.app.android.entity.ShengShiQuDao;
import com.braveno.app.android.entity.UserDao;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context) {
        // Every instance opens the same database file, and the null argument means no custom
        // cursor factory is used.
        super(context, "HMshop.db", null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // MigrationHelper rebuilds each listed DAO's table for the new schema and copies its rows
        // over, whatever the old and new version numbers are. A new entity must be added to this
        // list for its table to take part in the migration.
        MigrationHelper.migrate(db,
                UserDao.class,
                AccessTokenDao.class,
                OneVillageDao.class,
                LocalPicHasBeenUploadDao.class,
                LocalDataHasBeenUploadDao.class,
                NeedSubmitPaymentDao.class,
                HouseRoomerDao.class,
                CustomerDao.class,
                ShengShiQuDao.class,
                HistorySearchDaoDao.class);
    }
}
