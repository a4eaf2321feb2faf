/*
 * Periodically asks an upgrade server whether a newer native library build exists and, if so,
 * downloads, verifies, unpacks and saves it, reporting each outcome to a report server. The single
 * instance from getInstance is built once from the settings map, whose keys choose the hosts, the
 * appkey and the fixed query parameters. startTimerTask schedules upgradeHandle on a Timer
 * background thread, and each run posts MSG_DATA_REPORT messages to mHandler. handleMessage sends
 * the report on a new thread, then switches the timer between a 3-hour and a 2-minute period
 * through networkErrorHandle and networkNormalHandle, which stop and restart the timer.
 * mFailedCount, the delay and period fields, mNetworkError, mIsSendStartBroadcast and
 * mLocalVersion are shared between the timer thread and the handler's thread.
 */
package com.letv.pp.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.letv.pp.func.Func;
import com.letv.pp.func.LogTool;
import com.letv.pp.listener.OnUpgradeListener;
import com.letv.pp.service.CdeService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Library file upgrade task. The task will be executed every 3 hours. If an exception occurs or the network fails,
 * the task will be executed every 2 minutes, until the network returning to normal, then continue to execute every 3 hours.
 */
@SuppressLint("HandlerLeak")
public class UpgradeTask {

    private static final String TAG = "UpgradeTask";

    private final Context mContext;
    private final String mAppId;
    private final String mTermId;
    private final String mDeviceId;
    private final String mDownloadRootPath;
    /**
     * Filled only by setChangeParams for network types 1 and 2; sent as macaddr in the upgrade URL
     * and as mac in the report URL.
     */
    private String mDeviceMac = "";

    private OnUpgradeListener mListener;
    /**
     * The upgrade reply's "code" field must equal this exactly before the "data" object is read.
     */
    private final String mStatusCodeSuccess = "A000000";
    /**
     * networkErrorHandle and networkNormalHandle compare mUpgradePeriodTime against these two
     * values to tell which mode the timer is in, so the two must stay different.
     */
    private final long mCustomCheckTime = 120000L;// 2 minutes
    private final long mDefaultCheckTime = 10800000L;// 3 hours
    /**
     * Zero makes the first run after startTimerTask check at once; once stopTimerTask has run, the
     * delay is never zero again.
     */
    private long mUpgradeDelayTime = 0l;
    private long mUpgradePeriodTime = mDefaultCheckTime;
    /**
     * Both base URLs end in '?'; the constructor may swap the hosts and appends fixed query
     * parameters to the upgrade URL.
     */
    private String mUpgradeBaseUrl = "http://api.platform.letv.com/upgrade?";
    private String mReportBaseUrl = "http://s.webp2p.letv.com/upgrade?";

    /**
     * Sent as appversion and locVer; starts as the "soVersion" setting and is replaced by the
     * handler after a successful install.
     */
    private String mLocalVersion;
    /**
     * Set to false by the constructor when no usable appkey pair is found; startTimerTask and
     * stopTimerTask then do nothing.
     */
    private boolean mUpgradeEnabled = true;
    private boolean mCibnEnabled = false;
    private boolean mVmotersEnabled = false;
    private boolean mWasuEnabled = false;
    private boolean mDsjEnabled = false;
    /**
     * True only between a sent start broadcast and its matching end broadcast, so each start
     * broadcast gets at most one end broadcast.
     */
    private volatile boolean mIsSendStartBroadcast;
    /**
     * Reset at the start of every run on the timer thread; the handler reads it when a report
     * message arrives to choose the error or the normal path.
     */
    private boolean mNetworkError = false;

    /**
     * Cleared by enableTask(false); it makes downloadFile abort and stops the handler from
     * changing the period, but it does not cancel the timer.
     */
    private volatile boolean mTaskEnabled = true;
    private int mFailedCount;
    /**
     * 3 to 6 count as mobile in isMobileNetwork; the value is also reported as netType.
     */
    private int mNetworkType;
    /**
     * Both are null while stopped. A cancelled Timer cannot schedule again, and a TimerTask can be
     * scheduled only once, so stopTimerTask discards both.
     */
    private volatile Timer mTimer;
    private volatile TimerTask mTimerTask;

