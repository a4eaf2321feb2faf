/*
 * Wraps one shared Understander speech session behind a lazily created singleton. initialize loads
 * app credentials through AccountInfo, hands them to LeleUtility.init and returns an ErrorCode.
 * After that, callers set a listener, start, stop or cancel listening, and finally release the
 * SDK.
 */
package com.synenix.tv.proguard;

import android.content.Context;

import com.synenix.common.LeleLog;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.LeleAccout;
import com.synenix.sdk.LeleUtility;
import com.synenix.sdk.speech.Understander;
import com.synenix.utils.order.AccountInfo;

public class SpeechManager {
    private static LeleLog logger = LeleLog.getLogger(SpeechManager.class.getSimpleName());
    private static SpeechManager instance = null;

    private Understander understander = null;

    /**
     * Nothing in this class changes this value, so every session starts with mic mode 0.
     */
    private int micMode = 0;

    private SpeechListener listener = null;

    private SpeechManager() {

        this.understander = new Understander();
    }

    /**
     * Synchronized so that threads calling this for the first time at the same moment still create
     * only one instance.
     */
    public static synchronized SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    /**
     * Returns PARAM_INVALID for a null context, CONFIG_MISSING if the account values cannot be
     * loaded, and otherwise whatever LeleUtility.init returns.
     */
    public ErrorCode initialize(Context context) {
        LeleUtility.showLogcat(true);
        if (context == null) {
            logger.printError("error:" + ErrorCode.PARAM_INVALID);
            return ErrorCode.PARAM_INVALID;
        }
        ErrorCode ret = ErrorCode.NONE;
        AccountInfo accountInfo = AccountInfo.getInstance();
        boolean success = accountInfo.loadAccountInfo(context);
        if (success) {
            logger.printNecessityLog("加载乐乐账号成功");
            LeleUtility.setDeviceType(LeleUtility.DeviceType.PHONE);
            LeleAccout leleAccout = new LeleAccout();
            leleAccout.setAppId(accountInfo.getValueByKey("AppId"));
            leleAccout.setAppKey(accountInfo.getValueByKey("AppKey"));
            leleAccout.setAppSecret(accountInfo
                    .getValueByKey("AppSecret"));
            leleAccout.setServiceUrl(accountInfo
                    .getValueByKey("ServiceUrl"));
            ret = LeleUtility.init(context, leleAccout);
            if (ret != ErrorCode.NONE) {
                logger.printError("error:" + ret);
            } else {
                ret = ErrorCode.NONE;
            }
        } else {
            logger.printError("加载乐乐账号失败！请在assets/LeleAccount.txt文件中填写正确的账户信息。");
            ret = ErrorCode.CONFIG_MISSING;
        }
        return ret;
    }

    public void startListening() {
        // Cancels any session still running before the new one is configured, so a second start
        // replaces the first rather than overlapping it.
        this.understander.cancel();
        this.understander.setMicMode(micMode);
        this.understander.setVadEnable(false);
        // Passes whichever listener was last set, which is null if setListener has not been called
        // yet.
        this.understander.start(listener);
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public void stopListening() {
        this.understander.stop();
    }

    public void cancelListening() {
        this.understander.cancel();
    }

    public void release() {
        LeleUtility.release();
    }


}
