/*
 * Stores the load-balance server rows in a private SQLite database through a nested
 * SQLiteOpenHelper. queryAll reads every row in id order into beans, insert writes a batch inside
 * one transaction, and deleteAll empties the table. Each method opens the database, does its work
 * and closes it again, so no connection is kept between calls.
 */
package com.evnotro.open.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnotro.open.db.bean.ClientLoadBalance;

import java.util.ArrayList;
import java.util.List;

/**
 * 负载均衡服务器列表的本地存储
 */
public class ClientLoadBalanceDao {

    private static final String DB_NAME = "client_load_balance.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "client_load_balance";

    private final DbHelper dbHelper;

    public ClientLoadBalanceDao(Context context) {
        // The application context is used so the helper does not hold on to a short-lived activity
        // context.
        dbHelper = new DbHelper(context.getApplicationContext());
    }

    /**
     * 查询全部
     */
    public List<ClientLoadBalance> queryAll() {
        List<ClientLoadBalance> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The column order in this SELECT fixes the cursor indexes 0 to 6 that are read below.
        Cursor cursor = db.rawQuery("SELECT id, ipPrefix, ipAdress, ipSuffix, loadRate, flag, versionCode FROM " + TABLE + " ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                ClientLoadBalance c = new ClientLoadBalance();
                c.setId(cursor.getInt(0));
                c.setIpPrefix(cursor.getString(1));
                c.setIpAdress(cursor.getString(2));
                c.setIpSuffix(cursor.getString(3));
                // The isNull checks keep SQL NULL as a null Integer, because getInt alone would
                // turn it into 0.
                c.setLoadRate(cursor.isNull(4) ? null : cursor.getInt(4));
                c.setFlag(cursor.isNull(5) ? null : cursor.getInt(5));
                c.setVersionCode(cursor.isNull(6) ? null : cursor.getInt(6));
                list.add(c);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * 插入一组（同一个事务）
     */
    public void insert(List<ClientLoadBalance> list) {
        // A null or empty list returns before any database is opened.
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All rows share one transaction: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and the whole batch is rolled back.
        db.beginTransaction();
        try {
            for (ClientLoadBalance c : list) {
                ContentValues values = new ContentValues();
                // The id is not written, so AUTOINCREMENT assigns a new key and any id already on
                // the bean is ignored. Null Integer fields are stored as NULL.
                values.put("ipPrefix", c.getIpPrefix());
                values.put("ipAdress", c.getIpAdress());
                values.put("ipSuffix", c.getIpSuffix());
                values.put("loadRate", c.getLoadRate());
                values.put("flag", c.getFlag());
                values.put("versionCode", c.getVersionCode());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 删除全部
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause removes every row. AUTOINCREMENT still keeps counting, so new rows
        // do not start again at id 1.
        db.delete(TABLE, null, null);
        db.close();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ipPrefix TEXT, "
                    + "ipAdress TEXT, "
                    + "ipSuffix TEXT, "
                    + "loadRate INTEGER, "
                    + "flag INTEGER, "
                    + "versionCode INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table and creates it again, so stored rows are lost. This runs
            // only when DB_VERSION is raised.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
