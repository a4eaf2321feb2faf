/*
 * Loads the first row of the user table into a ChinaUser, using a database handle taken from
 * DbManager once, when the single instance is built.
 */
package com.hzy.tvmao.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hzy.tvmao.model.database.DbManager;
import com.hzy.tvmao.model.database.entity.ChinaUser;
import com.hzy.tvmao.utils.LogUtil;

/**
 * user表的操作接口
 *
 */
public class UserDao extends BaseDao{
    private static UserDao instance;
    /**
     * Fetched once in the constructor, so this instance keeps the handle DbManager returned at
     * first use instead of going through getDatabase like the other DAOs.
     */
    private SQLiteDatabase db;
    private UserDao(){
        db= DbManager.getInstance().getDatabase();
    }

    public static final UserDao getInstance(){
        if(instance==null){
            instance=new UserDao();
        }
        return instance;
    }

    /**
     * Returns null when the table is empty or when any read throws; only the first row is used
     * even if more exist.
     */
    public ChinaUser getUser(){
        Cursor cursor=null;
        ChinaUser chinaUser=null;
        try{
            final StringBuilder builder=new StringBuilder();
            builder.append("select * from ").append("user");
            cursor=db.rawQuery(builder.toString(), null);
            if(cursor!=null&&cursor.moveToNext()){
                chinaUser=new ChinaUser();
                chinaUser.id=cursor.getInt(cursor.getColumnIndex("user_id"));
                chinaUser.name=cursor.getString(cursor.getColumnIndex("user_name"));
                chinaUser.cookie=cursor.getString(cursor.getColumnIndex("cookie"));
                chinaUser.photo=cursor.getString(cursor.getColumnIndex("photourl"));
                // Only the first character of the stored sex string is kept. A null or empty value
                // leaves sex unset.
                String sex=cursor.getString(cursor.getColumnIndex("sex"));
                if(sex!=null&&sex.length()>0){
                    chinaUser.sex=sex.charAt(0);
                }
                chinaUser.registrationId=cursor.getString(cursor.getColumnIndex("registration_id"));
                LogUtil.i("获得的user的数据："+chinaUser.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // In the finally block, so the cursor is closed through DbManager on every path,
            // including after a caught exception.
            if(cursor!=null){
                DbManager.getInstance().closeCursor(cursor);
            }
        }
        return chinaUser;
    }
}
