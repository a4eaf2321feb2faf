/*
 * Holds task key names for user operations and a process-wide cache of the stored user record.
 */
package com.hzy.tvmao.async;

import com.hzy.tvmao.model.dao.UserDao;
import com.hzy.tvmao.model.database.entity.ChinaUser;

public class UserControl extends ApiCallbacks {

    private static ChinaUser cachedUserInfo = null;

    public static String taskGetUserInfo = "getUserInfo";
    public static String taskBindJPushId = "bindJPushID";
    public static String taskUpdateUserInfo = "updatauserinfo";
    public static String taskUserLogin = "userlogin";
    public static String taskGetUserBaseInfo = "getUserBaseInfo";
    public static String taskUpdateUserBaseInfo = "updateUserBaseInfo";
    public static String taskUpdateAvatar = "updateAvatar";
    public static String taskUpdateUserFavEpg = "updateUserFavEpg";
    public static String taskGetUserFavProgram = "getUserFavProgram";
    public static String taskGetUserFavChannel = "getUserFavChannel";

    public static ChinaUser getUserInfoModel() {
        // The database is read only while the cache is null. If UserDao returns null, the next
        // call queries again. Once a user is cached, later changes in the database are not seen
        // here.
        if (cachedUserInfo == null) {
            cachedUserInfo = UserDao.getInstance().getUser();
        }
        return cachedUserInfo;
    }

}
