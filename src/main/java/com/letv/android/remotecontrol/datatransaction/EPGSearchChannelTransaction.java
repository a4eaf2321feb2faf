/*
 * Sends an EPG channel search as an HTTP GET and hands the parsed channels to an HttpCallBack.
 * Callers set the aid, oid and cname query values with setParam, then call get. The request runs
 * on a NetAsyncTask that reports to the listener field, which reads errno and error from the JSON
 * reply and calls onFail or onSuccess, tagging each call with the action code given to the
 * constructor.
 */
package com.letv.android.remotecontrol.datatransaction;

import android.content.Context;

import com.letv.android.remotecontrol.entity.Channel;
import com.letv.android.remotecontrol.transaction.BaseTransaction;
import com.letv.android.remotecontrol.transaction.net.HttpCallBack;
import com.letv.android.remotecontrol.transaction.net.NetAsyncTask;
import com.letv.android.remotecontrol.transaction.net.RequestParser;
import com.letv.android.remotecontrol.transaction.net.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPGSearchChannelTransaction {
    private Context mContext;
    private String cname;
    private int oid;
    private int aid;

    private int mAction;

    public EPGSearchChannelTransaction(Context context, HttpCallBack callback, int action) {
        mCallBack = callback;
        mContext = context;
        mAction = action;
    }

    /**
     * Stores the query values for the next get(); if it is never called, aid and oid stay 0 and
     * cname stays null, which concatenates as "cname=null".
     */
    public void setParam(int aid, int oid, String cname) {
        this.aid = aid;
        this.oid = oid;
        this.cname = cname;
    }

    public void get() {
        String url = "http://guide.example/index.php?r=epg/search&";
        // Parameters are added in the order aid, cname, oid, e.g. aid=1, cname=news, oid=2.
        List<String> l = new ArrayList<String>();
        l.add("aid=" + aid);
        l.add("cname=" + cname);
        l.add("oid=" + oid);
        NetAsyncTask netConn = new NetAsyncTask(mContext, RequestParser.parseGetRequest(url, l), transationListner, mAction);
        netConn.execute();
    }

    private HttpCallBack mCallBack;
    private BaseTransaction.TransationListner transationListner = new BaseTransaction.TransationListner() {
        @Override
        public void onFinish(int msg, Object object) {
            ResponseEntity responseEntity = (ResponseEntity) object;
            try {
                JSONObject root = new JSONObject(responseEntity.getData()
                        .toString());
                // errno 200 means success; both errno and error are read before that check, so a
                // reply missing either key goes to the JSONException branch.
                int code = root.getInt("errno");
                String error=root.getString("error");
                if (code != 200) {
                    mCallBack.onFail(mAction, code,error);
                    return;
                } else {
                    mCallBack.onSuccess(mAction, code, parseResponse(root.getJSONArray("data")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure, the msg passed to onFinish is reported as the code, with the
                // exception text as the message.
                mCallBack.onFail(mAction, msg, e.getMessage());
            }
        }
    };

    /**
     * Maps each element of the data array to a Channel built from its id, cid, icon, cname, rcn
     * and tid fields. The try wraps the whole loop, so the first malformed element ends parsing
     * and the channels before it are still returned: if element 2 of 5 lacks rcn, the list holds
     * elements 0 and 1.
     */
    public ArrayList<Channel> parseResponse(JSONArray arrayA) {
        ArrayList<Channel> channelList = new ArrayList<Channel>();
        try {
            for (int i = 0; i < arrayA.length(); i++) {
                JSONObject object = arrayA.getJSONObject(i);
                int id = object.getInt("id");
                int cid = object.getInt("cid");
                String iconUrl = object.getString("icon");
                String cName = object.getString("cname");
                int rcnName = object.getInt("rcn");
                String tid = object.getString("tid");
                Channel channel = new Channel(id, cid, iconUrl, cName,
                        rcnName, tid);
                channelList.add(channel);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return channelList;
    }
}
