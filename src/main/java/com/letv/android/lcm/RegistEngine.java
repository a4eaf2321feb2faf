/*
 * Sends requests to the push service and turns its asynchronous replies into blocking return
 * values. Each public operation runs three steps: a Before method checks preconditions and builds
 * an explicit intent for the push component, a Wrap method adds the package name, an "extra_push"
 * operation code and arguments, and an After method starts the service and blocks on that
 * operation's waiter. The on...Receive callbacks complete each exchange by storing the reply's
 * result code, error text and any payload in the same waiter. Registration and app-state calls
 * return a string; the rest return a boolean.
 */
package com.letv.android.lcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.letv.android.lcm.utils.PushLogUtils;
import com.letv.android.lcm.utils.PushSystemUtils;

import java.util.List;

public class RegistEngine implements PushRegistInterface
{

    /**
     * Used to start the service and to supply the package name sent with every request.
     */
    private final Context context;

    /**
     * The push service's component, looked up once at construction and set on every outgoing
     * intent so requests go to that one service.
     */
    private ComponentName component;

    /**
     * One waiter per kind of reply, so a reply is stored only where callers of that kind wait;
     * bindUser and unbindUser share binderWait, while pause and resume each have their own.
     */
    private final WaitForString registWait;

    private final WaitForResult unRegistWait;

    private final WaitForResult binderWait;

    private final WaitForResult pauseWait;

    private final WaitForResult resumeWait;

    private final WaitForString getAppStateWait;

    /**
     * Every waiter is created before any request can be sent, so a callback never finds a null
     * waiter.
     */
    RegistEngine(Context con)
    {
        registWait = new WaitForString();
        unRegistWait = new WaitForResult();
        binderWait = new WaitForResult();
        pauseWait = new WaitForResult();
        resumeWait = new WaitForResult();
        getAppStateWait = new WaitForString();
        context = con;
        component = PushSystemUtils.getPushComp();
    }

    /**
     * Starts the service with the prepared intent and blocks until onBindReceive stores a result
     * in binderWait; bindUser and unbindUser both end here.
     */
    private boolean bindAfter(Intent intent) throws PushException
    {
        context.startService(intent);
        return binderWait.waitFor();
    }

    /**
     * checkRunBefore runs first, so a failed precondition throws before any intent is built or
     * sent.
     */
    private Intent bindBefore() throws PushException
    {
        PushSystemUtils.checkRunBefore(context);
        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(component);
        return intent;
    }

    /**
     * A null token is left out of the extras rather than sent as null; bindUser has already
     * rejected empty tokens, so on that path it is always present.
     */
    private void bindUserWrap(Intent intent, String token)
    {
        intent.putExtra("pkg", context.getPackageName());
        if (token != null)
        {
            intent.putExtra("token", token);
        }
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_BIND_USER");
    }

    /**
     * Blocks until onGetAppStateReceive fills getAppStateWait; the returned string is the reply's
     * "app_state" value.
     */
    private String getAppStateAfter(Intent intent) throws PushException
    {
        context.startService(intent);
        return getAppStateWait.waitFor();
    }

    /**
     * Unlike the pause and unregister builders, this one also attaches the SDK version.
     */
    private Intent getAppStateBefore() throws PushException
    {
        PushSystemUtils.checkRunBefore(context);
        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(component);
        intent.putExtra("sdk_version", LetvPushManager.getSdkVersion());
        return intent;
    }

    private void getAppStateWrap(Intent intent, String appid)
    {
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_GET_APP_STATE");
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("app_id", appid);
    }

    /**
     * Completed by onPauseReceive through pauseWait.
     */
    private boolean pauseAfter(Intent intent) throws PushException
    {
        context.startService(intent);
        return pauseWait.waitFor();
    }

    /**
     * Also used by resume, which needs the same bare intent.
     */
    private Intent pauseBefore() throws PushException
    {
        PushSystemUtils.checkRunBefore(context);
        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(component);
        return intent;
    }

    private void pauseWrap(Intent intent, String appid)
    {
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_PAUSE");
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("app_id", appid);
    }

    /**
     * Returns the registration id that onRegistReceive took from "value_regid", or throws when the
     * reply carries a nonzero result.
     */
    private String registAfter(Intent intent) throws PushException
    {
        context.startService(intent);
        return registWait.waitFor();
    }

