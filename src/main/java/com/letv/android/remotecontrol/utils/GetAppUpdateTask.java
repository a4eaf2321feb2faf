/*
 * Checks for a newer version off the UI thread and shows a dialog when one exists. doInBackground
 * sends the installed package name and version code. It returns the answer's data only when its
 * versionCode is higher, and null on any error. onPostExecute turns a non-null result into a
 * dialog whose download button opens the URL from the answer.
 */
package com.letv.android.remotecontrol.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the update server (under AppConstant.API_BASE_URL) whether a newer version of the app is
 * out, and offers to download it. The server answers
 * {"data":{"versionCode":n,"versionName":"...","url":"..."}}, or no data when there is none.
 */
public class GetAppUpdateTask extends AsyncTask<Void, Void, JSONObject> {

    private static final String TAG = "GetAppUpdateTask";
    private static final String PATH = "/api/v1/upgrade";

    private final Context mContext;

    public GetAppUpdateTask(Context context) {
        mContext = context;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            Map<String, String> query = new HashMap<String, String>();
            query.put("package", info.packageName);
            query.put("versionCode", String.valueOf(info.versionCode));
            String body = HttpUtil.doGet(PATH, query);
            JSONObject data = body == null ? null : new JSONObject(body).optJSONObject("data");
            // optInt gives 0 when versionCode is missing, so no update is offered then. With
            // version 12 installed, an answer of 13 is returned and an answer of 12 is not.
            if (data != null && data.optInt("versionCode") > info.versionCode) {
                return data;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "update check failed", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(final JSONObject update) {
        if (update == null || isCancelled()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.update_found, update.optString("versionName")))
                .setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download is left to whichever app handles the URL, such as a
                        // browser.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(update.optString("url")));
                        // This flag lets startActivity work when mContext is not an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }
}
