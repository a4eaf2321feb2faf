/*
 * Receives push message strings through onMessage and parses each one as JSON into a PushItemModel
 * with Gson. It takes the first list entry's option id and push show time and sends them as a
 * local broadcast with the ACTION_SHOW_AD_VIEW action. Payloads that are malformed, missing parts
 * or empty lead to no broadcast. The last option id read is kept in an instance field.
 */
package com.letv.android.remotecontrol.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.letv.android.lcm.LetvPushBaseIntentService;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.PushItemModel;

public class PushService extends LetvPushBaseIntentService {
    public PushService(String name) {
        super(name);
    }

    /**
     * Uses the same string as the log tag for the service name.
     */
    public PushService() {
        super("PushDemo");
    }
    private static final String TAG = "PushDemo";
    private String option ;
    


    @Override
    protected void onMessage(Context context, String message) {
        // 自定义处理
        Log.d(TAG, "message=" + message);
        this.updateContent(context, message);
    }

    private void updateContent(Context context, String responseString) {
    	LogUtil.d("lhl", "responseString = "+responseString);
        // A parse exception is printed and leaves pm null. The checks below then skip the
        // broadcast, as they do for missing data, a missing list or an empty list.
        if (responseString != null) {
            Gson gson = new Gson();
            PushItemModel pm = null;
            try {
				pm = gson.fromJson(responseString, PushItemModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

            // Only the first list entry is used; any further entries are ignored.
            if (pm != null && pm.data != null && pm.data.list != null && pm.data.list.size() > 0) {
            	 Toast.makeText(context, ""+pm.data.list.get(0).option.getId(), 3000);
				 option = pm.data.list.get(0).option.getId();
				 String showTime = pm.data.list.get(0).getPushSTime();
              				 // A null option id sends nothing, while a null showTime is still
              				 // passed on as is.
              				 if(option != null){
              				   Intent intent = new Intent();
              		            // 传递参数
              		            Bundle b = new Bundle();
              		            b.putString("option", option);
              		            b.putString("showTime", showTime);
              		            intent.putExtras(b);
              		            intent.setAction("com.letv.android.remotecontrol.ACTION_SHOW_AD_VIEW");
              		            // in-process, where the sound bar panel listens (LocalBroadcastManager)
              		            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
              			}
            }
        }
    }


}
