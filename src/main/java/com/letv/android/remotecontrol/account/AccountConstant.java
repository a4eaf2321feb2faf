package com.letv.android.remotecontrol.account;

/**
 * Class for defining account constants
 */
public class AccountConstant {

    /**
     * like a package name
     */
    public static final String LETV_ACCOUNT_TYPE = "com.letv";

    /**
     * type of the letv auth token
     */
    public static final String AUTH_TOKEN_TYPE_LETV = "tokenTypeLetv";

    /**
     * key of {@link LetvUserInfo} in intent bundle
     */
    public static final String KEY_USER_INFO = "UserInfo";

    /**
     * broadcast of login action
     */
    public static final String LETV_ACOUNT_LOGIN = "com.letv.android.account.ACTION_LOGIN";

    /**
     * broadcast of logout action
     */
    public static final String LETV_ACOUNT_LOGINOUT = "com.letv.android.account.ACTION_LOGOUT";

    /**
     * broadcast of logout action
     */
    public static final String LETV_ACOUNT_LOGINOUT_SAVE = "com.letv.android.account.ACTION_LOGOUT_SAVE";

    /**
     * broadcast of update auth token
     */
    @Deprecated
    public static final String LETV_ACOUNT_TOKEN_UPDATE = "com.letv.android.account.ACTION_TOKEN_UPDATE";

    /**
     * key of uid in the user data of the account
     */
    public static final String LETV_ACCOUNT_UID= "UID";
}
