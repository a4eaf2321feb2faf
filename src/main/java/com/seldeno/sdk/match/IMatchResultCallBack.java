package com.seldeno.sdk.match;

import com.seldeno.sdk.ISDKCallback;
import com.seldeno.sdk.bean.IRFunction;

/**
 * 匹配过的对码的回调
 */
public interface IMatchResultCallBack extends ISDKCallback<String> {

    /**
     * 用户确认后的回调
     * @param irFun 指定的红外信号
     */
    void onTestKey(int rcId, int keyId, IRFunction irFun);

}
