/*
 * Base for the raw-SQL DAOs. It captures the shared SQLiteDatabase from DbManager when
 * constructed, gives subclasses access to it through getDatabase, and closes cursors while
 * tolerating null.
 */
package com.hzy.tvmao.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hzy.tvmao.model.database.DbManager;

public class BaseDao {
    private SQLiteDatabase db;

    public BaseDao() {
        this.db = DbManager.getInstance().getDatabase();
    }

    protected SQLiteDatabase getDatabase() {
        return db;
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

}
