package com.lidroid.xutils.util;

import android.database.Cursor;

/** Stand-in for xUtils 2's IOUtils: the one member the app calls. */
public class IOUtils {

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
