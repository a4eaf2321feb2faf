/*
 * Maps each of four content URIs to a table, a MIME type and a default sort order, and runs the
 * provider's query, insert, update and delete on that table. The static block registers each URI
 * with the index of its table. match turns a URI back into that index, and every method uses it to
 * pick from the parallel arrays. An unknown URI makes match throw IllegalArgumentException before
 * the database is touched.
 */
package com.letv.android.remotecontrol.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.letv.android.remotecontrol.db.Device.BindDevice;
import com.letv.android.remotecontrol.db.Device.CustomButtons;
import com.letv.android.remotecontrol.db.Device.DeviceRecord;
import com.letv.android.remotecontrol.db.Device.Devices;

/**
 * Serves the tables of {@link Device} (devices, custom buttons, device records, bound TVs) under
 * their content URIs, over ControlerDBHelper.
 */
public class DeviceProvider extends ContentProvider {
    private static final String DATABASE_NAME = "remote_control.db";
    /**
     * TABLES, TYPES, SORT_ORDERS and the uris array in the static block must keep the same order,
     * since one index picks from all of them.
     */
    private static final String[] TABLES = {Devices.TABLE_NAME, CustomButtons.TABLE_NAME, DeviceRecord.TABLE_NAME,
            BindDevice.TABLE_NAME};
    private static final String[] TYPES = {Devices.CONTENT_TYPE, CustomButtons.CONTENT_TYPE, DeviceRecord.CONTENT_TYPE,
            BindDevice.CONTENT_TYPE};
    private static final String[] SORT_ORDERS = {Devices.DEFAULT_SORT_ORDER, CustomButtons.DEFAULT_SORT_ORDER,
            DeviceRecord.DEFAULT_SORT_ORDER, BindDevice.DEFAULT_SORT_ORDER};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        Uri[] uris = {Devices.CONTENT_URI, CustomButtons.CONTENT_URI, DeviceRecord.CONTENT_URI, BindDevice.CONTENT_URI};
        for (int i = 0; i < uris.length; i++) {
            // UriMatcher takes a path without its leading slash, so a path "/x" is added as "x".
            // Only the bare table paths are added, so a URI with an id appended, like the one
            // insert returns, does not match.
            MATCHER.addURI(uris[i].getAuthority(), uris[i].getPath().substring(1), i);
        }
    }

    private ControlerDBHelper helper;

    @Override
    public boolean onCreate() {
        helper = new ControlerDBHelper(getContext(), DATABASE_NAME, null, 0);
        return true;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String table(Uri uri) {
        return TABLES[match(uri)];
    }

    @Override
    public String getType(Uri uri) {
        return TYPES[match(uri)];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        // A null or empty sortOrder falls back to the table's default order.
        return helper.getReadableDatabase().query(TABLES[match], projection, selection, selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? SORT_ORDERS[match] : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, which becomes null here. Otherwise the new
        // row id is appended to the URI, so id 7 gives the table URI followed by /7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }
}
