/*
 * Wraps a native streaming proxy library that is loaded from a file and driven through JNI
 * methods. The constructor prepares a private library folder, picks the asset library for the
 * device ABI, builds the start parameter string, reconciles the on-disk library version with the
 * one bundled in assets, and wires up an UpgradeTask. Callers must run loadLibrary before
 * startService, because startService only calls native code when loading succeeded. Once started,
 * connectivity and proxy broadcasts push updates to the service through HTTP GETs on its loopback
 * control endpoint, restarting it when its port is invalid. stopService undoes the receivers, the
 * upgrade task and the native service.
 */
package com.letv.pp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.letv.pp.func.DeviceUtils;
import com.letv.pp.func.Func;
import com.letv.pp.func.LogTool;
import com.letv.pp.func.ProductUtils;
import com.letv.pp.listener.OnUpgradeListener;
import com.letv.pp.task.UpgradeTask;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * CDE 代理服务类
 */
public class LeService {
    /** 运行代理服务成功 */
    public static final int START_RESULT_SUCCESSFULLY = 2;
    /** 运行代理服务失败 */
    public static final int START_RESULT_FAILED = 1;
    /** 运行代理服务需要重新启动 */
    public static final int START_RESULT_RESTART = 0;

    /**
     * 运行参数名（字符串类型）： 国广CIFTV标准版本兼容（枚举：1 或cibn或vmoters或wasu）
     */
    public static final String KEY_CIBN_OLD = "use_guoguang_dns";
    public static final String KEY_CIBN_NEW = "use_cibn_dns";
    public static final String VALUE_CIBN_OLD = "1";
    public static final String VALUE_VMOTERS = "vmoters";
    public static final String VALUE_WASU = "wasu";
    public static final String VALUE_CIBN_NEW = "cibn";
    public static final String VALUE_DJS = "1000";
    /**
     * 运行参数名（数字类型）： 应用标识号
     */
    public static final String KEY_APP_ID = "app_id";
    /** 服务端口 */
    public static final String KEY_PORT = "port";
    /**
     * HTTP服务端口(数字类型)，与 KEY_PORT 都未设置时使用默认端口
     */
    public static final String KEY_HTTP_PORT = "http_port";
    /**
     * 应用终端类型号
     */
    public static final String KEY_TERM_ID = "term_id";

    /** 客户号（数字类型） */
    public static final String KEY_APP_CHANNEL = "app_channel";

    /**
     * CDE数据目录(字符串)
     */
    public static final String KEY_DATA_DIR = "data_dir";
    /**
     * so 版本号（字符串）
     */
    public static final String KEY_SO_VERSION = "soVersion";
    /** versionname xml标签 */
    private static final String TAG_NAME_VERSION = "versionname";
    /** 设备标识 */
    public static final String KEY_DEVICE_ID = "deviceId";
    /** UDID 存储键 */
    public static final String KEY_UDID = "udid";

    /** so 文件下载的目录 */
    public final static String KEY_DOWNLOAD_DIR = "download_dir";
    /** 根域名 */
    public static final String KEY_ROOT_DOMAIN = "root_domain";
    /** 更新域名 */
    public static final String KEY_UPGRADE_DOMAIN = "upgrade_domain";
    /** native 的 so 库文件名 32 位 */
    private static final String LIBRARY_NAME_ARM_32 = "libcde.so.nav";
    private static final String LIBRARY_NAME_X86_32 = "libcde.x86.so.nav";
    private static final String LIBRARY_NAME_MIPS_32 = "libcde.mips.so.nav";

    /** native 的 so 库文件名 64 位 */
    private static final String LIBRARY_NAME_ARM_64 = "libcde.arm64.so.nav";
    private static final String LIBRARY_NAME_X86_64 = "libcde.x86_64.so.nav";
    private static final String LIBRARY_NAME_MIPS_64 = "libcde.mips64.so.nav";

    /** 默认程序ID */
    private static final String DEFAULT_APP_ID = "0";
    /** 默认服务口 */
    private static final String DEFAULT_PORT = "6990";
    /** 默认服务IP */
    private static final String DEFAULT_HOST = "127.0.0.1";
    /** 默认终端ID */
    private static final String DEFAULT_TERM_ID = "1";
    /** 代理和网络类型参数格式化 */
    private static final String FORMAT_START_PARAM = "&proxy=%s&network_type=%s";

    private static final String TAG = "LeService";
    /** 库版本号 */
    private static final int JAR_VERSION = 158;

    /** 库版本文件名 */
    public static final String FILE_NAME_VERSION = "version.txt";
    /** 默认配置文件名 */
    private static final String FILE_NAME_CDE = "cde.xml";
    /** 共享配置文件名 */
    private static final String FILE_NAME_SP = "cde_config";

    /**
     * Both receivers are created and registered lazily in registerReceiver and nulled in
     * stopService, so a non-null value means the receiver is currently registered.
     */
    private NetworkBroadcastReceive mNetworkBroadcastReceive;
    private ProxyBroadcastReceive mProxyBroadcastReceive;
    /**
     * Holds the parsed caller parameters plus defaults for app_id and term_id, the device id, the
     * download directory and the chosen library version. The same map is handed to
     * UpgradeTask.getInstance, and stopService sets it to null, so getParamsMap returns null after
     * a stop.
     */
    private HashMap<String, String> mParamMap;
    private OnUpgradeListener mOnUpradeListener;
    /**
     * Asset name chosen by initCpuAbi; detectLibVersion and handleNativeLibrary extract this
     * asset, so initCpuAbi must run before them.
     */
    private String mLibraryNameInAssets;
    /**
     * Library loaded after being copied from external storage or promoted from the upgrade file.
     */
    private String mLocalLibraryPath;
    /**
     * Library extracted from the assets; the fallback when no local copy loads.
     */
    private String mNativeLibraryPath;
    /**
     * Pending upgrade library that loadLibrary copies or renames onto the local path.
     */
    private String mUpgradeLibraryPath;
    private String mLibraryRootPath;

