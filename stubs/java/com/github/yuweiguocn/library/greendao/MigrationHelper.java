// Stand-in for GreenDaoUpgradeHelper (com.github.yuweiguocn:GreenDaoUpgradeHelper, not served):
// keeps the rows of greenDAO tables across a schema upgrade.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MigrationHelper {

    public static boolean DEBUG = false;
    private static final String TAG = "MigrationHelper";

    private MigrationHelper() {
    }

    /**
     * For each DAO: copy its table to a temp table, drop and re-create it through the DAO's
     * generated dropTable/createTable, copy back the columns both versions have, drop the temp.
     */
    @SafeVarargs
    public static void migrate(SQLiteDatabase sqliteDb, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqliteDb);
        // Each DAO here goes through every step (copy, drop, re-create, restore) before the next
        // DAO starts. The library instead works in phases across all the DAOs given: it copies
        // every table first, then drops and re-creates them all, then restores each one.
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            boolean hadTable = tableExists(db, table);
            if (hadTable) {
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("CREATE TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
            }
            call(daoClass, "dropTable", db, true);
            call(daoClass, "createTable", db, false);
            if (hadTable) {
                List<String> oldColumns = columns(db, temp);
                List<String> kept = new ArrayList<>();
                for (String column : config.allColumns) {
                    if (oldColumns.contains(column)) {
                        kept.add("\"" + column + "\"");
                    }
                }
                if (!kept.isEmpty()) {
                    String list = join(kept);
                    db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list
                            + " FROM \"" + temp + "\"");
                }
                db.execSQL("DROP TABLE \"" + temp + "\"");
                if (DEBUG) {
                    Log.d(TAG, "migrated " + table + ", kept columns " + kept);
                }
            } else if (DEBUG) {
                Log.d(TAG, "created " + table);
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        Cursor c = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return Arrays.asList(c.getColumnNames());
        } finally {
            c.close();
        }
    }

    private static void call(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            daoClass.getMethod(name, Database.class, boolean.class).invoke(null, db, flag);
        } catch (Exception e) {
            throw new IllegalStateException(daoClass.getName() + "." + name + " failed", e);
        }
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
