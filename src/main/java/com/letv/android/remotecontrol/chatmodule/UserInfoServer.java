/*
 * Turns an SSO ticket into a UserInfo with two HTTP GETs on one client: checkTicket yields the
 * uid, then getUserByID returns the profile. A failure in the first step returns an empty
 * UserInfo; a failure in the second returns whatever fields were set before it. The client's
 * connection manager is shut down on both exits.
 */
package com.letv.android.remotecontrol.chatmodule;

import android.os.SystemProperties;
import android.util.Log;

import com.letv.iosdk.entity.UserInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserInfoServer {
    /** the system property that names the SSO server (host or host:port) */
    public static final String SSO_HOST = "RemoteControl.SSO.Host";

    /**
     * Both requests block, so on Android this must run off the main thread.
     */
    public UserInfo getUserInfos(String sso_tk) {
        // 获取uid
        String host = SystemProperties.get(SSO_HOST, "sso.account-service.example");
        String url_getUid = "http://" + host + "/api/checkTicket/tk/" + sso_tk + "?all=1";
        HttpClient client = new DefaultHttpClient();
        String uid = "";
        Log.e("ss", "获取uid  ");
        HttpGet getUid = new HttpGet(url_getUid);
        try {
            // Execute
            HttpResponse response = client.execute(getUid);

            // 将服务器响应转换为字符串 如果响应码是200代表操作成功
            if (response.getStatusLine().getStatusCode() == 200) {
                String json = EntityUtils.toString(response.getEntity());
                Log.e("ss", "json -- " + json);
                JSONObject jo = new JSONObject(json);
                // Only a 200 reply whose JSON has bean.uid sets the uid; any other status or a
                // parse error leaves it empty.
                uid = jo.getJSONObject("bean").getString("uid");
            } else {
                Log.e("ss", "Response code is " + response.getStatusLine().getStatusCode() + " but except for 200");
            }
        } catch (Exception e) {
            Log.e("ss", "获取uid失败", e);
        }
        // An empty uid ends the lookup without making the second request.
        if (uid.isEmpty()) {
            client.getConnectionManager().shutdown();
            return new UserInfo();
        }

        // 根据uid获取用户信息
        String url = "http://" + host + "/api/getUserByID/uid/" + uid + "/dlevel/basic";
        UserInfo userInfo = new UserInfo();
        Log.e("ss", "获取url " + url);
        HttpGet getUser = new HttpGet(url);
        try {
            // Execute
            HttpResponse response = client.execute(getUser);

            // 将服务器响应转换为字符串 如果响应码是200代表操作成功
            if (response.getStatusLine().getStatusCode() == 200) {
                String json = EntityUtils.toString(response.getEntity());
                Log.e("ss", "json -- " + json);
                JSONObject jo = new JSONObject(json);
                JSONObject object = jo.getJSONObject("bean");
                userInfo.setUid(object.getString("uid"));
                userInfo.setHeadpic(object.getString("picture"));
                // 解析头像
                try {
                    // The picture field may hold several comma-separated URLs; the first one
                    // replaces the full string set just above, which stays if the split throws.
                    userInfo.setHeadpic(object.getString("picture").split(",")[0]);
                } catch (Exception e) {
                }

                // If username or nickname is missing, the exception ends parsing with uid and
                // headpic already set.
                userInfo.setUsername(object.getString("username"));
                userInfo.setUsernick(object.getString("nickname"));
            } else {
                Log.e("ss", "Response code is " + response.getStatusLine().getStatusCode() + " but except for 200");
            }
        } catch (Exception e) {
            Log.e("ss", "获取用户信息失败", e);
        }
        client.getConnectionManager().shutdown();
        return userInfo;
    }
}
