/*
 * Stores and reads one integer, the local database version, in the private "kk_share"
 * SharedPreferences file.
 */
package com.soltario.ir_biz.util;

import android.content.Context;
import android.content.SharedPreferences;

public class KKShareUtil {
    private static final String TAG = KKShareUtil.class.getSimpleName();

    private static final String PNAME = "kk_share";
    private static final String LOCAL_DB_VERSION = "local_db_version";
    public static void setLocalDbVersion(Context context,int local_version){
        SharedPreferences prefs = context.getSharedPreferences(PNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LOCAL_DB_VERSION,local_version);
        // commit writes synchronously, so a read right after sees the new value.
        editor.commit();
    }

    public static int getLocalDbVersion(Context context){
        SharedPreferences prefs = context.getSharedPreferences(PNAME, Context.MODE_PRIVATE);
        // Returns -1 when no version has been stored yet.
        return prefs.getInt(LOCAL_DB_VERSION,-1);
    }

}