    private static volatile UpgradeTask sInstance;
    private static final int MSG_DATA_REPORT = 1;
    /**
     * Maps an app id, or a debug domain name, to one appkey or to two appkeys joined by '|'.
     */
    private static HashMap<String, String> sAppkeyMap = new HashMap<String, String>();
    /**
     * Handler() binds to the looper of the thread that creates the instance. handleMessage and the
     * listener's completed callback therefore run there, while upgradeHandle posts to it from the
     * Timer thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_REPORT: {
                    // arg1 is the action, arg2 the result and obj the version. Action 1 with
                    // result 0 means a library was installed, so the local version is updated
                    // before the report and locVer already carries the new version.
                    if (msg.arg1 == 1 && msg.arg2 == 0) {
                        // update local version number
                        mLocalVersion = (String) msg.obj;
                    }
                    // upgrade report
                    dataReport(msg.arg1, msg.arg2, (String) msg.obj);
                    // update the detection frequency of upgrade
                    if ((msg.arg1 == 0 && msg.arg2 == 0) || !mTaskEnabled) return;
                    // The action-0, result-0 message is only the announcement sent before a
                    // download and has already returned above. The period is therefore changed
                    // only by the message that ends a run. A run marked as a network error moves
                    // toward 2-minute checks; any other result moves back to 3 hours and clears
                    // the failure count.
                    if (mNetworkError) {
                        networkErrorHandle();
                    } else {
                        networkNormalHandle(true);
                    }
                    break;
                }
            }
        }
    };

    static {
        // Used only when upgrade_domain contains "debug"; the lookup key is then the domain string
        // itself.
        sAppkeyMap.put("debug", "01029030501094700010");
        sAppkeyMap.put("debugsv", "01029030501094600010");
        // appid -> "appkey for arm|appkey for other ABIs"
        sAppkeyMap.put("default", "01029030501087200010|01077030501256500010");
        // The constructor needs exactly two keys after splitting on '|': the first is for the
        // "arm" ABI and the second for any other. If a key is put twice, the value from the later
        // put replaces the earlier one.
        sAppkeyMap.put("0", "01029030501087200010|01077030501256500010");
        sAppkeyMap.put("110", "01029030501264300010|01077030501264000010");
        sAppkeyMap.put("111", "01029030501264400010|01077030501264100010");
        sAppkeyMap.put("112", "01029030501264500010|01077030501264200010");
        sAppkeyMap.put("1", "01029030501087900010|01077030501254900010");
        sAppkeyMap.put("2", "01029030501088000010|01077030501254800010");
        sAppkeyMap.put("4", "01029030501161900010|01077030501252900010");
        sAppkeyMap.put("9", "01029030501088100010|01077030501254700010");
        sAppkeyMap.put("11","01029030501088200010|01077030501254600010");
        sAppkeyMap.put("12","01029030501088300010|01077030501254500010");
        sAppkeyMap.put("13","01029030501162000010|01077030501253300010");
        sAppkeyMap.put("19","01029030501088400010|01077030501254400010");
        // Entries holding a single key split into one element, so the constructor disables
        // upgrading for these app ids.
        sAppkeyMap.put("3", "01030020101087800010");
        sAppkeyMap.put("10","01029030501087300010|01077030501255000010");
        sAppkeyMap.put("30","01029030501148700010|01077030501253500010");
        sAppkeyMap.put("100","01029030501148600010|01077030501253600010");
        sAppkeyMap.put("2010","01029030502006800010|01077030501255300010");
        sAppkeyMap.put("2050","01029030501263400010|01077030501263200010");
        sAppkeyMap.put("2060","01029030501263500010|01077030501263300010");
        sAppkeyMap.put("2070","01029030501264700010|01077030501264700010");
        sAppkeyMap.put("2000","01029030502006800010|01077030501255300010");
        sAppkeyMap.put("2001","01029030502006800010|01077030501255300010");
        sAppkeyMap.put("2002","01029030502006800010|01077030501255300010");
        sAppkeyMap.put("2004","01029030502006800010|01077030501255300010");
        sAppkeyMap.put("2005","01029030502006800010|01077030501255300010");
        sAppkeyMap.put("2006","01029030502006800010|01077030501255300010");
        sAppkeyMap.put("2003","01029030501088500010|01077030501254300010");
        sAppkeyMap.put("2008","01029030501161800010|01077030501252800010");
        sAppkeyMap.put("3000","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("3001","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("3008","01030020101105100010|01078020101256300010");
        sAppkeyMap.put("3030","01030020101135600010|01078020101255700010");
        sAppkeyMap.put("2009","01029030501268300010|01077030501268300010");
        sAppkeyMap.put("3006","01060020101135700010");
        sAppkeyMap.put("3007","01060020101135800010");
        sAppkeyMap.put("3022","01060020101149700010");
        sAppkeyMap.put("3002","01030020101105500010|01078020101255900010");
        sAppkeyMap.put("3004","01030020101105400010|01078020101256000010");
        sAppkeyMap.put("3009","01030020101105200010|01078020101256200010");
        sAppkeyMap.put("3107","01029030501265500010|01077030501265500010");
        sAppkeyMap.put("3108","01030020101265300010|01078020101265300010");
        sAppkeyMap.put("3109","01030020101150000010");
        sAppkeyMap.put("3010","01030020101105300010|01078020101256100010");
        sAppkeyMap.put("3011","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("3013","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("3016","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("720","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("721","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("710","01030020101105600010|01078020101255800010");
        sAppkeyMap.put("711","01030020101105600010|01078020101255800010");
        sAppkeyMap.put("891","01030020101264800010|01078020101264800010");
        sAppkeyMap.put("3020","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("3040","01030020101265000010|01078020101265000010");
        sAppkeyMap.put("3050","01030020101265100010|01078020101265100010");
        sAppkeyMap.put("3060","01030020101265200010|01078020101265200010");
        sAppkeyMap.put("1000","01029030502070100010|01077030501255200010");
        sAppkeyMap.put("1002","01029030501137300010|01077030501253800010");
        sAppkeyMap.put("1004","01030020101148800010|01078020101255600010");
        sAppkeyMap.put("1010","01029030501149300010|01077030501253400010");
        sAppkeyMap.put("1011","01029030501149300010|01077030501253400010");
        sAppkeyMap.put("1005","01030020101268700010|01078020101268700010");
        sAppkeyMap.put("600","01029030501092300010|01077030501254200010");
        sAppkeyMap.put("610","01029030501136800010|01077030501254100010");
        sAppkeyMap.put("611","01029030501136900010|01077030501253900010");
        sAppkeyMap.put("700","01029030501148500010|01077030501253700010");
        sAppkeyMap.put("731","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("741","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("751","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("761","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("771","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("781","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("791","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("811","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("821","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("822","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("831","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("841","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("842","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("843","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("844","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("851","01029030501256600010|01077030501256700010");
        sAppkeyMap.put("861","01030020101166000010|01078020101255500010");
        sAppkeyMap.put("863","01030020101166000010|01078020101255500010");
        sAppkeyMap.put("871","01030020101181900010|01078020101255400010");
        sAppkeyMap.put("881","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("891","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("901","01030020101265400010|01078020101265400010");
        sAppkeyMap.put("911","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("921","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("931","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("941","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("951","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("961","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("971","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("981","01030020101006800010|01078020101256400010");
        sAppkeyMap.put("991","01030020101006800010|01078020101256400010");
    }

    /**
     * A private constructor.
     *
     * @param context The context parameter. It is provided when SDK initializes
     * @param ps      The parameters settings HashMap. It is provided when SDK initializes
     */
    private UpgradeTask(Context context, HashMap<String, String> ps, String cpuAbi) {
        // Any key missing from ps yields null here.
        mContext = context;
        mAppId = ps.get("app_id");
        mTermId = ps.get("term_id");
        mDeviceId = ps.get("deviceId");
        mDownloadRootPath = ps.get("download_dir");
        mLocalVersion = ps.get("soVersion");
        mCibnEnabled = Func.isCibnEnabled(ps);
        mVmotersEnabled = false;
        mWasuEnabled = Func.isWasuEnabled(ps);
        mDsjEnabled = Func.isDsjEnabled(ps);
        // The host flags are checked in order, so when several are true the last one checked wins.
        // The debug branch below replaces only the upgrade URL and leaves the report URL alone.
        if (mCibnEnabled) {
            mUpgradeBaseUrl = "http://api.platform.cp21.ott.cibntv.net/upgrade?";
            mReportBaseUrl = "http://s.webp2p.cp21.ott.cibntv.net/upgrade?";
        }
        if (mVmotersEnabled) {
            mUpgradeBaseUrl = "http://api.platform.vmoters.com/upgrade?";
            mReportBaseUrl = "http://s.webp2p.vmoters.com/upgrade?";
        }
        if (mWasuEnabled) {
            mUpgradeBaseUrl = "http://api.platform.letv-epg.wasu.tv/upgrade?";
            mReportBaseUrl = "http://s.webp2p.letv-epg.wasu.tv/upgrade?";
        }
        if (mDsjEnabled) {
            mUpgradeBaseUrl = "http://api.platform.video123456.com/upgrade?";
            mReportBaseUrl = "http://s.webp2p.video123456.com/upgrade?";
        }
        String upgradeDomain = ps.get("upgrade_domain");
        String appKeys = null;
        // With a debug domain there is no fallback to "default", so a domain missing from the map
        // leaves appKeys null and disables upgrading.
        if (!TextUtils.isEmpty(upgradeDomain) && upgradeDomain.contains("debug")) {
            mUpgradeBaseUrl = "http://test.push.platform.letv.com/upgrade?";
            appKeys = sAppkeyMap.get(upgradeDomain);
        } else {
            // An app id that is missing, or mapped to an empty value, falls back to the "default"
            // entry.
            appKeys = sAppkeyMap.get(mAppId);
            if (TextUtils.isEmpty(appKeys)) {
                appKeys = sAppkeyMap.get("default");
            }
        }
        if (appKeys == null) {
            mUpgradeEnabled = false;
            return;
        }
        // The '|' is escaped because split takes a regular expression. An entry with one key, or
        // with more than two, yields a length other than 2 and disables upgrading.
        String[] appKey = appKeys.split("\\|");
        if (appKey != null && appKey.length == 2) {
            StringBuilder sb0 = new StringBuilder(mUpgradeBaseUrl);
            sb0.append("appid=").append(URLEncoder.encode(mAppId));
            // Only the exact string "arm" selects the first key; any other ABI string, including
            // null, selects the second.
            sb0.append("&appkey=").append("arm".equals(cpuAbi) ? appKey[0] : appKey[1]);
            String appChannel = ps.get("app_channel");
            if (!TextUtils.isEmpty(appChannel)) {
                sb0.append("&app_channel=").append(URLEncoder.encode(appChannel));
            }
            // The one-argument URLEncoder.encode uses the platform default charset.
            sb0.append("&devmodel=CDEID").append(URLEncoder.encode(mAppId));
            sb0.append("&devmodel2=").append(URLEncoder.encode(Build.MODEL));
            sb0.append("&package_name=").append(URLEncoder.encode(mContext.getPackageName()));
            // The base now carries every fixed parameter, so getUpgradeUrl only appends the values
            // that change with '&'.
            mUpgradeBaseUrl = sb0.toString().trim();
        } else {
            mUpgradeEnabled = false;
            return;
        }
    }

