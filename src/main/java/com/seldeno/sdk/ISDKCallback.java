/*
 * Declares a generic result callback: onSuccess receives the typed result, and onFailure receives
 * one of the status codes below plus a message.
 */
package com.seldeno.sdk;

public interface ISDKCallback<T> {

    /**
     * Status codes passed as the first argument of onFailure.
     */
    public static final int COMMON_ERROR         = 0;                           // 通用错误
    public static final int SERVER_ERROR         = 1;                           // 服务器错误
    public static final int BRAND_NO_REMOTE      = 2;                           // 品牌下没有遥控器
    public static final int MATCH_FAILURE        = 3;                           // 匹配失败
    public static final int MATCH_ALREADY_FINISHED =4 ;                       // 匹配已经结束
 	
    public void onSuccess(T result);

    public void onFailure(int status, String message);
}