    /**
     * Sets "sdk_version" from LetvPushManager; the appId/key form of registerWrap later overwrites
     * that key, since putExtra replaces an existing extra of the same name.
     */
    private Intent registBefore() throws PushException
    {
        PushSystemUtils.checkRunBefore(context);
        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(component);
        intent.putExtra("sdk_version", LetvPushManager.getSdkVersion());
        return intent;
    }

    /**
     * Because this puts "sdk_version" again, the value the service receives for this form comes
     * from PushSystemUtils.getSdkVersion, not from registBefore.
     */
    private void registerWrap(Intent intent, String appid, String appKey, String token)
    {
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("app_id", appid);
        intent.putExtra("app_key", appKey);
        intent.putExtra("sdk_version", PushSystemUtils.getSdkVersion());

        if (token != null)
            intent.putExtra("token", token);

        PushLogUtils.d((new StringBuilder("register:appid=")).append(appid)
                .append("\ntoken=").append(token).toString());
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_REGISTER");
    }

    /**
     * Joins sender ids into one comma-separated extra: ["a","b"] first becomes "a,b," and the
     * trailing comma is deleted to give "a,b"; an empty list gives "". size() is called directly,
     * so senderIds must not be null.
     */
    private void registerWrap(Intent intent, String token, List<String> senderIds)
    {
        intent.putExtra("pkg", context.getPackageName());

        if (token != null)
            intent.putExtra("token", token);
        StringBuilder sb = new StringBuilder();
        int len = senderIds.size();
        if (len > 0)
        {
            for (int i = 0; i < len; i++)
                sb.append((new StringBuilder(String.valueOf(senderIds.get(i)))).append(",").toString());

            // Runs only when at least one id was appended, so a trailing comma is always there to
            // remove.
            sb.deleteCharAt(sb.length() - 1);
        }
        intent.putExtra("sendids", sb.toString());
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_REGISTER2");
    }

    private boolean resumeAfter(Intent intent) throws PushException
    {
        context.startService(intent);
        return resumeWait.waitFor();
    }

    private void resumeWrap(Intent intent, String appid)
    {
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_RESUME");
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("app_id", appid);
    }

    /**
     * Carries only the package name and the operation code; the reply comes back through
     * onBindReceive, the same as for bindUser.
     */
    private void unBindUserWrap(Intent intent)
    {
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_UNBIND_USER");
    }

    private boolean unRegistAfter(Intent intent) throws PushException
    {
        context.startService(intent);
        return unRegistWait.waitFor();
    }

    private Intent unRegistBefore() throws PushException
    {
        PushSystemUtils.checkRunBefore(context);
        Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
        intent.setComponent(component);
        return intent;
    }

    private void unRegisterWrap(Intent intent, String appid, String appkey)
    {
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("app_id", appid);
        intent.putExtra("app_key", appkey);

        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_UNREGISTER");
    }

    /**
     * A null sendid is sent as "[all]", the same value unRegister() passes explicitly; every call
     * shown passes a null token, so the token extra is not added on these paths.
     */
    private void unregisterWrap(Intent intent, String token, String sendid)
    {
        intent.putExtra("pkg", context.getPackageName());
        if (token != null)
            intent.putExtra("token", token);

        intent.putExtra("sendid", sendid != null ? sendid : "[all]");

        intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_UNREGISTER2");
    }

    /**
     * An empty or null token fails with code 2050 before any precondition check runs or any intent
     * is sent.
     */
    public boolean bindUser(String token) throws PushException
    {
        if (TextUtils.isEmpty(token))
        {
            throw new PushException(2050, "token can't be null");
        } else
        {
            Intent intent = bindBefore();
            bindUserWrap(intent, token);
            return bindAfter(intent);
        }
    }

    public String getAppState(String appID) throws PushException
    {
        Intent intent = getAppStateBefore();
        getAppStateWrap(intent, appID);
        return getAppStateAfter(intent);
    }