    private final Context mContext;
    /**
     * Native service handle; a value above zero means the service was started, and stopService
     * resets it to zero.
     */
    private long mServiceHandle;
    /**
     * Fixed part of the start parameters built once in initParams; proxy and network_type are
     * appended on each start by getStartParmas.
     */
    private String mStartParams;
    private UpgradeTask mUpgradeTask;
    /**
     * Version string reported by the loaded native library after a start.
     */
    private String mUseingVersion;
    /**
     * Version the service is expected to run, set by detectLibVersion or by a completed upgrade; a
     * mismatch with mUseingVersion makes startService return START_RESULT_RESTART.
     */
    private String mWillUseVersion;
    private boolean mLoadLibrarySuccess;
    private String mCpuAbi;
    /**
     * Coded as in getNetworkType; stays -1 until the first detection.
     */
    private int mNetworkType = -1;
    /**
     * Separate coding passed to the upgrade task: 0 none, 1 wired or pppoe, 2 WIFI, 3 2G, 4 3G, 5
     * 4G, 6 other mobile, 7 other, -1 when detection throws.
     */
    private int mReportNetWorkType = -1; // 统计的网络类型
    /**
     * Cleared only when a library copied from external storage loads, which turns off the version
     * mismatch check in startService.
     */
    private boolean mNeedCheckVersion = true;

    /**
     * 构造函数，用于创建 LeService 对象
     *
     * @param context Context对象
     * @param params 运行参数
     */
    public LeService(Context context, String params)
    {
        LogTool.i(TAG, "constructor. sdk version(%s)", JAR_VERSION);
        if (context == null)
        {
            throw new IllegalArgumentException("Illegal Context argument");
        }
        mContext = context;
        // Order matters: initParams needs mLibraryRootPath for the download directory,
        // detectLibVersion needs both the asset name from initCpuAbi and mParamMap, and the
        // upgrade task receives the finished map and ABI.
        initPath();
        initCpuAbi();
        initParams(params);
        detectLibVersion();
        initUpgradeTask();
    }

    /**
     * 初始化路径
     */
    private void initPath()
    {
        // 初始化存放库路径
        mLibraryRootPath = mContext.getFilesDir() + File.separator + "cdeLibs" + File.separator;
        // Directory creation and permission setting only happen on the first run, when the folder
        // is missing.
        File libraryRootDir = new File(mLibraryRootPath);
        if (!libraryRootDir.exists())
        {
            libraryRootDir.mkdirs();
            // 设置读、可执行和可写权限
            libraryRootDir.setReadable(true);
            libraryRootDir.setExecutable(true);
            libraryRootDir.setWritable(true);
        }
        // All three library paths live under the same private folder, next to version.txt.
        mLocalLibraryPath = mLibraryRootPath + "libcde.so";
        mNativeLibraryPath = mLibraryRootPath + "libcde-native.so";
        mUpgradeLibraryPath = mLibraryRootPath + "libcde.so.upgrade";
    }

    /**
     * 初始化启动参数
     *
     * @param params 启动参数
     */
    private void initParams(String params)
    {
        // Builds a query-style string. For example params "app_id=5" yields
        // "app_id=5&port=6990&term_id=1&data_dir=...&hwtype=...&device_id=...", with each default
        // appended only when the caller left it out.
        StringBuilder stringBuilder = new StringBuilder();

        // When parsing returns null the raw params are dropped entirely and the string starts with
        // "&app_id=0"; otherwise the raw text is kept verbatim and defaults follow it.
        mParamMap = Func.parseParams(params);
        if (mParamMap == null)
        {
            mParamMap = new HashMap<String, String>();
        }
        else
        {
            stringBuilder.append(params);
        }

        if (TextUtils.isEmpty(mParamMap.get(KEY_APP_ID)))
        {
            mParamMap.put(KEY_APP_ID, DEFAULT_APP_ID);
            stringBuilder.append("&" + KEY_APP_ID + "=").append(DEFAULT_APP_ID);
        }
        // The default port is appended only when neither port nor http_port was given, and unlike
        // app_id it is not put into the map.
        if (TextUtils.isEmpty(mParamMap.get(KEY_PORT)) &&
                TextUtils.isEmpty(mParamMap.get(KEY_HTTP_PORT)))
        {
            stringBuilder.append("&" + KEY_PORT + "=").append(DEFAULT_PORT);
        }
        if (TextUtils.isEmpty(mParamMap.get(KEY_TERM_ID)))
        {
            mParamMap.put(KEY_TERM_ID, DEFAULT_TERM_ID);
            stringBuilder.append("&" + KEY_TERM_ID + "=").append(DEFAULT_TERM_ID);
        }

        // The data directory default goes into the string only; the map keeps no data_dir entry in
        // this case.
        if (TextUtils.isEmpty(mParamMap.get(KEY_DATA_DIR)))
        {
            stringBuilder.append("&" + KEY_DATA_DIR + "=")
                    .append(mContext.getDir("datas", Context.MODE_PRIVATE).getAbsolutePath());
        }
        // Device values are URL-encoded so spaces or ampersands in them cannot split the query.
        stringBuilder.append("&hwtype=").append(URLEncoder.encode(ProductUtils.getProductName()));
        stringBuilder.append("&ostype=").append(URLEncoder.encode(DeviceUtils.getOsVersion()));
        stringBuilder.append("&os_version=").append(URLEncoder.encode(DeviceUtils.getAndroidVersion()));
        // Integer division by 1024, for example 2097152 becomes 2048.
        stringBuilder.append("&memory_size=").append(DeviceUtils.getMemorySize() / 1024);
		stringBuilder.append("&device_screen_resolution=")
                .append(URLEncoder.encode(DeviceUtils.getScreenResolution(mContext)));
        stringBuilder.append("&device_dpi=").append(DeviceUtils.getDensityDpi(mContext));
        stringBuilder.append("&device_maker=").append(Build.MANUFACTURER);
        Map<String, String> networkInfo = Func.getNetworkInfo("-");
        if (networkInfo != null && !networkInfo.isEmpty())
        {
            stringBuilder.append("&local_if_name=").append(
                    URLEncoder.encode(networkInfo.get("NETWORK_CARD_NAME")));
            stringBuilder.append("&local_ip_address=").append(
                    URLEncoder.encode(networkInfo.get("NETWORK_IP_ADDRESS")));
            stringBuilder.append("&local_mac_address=").append(
                    URLEncoder.encode(networkInfo.get("NETWORK_MAC_ADDRESS")));
        }
        else
        {
            // Empty values keep all three keys present in the string when no interface information
            // is available.
            stringBuilder.append("&local_if_name=").append("");
            stringBuilder.append("&local_ip_address=").append("");
            stringBuilder.append("&local_mac_address=").append("");
        }

        // The same id is stored in the map and sent as device_id, so the upgrade task and the
        // native service see one value.
        String deviceId = getUDID();
        mParamMap.put(KEY_DEVICE_ID, deviceId);
        mParamMap.put(KEY_DOWNLOAD_DIR, mLibraryRootPath);
        stringBuilder.append("&device_id=").append(deviceId);

        mStartParams = stringBuilder.toString().trim();
    }

