/*
 * Stores and loads infrared key sets in two SQLite tables: irkey, keyed by remoteId, and
 * irkey_badkey, keyed by the pair target_remoteId and device_id. Each save deletes the existing
 * rows for its key and writes one row per key, copying the set's header fields (rid, fre, type,
 * exts) into every row; a set with no keys becomes one header-only row. Each load reverses this:
 * it passes every blob column through StreamHelper.a and parses the two exts columns as JSON maps
 * from Integer to String. Rows whose fkey is null or empty restore header fields but add no key,
 * which is how header-only rows round-trip.
 */
package com.hzy.tvmao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.hzy.tvmao.model.legacy.api.StreamHelper;
import com.hzy.tvmao.utils.JSONUtil;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.app.data.IrData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IrKeyDao extends BaseDao {
    /**
     * One shared instance, created on the first getInstance call and reused afterwards.
     */
    private static IrKeyDao instance;
    public static final IrKeyDao getInstance(){
        if(instance==null){
            instance=new IrKeyDao();
        }
        return instance;
    }
    /**
     * Builds a separate IrData for each matching irkey_badkey row, so each entry carries that
     * row's header fields and at most one key. For example, a pair stored with three key rows
     * comes back as three entries. The list is empty when nothing matches, and if a read or parse
     * throws, the entries built so far are still returned.
     */
    public List<IrData> getBadKeys(int device_id ,int targetId){
        List<IrData> irDatas=new ArrayList<IrData>();
        Cursor cursor=null;
        try {
            cursor = getDatabase().rawQuery("select * from irkey_badkey where target_remoteId=? AND device_id=?",new String[]{String.valueOf(targetId),String.valueOf(device_id)});
            while(cursor!=null&& cursor.moveToNext()){
                IrData irData=new IrData();
                // Added before its fields are read, so if a later read throws, this partly filled
                // entry still ends up in the returned list.
                irDatas.add(irData);
                irData.keys=new ArrayList<>();
                irData.rid=cursor.getInt(cursor.getColumnIndex("remoteId"));
                irData.fre=cursor.getInt(cursor.getColumnIndex("fre"));
                irData.type=cursor.getShort(cursor.getColumnIndex("type"));
                // StreamHelper.a turns the stored blob into the string that is parsed as JSON on
                // the next line.
                String exts=StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_exts")));
                irData.exts=JSONUtil.readValue(new TypeReference<HashMap<Integer, String>>() {
                }, exts);

                IrData.IrKey irKey=new IrData.IrKey();
                irKey.fid=cursor.getInt(cursor.getColumnIndex("fid"));
                irKey.fkey=cursor.getString(cursor.getColumnIndex("fkey"));
                irKey.fname=cursor.getString(cursor.getColumnIndex("fname"));
                irKey.format=cursor.getInt(cursor.getColumnIndex("format"));
                irKey.scode=StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_scode")));
                irKey.dcode=StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_dcode")));
                irKey.pulse=StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_pulse")));
                irKey.exts=JSONUtil.readValue(new TypeReference<HashMap<Integer, String>>() {
                }, StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_keyexts"))));
                // Header-only rows written by saveBadKeys leave fkey null, so they are skipped
                // here and yield an IrData with an empty key list.
                if(!TextUtils.isEmpty(irKey.fkey)) {
                    irData.keys.add(irKey);
                }
            }
        }catch (Exception e){
            // Failures are only printed; the method carries on and returns what it collected.
            e.printStackTrace();
        }
        // Placed after the try/catch so the cursor is closed even when a caught exception cut the
        // loop short.
        closeCursor(cursor);
        return irDatas;
    }
    /**
     * Replaces all stored rows for the target_remoteId and device_id pair with the contents of
     * irData. A null irData changes nothing, not even the delete.
     */
    public void saveBadKeys(int device_id,int targetId,IrData irData){
        if(irData!=null){
            // Deleting first makes the save a replacement; without it, repeated saves would pile
            // up duplicate rows for the same pair.
            getDatabase().delete("irkey_badkey", "target_remoteId=? AND device_id=?", new String[]{String.valueOf(targetId),String.valueOf(device_id)});
            if(irData.keys!=null&&!irData.keys.isEmpty()){
                // The key inserts run in one transaction that is committed by
                // setTransactionSuccessful before endTransaction; the delete above runs outside
                // it.
                getDatabase().beginTransaction();
                LogUtil.d("Inserting irdata keys .. ");
                final List<IrData.IrKey> irKeys=irData.keys;
                for(int i=0;i<irKeys.size();i++) {
                    IrData.IrKey irKey=irKeys.get(i);
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("target_remoteId", targetId);
                    contentValues.put("device_id", device_id);
                    contentValues.put("remoteId", irData.rid);
                    contentValues.put("fre", irData.fre);
                    contentValues.put("type", irData.type);
                    contentValues.put("fid", irKey.fid);
                    contentValues.put("fkey", irKey.fkey);
                    contentValues.put("fname", irKey.fname);
                    contentValues.put("format", irKey.format);
                    contentValues.put("enc_scode", StreamHelper.a(irKey.scode));
                    contentValues.put("enc_dcode", StreamHelper.a(irKey.dcode));
                    contentValues.put("enc_pulse", StreamHelper.a(irKey.pulse));
                    // The set-level exts is serialized again into every key row, so whichever row
                    // a load reads can rebuild the header.
                    contentValues.put("enc_exts", StreamHelper.a(JSONUtil.writeValueAsString(irData.exts)));
                    contentValues.put("enc_keyexts", StreamHelper.a(JSONUtil.writeValueAsString(irKey.exts)));
                    getDatabase().insert("irkey_badkey",null,contentValues);
                }
                getDatabase().setTransactionSuccessful();
                getDatabase().endTransaction();
                // Returning here skips the header-only insert below, which is meant only for sets
                // without keys.
                return;
            }
            // With no keys, one row holding just the pair and the header fields is stored so rid,
            // fre, type and exts survive; fid, fkey, fname, format and the code columns stay
            // unset.
            LogUtil.d("Just inserting irdata exts .. ");
            final ContentValues contentValues = new ContentValues();
            contentValues.put("target_remoteId", targetId);
            contentValues.put("device_id",device_id);
            contentValues.put("remoteId",irData.rid);
            contentValues.put("fre", irData.fre);
            contentValues.put("type", irData.type);
            contentValues.put("enc_exts", StreamHelper.a(JSONUtil.writeValueAsString(irData.exts)));
            getDatabase().insert("irkey_badkey", null, contentValues);
        }
    }
    /**
     * Folds every irkey row for remoteId into a single IrData. Header fields are overwritten by
     * each row, so the last row's values win, which matches the others because saveIrData writes
     * the same header into all rows. With no matching row, the result has an empty key list and
     * rid, fre, type and exts left as a new IrData has them.
     */
    public IrData getIrData(int remoteId){
        IrData irData = new IrData();
        irData.keys = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select * from irkey where remoteId=?", new String[]{String.valueOf(remoteId)});
            while (cursor != null && cursor.moveToNext()) {
                // rid is set only inside the loop, so it stays unset when no row matches.
                irData.rid = remoteId;
                irData.fre = cursor.getInt(cursor.getColumnIndex("fre"));
                irData.type = cursor.getShort(cursor.getColumnIndex("type"));
                String exts = StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_exts")));
                irData.exts = JSONUtil.readValue(new TypeReference<HashMap<Integer, String>>() {
                }, exts);

                IrData.IrKey irKey = new IrData.IrKey();
                irKey.fid = cursor.getInt(cursor.getColumnIndex("fid"));
                irKey.fkey = cursor.getString(cursor.getColumnIndex("fkey"));
                irKey.fname = cursor.getString(cursor.getColumnIndex("fname"));
                irKey.format = cursor.getInt(cursor.getColumnIndex("format"));
                irKey.scode = StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_scode")));
                irKey.dcode = StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_dcode")));
                irKey.pulse = StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_pulse")));
                irKey.exts = JSONUtil.readValue(new TypeReference<HashMap<Integer, String>>() {
                }, StreamHelper.a(cursor.getBlob(cursor.getColumnIndex("enc_keyexts"))));
                // For a set saved with no keys, the single header-only row has a null fkey, so it
                // restores fre, type and exts while keys stays empty.
                if (!TextUtils.isEmpty(irKey.fkey)) {
                    irData.keys.add(irKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeCursor(cursor);
        return irData;
    }
    /**
     * Same replace-then-insert scheme as saveBadKeys, but in the irkey table and keyed by
     * irData.rid alone; null input does nothing.
     */
    public void saveIrData(IrData irData){
        if(irData!=null){
            // rid+"" turns the int into the selection argument string, e.g. 42 becomes "42".
            getDatabase().delete("irkey", "remoteId = ? ", new String[]{irData.rid+""});
            if(irData.keys!=null&&!irData.keys.isEmpty()){
                getDatabase().beginTransaction();
                LogUtil.d("Inserting irdata keys .. ");
                final List<IrData.IrKey> irKeys=irData.keys;
                for(int i=0;i<irKeys.size();i++) {
                    IrData.IrKey irKey=irKeys.get(i);
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("remoteId", irData.rid);
                    contentValues.put("fre", irData.fre);
                    contentValues.put("type", irData.type);
                    contentValues.put("fid", irKey.fid);
                    contentValues.put("fkey", irKey.fkey);
                    contentValues.put("fname", irKey.fname);
                    contentValues.put("format", irKey.format);
                    contentValues.put("enc_scode", StreamHelper.a(irKey.scode));
                    contentValues.put("enc_dcode", StreamHelper.a(irKey.dcode));
                    contentValues.put("enc_pulse", StreamHelper.a(irKey.pulse));
                    contentValues.put("enc_exts", StreamHelper.a(JSONUtil.writeValueAsString(irData.exts)));
                    contentValues.put("enc_keyexts", StreamHelper.a(JSONUtil.writeValueAsString(irKey.exts)));
                    getDatabase().insert("irkey",null,contentValues);
                }
                getDatabase().setTransactionSuccessful();
                getDatabase().endTransaction();
                return;
            }
            LogUtil.d("Just inserting irdata exts .. ");
            final ContentValues contentValues = new ContentValues();
            contentValues.put("remoteId",irData.rid);
            contentValues.put("fre", irData.fre);
            contentValues.put("type", irData.type);
            contentValues.put("enc_exts", StreamHelper.a(JSONUtil.writeValueAsString(irData.exts)));
            getDatabase().insert("irkey", null, contentValues);
        }
    }
    /**
     * Returns the number of irkey rows removed, 0 when remoteId had none; SQLiteDatabase.delete's
     * int count is widened to long.
     */
    public long deleteByRemoteId(long remoteId) {
        String[] strIds = {remoteId + ""};

        return getDatabase().delete("irkey", "remoteId = ? ", strIds);

    }
}