    /**
     * Error text is read only for a nonzero result; on success errorInfo stays "" rather than
     * null.
     */
    @Override
    public void onBindReceive(Bundle bundle, int result)
    {
        String errorInfo = "";
        if (result != 0)
            errorInfo = bundle.getString("value_error_info");

        binderWait.setResult(result, errorInfo);
    }

    /**
     * "app_state" is read whatever the result, so a failed reply may store a null state, but
     * waitFor throws on a nonzero result before returning it.
     */
    @Override
    public void onGetAppStateReceive(Bundle bundle, int result)
    {
        String errorInfo = "";
        if (result != 0)
            errorInfo = bundle.getString("value_error_info");

        String state = bundle.getString("app_state");
        getAppStateWait.setResult(state, result, errorInfo);
    }

    @Override
    public void onPauseReceive(Bundle bundle, int result)
    {
        String errorInfo = "";
        if (result != 0)
            errorInfo = bundle.getString("value_error_info");

        pauseWait.setResult(result, errorInfo);
    }

    /**
     * regId is stored even on failure; WaitForString returns it only when the result is 0.
     */
    @Override
    public void onRegistReceive(Bundle bundle, int result)
    {
        String errorInfo = "";
        if (result != 0)
            errorInfo = bundle.getString("value_error_info");

        String regId = bundle.getString("value_regid");
        registWait.setResult(regId, result, errorInfo);
    }

    @Override
    public void onResumeReceive(Bundle bundle, int result)
    {
        String errorInfo = "";
        if (result != 0)
            errorInfo = bundle.getString("value_error_info");

        resumeWait.setResult(result, errorInfo);

    }

    @Override
    public void onUnRegistReceive(Bundle bundle, int result)
    {
        String errorInfo = "";
        if (result != 0)
            errorInfo = bundle.getString("value_error_info");

        unRegistWait.setResult(result, errorInfo);
    }

    public boolean pause(String appID) throws PushException
    {
        Intent intent = pauseBefore();
        pauseWrap(intent, appID);
        return pauseAfter(intent);
    }

    /**
     * Same as the three-argument form with a null token, so no token extra is sent.
     */
    public String register(String appId, String key) throws PushException
    {
        Intent intent = registBefore();
        registerWrap(intent, appId, key, null);
        return registAfter(intent);
    }

    public String register(String appId, String key, String token) throws PushException
    {
        Intent intent = registBefore();
        registerWrap(intent, appId, key, token);
        return registAfter(intent);
    }

    /**
     * Uses the sender-id operation code REGISTER2 instead of REGISTER and sends no app id or key.
     */
    @Override
    public String register(String token, List<String> senderIds) throws PushException
    {
        Intent intent = registBefore();
        registerWrap(intent, token, senderIds);
        return registAfter(intent);
    }

    @Override
    public String register(List<String> senderIds) throws PushException
    {
        Intent intent = registBefore();
        registerWrap(intent, null, senderIds);
        return registAfter(intent);
    }

    /**
     * Builds with pauseBefore, which gives the same bare intent, then marks it RESUME and waits on
     * resumeWait.
     */
    public boolean resume(String appID) throws PushException
    {
        Intent intent = pauseBefore();
        resumeWrap(intent, appID);
        return resumeAfter(intent);
    }

    /**
     * Removes every sender by passing "[all]".
     */
    @Override
    public boolean unRegister() throws PushException
    {
        Intent intent = unRegistBefore();
        unregisterWrap(intent, null, "[all]");
        return unRegistAfter(intent);
    }

    @Override
    public boolean unRegister(String senderId) throws PushException
    {
        Intent intent = unRegistBefore();
        unregisterWrap(intent, null, senderId);
        return unRegistAfter(intent);
    }

    /**
     * Uses the UNREGISTER operation with app id and key, separate from the UNREGISTER2 sender-id
     * path of the other overloads.
     */
    public boolean unRegister(String appId, String key) throws PushException
    {
        Intent intent = unRegistBefore();
        unRegisterWrap(intent, appId, key);
        return unRegistAfter(intent);
    }

    /**
     * Shares bindBefore, bindAfter and binderWait with bindUser, so its completion arrives through
     * onBindReceive.
     */
    public boolean unbindUser() throws PushException
    {
        Intent intent = bindBefore();
        unBindUserWrap(intent);
        return bindAfter(intent);
    }

}
