/*
 * Holds one user's profile (UID, username, nickname, email, mobile, picture) plus an optional
 * icon, device id and the raw server JSON. createUserInfo builds an instance from a server
 * JSONObject through AccountUtils.getJSONString. updateInfo copies another instance's profile in
 * through init and then calls loadIcon. writeToParcel and CREATOR write and rebuild the object
 * through a Parcel, carrying only five of the fields.
 */
package com.letv.android.remotecontrol.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * 保存用户信息的类
 */
public class LetvUserInfo implements Parcelable {

    /** JSONObject中保存用户Uid的key */
    private static final String KEY_UID = "uid";// key of user's id

    /** JSONObject中保存用户name的key */
    private static final String KEY_USERNAME = "username";// key of user's name

    /** JSONObject中保存用户昵称nickname的key */
    private static final String KEY_NICK_NAME = "nickname";// key of user's
                                                           // nickname

    /** JSONObject中保存用户邮箱email的key */
    private static final String KEY_EMAIL = "email";// key of user's email

    /** JSONObject中保存用户联系电话mobile的key */
    private static final String KEY_MOBILE = "mobile";// key of user's mobile

    /** JSONObject中保存用户头像picture的key */
    private static final String KEY_PICTURE = "picture";// key of user's icon picture

    /**
     * Set only through setDeviceId. It is not touched by init and not written to a Parcel.
     */
    private String deviceId = ""; // deviceName
    private String mUsername;
    private String mNickName;
    private String mEmail;
    private Drawable mIcon = null;
    private String mPicture;
    private String mMobile;
    /**
     * Set only by the seven-argument constructor; null otherwise.
     */
    private String mRawData = null;
    private String mUID;

    private static final String TAG = "[LetvUserInfo]";

    public LetvUserInfo() {
    }

    public LetvUserInfo(String uid, String username, String nickName,
            String email, String mobile, String picture, String userRawJson) {
        mRawData = userRawJson;
        init(uid, username, nickName, email, mobile, picture);
    }

    /**
     * Only the six profile values are stored; the remaining arguments are not kept.
     */
    public LetvUserInfo(String uid, String username, String nickName,
            String email, String qq, String mobile, String birthday,
            String picture, int gender) {
        init(uid, username, nickName, email, mobile, picture);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    /**
     * @param rawObj
     *            从Server返回的原始数据生成一个创建一个新的LetvUserInfo对象
     * @return 新的LetvUserInfo对象，uid或username为空时返回null
     */
    public static LetvUserInfo createUserInfo(JSONObject rawObj) {
        // Returns null unless both uid and username are non-empty. The other keys are read only
        // after that check, and the whole object's toString is kept as raw data.
        LetvUserInfo newUserInfo = null;

        // 解析JSONObject生成数据
        String uid = AccountUtils.getJSONString(rawObj, KEY_UID);
        String username = AccountUtils.getJSONString(rawObj, KEY_USERNAME);

        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(username)) {
            String nickname = AccountUtils
                    .getJSONString(rawObj, KEY_NICK_NAME);
            String email = AccountUtils.getJSONString(rawObj, KEY_EMAIL);
            String mobile = AccountUtils.getJSONString(rawObj, KEY_MOBILE);
            String picture = AccountUtils.getJSONString(rawObj, KEY_PICTURE);

            String rawJson = rawObj.toString();
            newUserInfo = new LetvUserInfo(uid, username, nickname, email,
                    mobile, picture, rawJson);
        }

        return newUserInfo;
    }

    /**
     * Resets mIcon to null, so an icon must be set again afterwards. Leaves deviceId and mRawData
     * unchanged.
     */
    public void init(String uid, String username, String nickName, String email,
            String mobile, String picture) {
        mUsername = username;
        mNickName = nickName;
        mEmail = email;
        mUID = uid;
        mMobile = mobile;
        mPicture = picture;
        mIcon = null;
    }

    public void setPicture(String picture) {
        mPicture = picture;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getNickname() {
        return mNickName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getUID() {
        return this.mUID;
    }

    public void setUID(String uid) {
        mUID = uid;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getPicture() {
        return mPicture;
    }

    public String getRawData() {
        return mRawData;
    }

    public String buildUserInfo(Context ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append("UN").append(mNickName).append("\n");
        sb.append("Email").append(mEmail).append("\n");
        return sb.toString();
    }

    /**
     * 获取用户icon
     * 
     * @return 用户icon
     */
    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable d) {
        mIcon = d;
    }

    /**
     * 更新本地用户数据（UID，Name等）
     * 
     * @param ctx
     * @param newInfo
     */
    public void updateInfo(Context ctx, LetvUserInfo newInfo) {
        // Applies the same rule as createUserInfo: a null source, or one missing UID or username,
        // leaves this object unchanged.
        if (newInfo == null || TextUtils.isEmpty(newInfo.mUID)
                || TextUtils.isEmpty(newInfo.mUsername))
            return;

        this.init(newInfo.mUID, newInfo.mUsername, newInfo.mNickName,
                newInfo.mEmail, newInfo.mMobile, newInfo.mPicture);
        loadIcon(ctx);
    }

    /**
     * 加载用户icon
     * 
     * @param ctx
     */
    public void loadIcon(Context ctx) {

        Log.d("IconLoader", "========loadIcon called, mPicture:" + mPicture);
        if (!TextUtils.isEmpty(mPicture)) {
            String imageUrl = null;
            // mPicture is treated as a comma-separated list. Four parts select the second one
            // ("a,b,c,d" gives "b"); any other non-zero count selects the first ("a,b" gives "a").
            // A value of "," splits into zero parts, so imageUrl stays null.
            String[] imageUrls = mPicture.split(",");
            if (imageUrls.length == 4) {
                imageUrl = imageUrls[1];
            } else if (0 < imageUrls.length) {
                imageUrl = imageUrls[0];
            }

            Log.d("IconLoader", "=========imageUrl:" + imageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {

            }
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel. UID, device id, icon and
        // raw data are not written, so a rebuilt instance has a null UID, null raw data and an
        // empty device id.
        dest.writeString(mNickName);
        dest.writeString(mUsername);
        dest.writeString(mEmail);
        dest.writeString(mMobile);
        dest.writeString(mPicture);
    }

    public static final Parcelable.Creator<LetvUserInfo> CREATOR = new Parcelable.Creator<LetvUserInfo>() {
        @Override
        public LetvUserInfo createFromParcel(Parcel in) {
            // The no-argument constructor leaves deviceId as the empty string and every other
            // field null before the five reads.
            LetvUserInfo info = new LetvUserInfo();
            info.mNickName = in.readString();
            info.mUsername = in.readString();
            info.mEmail = in.readString();
            info.mMobile = in.readString();
            info.mPicture = in.readString();
            return info;
        }

        @Override
        public LetvUserInfo[] newArray(int size) {
            return new LetvUserInfo[size];
        }
    };

}