    /**
     * The network error handling.
     */
    private void networkErrorHandle() {
        // Each error report raises the count, and nothing here resets it. Example: from 3-hour
        // mode, the first error gives count 1 and moves to 2-minute checks; errors 2 to 4 leave
        // the timer as it is.
        mFailedCount++;
        LogTool.w(TAG, "networkErrorHandle. upgrade failed number(%s)", mFailedCount);
        if (mFailedCount < 5) {
            // stopTimerTask(false) keeps the count. It also rewrites the delay and period, which
            // are overwritten on the next two lines before the restart.
            if (mUpgradePeriodTime == mDefaultCheckTime) {
                stopTimerTask(false);
                mUpgradeDelayTime = mCustomCheckTime;
                mUpgradePeriodTime = mCustomCheckTime;
                startTimerTask();
            }
        } else {// If the upgrade failed 5 times or more, think the network back to normal
            // At count 5 and above, the 3-hour period returns while the count is kept. Later
            // errors land here again and stay at 3 hours until a non-error report calls
            // networkNormalHandle(true).
            networkNormalHandle(false);
        }
    }

    /**
     * The network normal handling.
     *
     * @param result Whether to reset the failed count
     */
    protected void networkNormalHandle(boolean result) {
        // The handler passes true, clearing the count; networkErrorHandle passes false so the
        // count keeps rising.
        if (result) {
            mFailedCount = 0;
        }
        // In 3-hour mode the running timer is left untouched, so a normal report does not push
        // back the next check. After a switch, the first check comes a full 3 hours later because
        // the delay is also set to 3 hours.
        if (mUpgradePeriodTime == mCustomCheckTime) {
            stopTimerTask(result);
            mUpgradeDelayTime = mDefaultCheckTime;
            mUpgradePeriodTime = mDefaultCheckTime;
            startTimerTask();
        }
    }

