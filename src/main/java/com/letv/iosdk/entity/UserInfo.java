package com.letv.iosdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as the SSO server gives it. toJson is what ChatFragment caches in SSDao and
 * what GroupChatServer passes with each message, so the other members see the sender's head.
 */
public class UserInfo {
    private String uid;
    private String username;
    private String usernick;
    private String headpic;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsernick() {
        return usernick;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("username", username);
            json.put("usernick", usernick);
            json.put("headpic", headpic);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number
        }
        return json.toString();
    }
}