    /**
     * 获取UDID
     *
     * @return UDID
     */
    private String getUDID()
    {
        // 获取文件中的UUID
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                FILE_NAME_SP, Context.MODE_PRIVATE);
        // The id is persisted in the cde_config preferences, so it is generated once and reused on
        // later runs.
        String udid = sharedPreferences.getString(KEY_UDID, null);
        if (TextUtils.isEmpty(udid))
        {
            UUID uuid;
            try
            {
                // 获取机器唯一标识符
                String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // One specific ANDROID_ID value is rejected and the telephony device ID tried
                // instead; a null ANDROID_ID throws inside the try and ends in a random UUID.
                if (!"9774d56d682e549c".equals(androidId))
                {
                    // nameUUIDFromBytes gives a name-based UUID, so the same identifier always
                    // maps to the same udid.
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                }
                else
                {
                    final String deviceId = ((TelephonyManager) mContext.getSystemService(
                            Context.TELEPHONY_SERVICE)).getDeviceId();
                    if (!TextUtils.isEmpty(deviceId))
                    {
                        uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                    }
                    else
                    {
                        // Without any usable hardware identifier the id is random, and only the
                        // stored value keeps it stable.
                        uuid = UUID.randomUUID();
                    }
                }
            }
            catch (Exception e)
            {
                // 获取机器唯一标识符异常，则随机生成唯一标识符
                uuid = UUID.randomUUID();
            }
            // 记录UUID
            udid = uuid.toString();
            // commit writes synchronously, so the value is on disk before the constructor
            // continues.
            sharedPreferences.edit().putString(KEY_UDID, udid).commit();
        }
        return udid;
    }

    /**
     * 检测so库版本号
     */
    private void detectLibVersion()
    {
        // version.txt records the version of the library last extracted from assets.
        String versionFilePath = mLibraryRootPath + FILE_NAME_VERSION;
        String localVersion = null;
        File versionFile = new File(versionFilePath);
        if (versionFile.exists())
        {
            localVersion = Func.getFileContent(versionFilePath);
        }
        String nativeVersion = Func.getVersionFromAssetsFile(mContext, FILE_NAME_CDE,
                TAG_NAME_VERSION);

        LogTool.i(TAG, "detectLibVersion. native library version(%s), local library version(%s)",
                nativeVersion, localVersion);

        // Plain string comparison: with local "2.1" and asset "2.0" the local version is kept;
        // with an empty local version or a lower one, the asset library wins.
        if (!TextUtils.isEmpty(localVersion) && localVersion.compareTo(nativeVersion) >= 0)
        {
            mParamMap.put(KEY_SO_VERSION, localVersion);
            mWillUseVersion = localVersion;
        }
        else
        {
            // Removing the local, extracted and upgrade files before extracting makes loadLibrary
            // fall back to the freshly extracted asset library.
            File nativeFile = new File(mLocalLibraryPath);
            if (nativeFile.exists())
            {
                nativeFile.delete();
            }
            nativeFile = new File(mNativeLibraryPath);
            if (nativeFile.exists())
            {
                nativeFile.delete();
            }
            File upgradeFile = new File(mUpgradeLibraryPath);
            if (upgradeFile.exists())
            {
                upgradeFile.delete();
            }
            Func.extractLibrary(
                    mContext,
                    mLibraryNameInAssets,
                    mNativeLibraryPath);
            // Recording the asset version makes the next construction keep the extracted file
            // instead of extracting again.
            Func.writeFile(nativeVersion, versionFilePath);
            mParamMap.put(KEY_SO_VERSION, nativeVersion);
            mWillUseVersion = nativeVersion;
        }
    }

    /**
     * 初始化CpuAbi
     */
    private void initCpuAbi()
    {
        // The primary ABI picks the family and the word "64" in it picks the 64-bit build; the
        // secondary ABI is only consulted for x86.
        String cpuAbi = Build.CPU_ABI;
        String cpuAbi2 = Build.CPU_ABI2;
        LogTool.i(TAG, "initCpuAbi. CPU_ABI(%s), CPU_ABI2(%s)", cpuAbi, cpuAbi2);

        // An empty ABI falls back to the 32-bit ARM library.
        if (TextUtils.isEmpty(cpuAbi))
        {
            mCpuAbi = "arm";
            mLibraryNameInAssets = LIBRARY_NAME_ARM_32;
        }
        else
        {
            if (cpuAbi.startsWith("mips"))
            {
                if (cpuAbi.contains("64"))
                {
                    mCpuAbi = "mips64";
                    mLibraryNameInAssets = LIBRARY_NAME_MIPS_64;
                }
                else
                {
                    mCpuAbi = "mips";
                    mLibraryNameInAssets = LIBRARY_NAME_MIPS_32;
                }
            }
            else if (cpuAbi.startsWith("x86"))
            {
                // An x86 device whose secondary ABI starts with "arm" gets the ARM library; for
                // example CPU_ABI "x86" with CPU_ABI2 "armeabi-v7a" selects "arm".
                if (TextUtils.isEmpty(cpuAbi2) || !cpuAbi2.startsWith("arm"))
                {
                    if (cpuAbi.contains("64"))
                    {
                        mCpuAbi = "x86_64";
                        mLibraryNameInAssets = LIBRARY_NAME_X86_64;
                    }
                    else
                    {
                        mCpuAbi = "x86";
                        mLibraryNameInAssets = LIBRARY_NAME_X86_32;
                    }
                }
                else
                {
                    if (cpuAbi.contains("64"))
                    {
                        mCpuAbi = "arm64";
                        mLibraryNameInAssets = LIBRARY_NAME_ARM_64;
                    }
                    else
                    {
                        mCpuAbi = "arm";
                        mLibraryNameInAssets = LIBRARY_NAME_ARM_32;
                    }
                }
            }
            else
            {
                // Every ABI that is neither mips nor x86 is treated as ARM, so "arm64-v8a" selects
                // "arm64" and "armeabi-v7a" selects "arm".
                if (cpuAbi.contains("64"))
                {
                    mCpuAbi = "arm64";
                    mLibraryNameInAssets = LIBRARY_NAME_ARM_64;
                }
                else
                {
                    mCpuAbi = "arm";
                    mLibraryNameInAssets = LIBRARY_NAME_ARM_32;
                }
            }
        }
    }

    /**
     * 初始化升级任务
     */
    private void initUpgradeTask()
    {
        // The ABI string and parameter map given here are what the upgrade task works with.
        mUpgradeTask = UpgradeTask.getInstance(mContext, mParamMap, mCpuAbi);
        mUpgradeTask.setOnUpgradeListener(new OnUpgradeListener()
        {

            @Override
            public void progress(int progress)
            {
                if (mOnUpradeListener != null)
                {
                    mOnUpradeListener.progress(progress);
                }
            }

            @Override
            public void completed(boolean result, String newSoVersion)
            {
                // A new version is adopted only while CdeService reports the service as not
                // started, so startService compares against the downloaded version when it runs
                // next.
                if (!CdeService.sServiceStarted && result && !TextUtils.isEmpty(newSoVersion))
                {
                    mWillUseVersion = newSoVersion;
                }
                if (mOnUpradeListener != null)
                {
                    mOnUpradeListener.completed(result, newSoVersion);
                }
            }

            // Left empty; network changes reach the outer listener through doNetworkChange
            // instead.
            @Override
            public void networkChanged(int networkType)
            {

            }
        });
    }

    /**
     * 升级代理服务库
     *
     * @param callback 回调
     */
    public void upgradeLibrary(boolean callback)
    {
        // Refreshes the network type first, because canUpgradeNow reads the cached value.
        mNetworkType = detectNetworkInfo();
        if (canUpgradeNow())
        {
            startUpgradeTask();
        }
        else
        {
            LogTool.i(TAG, "upgrade. no network, not upgrade the library.");
            // With callback false a skipped upgrade is silent; with true the listener gets
            // completed(false, null).
            if (callback && mOnUpradeListener != null)
            {
                mOnUpradeListener.completed(false, null);
            }
        }
    }

    /**
     * 启动升级任务
     */
    private void startUpgradeTask()
    {
        if (mUpgradeTask != null)
        {
            // The reported network type is handed over before the task is enabled and its timer
            // started.
            mUpgradeTask.setChangeParams(mReportNetWorkType);
            mUpgradeTask.enableTask(true);
            mUpgradeTask.startTimerTask();
        }
    }

    /**
     * 停止升级任务
     */
    private void stopUpgradeTask()
    {
        if (mUpgradeTask != null)
        {
            mUpgradeTask.enableTask(false);
            mUpgradeTask.stopTimerTask(true);
        }
    }

    /**
     * 加载动态库
     *
     * @return true表示加载动态库成功，false表示失败
     */
    public boolean loadLibrary()
    {
        LogTool.i(TAG, "loadLibrary. start load libary.");

        // Counts loads that used the extracted asset library; handleNativeLibrary re-extracts
        // whenever this is non-zero, and the method gives up after two such attempts.
        int tryLoadTimes = 0;
        String loadLibraryFilePath = null;
        long checkStartTime = 0;
        boolean loadExtractFile = false;

        // 外部存储设备中是否存在代理服务库
        File tmpLocalFile = new File(Func.getExternalStoragePath(mContext) + File.separator + "libcde.so");
        File localFile = new File(mLocalLibraryPath);
        File upgradeFile = new File(mUpgradeLibraryPath);

        if (tmpLocalFile.exists())
        {
            loadExtractFile = true;
            LogTool.i(TAG, "loadLibrary. external directory exists CDE library.");
            Func.copyAndRenameFile(tmpLocalFile, localFile);
            loadLibraryFilePath = mLocalLibraryPath;
        }
        else
        {
            // 检测是否存在待升级库
            if (upgradeFile.exists())
            {
                // A pending upgrade is promoted onto the local path before the local copy is
                // checked, so it is what gets loaded.
                handleUpgradeLibrary(upgradeFile, localFile);
            }
            // 检测本地缓存库
            if (localFile.exists())
            {
                loadLibraryFilePath = mLocalLibraryPath;
            }
            else
            {
                // With a count of zero the asset is extracted only if the extracted file is
                // missing.
                handleNativeLibrary(tryLoadTimes);
                loadLibraryFilePath = mNativeLibraryPath;
                tryLoadTimes++;
            }
        }

        LogTool.i(TAG, "loadLibrary. the first time load library start, file path(%s)",
                loadLibraryFilePath);
        checkStartTime = System.currentTimeMillis();
        try
        {
            // System.load failures surface as errors such as UnsatisfiedLinkError, hence the
            // Throwable catch.
            System.load(loadLibraryFilePath);
            LogTool.i(TAG, "loadLibrary. the first time load library successfully, spend time(%s ms)",
                    System.currentTimeMillis() - checkStartTime);
            mLoadLibrarySuccess = true;
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "loadLibrary. the first time load library failed. " + e.toString());
            mLoadLibrarySuccess = false;
        }

        if (loadExtractFile)
        {
            // The copy from external storage is removed after the attempt, whatever the outcome; a
            // loaded library stays mapped in the process.
            localFile.delete();
            mNeedCheckVersion = !mLoadLibrarySuccess;
        }

        if (!mLoadLibrarySuccess)
        {
            // After a failed external copy, the upgrade file is renamed onto the now-deleted local
            // path and tried, otherwise the asset library.
            if (mLocalLibraryPath.equals(loadLibraryFilePath) && loadExtractFile)
            {
                if (upgradeFile.exists())
                {
                    Func.renameFile(upgradeFile, localFile);
                }
                if (localFile.exists())
                {
                    loadLibraryFilePath = mLocalLibraryPath;
                }
                else
                {
                    handleNativeLibrary(tryLoadTimes);
                    loadLibraryFilePath = mNativeLibraryPath;
                    tryLoadTimes++;
                }
            }
            else
            {
                // Trace without external file: if the local copy failed, the asset library is
                // tried with a count of zero (count becomes 1); if the asset library already
                // failed, it is re-extracted (count becomes 2).
                handleNativeLibrary(tryLoadTimes);
                loadLibraryFilePath = mNativeLibraryPath;
                tryLoadTimes++;
            }

            LogTool.i(TAG, "loadLibrary. the second time load library start, file path(%s)",
                    loadLibraryFilePath);
            checkStartTime = System.currentTimeMillis();
            try
            {
                System.load(loadLibraryFilePath);
                LogTool.i(TAG, "loadLibrary. the second time load library successfully, spend time(%s ms)",
                        System.currentTimeMillis() - checkStartTime);
                mLoadLibrarySuccess = true;
            }
            catch (Throwable e)
            {
                LogTool.e(TAG, "loadLibrary. the second time load library failed. " + e.toString());
                mLoadLibrarySuccess = false;
            }

            if (!mLoadLibrarySuccess)
            {
                // 已经两次解压native库，不再尝试
                if (tryLoadTimes >= 2)
                {
                    return false;
                }

                // Reached only when the count is 1, so this always re-extracts before the last
                // load.
                handleNativeLibrary(tryLoadTimes);
                loadLibraryFilePath = mNativeLibraryPath;

                LogTool.i(TAG, "loadLibrary. the third time load library start, file path(%s)",
                        loadLibraryFilePath);
                checkStartTime = System.currentTimeMillis();
                try
                {
                    System.load(loadLibraryFilePath);
                    LogTool.i(TAG, "loadLibrary. the third time load library successfully, spend time(%s ms)",
                            System.currentTimeMillis() - checkStartTime);
                    mLoadLibrarySuccess = true;
                }
                catch (Throwable e)
                {
                    LogTool.e(TAG, "loadLibrary. the third time load library failed. " + e.toString());
                    mLoadLibrarySuccess = false;
                }
            }
        }
        // At most three load attempts are made before this result is returned.
        return mLoadLibrarySuccess;
    }

    /**
     * 处理升级库：本地库不存在或大小不同时，将升级库拷贝为本地库
     *
     * @param upgradeFile 升级库文件
     * @param localFile 本地库文件
     */
    private void handleUpgradeLibrary(File upgradeFile, File localFile)
    {
        // Equal file sizes are taken to mean the local copy already matches, so no copy is made;
        // the upgrade file itself is left in place.
        if (!localFile.exists() || localFile.length() != upgradeFile.length())
        {
            Func.copyFile(upgradeFile, localFile);
        }
    }

    /**
     * 处理native 库
     *
     * @param tryLoadTimes 已解压次数，非0时重新解压
     */
    private void handleNativeLibrary(int tryLoadTimes)
    {
        File nativeFile = new File(mNativeLibraryPath);
        // A non-zero count forces a fresh extraction over an existing file, so a retry never
        // reloads the same extracted copy.
        if (tryLoadTimes != 0 || !nativeFile.exists())
        {
            Func.extractLibrary(
                    mContext,
                    mLibraryNameInAssets,
                    mNativeLibraryPath);
        }
    }

    /**
     * 启动代理服务
     *
     * @return int 成功与否结果
     * @throws IOException
     */
    public int startService() throws IOException
    {
        // Receivers are registered even when the library failed to load; their handlers check
        // mLoadLibrarySuccess or the port before acting.
        registerReceiver();
        if (mLoadLibrarySuccess)
        {
            try
            {
                // A native start failure is only logged; the handle then stays at its previous
                // value and the port check below reports the failure.
                mServiceHandle = accaStartServiceWithParams(getStartParmas().trim());
                mUseingVersion = accaGetVersionString();
            }
            catch (Throwable e)
            {
                LogTool.e(TAG, "startService. " + e.toString());
            }
        }
        int startResult = START_RESULT_FAILED;
        // Restart is requested only when the check is enabled, an expected version is known, the
        // running version differs, and the current process name differs from the package name.
        if (mNeedCheckVersion && !TextUtils.isEmpty(mWillUseVersion) &&
                !mWillUseVersion.equals(mUseingVersion) &&
                !mContext.getPackageName().equals(Func.getProcessNameFromPid
                        (mContext, android.os.Process.myPid())))
        {
            LogTool.w(TAG, "startService. start CDE version is not correct, service handle(%s), "
                    + "CDE version(%s), server port(%s)", mServiceHandle, mUseingVersion,
                    getServicePort());
            // Deleting every library file and version.txt forces the next construction to extract
            // the asset library again.
            File nativeFile = new File(mLocalLibraryPath);
            if (nativeFile.exists())
            {
                nativeFile.delete();
            }
            nativeFile = new File(mNativeLibraryPath);
            if (nativeFile.exists())
            {
                nativeFile.delete();
            }
            File upgradeFile = new File(mUpgradeLibraryPath);
            if (upgradeFile.exists())
            {
                upgradeFile.delete();
            }
            File versionFile = new File(mLibraryRootPath + FILE_NAME_VERSION);
            if (versionFile.exists())
            {
                versionFile.delete();
            }
            startResult = START_RESULT_RESTART;
        }
        else
        {
            // A port of zero or below, as returned when there is no handle or the native call
            // throws, is treated as a failed start.
            long port = getServicePort();
            if (port <= 0)
            {
                LogTool.e(TAG, "startService. start CDE failed, service handle(%s)",
                        mServiceHandle);
                startResult = START_RESULT_FAILED;
            }
            else
            {
                LogTool.i(TAG, "startService. start CDE successfully, service handle(%s), "
                        + "CDE version(%s), server port(%s)", mServiceHandle, mUseingVersion,
                        getServicePort());
                notifyStorageSize(port);
                startResult = START_RESULT_SUCCESSFULLY;
            }
        }
        return startResult;
    }

    /**
     * 注册监听网络广播
     */
    private void registerReceiver()
    {
        // Any registration error is logged and swallowed, so startService continues without
        // network or proxy updates.
        try
        {
            if (mNetworkBroadcastReceive == null)
            {
                mNetworkBroadcastReceive = new NetworkBroadcastReceive();
                mContext.registerReceiver(
                        mNetworkBroadcastReceive,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            if (mProxyBroadcastReceive == null)
            {
                mProxyBroadcastReceive = new ProxyBroadcastReceive();
                mContext.registerReceiver(
                        mProxyBroadcastReceive,
                        new IntentFilter(Proxy.PROXY_CHANGE_ACTION));
            }
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "registerReceiver. " + e.toString());
        }
    }

    /**
     * 根据当前代理和网络类型添加启动参数
     *
     * @return 启动参数
     */
    private String getStartParmas()
    {
        // Also refreshes mNetworkType as a side effect; for WIFI without a proxy the suffix is
        // "&proxy=&network_type=3".
        return mStartParams + String.format(FORMAT_START_PARAM, detectProxy(),
                mNetworkType = detectNetworkInfo());
    }

    /**
     * 停止代理服务
     */
    public void stopService()
    {
        // Zero is logged as success, so a stop that never reaches the native call also reports
        // success.
        long stopResult = 0;
        try
        {
            if (mNetworkBroadcastReceive != null)
            {
                mContext.unregisterReceiver(mNetworkBroadcastReceive);
                mNetworkBroadcastReceive = null;
            }
            if (mProxyBroadcastReceive != null)
            {
                mContext.unregisterReceiver(mProxyBroadcastReceive);
                mProxyBroadcastReceive = null;
            }
            if (mUpgradeTask != null)
            {
                mUpgradeTask.enableTask(false);
                mUpgradeTask.stopTimerTask(true);
                mUpgradeTask = null;
            }
            // The native stop runs only with a loaded library and a started handle.
            if (mLoadLibrarySuccess && mServiceHandle > 0)
            {
                stopResult = accaStopService(mServiceHandle);
            }
            // An exception earlier in the try skips these resets, leaving the map and handle as
            // they were.
            mParamMap = null;
            mServiceHandle = 0;
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "stopService. " + e.toString());
        }

        LogTool.i(TAG, "stopService. stop CDE server completed, result(%s)",
                stopResult == 0 ? "successfully" : "failed");
    }

    /**
     * 设置key data cache值
     *
     * @param key 键值
     * @param data 数据
     * @return 成功与否
     */
    public boolean setKeyDataCache(String key, String data)
    {
        boolean setOk = false;
        try
        {
            long result = accaSetKeyDataCache(key, data);
            // The native call returns 0 on success; any other value is logged and reported as
            // false.
            if (result == 0)
            {
                setOk = true;
            }
            else
            {
                LogTool.e(TAG, "setKeyDataCache. the failed, result value(%s)", result);
            }
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "setKeyDataCache. " + e.toString());
        }
        return setOk;
    }

    /**
     * 获取点播场景下文件总时长（单位:秒）
     *
     * @param url 资源地址
     * @return 文件总时长
     */
    public long getStateTotalDuration(String url)
    {
        // -2 is returned when the native call throws, for example when the library is not loaded.
        long totalDuration = -2;
        try
        {
            totalDuration = accaGetStateTotalDuration(url);
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "getStateTotalDuration. " + e.toString());
        }
        return totalDuration;
    }

    /**
     * 获取点播场景下文件下载好的总时长(目前已缓存的数据长度，单位：秒)
     *
     * @param url 资源地址
     * @return 时长
     */
    public long getStateDownloadedDuration(String url)
    {
        // Same -2 convention when the native call throws.
        long downloadedDuration = -2;
        try
        {
            downloadedDuration = accaGetStateDownloadedDuration(url);
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "getStateDownloadedDuration. " + e.toString());
        }
        return downloadedDuration;
    }

    /**
     * 获取点播场景下文件下载完成百分比
     *
     * @param url 资源地址
     * @return 百分比
     */
    public double getStateDownloadedPercent(String url)
    {
        // -2 here too signals that the native call threw.
        double downloadedPercent = -2;
        try
        {
            downloadedPercent = accaGetStateDownloadedPercent(url);
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "getStateDownloadedPercent. " + e.toString());
        }
        return downloadedPercent;
    }

    /**
     * 获取紧急缓冲下载速度（单位:Byte/sec）
     *
     * @param url 资源地址
     * @return 紧急缓冲下载速度
     */
    public long getStateUrgentReceiveSpeed(String url)
    {
        // -2 when the native call throws.
        long urgentReceiveSpeed = -2;
        try
        {
            urgentReceiveSpeed = accaGetStateUrgentReceiveSpeed(url);
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "getStateUrgentReceiveSpeed. " + e.toString());
        }
        return urgentReceiveSpeed;
    }

    /**
     * 获取最近缓冲下载速度（单位:Byte/sec）
     *
     * @param url 资源地址
     * @return 最近缓冲下载速度
     */
    public long getStateLastReceiveSpeed(String url)
    {
        // -2 when the native call throws.
        long lastReceiveSpeed = -2;
        try
        {
            lastReceiveSpeed = accaGetStateLastReceiveSpeed(url);
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "getStateLastReceiveSpeed. " + e.toString());
        }
        return lastReceiveSpeed;
    }

    /**
     * 点播拖动时，将当前拖动进度对应百分比报告给服务。
     *
     * @param url 资源地址
     * @param position 百分比
     */
    public void setChannelSeekPosition(String url, double position)
    {
        try
        {
            // No result is returned; native errors are only logged.
            accaSetChannelSeekPosition(url, position);
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "setChannelSeekPosition. " + e.toString());
        }
    }

    /**
     * 设置升级监听器
     *
     * @param listener 监听器
     */
    public void setOnUpgradeListener(OnUpgradeListener listener)
    {
        mOnUpradeListener = listener;
    }

    /**
     * 获取升级监听器
     *
     * @return 监听器
     */
    public OnUpgradeListener getOnUpgradeListener()
    {
        return mOnUpradeListener;
    }

    /**
     * 获取代理服务端口号
     *
     * @return 代理服务端口号
     */
    public long getServicePort()
    {
        // Returns 0 without a handle or when the native call throws; every caller treats a value
        // of zero or below as a service that is not running.
        long servicePort = 0;
        try
        {
            if (mServiceHandle > 0)
            {
                servicePort = accaGetServicePort(mServiceHandle);
            }
        }
        catch (Throwable e)
        {
            LogTool.e(TAG, "getServicePort. " + e.toString());
        }
        return servicePort;
    }

    /**
     * 执行内存回收
     */
    public void memoryRecovery()
    {
        // The "removeall" control command is sent asynchronously and only to a running service.
        long port = getServicePort();
        if (port > 0)
        {
            applyCdeParams(port, "removeall");
        }
    }

    /**
     * 获取运行参数Map
     *
     * @return 运行参数Map
     */
    public HashMap<String, String> getParamsMap()
    {
        return mParamMap;
    }

    /**
     * 获取当前网络类型
     * (-1：无网络状态权限，0：无网络，1：有线/pppoe，2：移动网络，3：WIFI，4：其他)
     *
     * @return 当前网络类型
     */
    public int getNetworkType()
    {
        // Returns the value cached by the last detection rather than detecting again.
        return mNetworkType;
    }

    /**
     * 获取服务句柄
     *
     * @return 服务句柄
     */
    public long getServiceHandle()
    {
        return mServiceHandle;
    }

    /**
     * 获取使用代理服务版本号
     *
     * @return 使用代理服务版本号
     */
    public String getUseingVersion()
    {
        return mUseingVersion;
    }

    /**
     * 获取代理服务IP号
     *
     * @return 代理服务IP号
     */
    public String getServiceHost()
    {
        // The service is always addressed on the loopback interface.
        return DEFAULT_HOST;
    }

    /**
     * 获取库版本号
     *
     * @return 库版本号
     */
    public int getJarVersion()
    {
        return JAR_VERSION;
    }

    /**
     * 当前网络是否允许升级
     *
     * @return true:可以，false:不可以
     */
    private Boolean canUpgradeNow()
    {
        // Any detected connection, type 1 to 4, allows upgrading; no network (0) and no permission
        // (-1) do not.
        return mNetworkType > 0 ? true : false;
    }

    /**
     * 网络改变处理方法
     */
    private void doNetworkChange()
    {
        // Runs on each connectivity broadcast, first refreshing the cached network type.
        mNetworkType = detectNetworkInfo();
        // 网络连接状态控制升级任务
        if (CdeService.sAutoControl)
        {
            if (canUpgradeNow())
            {
                startUpgradeTask();
            }
            else
            {
                stopUpgradeTask();
            }
        }
        if (mLoadLibrarySuccess)
        {
            if (mOnUpradeListener != null)
            {
                mOnUpradeListener.networkChanged(mNetworkType);
            }
            long port = getServicePort();
            if (port <= 0)
            {
                // With no network a dead service is left alone until connectivity returns.
                if (mNetworkType == 0)
                {
                    return;
                }
                LogTool.i(TAG, "restartService. port invalid(%s), try to restart server", port);
                try
                {
                    accaStopService(mServiceHandle);

                    // The restart sends the base parameters plus network_type only, without the
                    // proxy part that startService adds.
                    String param = mStartParams.trim() + "&network_type=" + mNetworkType;
                    mServiceHandle = accaStartServiceWithParams(param);
                    port = getServicePort();
                    LogTool.i(TAG, "restartService. restart port(%s), service handle(%s)", port,
                            mServiceHandle);
                    if (port > 0) {
                        notifyStorageSize(port);
                    }
                }
                catch (Throwable e)
                {
                    LogTool.e(TAG, "restartService. " + e.toString());
                }

                // If the restart still has no valid port, the parameter updates below are skipped.
                if (port <= 0)
                {
                    return;
                }
                notifyStorageSize(port);
            }
            // Each control update is a separate background request, so their order of arrival is
            // not guaranteed.
            applyCdeParams(port, "params?set_net_type=" + mNetworkType);

            // Rebuilds the same local interface fields as initParams, but as a control query
            // starting with "params?" and no leading ampersand.
            StringBuilder stringBuilder = new StringBuilder();
            Map<String, String> networkInfo = Func.getNetworkInfo("-");
            stringBuilder.append("params?");
            if (networkInfo != null && !networkInfo.isEmpty())
            {
                stringBuilder.append("local_if_name=").append(
                        URLEncoder.encode(networkInfo.get("NETWORK_CARD_NAME")));
                stringBuilder.append("&local_ip_address=").append(
                        URLEncoder.encode(networkInfo.get("NETWORK_IP_ADDRESS")));
                stringBuilder.append("&local_mac_address=").append(
                        URLEncoder.encode(networkInfo.get("NETWORK_MAC_ADDRESS")));
            }
            else
            {
                stringBuilder.append("local_if_name=").append("");
                stringBuilder.append("&local_ip_address=").append("");
                stringBuilder.append("&local_mac_address=").append("");
            }
            applyCdeParams(port, stringBuilder.toString());
        }
    }

    /**
     * 检测当前网络信息
     *
     * @return 网络类型
     */
    private int detectNetworkInfo()
    {
        int detectType = 0;
        int netType = 0;
        // Reset first so a call that finds no network reports 0 rather than a stale value.
        mReportNetWorkType = 0;
        String netTypeName = "no network";
        try
        {
            NetworkInfo networkInfo = null;
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                networkInfo = cm.getActiveNetworkInfo();
            }
            else
            {
                networkInfo = null;
            }
            // Only an available active network is classified; otherwise the result stays 0, "no
            // network".
            if (networkInfo != null && networkInfo.isAvailable())
            {
                netType = networkInfo.getType();
                netTypeName = networkInfo.getTypeName();
                switch (netType)
                {
                    case ConnectivityManager.TYPE_WIFI:
                        detectType = 3;
                        mReportNetWorkType = 2;
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        detectType = 1;
                        mReportNetWorkType = 1;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        detectType = 2;
                        // Mobile subtypes only refine the reported type; the returned type stays 2
                        // for all of them.
                        switch (networkInfo.getSubtype())
                        {
                            case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
                            case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
                            case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
                            case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
                            case TelephonyManager.NETWORK_TYPE_IDEN: // ~25 kbps
                                // 2G
                                mReportNetWorkType = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
                            case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
                            case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
                            case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
                            case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                            case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 Kbps
                            case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
                            case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                // 3G
                                mReportNetWorkType = 4;
                                break;

                            case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                                // 4G
                                mReportNetWorkType = 5;
                                break;
                            default:
                                mReportNetWorkType = 6;
                                break;
                        }
                        break;
                    default:
                        detectType = 4;
                        mReportNetWorkType = 7;
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // An exception, for example a missing network state permission, yields -1 for the
            // returned, raw and reported types.
            detectType = -1;
            netType = detectType;
            mReportNetWorkType = detectType;
            netTypeName = "no access to network status permission";
        }

        if ((detectType == 0) && "pppoe".equals(netTypeName))
        {
            detectType = 1;
            mReportNetWorkType = 1;
        }

        LogTool.i(TAG, "detectNetworkInfo. detected the current network(%s), type(%s), org type(%s)",
                netTypeName, detectType, netType);
        return detectType;
    }

    /**
     * 检测代理
     *
     * @return 代理
     */
    private String detectProxy()
    {
        String proxyUrl = null;
        String proxyHost = Proxy.getDefaultHost();
        if (!TextUtils.isEmpty(proxyHost))
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("http://").append(proxyHost).append(":")
                    .append(Proxy.getDefaultPort());
            proxyUrl = stringBuilder.toString().trim();
        }
        LogTool.i(TAG, "detectProxyInfo. detected the proxy url(%s)", proxyUrl);
        // Without a proxy an empty string is returned, so the query carries "proxy=" with no
        // value.
        return TextUtils.isEmpty(proxyUrl) ? "" : URLEncoder.encode(proxyUrl);
    }

    /**
     * 通知提供存储空间
     *
     * @param port 端口号
     */
    private void notifyStorageSize(final long port)
    {
        // Runs on a new thread because Android forbids network calls on the main thread, and these
        // broadcast handlers run there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String
                        .format("params?envoriment.internalStorageSize=%s&envoriment.externalStorageSize=%s",
                                DeviceUtils.getInternalStorageSize(mContext),
                                DeviceUtils.getExternalStorageSize(mContext));
                Func.doHttpGet("http://" + DEFAULT_HOST + ":" + port + "/control/" + url,
                        false, 5, 5);
            }
        }).start();
    }

    /**
     * 应用CDE相关参数
     *
     * @param port 端口
     * @param url 路径
     */
    private void applyCdeParams(final long port, final String url)
    {
        // Fire-and-forget: one thread per call and no result reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Func.doHttpGet("http://" + DEFAULT_HOST + ":" + port + "/control/" + url, false, 5, 5);
            }
        }).start();
    }

    /**
     * 接受网络变化广播
     */
    private class NetworkBroadcastReceive extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action is checked again so only connectivity changes trigger the update.
            if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                doNetworkChange();
            }
        }
    }

    /**
     * 接受代理变化广播
     */
    private class ProxyBroadcastReceive extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getAction().equals(Proxy.PROXY_CHANGE_ACTION))
            {
                // The current proxy is pushed only to a running service; an empty value is sent
                // when the proxy was removed.
                String proxyUrl = detectProxy();
                long port = getServicePort();
                if (port > 0)
                {
                    applyCdeParams(port, "params?network.proxy=" + proxyUrl);
                }
            }
        }
    }

    // ---- native method
    private native long accaGetVersionNumber();

    /**
     * These native methods are resolved by JNI naming from the library loaded in loadLibrary, so
     * changing the package, class or method names breaks the link to the library.
     */
    private native String accaGetVersionString();

    /**
     * Returns the handle that the port and stop calls expect; startService and doNetworkChange
     * store it in mServiceHandle.
     */
    private native long accaStartServiceWithParams(String startParams);

    private native long accaStopService(long serviceHandle);

    private native long accaGetServicePort(long serviceHandle);

    private native long accaSetKeyDataCache(String key, String data);

    private native long accaGetStateTotalDuration(String url);

    private native long accaGetStateDownloadedDuration(String url);

    private native double accaGetStateDownloadedPercent(String url);

    private native long accaGetStateUrgentReceiveSpeed(String url);

    private native long accaGetStateLastReceiveSpeed(String url);

    private native void accaSetChannelSeekPosition(String url, double seekPosition);

}
