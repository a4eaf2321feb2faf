/*
 * Reads and writes rows of the pannel table, plus links between pannels kept as pid and subpid
 * pairs in the enhancepannel table. pannelType decides the object built from a row: the lookup
 * filtered to type 1 builds IPPannel, the one filtered to type 0 builds IRPannel, and the general
 * lookups let Pannel.createPannel choose. The lookups copy different column sets, so which fields
 * of a returned Pannel are filled depends on the method used. getSubPannel reads a link from
 * enhancepannel and then loads the linked pannel through getPannel.
 */
package com.hzy.tvmao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.hzy.tvmao.ir.control.objects.IPPannel;
import com.hzy.tvmao.ir.control.objects.IRPannel;
import com.hzy.tvmao.ir.control.objects.Pannel;
import com.hzy.tvmao.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PannelDao extends BaseDao {
    /**
     * One shared instance, created on the first getInstance call and reused afterwards.
     */
    private static PannelDao instance;
    public static final PannelDao getInstance(){
        if(instance==null){
            instance=new PannelDao();
        }
        return instance;
    }
    /**
     * Returns the number of rows updated, 0 when no pannel has that id.
     */
    public long updateLineupId(int pannelId,int lineupId){
        final ContentValues contentValues = new ContentValues();
        contentValues.put("lineupId", lineupId);
        return getDatabase().update("pannel",contentValues,"pannelId=?",new String[]{String.valueOf(pannelId)});
    }
    /**
     * Like updateLineupId, returns the count of changed rows, 0 for an unknown pannelId.
     */
    public long updateRemoteId(int pannelId,int remoteId){
        final ContentValues contentValues = new ContentValues();
        contentValues.put("remoteId", remoteId);
        return getDatabase().update("pannel",contentValues,"pannelId=?",new String[]{String.valueOf(pannelId)});
    }
    /**
     * count(*) always yields exactly one row, so moveToFirst lands on it and getInt(0) is the
     * number of pannels using remoteId; true when at least one does.
     */
    public boolean hasRemoteId(int remoteId){
        boolean res=false;
        final Cursor cursor=getDatabase().rawQuery("select count(*) from pannel where remoteId=?", new String[]{String.valueOf(remoteId)});
        if (cursor != null) {
            cursor.moveToFirst();
            res = cursor.getInt(0)>0;
        }
        closeCursor(cursor);
        return res;
    }
    /**
     * Every row is built as IPPannel; remoteId is not read, so it stays as a new IPPannel has it.
     */
    public List<Pannel> getIpPannels(){
        Cursor cursor= getDatabase().rawQuery("select * from pannel where pannelType=1",null);
        List<Pannel> pannelList=new ArrayList<Pannel>();
        while(cursor!=null&& cursor.moveToNext()){
            int pannelId=cursor.getInt(cursor.getColumnIndex("pannelId"));
            int deviceId=cursor.getInt(cursor.getColumnIndex("deviceId"));
            int lineupId=cursor.getInt(cursor.getColumnIndex("lineupId"));
            int pannelType=cursor.getInt(cursor.getColumnIndex("pannelType"));
            String ip=cursor.getString(cursor.getColumnIndex("ip"));
            String mac=cursor.getString(cursor.getColumnIndex("mac"));
            Pannel pannel=new IPPannel();
            pannel.setPannelId(pannelId);
            pannel.setLineupId(lineupId);
            pannel.setIp(ip);
            pannel.setDeviceId(deviceId);
            pannel.setPannelType(pannelType);
            pannel.setMac(mac);
            LogUtil.d(pannelId + " pannelid geted");
            pannelList.add(pannel);
        }
        closeCursor(cursor);
        return pannelList;
    }

    /**
     * Returns null when pannelId does not exist or names a pannel whose type is not 0. ip and mac
     * are not read here.
     */
    public Pannel getIrPannel(int pannelId) {
        Cursor cursor= getDatabase().rawQuery("select * from pannel where pannelId=? And pannelType=0",new String[]{String.valueOf(pannelId)});
        Pannel pannel=null;
        if(cursor!=null&& cursor.moveToNext()){
            int pid=cursor.getInt(cursor.getColumnIndex("pannelId"));
            int lineupId=cursor.getInt(cursor.getColumnIndex("lineupId"));
            int pannelType=cursor.getInt(cursor.getColumnIndex("pannelType"));
            int remoteId = cursor.getInt(cursor.getColumnIndex("remoteId"));
            pannel=new IRPannel();
            pannel.setPannelId(pid);
            pannel.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
            pannel.setLineupId(lineupId);
            pannel.setRemoteId(remoteId);
            pannel.setPannelType(pannelType);
            LogUtil.d(pid + " pannelid geted");
        }
        closeCursor(cursor);
        return pannel;
    }
    /**
     * Unlike getIpPannels and getIrPannel, copies every column, both remoteId and ip/mac, whatever
     * the pannel type; an empty list means the device has no pannels.
     */
    public List<Pannel> getPannelsByDevice(int deviceId){

        List<Pannel> pannels=new ArrayList<Pannel>();
        Cursor cursor=getDatabase().rawQuery("select * from pannel where deviceId=?", new String[]{String.valueOf(deviceId)});
        while(cursor!=null&& cursor.moveToNext()){
            int pannelId=cursor.getInt(cursor.getColumnIndex("pannelId"));
            int lineupId=cursor.getInt(cursor.getColumnIndex("lineupId"));
            int pannelType=cursor.getInt(cursor.getColumnIndex("pannelType"));
            int remoteId = cursor.getInt(cursor.getColumnIndex("remoteId"));
            int did=cursor.getInt(cursor.getColumnIndex("deviceId"));
            String ip=cursor.getString(cursor.getColumnIndex("ip"));
            String mac=cursor.getString(cursor.getColumnIndex("mac"));
            final Pannel pannel=Pannel.createPannel(pannelType);
            pannel.setPannelId(pannelId);
            pannel.setLineupId(lineupId);
            pannel.setRemoteId(remoteId);
            pannel.setPannelType(pannelType);
            pannel.setDeviceId(did);
            pannel.setIp(ip);
            pannel.setMac(mac);
            pannels.add(pannel);
            LogUtil.d(pannelId + " pannelid geted");
        }
        closeCursor(cursor);
        return pannels;
    }
    /**
     * Returns null when no row matches. deviceId is not read here, so the returned pannel keeps
     * whatever deviceId createPannel gave it.
     */
    public Pannel getPannel(int pannelId){
        Cursor cursor= getDatabase().rawQuery("select * from pannel where pannelId=?",new String[]{String.valueOf(pannelId)});
        Pannel pannel=null;
        if(cursor!=null&& cursor.moveToNext()){
            int lineupId=cursor.getInt(cursor.getColumnIndex("lineupId"));
            int pannelType=cursor.getInt(cursor.getColumnIndex("pannelType"));
            int remoteId = cursor.getInt(cursor.getColumnIndex("remoteId"));
            String ip=cursor.getString(cursor.getColumnIndex("ip"));
            String mac=cursor.getString(cursor.getColumnIndex("mac"));
            pannel=Pannel.createPannel(pannelType);
            pannel.setPannelId(pannelId);
            pannel.setLineupId(lineupId);
            pannel.setRemoteId(remoteId);
            pannel.setPannelType(pannelType);
            pannel.setIp(ip);
            pannel.setMac(mac);
        }
        closeCursor(cursor);
        return pannel;
    }
    /**
     * pannelId is not put, so the database assigns the key. The result is SQLiteDatabase.insert's
     * row ID, or -1 on failure, narrowed from long to int.
     */
    public int insertPannel(Pannel pannel){
        final ContentValues contentValues=new ContentValues();
        contentValues.put("pannelType",pannel.getPannelType());
        contentValues.put("remoteId",pannel.getRemoteId());
        contentValues.put("deviceId",pannel.getDeviceId());
        contentValues.put("ip",pannel.getIp());
        contentValues.put("mac",pannel.getMac());
        contentValues.put("lineupId",pannel.getLineupId());
        return (int)getDatabase().insert("pannel",null,contentValues);
    }
    /**
     * Removes every pannel row of the device and returns how many were deleted; enhancepannel
     * links are removed separately through deleteBindings.
     */
    public long deleteByDeviceId(long deviceId) {
        String[] strIds = {deviceId + ""};

        return getDatabase().delete("pannel", "deviceId = ? ", strIds);
    }

    /**
     * Adds one pid-to-subpid link and returns its row ID, or -1 on failure; no existing link is
     * checked for here.
     */
    public long bindSubPannel(long pannelId, long subPannelId) {
        LogUtil.d("bindPannel " + pannelId + "  " + subPannelId);
        final ContentValues contentValues=new ContentValues();
        contentValues.put("pid",pannelId);
        contentValues.put("subpid",subPannelId);
        return getDatabase().insert("enhancepannel",null,contentValues);
    }
    /**
     * Removes only the exact pid and subpid pair and returns the number of rows deleted.
     */
    public long unBindSubPannel(long pannelId, long subPannelId) {
        LogUtil.d("unBindSubPannel " + pannelId + "  " + subPannelId);
        String[] strIds = {pannelId + "", subPannelId + ""};
        return getDatabase().delete("enhancepannel", "pid = ? AND subpid = ? ", strIds);
    }

    /**
     * Passing the id for both placeholders removes links where the pannel is either parent or
     * child, e.g. id 7 clears both 7 to 3 and 5 to 7.
     */
    public long deleteBindings(long pannelId) {
        String[] strIds = {pannelId + "", pannelId + ""};
        return getDatabase().delete("enhancepannel", "subpid = ? or pid = ?", strIds);
    }

    /**
     * Reads subpid from the first result row and loads that pannel by id. Returns null when no row
     * is found, when subpid is 0, when getPannel finds no such pannel, or when the linked pannel
     * is an IPPannel, so only non-IPPannel results come back.
     */
    public Pannel getSubPannel(int pannelId){
        Pannel res=null;
        final Cursor cursor=getDatabase().rawQuery("select * from pannel,enhancepannel where enhancepannel.pid=?",new String[]{String.valueOf(pannelId)});
        if (cursor != null && cursor.moveToNext()) {
            int subId=cursor.getInt(cursor.getColumnIndex("subpid"));
            Pannel subPannel=null;
            if(subId!=0){
                subPannel=getPannel(subId);
            }
            if(subPannel instanceof IPPannel){
                res=null;
            }else {
                res=subPannel;
            }
        }
        closeCursor(cursor);
        return res;
    }
}