    /**
     * The data report for upgrade.
     *
     * @param action           1 Considered upgrade, 0 is not considered
     * @param result           Upgrade end state: 0 on success, 1 when no upgrade is needed, less than 0 on error
     * @param upgradeVersionNo Upgrade the version number
     */
    private void dataReport(final int action, final int result, final String upgradeVersionNo) {
        // Runs on a fresh thread so the network call does not block the handler's thread; each
        // report gets its own thread. The URL is built on that thread from the fields' values at
        // that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Func.dataReport(getReportUrl(action, result, upgradeVersionNo));
            }
        }).start();
    }

    /**
     * The factory method to get UpgradeTask instance.
     *
     * @param context The context parameter.
     * @param ps      The parameters settings HashMap.
     * @return UpgradeTask instance
     */
    public static UpgradeTask getInstance(Context context, HashMap<String, String> ps, String cpuAbi) {
        // Double-checked locking on a volatile field makes a fully built instance visible to every
        // thread. The context, ps and cpuAbi passed to any later call are ignored.
        if (sInstance == null) {
            synchronized (UpgradeTask.class) {
                if (sInstance == null) {
                    sInstance = new UpgradeTask(context, ps, cpuAbi);
                }
            }
        }

        return sInstance;
    }

    /**
     * Get a new TimerTask. Each timer can only use one TimerTask.
     */
    private void newTimerTask() {
        // Timer runs this on its single background thread, so two checks never overlap.
        this.mTimerTask = new TimerTask() {
            @Override
            public void run() {
                upgradeHandle();
            }
        };
    }

    /**
     * The upgrade handle.
     */
    private void upgradeHandle() {
        // Each run ends in one callbackUpgradeComplete call and a closing report message. Action 0
        // means no download was tried (result -1 for no reply or a bad code, 1 for nothing to do).
        // Action 1 results are -2 when skipped on mobile or the download failed, -3 when there is
        // no digest, -5 when the compressed MD5 differs, -4 when decompression fails, -6 when the
        // library MD5 differs, -7 when saving fails, 0 on success, and -1 on an exception.
        long start = System.currentTimeMillis();
        String url = getUpgradeUrl();
        LogTool.i(TAG, "upgradeHandle. upgrade request start, url(%s)", url);
        // Upgrade processing
        mNetworkError = false;
        String responseJson = Func.doHttpGet(url, true, 10, 10);// Get upgrade interface response data
        LogTool.i(TAG, "upgradeHandle. upgrade request end, spend time(%s ms). json(%s)", System.currentTimeMillis() - start, responseJson);
        // An empty or null reply is the only case here counted as a network error, which leads the
        // handler to 2-minute retries.
        if (TextUtils.isEmpty(responseJson)) {// Network error
            mNetworkError = true;
            callbackUpgradeComplete(false, null);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, -1, ""));
        } else {
            String version = "";
            try {
                JSONObject jsonObj = new JSONObject(responseJson);
                String statusCode = jsonObj.getString("code");
                // A wrong status code leaves mNetworkError false, so the handler treats it as a
                // normal run, returns to 3 hours and clears the failure count.
                if (!mStatusCodeSuccess.equals(statusCode)) {// Error status code
                    LogTool.i(TAG, "upgradeHandle. abnormal status code, code value(%s)", statusCode);
                    callbackUpgradeComplete(false, null);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, -1, ""));
                } else {
                    jsonObj = jsonObj.getJSONObject("data");
                    int upgrade = jsonObj.getInt("upgrade");
                    // Any value other than 1 means nothing to install; the local version is
                    // reported as serVer with result 1.
                    if (1 != upgrade) {// Don't need to upgrade, not considered upgrade
                        LogTool.i(TAG, "upgradeHandle. don't need to upgrade, upgrade value(%s)", upgrade);
                        callbackUpgradeComplete(true, null);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, 1, mLocalVersion));
                    } else {// Upgrade the action
                        version = jsonObj.getString("version");
                        // The announcement is reported at once, before the download; the handler
                        // skips the period update for it.
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, 0, version));
                        int uptype = jsonObj.getInt("uptype");
                        // A forced upgrade downloads on any network type. The start broadcast is
                        // sent only while CdeService.sServiceStarted is true, and its success is
                        // recorded so every later exit sends the end broadcast.
                        if (uptype == 1) {// The device must download data and ignore the network
                            LogTool.i(TAG, "upgradeHandle. forced to upgrade, start to download data.");
                            if (CdeService.sServiceStarted) {
                                mIsSendStartBroadcast = sendBroadcast(true, true);// Send upgrade start broadcast
                            }
                        } else {// Not forced: skip the download on a mobile network
                            // A non-forced upgrade on network types 3 to 6 stops here with result
                            // -2; mNetworkError stays false, so the next check waits the normal
                            // period.
                            if (isMobileNetwork()) {
                                LogTool.i(TAG, "upgradeHandle. is not forced to upgrade, the current mobile network, not to download.");
                                callbackUpgradeComplete(false, null);
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -2, version));
                                return;
                            }
                        }
                        // To download the library gz file
                        String downloadUrl = jsonObj.getString("upurl");
                        // Each enabled flag rewrites both download host forms; when neither
                        // substring occurs, the URL is unchanged.
                        if (mCibnEnabled) {
                            downloadUrl = downloadUrl.replace("g3.letv.cn", "g3cn.cp21.ott.cibntv.net");
                            downloadUrl = downloadUrl.replace("g3.letv.com", "g3com.cp21.ott.cibntv.net");
                        }
                        if (mVmotersEnabled) {
                            downloadUrl = downloadUrl.replace("g3.letv.cn", "g3cn.vmoters.com");
                            downloadUrl = downloadUrl.replace("g3.letv.com", "g3com.vmoters.com");
                        }
                        if (mWasuEnabled) {
                            downloadUrl = downloadUrl.replace("g3.letv.cn", "g3cn.letv-epg.wasu.tv");
                            downloadUrl = downloadUrl.replace("g3.letv.com", "g3com.letv-epg.wasu.tv");
                        }
                        if (mDsjEnabled) {
                            downloadUrl = downloadUrl.replace("g3.letv.cn", "g3cn.video123456.com");
                            downloadUrl = downloadUrl.replace("g3.letv.com", "g3com.video123456.com");
                        }
                        start = System.currentTimeMillis();
                        // Null covers a response code other than 200, cancellation through
                        // enableTask, the 2-minute limit and any exception.
                        byte[] gzData = downloadFile(downloadUrl);
                        if (gzData == null) {
                            LogTool.i(TAG, "upgradeHandle. download gz file failed.");
                            // Only a failed download is marked as a network error, so it is
                            // retried in 2 minutes; the verification failures below wait the
                            // normal period.
                            mNetworkError = true;
                            callbackUpgradeComplete(false, null);
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -2, version));
                            if (mIsSendStartBroadcast) {
                                mIsSendStartBroadcast = false;
                                sendBroadcast(false, false);// Send upgrade end broadcast
                            }
                            return;
                        }
                        LogTool.i(TAG, "upgradeHandle. download gz file successfully, spend time(%s ms)", System.currentTimeMillis() - start);
                        { // Calculate the MD5 value
                            start = System.currentTimeMillis();
                            // The digest of the compressed bytes is compared, ignoring case, with
                            // the "filemd5" field from the reply.
                            String gzDownloadMd5Value = Func.getFileMD5(gzData);
                            if (gzDownloadMd5Value == null) {
                                LogTool.i(TAG, "upgradeHandle. download gz data not find.");
                                callbackUpgradeComplete(false, null);
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -3, version));
                                if (mIsSendStartBroadcast) {
                                    mIsSendStartBroadcast = false;
                                    sendBroadcast(false, false);// Send upgrade end broadcast
                                }
                                return;
                            }
                            String gzFileMd5Value = jsonObj.getString("filemd5");
                            if (!gzFileMd5Value.equalsIgnoreCase(gzDownloadMd5Value)) {
                                LogTool.i(TAG, "upgradeHandle. end gz file md5 error, gzFileMd5Value(%s), gzDownloadMd5Value(%s)", gzFileMd5Value, gzDownloadMd5Value);
                                callbackUpgradeComplete(false, null);
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -5, version));
                                if (mIsSendStartBroadcast) {
                                    mIsSendStartBroadcast = false;
                                    sendBroadcast(false, false);// Send upgrade end broadcast
                                }
                                return;
                            }
                            // Decompress the gz file
                            byte[] soData = Func.decompressGz(gzData);
                            // A null result from decompression is reported as -4.
                            if (soData == null) {
                                LogTool.i(TAG, "upgradeHandle. end decompress gz file failed.");
                                callbackUpgradeComplete(false, null);
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -4, version));
                                if (mIsSendStartBroadcast) {
                                    mIsSendStartBroadcast = false;
                                    sendBroadcast(false, false);// Send upgrade end broadcast
                                }
                                return;
                            }
                            // The unpacked library is checked again against "somd5".
                            // equalsIgnoreCase returns false for a null argument, so a missing
                            // digest is also reported as -6.
                            String soFileMd5Value = jsonObj.getString("somd5");
                            String soDownloadMd5Value = Func.getFileMD5(soData);
                            if (!soFileMd5Value.equalsIgnoreCase(soDownloadMd5Value)) {
                                LogTool.i(TAG, "upgradeHandle. library file md5 error, soFileMd5Value(%s), soDownloadMd5Value(%s)", soFileMd5Value, soDownloadMd5Value);
                                callbackUpgradeComplete(false, null);
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -6, version));
                                if (mIsSendStartBroadcast) {
                                    mIsSendStartBroadcast = false;
                                    sendBroadcast(false, false);// Send upgrade end broadcast
                                }
                                return;
                            }
                            // Sava the library file to local
                            String libraryPath = new StringBuilder(String.valueOf(mDownloadRootPath)).append(File.separator).append("libcde.so.upgrade").toString();
                            // The library is saved under a fixed file name in the download
                            // directory, so each install overwrites the previous one.
                            if (!Func.saveDataToLocal(soData, libraryPath)) {
                                LogTool.i(TAG, "upgradeHandle. sava the library file to local failed.");
                                callbackUpgradeComplete(false, null);
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -7, version));
                                if (mIsSendStartBroadcast) {
                                    mIsSendStartBroadcast = false;
                                    sendBroadcast(false, false);// Send upgrade end broadcast
                                }
                                return;
                            }
                            LogTool.i(TAG, "upgradeHandle. sava the library file to local successfully, spend time(%s ms)", System.currentTimeMillis() - start);
                            // After the version file is written, the success callback carries the
                            // new version, and the 1,0 report makes the handler replace
                            // mLocalVersion.
                            String versionPath = new StringBuilder(String.valueOf(mDownloadRootPath)).append("version.txt").toString();
                            Func.writeFile(version, versionPath);
                            callbackUpgradeComplete(true, version);
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, 0, version));
                            if (mIsSendStartBroadcast) {
                                mIsSendStartBroadcast = false;
                                sendBroadcast(false, true);// Send upgrade end broadcast
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // JSON fields that are missing or of the wrong type land here with action 1 and
                // result -1. version is still "" if the failure came before it was read.
                // mNetworkError is false on this path, so the handler treats it as normal.
                LogTool.e(TAG, "upgradeHandle. " + e.toString());
                callbackUpgradeComplete(false, null);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -1, version));
                if (mIsSendStartBroadcast) {
                    mIsSendStartBroadcast = false;
                    sendBroadcast(false, false);// Send upgrade end broadcast
                }
            }
        }
    }

    /**
     * To callback the OnUpgradeListener.
     *
     * @param isSuccess        Upgrade the results, true is successful, false is not successful
     * @param upgradeVersionNo The installed upgrade version number, or null when nothing was installed
     */
    private void callbackUpgradeComplete(final boolean isSuccess, final String upgradeVersionNo) {
        // Posting to mHandler runs completed on the handler's thread, after messages queued
        // earlier; with no listener set, nothing is posted.
        if (mListener != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    mListener.completed(isSuccess, upgradeVersionNo);
                }
            });
        }
    }

    /**
     * Get the upgrade request url.
     *
     * @return The upgrade request url
     */
    private String getUpgradeUrl() {
        // Example: the base URL followed by "&appversion=" and the local version, then "&macaddr="
        // and the MAC. A null local version is appended as the text "null", and neither value is
        // URL-encoded.
        StringBuilder sb = new StringBuilder(mUpgradeBaseUrl);
        sb.append("&appversion=").append(mLocalVersion);
        sb.append("&macaddr=").append(mDeviceMac == null ? "" : mDeviceMac);

        return sb.toString().trim();
    }

    /**
     * The upgrade REPORT url
     *
     * @param action           1 Considered upgrade, 0 is not considered
     * @param result           Upgrade end state
     * @param upgradeVersionNo Upgrade the version number
     * @return The upgrade REPORT url
     */
    private String getReportUrl(int action, int result, String upgradeVersionNo) {
        // The base ends with '?', so locVer needs no '&'. Only model, vendor and ROM version are
        // encoded. Example: a failed library MD5 check ends the URL with "&act=1&result=-6".
        StringBuilder sb = new StringBuilder(mReportBaseUrl);
        sb.append("locVer=" + mLocalVersion);
        sb.append("&serVer=" + upgradeVersionNo);
        sb.append("&mac=" + (mDeviceMac == null ? "" : mDeviceMac));
        sb.append("&model=" + URLEncoder.encode(Build.MODEL));
        sb.append("&vendor=" + URLEncoder.encode(Build.MANUFACTURER));
        sb.append("&romVer=" + URLEncoder.encode(Build.VERSION.RELEASE));
        sb.append("&netType=" + mNetworkType);
        sb.append("&uuid=" + mDeviceId);
        sb.append("&appid=" + mAppId);
        sb.append("&termid=" + mTermId);
        sb.append("&so=CDE");
        sb.append("&type=jar");
        sb.append("&act=" + action);
        sb.append("&result=" + result);

        return sb.toString().trim();
    }

    /**
     * To send broadcast to Broadcast receiver. Asynchronous invoke the target receiver.
     *
     * @param isStart Broadcast type, true for the upgrade start broadcast, false for the upgrade end broadcast
     * @param result  Upgrade result, true is successful, false is not successful
     * @return Whether the broadcast was sent
     */
    private boolean sendBroadcast(boolean isStart, boolean result) {
        // Both intents carry the package name under broadcast_flag; only the end intent carries
        // upgrade_result. Receivers must match the two different action strings exactly.
        String action;
        Intent intent;
        if (isStart) {
            LogTool.i(TAG, "sendBroadcast. send upgrade start boradcast, process name(%s)", mContext.getPackageName());
            action = "com.letv.pp.action.UPGRADE_START";
            intent = new Intent(action);
        } else {
            LogTool.i(TAG, "sendBroadcast. send upgrade end boradcast, process name(%s), upgrade result(%s)", mContext.getPackageName(), result ? "successfully" : "failed");
            action = "com.letv.pp.UPGRADE_END";
            intent = new Intent(action);
            intent.putExtra("upgrade_result", result);
        }
        intent.putExtra("broadcast_flag", mContext.getPackageName());

        try {
            mContext.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            LogTool.w(TAG, "sendBroadcast. " + e.toString());
            return false;
        }
    }

    /**
     * Determine whether the current network is a mobile network.
     *
     * @return Results, true is a mobile network, false is not a mobile network
     */
    private boolean isMobileNetwork() {
        // Exactly four values count as mobile; any other value, including the default 0 before
        // setChangeParams is called, does not.
        if (mNetworkType == 3 || mNetworkType == 4 || mNetworkType == 5 || mNetworkType == 6) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To download the library file upgrade in the upgrade interface response data.
     *
     * @param path The downloading path
     * @return The byte array data of the library gz file
     */
    private byte[] downloadFile(String path) {
        // The whole file is collected in memory and returned as one array.
        InputStream is = null;
        HttpURLConnection conn = null;
        ByteArrayOutputStream contents = null;
        BufferedOutputStream bufWriter = null;

        try {
            LogTool.i(TAG, "downloadFile. download the library gz file, url(%s)", path);
            conn = Func.getHttpURLConnection(path, 10, 10);
            // Any code other than 200, including redirect codes, returns null.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogTool.w(TAG, "downloadFile. abnormal response code(%s), url(%s)", responseCode, path);
                return null;
            }
            // getContentLength returns -1 when the server sends no length; the progress value is
            // then negative.
            float len = conn.getContentLength();// Get file size in bytes

            byte[] buffer = new byte[10240];
            int length = 0;
            float cur = 0.0f;
            long st = System.currentTimeMillis(); // Download start time
            long progressRefreshTime = st; // Last progress update time
            is = conn.getInputStream();
            contents = new ByteArrayOutputStream();
            bufWriter = new BufferedOutputStream(contents);
            // Cancellation and the 2-minute limit are checked only after each read returns, so a
            // stalled read is bounded by the connection's own timeouts.
            while ((length = is.read(buffer)) != -1) {// Open the data stream to read data in a loop
                if (!mTaskEnabled) {
                    LogTool.w(TAG, "downloadFile. task canceled, url(%s)", path);
                    return null;
                }
                if ((System.currentTimeMillis() - st) > 120000) {// 2 minutes download timeout
                    LogTool.w(TAG, "downloadFile. download timeout(2 minutes), url(%s)", path);
                    return null;
                }
                bufWriter.write(buffer, 0, length);
                cur += length;
                if (mListener != null) {// Update progress at most once every 200 ms
                    // Example: 30720 of 102400 bytes gives 30. progress is called directly on the
                    // timer thread, unlike completed, which is posted to the handler.
                    int i = Double.valueOf(cur * 100 / len).intValue();
                    if (System.currentTimeMillis() - progressRefreshTime >= 200L) {
                        mListener.progress(i);
                        progressRefreshTime = System.currentTimeMillis();
                    }
                }
            }
            // The flush moves the bytes still held in BufferedOutputStream into the byte array;
            // without it, the tail of the file would be missing.
            bufWriter.flush();
            return contents.toByteArray();// Return download data byte array
        } catch (Exception e) {
            LogTool.e(TAG, "downloadFile. %s, url(%s)", e.toString(), path);
        } finally {
            // Release the resources
            Func.closeSilently(contents);
            Func.closeSilently(bufWriter);
            Func.closeSilently(is);
            if (conn != null)
                try {
                    conn.disconnect();
                } catch (Throwable t) {
                    LogTool.e(TAG, "downloadFile. " + t.toString());
                }//Close the connection
        }
        // Reached only after an exception.
        return null;
    }

    /**
     * To set parameters that need to be modified during runtime.
     *
     * @param newNetworkType New network type
     */
    public void setChangeParams(int newNetworkType) {
        // Type 1 reads the Ethernet MAC and type 2 the Wi-Fi MAC; other types keep the previous
        // MAC. The next check and the next report use the new values.
        mNetworkType = newNetworkType;
        if (mNetworkType == 1) {
            mDeviceMac = Func.getEthMac(":");
        } else if (mNetworkType == 2) {
            mDeviceMac = Func.getWlanMac(":");
        }
    }

    /**
     * To set the enable mark of upgrade task.
     *
     * @param enable The enable mark of upgrade task (True: enable, False: disable)
     */
    public void enableTask(boolean enable) {
        // Does not touch the timer; checks keep running, but downloads abort and the period no
        // longer changes.
        mTaskEnabled = enable;
    }

    /**
     * The timing task start.
     */
    public synchronized void startTimerTask() {
        // Synchronized with stopTimerTask. It does nothing when upgrading is disabled or both
        // timer parts already exist, and it creates whichever part is missing.
        if (!mUpgradeEnabled || (mTimer != null && mTimerTask != null))
            return;
        try {
            if (mTimer == null)
                mTimer = new Timer();
            if (mTimerTask == null)
                newTimerTask();
            // Fixed-delay scheduling. Example: the first start uses 0 and 3 hours, so it checks
            // now and then about every 3 hours; after a network error it is 2 and 2 minutes.
            this.mTimer.schedule(mTimerTask, mUpgradeDelayTime, mUpgradePeriodTime);
            // Integer division, so 120000 ms is logged as 2 minutes.
            LogTool.i(TAG, "startTimerTask. upgrade delay time(%s minutes), upgrade period time(%s minutes)", mUpgradeDelayTime / 60000L, mUpgradePeriodTime / 60000L);
        } catch (Exception e) {
            LogTool.e(TAG, "startTimerTask. " + e.toString());
        }
    }

    /**
     * The timing task stop.
     *
     * @param result Whether to reset the failed count
     */
    public synchronized void stopTimerTask(boolean result) {
        // Does nothing when upgrading is disabled or the timer is already stopped.
        if (!mUpgradeEnabled || (mTimer == null && mTimerTask == null))
            return;
        try {
            // TimerTask.cancel does not interrupt a run already in progress, so the end broadcast
            // is sent here and the flag cleared, and the running upgradeHandle then sends no
            // second end broadcast.
            if (mIsSendStartBroadcast) {// In the upgrade process, it is terminated
                mIsSendStartBroadcast = false;
                sendBroadcast(false, false);// To send upgrade end broadcast
            }
            // Drops queued reports along with their period updates; when called from
            // handleMessage, the message being handled is already out of the queue.
            mHandler.removeMessages(MSG_DATA_REPORT);
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (mTimer != null) {
                // cancel ends the timer thread once any running task finishes; the references are
                // cleared so the next start builds new ones.
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            LogTool.i(TAG, "stopTimerTask.");
        } catch (Exception e) {
            LogTool.e(TAG, "stopTimerTask. " + e.toString());
        }
        if (result) {
            mFailedCount = 0;
        }
        // A plain stop followed by start checks after 2 minutes and then every 3 hours;
        // networkErrorHandle and networkNormalHandle overwrite both values before restarting.
        mUpgradeDelayTime = mCustomCheckTime;
        mUpgradePeriodTime = mDefaultCheckTime;
    }

    /**
     * To set the OnUpgradeListener for upgrade state callback.
     *
     * @param listener The OnUpgradeListener for upgrade state callback
     */
    public void setOnUpgradeListener(OnUpgradeListener listener) {
        // Read on the timer thread by downloadFile and callbackUpgradeComplete with no locking; a
        // null value turns off progress and completion callbacks.
        this.mListener = listener;
    }

    /**
     * To get the OnUpgradeListener for upgrade state callback.
     *
     * @return OnUpgradeListener for upgrade state callback
     */
    public OnUpgradeListener getOnUpgradeListener() {
        return this.mListener;
    }

}
