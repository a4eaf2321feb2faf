/*
 * Creates and upgrades the app's SQLite database of five tables: user_devices, custom_button,
 * device_record, bind_device and video_history. Each table is built from the column names in the
 * Device contract classes, except video_history, whose columns are written inline. onCreate runs
 * all five CREATE statements on a new database, and onUpgrade drops the tables and rebuilds them.
 */
package com.letv.android.remotecontrol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.letv.android.remotecontrol.db.Device.BindDevice;
import com.letv.android.remotecontrol.db.Device.CustomButtons;
import com.letv.android.remotecontrol.db.Device.DeviceRecord;
import com.letv.android.remotecontrol.db.Device.Devices;

/**
 * 用于管理数据库的操作
 */
public class ControlerDBHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the next open call onUpgrade,
     * which wipes all stored rows.
     */
    private static final int DB_VERSION = 2;

    //user_devices表创建语句
    private static final String CREATER_DEVICE_TABLE_SQL = "CREATE TABLE " + Devices.TABLE_NAME
            + " ("
            + Devices._ID + " INTEGER PRIMARY KEY,"
            + Devices.COLUMN_NAME_DEVICE_SORTID + " INTEGER,"
            + Devices.COLUMN_NAME_DEVICE_REAL_ID + " TEXT,"
            + Devices.COLUMN_NAME_REMOTE_DEVICE_ID + " TEXT,"
            + Devices.COLUMN_NAME_DEVICE_NAME + " TEXT,"
            + Devices.COLUMN_NAME_DEVICE_TYPE_INDEX + " INTEGER,"
            + Devices.COLUMN_NAME_DEVICE_TYPE + " TEXT,"
            + Devices.COLUMN_NAME_DEVICE_BRAND + " TEXT,"
            + Devices.COLUMN_NAME_DEVICE_MODEL + " TEXT,"
            + Devices.COLUMN_NAME_DEVICE_CODESET + " INTEGER"
            + ");";

    //custom_button表创建语句
    private static final String CREATE_FUNCTION_TABLE_SQL = "CREATE TABLE " + CustomButtons.TABLE_NAME
            + " ("
            + CustomButtons._ID + " INTEGER PRIMARY KEY,"
            + CustomButtons.COLUMN_NAME_BUTTON_ID + " INTEGER,"
            + CustomButtons.COLUMN_NAME_BUTTON_TEXT + " TEXT,"
            + CustomButtons.COLUMN_NAME_DEVICE_ID + " INTEGER,"
            + CustomButtons.COLUMN_NAME_TYPE_INDEX + " INTEGER,"
            + CustomButtons.COLUMN_NAME_COLUMN_SIZE + " INTEGER,"
            + CustomButtons.COLUMN_NAME_COLUMN_START + " INTEGER,"
            + CustomButtons.COLUMN_NAME_ROW_SIZE + " INTEGER,"
            + CustomButtons.COLUMN_NAME_ROW_START + " INTEGER,"
            + CustomButtons.COLUMN_NAME_FUNCTION_1 + " INTEGER,"
            + CustomButtons.COLUMN_NAME_FUNCTION_2 + " INTEGER,"
            + CustomButtons.COLUMN_NAME_FUNCTION_3 + " INTEGER,"
            + CustomButtons.COLUMN_NAME_FUNCTION_4 + " INTEGER,"
            + CustomButtons.COLUMN_NAME_FUNCTION_5 + " INTEGER,"
            + CustomButtons.COLUMN_NAME_ISLEARNED_1 + " INTEGER,"
            + CustomButtons.COLUMN_NAME_ISLEARNED_2 + " INTEGER,"
            + CustomButtons.COLUMN_NAME_ISLEARNED_3 + " INTEGER,"
            + CustomButtons.COLUMN_NAME_ISLEARNED_4 + " INTEGER,"
            + CustomButtons.COLUMN_NAME_ISLEARNED_5 + " INTEGER"
            + ");";
    //device_record 表创建语句
    private static final String CREATER_DEVICE_RECORD_TABLE_SQL = "CREATE TABLE " + DeviceRecord.TABLE_NAME
            + " ("
            + DeviceRecord._ID + " INTEGER PRIMARY KEY,"
            + DeviceRecord.COLUMN_NAME_DEVICE_ID + " TEXT,"
            + DeviceRecord.COLUMN_NAME_DEVICE_NAME + " TEXT,"
            + DeviceRecord.COLUMN_NAME_LAST_TIME + " LONG,"
            + DeviceRecord.COLUMN_NAME_RECORD_COUNT + " INTEGER"
            + ");";
  //bind_device 表创建语句
    private static final String CREATE_BIND_DEVICE_TABLE_SQL = "CREATE TABLE "
    		+ BindDevice.TABLE_NAME
    		+ " ("
    		+ BindDevice._ID + " INTEGER primary key autoincrement, "
    		+ BindDevice.COLUMN_NAME + " TEXT,"
    		+ BindDevice.COLUMN_UUID + " TEXT,"
    		+ BindDevice.COLUMN_TYPE + " TEXT,"
    		+ BindDevice.COLUMN_TIME + " LONG,"
    		+ BindDevice.COLUMN_STATUS+" INTEGER"
    		+ ");";
    
    //the table of video search history
    public static final String TAL_VIDEO_SEARCH_HISTORY = "video_history";
    
    /**
     * Columns are written as literals here (_id INTEGER PRIMARY KEY and key TEXT), so code reading
     * this table must use those exact names.
     */
    private static final String CREATER_VIDEO_SEARCH_HISTORY_TABLE_SQL=" CREATE TABLE "+TAL_VIDEO_SEARCH_HISTORY
    		+" ("
    		+ "_id"	+" INTEGER PRIMARY KEY,"
    		+ "key" +" TEXT"
    		+ ");";

    /**
     * The version argument is not used: the super call always gets DB_VERSION, so every caller
     * opens the file at that schema version.
     */
    public ControlerDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No statement references another table, so the order is free. The first three tables use
        // INTEGER PRIMARY KEY, so _id aliases the rowid and a missing _id on insert gets the next
        // free value; bind_device adds AUTOINCREMENT, which never reuses an id. LONG columns get
        // NUMERIC affinity under SQLite's type rules, so epoch-millisecond times are still stored
        // as integers.
        db.execSQL(CREATER_DEVICE_TABLE_SQL);
        db.execSQL(CREATE_FUNCTION_TABLE_SQL);
        db.execSQL(CREATER_DEVICE_RECORD_TABLE_SQL);
        db.execSQL(CREATE_BIND_DEVICE_TABLE_SQL);
        db.execSQL(CREATER_VIDEO_SEARCH_HISTORY_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade from any older version drops these five tables and recreates everything through
        // onCreate. Stored devices, buttons, records, bindings and search history are not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + Devices.TABLE_NAME);
        // Each DROP uses IF EXISTS, so an upgrade from a database that lacks some of these tables
        // still succeeds.
        db.execSQL("DROP TABLE IF EXISTS " + CustomButtons.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DeviceRecord.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + BindDevice.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TAL_VIDEO_SEARCH_HISTORY);
        // Rebuilds the tables at the current schema; onCreate would fail with "table already
        // exists" if any of the drops above were removed.
        onCreate(db);
    }
}
