/*
 * Connects an IIRControlBiz contract to KKSDK and KKMatch. init picks debug or release mode from
 * the app's signature hash and makes sure a data.db exists, either from assets, from the files
 * directory, or streamed from a bound AIDL service. It then calls KKSDK.init, adds a default
 * device and reports through the stored InitCallBack. Device queries wrap each SDK Device in a
 * KK_Device, filter and translate it, then sort the list. Brand, operator and region lookups use
 * JSONParser and KKMatch, deliver results through DataCallBack and return empty arrays at once.
 * mContext and initCallBack are set by init, which must run before the other methods.
 */
package com.soltario.ir_biz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import cn.freedom.kk_ir_biz.ISDK_DATA_AidlInterface;

import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.utils.JSONParser;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.SpList;
import com.seldeno.sdk.ISDKCallback;
import com.seldeno.sdk.KKMatch;
import com.seldeno.sdk.KKSDK;
import com.soltario.ir_biz.action.KKConstants;
import com.soltario.ir_biz.ui.SelectCityActivity;
import com.soltario.ir_biz.util.KKShareUtil;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.commons_utils.CommStringUtil;
import com.letv.android.remotecontrol.commons_utils.FileUtil;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.ThreadUtil;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.IIRStudy;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;
import com.letv.comm.video.biz.util.ShowNetImageUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SeldenoBiz extends IIRControlBiz {

    public static final String TAG = SeldenoBiz.class.getSimpleName();

    /**
     * Becomes true only when KKSDK.init succeeds and a default device is found afterwards; nothing
     * in this class sets it back to false.
     */
    private boolean isReady = false;

    /**
     * Watchdog started by bindServerInitDB; the service connection callbacks mark it done so that
     * its timeout path does nothing.
     */
    private BindServerStopThread bindServerStopThread;
    /**
     * Stored by init; the success, failure and timeout paths all report through it, so it must be
     * set before any of them runs.
     */
    private InitCallBack initCallBack;

    /**
     * AIDL proxy assigned in onServiceConnected; it is the source of the database chunks when the
     * assets have no data.db.
     */
    ISDK_DATA_AidlInterface myService;

    private BrandInfo[] mBrandInfo;
    private Context mContext;
    /**
     * Chosen in startInit from KKConstants.DEBUG_MODE.
     */
    private String useAppKey;

    private Context getContext() {
        return mContext;
    }

    @Override
    public boolean canAddIrDevice() {

        return true;
    }

    @Override
    public void removeDevice(LetvIRDevice letvDevice) {
        // The delete is skipped when the SDK holds no devices; otherwise the argument is cast to
        // KK_Device, so callers must pass a device built by getDeviceLoaders.
        if (!KKSDK.getDevices().isEmpty()) {
            KK_Device kd = (KK_Device) letvDevice;
            boolean delresult = KKSDK.deleteDevice(kd.getID());
            if (delresult) {
                IR_Log.e("delete device successfully ");
            } else {
                IR_Log.e("delete device failed ");
            }
        }
    }

    @Override
    public String[] getProvinceArray() {
        // Copies the JSONParser list into an array; a null or empty list becomes a zero-length
        // array rather than null, so callers can test the length without a null check.
        List<String> provinceList = JSONParser.getProvinceList(mContext);
        String[] ss = null;
        if (null != provinceList && !provinceList.isEmpty()) {
            ss = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                ss[i] = provinceList.get(i);
            }
        } else {
            ss = new String[]{};
        }

        return ss;
    }

    public String[] getCitysOfProvince(String province, int provinceIndex) {

        // Same copy and empty-array fallback, for the cities of the province at provinceIndex.
        List<String> cityList = JSONParser.getCityList(mContext, provinceIndex, province);
        String[] ss = null;
        if (null != cityList && !cityList.isEmpty()) {
            ss = new String[cityList.size()];
            for (int i = 0; i < cityList.size(); i++) {
                ss[i] = cityList.get(i);
            }
        } else {
            ss = new String[]{};
        }

        return ss;
    }

    /**
     * Case-insensitive linear search that returns -1 when no name matches; for example, an empty
     * province list gives -1. province must be non-null, or equalsIgnoreCase throws.
     */
    private int getProvinceIndex(String province) {
        int index = -1;
        String provinceArray[] = getProvinceArray();
        if (provinceArray != null) {

            for (int i = 0; i < provinceArray.length; i++) {
                if (province.equalsIgnoreCase(provinceArray[i])) {
                    index = i;
                    break;
                }
            }

        }

        IR_Log.e("find province in array index is " + index + "  name is " + province);
        return index;
    }

    public String[] getDistrictOfCity(String province, int provinceIndex, String city, int cityIndex) {
        // Same copy and empty-array fallback, for the districts of the city at cityIndex inside
        // the province at provinceIndex.
        List<String> ditrictList = JSONParser.getDistrictList(mContext, provinceIndex, cityIndex, province, city);
        String[] ss = null;
        if (null != ditrictList && !ditrictList.isEmpty()) {
            ss = new String[ditrictList.size()];
            for (int i = 0; i < ditrictList.size(); i++) {
                ss[i] = ditrictList.get(i);
            }
        } else {
            ss = new String[]{};
        }

        return ss;

    }

    @Override
    public LetvIRDevice getDeviceById(int mDeviceRealId) {

        // Scans a freshly built getDeviceLoaders() list, so this lookup can also delete devices
        // that fail checkUseAble. It returns null when no KK_Device id matches.
        ArrayList<LetvIRDevice> devices = getDeviceLoaders();
        if (null != devices && !devices.isEmpty()) {
            KK_Device device;
            for (LetvIRDevice letvDevice : devices) {
                device = (KK_Device) letvDevice;
                if (device.getID() == mDeviceRealId) {
                    return device;
                }
            }
        }

        return null;
    }

    @Override
    public LetvIRDevice getDefaultLetvDevice() {
        // Returns the first device whose isLetvDevice() is true. Because the list is sorted by
        // LetvIRDevice.COMPARATOR, "first" follows that order. Returns null when there is none.
        List<LetvIRDevice> devices = getDeviceLoaders();
        if (null != devices && !devices.isEmpty()) {
            for (LetvIRDevice device : devices) {
                if (device.isLetvDevice()) {
                    return device;
                }
            }
        }

        return null;
    }

    @Override
    public boolean hasCustomProviceSelect() {
        return true;
    }

    @Override
    public void useCustomProviceSelect(String initProvice, CustomProviceSelectCallBack callback) {

        String city = null;
        String district = null;

        if (initProvice != null) {
            // The input may carry a "省：" prefix, which is removed before parsing.
            if (initProvice.startsWith("省：")) {
                initProvice = initProvice.replace("省：", "");
            }
            try {

                // Expects "province,city,district". For "A,B,C" this gives A, B and C. For "A,B",
                // reading strings[2] throws after city is already B, so the catch leaves district
                // null and the first-city lookup below is skipped.
                if (initProvice.contains(",")) {
                    String[] strings = initProvice.split(",");
                    initProvice = strings[0];
                    city = strings[1];
                    district = strings[2];
                }

            } catch (Exception e) {
                IR_Log.e("判断地区出错");
            }

            // With no city given, the first city of the matched province and that city's first
            // district (city index 0) are used.
            if (city == null) {
                int provinceIndex = getProvinceIndex(initProvice);
                if (provinceIndex != -1) {
                    String[] citys = getCitysOfProvince(initProvice, provinceIndex);
                    if (citys != null && citys.length > 0) {
                        city = citys[0];
                        String[] districts = getDistrictOfCity(initProvice, provinceIndex, city, 0);
                        if (districts != null && districts.length > 0) {
                            district = districts[0];
                        }
                    }
                }
            }
        }

        // A null input, or a province not found in the list, leaves city null, so fixed default
        // province, city and district values are used.
        if (city == null) {
            initProvice = "北京市";
            city = "北京市";
            district = "朝阳区";
        }

        // Opens the picker prefilled with the chosen region; the result goes to callback.
        SelectCityActivity.action(getContext(), initProvice, city, district, callback);
    }

    @Override
    public void init(Context context, PlatformParams platformParams, InitCallBack initCallBack) {

        IR_Log.e("kk 开始初始化");
        this.initCallBack = initCallBack;

        // Takes the first 7 characters of the MD5 of the app's first signing certificate and
        // compares a fixed prefix to choose debug mode. If getSign returns null or the hash is
        // shorter than 7 characters, the catch leaves DEBUG_MODE as it was.
        try {
            String sign = getSign(context).substring(0, 7) + "....";
            IR_Log.e("签名 " + sign);
            if (sign.startsWith("af4f2e")) {
                KKConstants.DEBUG_MODE = true;
            } else {
                KKConstants.DEBUG_MODE = false;
            }

        } catch (Exception e) {
            IR_Log.e("根据签名修改 debug mode error");
        }

        IR_Log.e("kk debug mode " + KKConstants.DEBUG_MODE);

        // Must be assigned before startInit or bindServerInitDB, since both read mContext.
        mContext = context;

        boolean assetsHasDataDb = false;

        // Only checks whether the assets contain data.db by opening and closing it. If the file is
        // present, KKSDK is started directly; otherwise the database is fetched through the bound
        // service.
        try {
            IR_Log.e("KK 查看资源");
            InputStream inputStream = context.getAssets().open("data.db");
            inputStream.close();
            assetsHasDataDb = true;
        } catch (Exception e) {
            IR_Log.e("KK 查看资源 出错 " + e.getMessage(), e);
        }

        if (assetsHasDataDb) {
            IR_Log.e("KK 资源 文件可用 KK自动处理");
            startInit();
        } else {
            IR_Log.e("KK assest 数据不存在 通过 server 获取数据");

            bindServerInitDB();
        }
    }

    /**
     * 开始 进行初始化
     */
    private void startInit() {

        useAppKey = "";
        if (KKConstants.DEBUG_MODE) {
            IR_Log.e("KK初始化模式 --> 使用 debug key");
            useAppKey = "YOUR_DEBUG_APP_KEY";
        } else {
            IR_Log.e("KK初始化模式 --> 使用 release key");
            useAppKey = "YOUR_RELEASE_APP_KEY";
        }
        // The outcome arrives asynchronously. Both callbacks unbind the service afterwards. When
        // the assets path was taken and nothing was bound, unbindService throws, and
        // unBindSdkServer only logs that.
        KKSDK.init(mContext, useAppKey, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String t) {

                IR_Log.e("酷控初始化成功 - 开始准备数据");

                // addLetvDevice(false) adds a device only when none reports isLetvDevice. Both
                // branches report INIT_STATUS_SUCCESS and differ only in the message, but isReady
                // stays false in the second branch.
                LetvIRDevice defaultDevice = addLetvDevice(false);
                if (defaultDevice != null) {
                    isReady = true;
                    IR_Log.e("酷控初始化大成功");
                    initCallBack.initFinish(INIT_STATUS_SUCCESS, "酷控初始化成功");
                } else {
                    IR_Log.e("酷控初始化出现问题 添加默认乐视遥控设备 出错 ");
                    initCallBack.initFinish(INIT_STATUS_SUCCESS, "添加默认乐视遥控设备出错");
                }
                unBindSdkServer();
            }

            @Override
            public void onFailure(int status, String msg) {
                IR_Log.e("酷控初始化失败 可能的原因是 -> " + status + " " + msg);
                initCallBack.initFinish(INIT_STATUS_FAIL, "酷控初始化失败");
                unBindSdkServer();
            }
        });

    }

    /**
     * Catches every exception, including the one for a connection that is not bound, so it can be
     * called from any path.
     */
    private void unBindSdkServer() {
        try {
            mContext.unbindService(serviceConnection);
        } catch (Exception e) {
            IR_Log.e("酷控sdk unbind 出错 " + e.getMessage(), e);
        }
    }

    /**
     * The watchdog starts first so that its 3-second window covers the bind. Any earlier binding
     * is released before binding again. An exception while binding is reported as INIT_STATUS_FAIL
     * at once.
     */
    private void bindServerInitDB() {

        try {
            bindServerStopThread = new BindServerStopThread();
            bindServerStopThread.start();
        } catch (Exception e) {
            IR_Log.e(e.getMessage(), e);
        }


        try {
            unBindSdkServer();
        } catch (Exception e) {
            IR_Log.e(e.getMessage(), e);
        }

        try {
            Intent intent = new Intent();
            // Targets the service by explicit package and class name.
            intent.setClassName("com.letv.remotecontrol.kkserversdk", "com.letv.remotecontrol.kkserversdk.KKService");
            mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            IR_Log.e(e.getMessage(), e);
            initCallBack.initFinish(INIT_STATUS_FAIL, "kk 绑定server 失败");
        }
    }


    /**
     * Runs when the explicit bind from bindServerInitDB completes. It decides whether to refresh
     * the local data.db from the service, then starts KKSDK.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {


            // Marks the bind as done, so the watchdog skips its timeout path when it wakes after
            // its sleep.
            if (bindServerStopThread != null) {
                bindServerStopThread.setBindDone();
            }

            myService = ISDK_DATA_AidlInterface.Stub.asInterface(service);
            int sdkVersion = 0;
            boolean needUpdate = false;

            // If this remote call fails, sdkVersion stays 0, so an existing local database with a
            // version of 0 or more is not refreshed.
            try {
                sdkVersion = myService.getVersionCode();
            } catch (RemoteException e) {
                IR_Log.e("读取sdk code 出错 " + e.getMessage());
            }

            // A refresh is needed when the file is missing or its stored version is lower than the
            // service's. For example, local 3 and service 5 triggers a download, while 5 and 5
            // reuses the file.
            if (ShowNetImageUtil.hasFile(mContext.getFilesDir() + "/data.db")) {
                IR_Log.e("KK数据存在 直接初始化");
                int localVersion = KKShareUtil.getLocalDbVersion(mContext);
                IR_Log.e("version 信息  localVersion " + localVersion + "  sdkVersion  " + sdkVersion);

                if (localVersion < sdkVersion) {
                    needUpdate = true;
                }

            } else {
                IR_Log.e("KK数据不存在需要读取 ");
                needUpdate = true;
            }

            if (needUpdate) {
                IR_Log.e("KK 更新 数据 ");

                FileOutputStream fs = null;
                try {
                    byte[] bytes = null;

                    String dbTargetPath = mContext.getFilesDir() + "/data.db";
                    IR_Log.e("酷控 初始化 。。。。。。。 temp path " + dbTargetPath);
                    FileUtil.createFileIfNotExists(dbTargetPath);
                    // Opened without append, so an existing file is truncated and rewritten from
                    // the first chunk.
                    fs = new FileOutputStream(dbTargetPath);
                    int len;
                    while (true) {
                        // each chunk is "<len>_<data>"; a negative length marks the end
                        String dataString = myService.getDataByte();
                        // For a chunk such as "3_abc", len is 3 and the payload "abc" is turned
                        // into bytes with ISO-8859-1, which maps each char from 0 to 255 to one
                        // byte. A chunk with no "_", such as "-1", carries only a length.
                        int index = dataString.indexOf("_");
                        if (index > 0) {
                            len = Integer.parseInt(dataString.substring(0, index));
                            bytes = dataString.substring(index + 1).getBytes("iso-8859-1");
                            IR_Log.e("rece md5 = " + CommStringUtil.getMD5String(bytes));

                        } else {
                            len = Integer.parseInt(dataString);
                        }
                        IR_Log.e("测试 读取数据 len  " + len);
                        if (len < 0) {
                            break;
                        }
                        // Writes len bytes of the last payload. If len exceeds the payload size,
                        // an IndexOutOfBoundsException is thrown and handled by the catch below as
                        // a failure.
                        fs.write(bytes, 0, len);
                    }
                    fs.flush();
                    fs.close();
                    IR_Log.e("酷控 数据库准备完成 写入本地version " + sdkVersion);
                    // The version is stored only after every chunk is written and the stream is
                    // closed. An interrupted transfer therefore keeps the old number, and the next
                    // connection compares against it.
                    KKShareUtil.setLocalDbVersion(mContext, sdkVersion);
                    startInit();
                } catch (Exception e) {
                    IR_Log.e("酷控 bind data server error  " + e.getMessage(), e);
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (Exception closeError) {
                            IR_Log.e(closeError.getMessage(), closeError);
                        }
                    }
                    initCallBack.initFinish(INIT_STATUS_FAIL, "数据准备出错");
                }
            } else {
                IR_Log.e("酷控 不更新直接初始化");
                // The local database is current, so the SDK starts on it without contacting the
                // service for data.
                startInit();
            }


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect also marks the watchdog done, so it does not report a timeout
            // afterwards.
            IR_Log.e("酷控 bind data sonServiceDisconnected  ");
            if (bindServerStopThread != null) {
                bindServerStopThread.setBindDone();
            }
        }
    };


    /**
     * Scans every installed package for this app's own entry and returns the MD5 of its first
     * signature via AccountUtils.getMd5Str. Returns null if the entry is not found.
     */
    private String getSign(Context context) {
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        Iterator<PackageInfo> iter = apps.iterator();

        while (iter.hasNext()) {

            PackageInfo packageinfo = iter.next();

            String packageName = packageinfo.packageName;
            if (packageName.equals(context.getPackageName())) {
                return AccountUtils.getMd5Str(packageinfo.signatures[0].toCharsString());
            }

        }

        return null;

    }

    @Override
    public void destory(Context context) {
        // Only releases the service binding; the ready flag and stored device state are left
        // unchanged.
        IR_Log.e(" --- kk --- destory");
        unBindSdkServer();
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    /**
     * With mastDo true (from addLetvSoundBar), KKSDK.addLetvDevice is called even when a matching
     * device exists. The result is then read back through getDefaultLetvDevice, so it can still be
     * null. An exception is printed and the device found earlier, possibly null, is returned.
     */
    public LetvIRDevice addLetvDevice(boolean mastDo) {
        IR_Log.e("KK add letv device");
        LetvIRDevice letvDevice = getDefaultLetvDevice();
        try {
            if (letvDevice == null || mastDo) {
                IR_Log.e("KK add letv device");
                final int result = KKSDK.addLetvDevice();
                letvDevice = getDefaultLetvDevice();
                IR_Log.e("add letv device resutl " + result);
            } else {
                IR_Log.e("KK letv device is not null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return letvDevice;
    }

    @Override
    public ArrayList<LetvIRDevice> getDeviceLoaders() {
        return getDeviceLoaders(true);
    }

    @Override
    public ArrayList<LetvIRDevice> getDeviceLoaders(boolean canUse) {
        boolean isFirstLetv = true;
        List<Device> devices = KKSDK.getDevices();
        ArrayList<LetvIRDevice> deviceLoaders = new ArrayList<LetvIRDevice>();
        if (null != devices && !devices.isEmpty()) {
            LetvIRDevice leDevice = null;
            for (Device d : devices) {
                leDevice = null;

                LetvDeviceType letvDeviceType = KKDeviceTypeUtil.getByName(d.getDeviceType());
                // Only the first TV entry with brand id 312 becomes a LETV-type device, and later
                // ones are skipped without being deleted. For example, the list [TV 312, TV 312,
                // AC] yields LETV and AC.
                if (LetvDeviceType.TV.equals(letvDeviceType) && d.getBrandId() == 312) {
                    if (isFirstLetv) {
                        leDevice = new KK_Device(LetvDeviceType.LETV, d, this);
                        isFirstLetv = false;
                    }

                } else {
                    leDevice = new KK_Device(letvDeviceType, d, this);
                }

                if (leDevice != null) {
                    // Devices that fail checkUseAble are deleted from the SDK, so building this
                    // list can change the stored devices.
                    if (getDataTranslateTool().checkUseAble(leDevice)) {
                        leDevice = getDataTranslateTool().translate(leDevice);
                        deviceLoaders.add(leDevice);
                    } else {
                        removeDevice(leDevice);
                    }
                }


            }
        }
        Collections.sort(deviceLoaders, LetvIRDevice.COMPARATOR);
        return deviceLoaders;
    }

    /**
     * Maps the type to a KK index and requests common brands. The result arrives through callback,
     * wrapping each Brand in KK_BrandInfo in the same order. An empty result or a failure delivers
     * an empty array. The returned array is always empty, so callers must wait for the callback.
     */
    @Override
    public synchronized BrandInfo[] getBrands(LetvDeviceType deviceType, final DataCallBack<BrandInfo[]> callback) {

        int kkIndex = KKDeviceTypeUtil.getKKTypeByLetvIRType(deviceType);

        IR_Log.e("获取品牌列表" + deviceType + " kk index" + kkIndex);

        KKMatch.i().getCommonBrands(kkIndex, new ISDKCallback<List<BrandList.Brand>>() {

            @Override
            public void onSuccess(List<BrandList.Brand> t) {

                if (null != t && !t.isEmpty()) {
                    int resultSize = t.size();
                    BrandInfo[] result = new BrandInfo[resultSize];
                    for (int i = 0; i < result.length; i++) {
                        if (i < resultSize) {
                            result[i] = new KK_BrandInfo(t.get(i));
                        } else {
                            result[i] = new BrandInfo("Letv");
                        }

                    }
                    IR_Log.e("品牌列表获取成功.." + t.size() + " " + result.length);
                    callback.onDataGetBack(result);
                } else {
                    callback.onDataGetBack(new BrandInfo[0]);
                    IR_Log.e("onSuccess this type brands is empty");
                }

            }

            @Override
            public void onFailure(int status, String message) {
                IR_Log.e("onFailure this type brands is empty " + status + "  " + message);
                callback.onDataGetBack(new BrandInfo[0]);
            }
        });

        return new BrandInfo[0];
    }

    @Override
    public LetvDeviceType[] getCanUseDeviceType(LetvDeviceType[] allWantTypes) {

        // Keeps the requested types, in their original order, whose KK index appears in
        // KKMatch.getDeviceTypes(). For example, requesting [TV, X] when only the TV index is
        // supported gives [TV].
        List<LetvDeviceType> temp = new ArrayList<LetvDeviceType>();

        final int deviceTypes[] = KKMatch.getDeviceTypes();
        for (int i = 0; i < allWantTypes.length; i++) {

            for (int j = 0; j < deviceTypes.length; j++) {
                if (KKDeviceTypeUtil.getKKTypeByLetvIRType(allWantTypes[i]) == deviceTypes[j]) {

                    temp.add(allWantTypes[i]);
                    break;
                }
            }
        }

        LetvDeviceType[] result = new LetvDeviceType[temp.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = temp.get(i);
        }
        return result;
    }

    @Override
    public ITestAddIRDeviceBiz getTestAddDeviceUtil() {

        // Returns a new helper on each call, bound to this biz.
        return new KKTestAddDeviceUtil(this);
    }

    @Override
    public IIRStudy getIRStudy() {

        // Learning is not offered by this implementation, so callers receive null.
        return null;
    }

    @Override
    public BrandInfo[] getSTBBrand(String provinceName, final DataCallBack<BrandInfo[]> callback) {

        // Delegates with mastDo false.
        return getSTBBrand(provinceName, callback, false);
    }

    @Override
    public LetvIRDevice addLetvSoundBar() {
        // Forces a new device to be added even when one already exists.
        return addLetvDevice(true);
    }

    /**
     * Parses the region the same way as useCustomProviceSelect, but has no fixed fallback.
     * provinceName must be non-null. When no city can be found, it returns at once and callback is
     * never called. Otherwise the operator list arrives through callback, and the method itself
     * always returns an empty array.
     */
    public BrandInfo[] getSTBBrand(String provinceName, final DataCallBack<BrandInfo[]> callback, boolean mastDo) {

        if (provinceName.startsWith("省：")) {
            provinceName = provinceName.replace("省：", "");
        }

        String city = null;
        String district = null;

        try {

            if (provinceName.contains(",")) {
                String[] strings = provinceName.split(",");
                provinceName = strings[0];
                city = strings[1];
                district = strings[2];
            }

        } catch (Exception e) {
            IR_Log.e("判断地区出错");
        }

        if (city == null) {
            int provinceIndex = getProvinceIndex(provinceName);
            String[] citys = getCitysOfProvince(provinceName, provinceIndex);

            if (citys != null && citys.length > 0) {
                city = citys[0];
                String[] districts = getDistrictOfCity(provinceName, provinceIndex, city, 0);
                if (districts != null && districts.length > 0) {
                    district = districts[0];
                }
            }
        }

        if (city == null) {
            IR_Log.e(" provinceName " + provinceName + " 不能获取 城市信息返回空 ");
            return new BrandInfo[0];
        } else {

            cacheSPinfo(provinceName, city, district, callback);

            return new BrandInfo[0];
        }

    }

    /**
     * Asks KKMatch for the operators of the region; SDK_Sp_Callback holds the same region values
     * together with the caller's callback.
     */
    public void cacheSPinfo(final String p, final String c, final String d, final DataCallBack<BrandInfo[]> callback) {
        IR_Log.e("getSPList " + p + " " + c + " " + d);

        KKMatch.i().getSPList(p, c, d, new SDK_Sp_Callback(p, c, d, callback));
    }

    /**
     * Turns the SDK operator list into a BrandInfo array for the DataCallBack.
     */
    private class SDK_Sp_Callback implements ISDKCallback<List<SpList.Sp>> {

        private String p;
        private String c;
        private String d;
        private DataCallBack<BrandInfo[]> callback;

        public SDK_Sp_Callback(String p, String c, String d, DataCallBack<BrandInfo[]> callback) {
            this.p = p;
            this.c = c;
            this.d = d;
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<SpList.Sp> t) {
            // The TreeSet orders entries by KK_STB_BrandInfo's compareTo and keeps a single entry
            // for values that compare equal. For example, two operators that compare equal yield
            // one brand.
            Set<KK_STB_BrandInfo> spList = new TreeSet<KK_STB_BrandInfo>();
            for (SpList.Sp sp : t) {
                KK_STB_BrandInfo stbBrand = new KK_STB_BrandInfo(sp.spName, sp);
                spList.add(stbBrand);
            }

            // The array is sized after duplicates are removed and filled in set order, and each
            // entry is linked back to this biz.
            BrandInfo[] stbBrand = new BrandInfo[spList.size()];

            Iterator<KK_STB_BrandInfo> it = spList.iterator();

            KK_STB_BrandInfo kkBrand;
            for (int i = 0; i < spList.size(); i++) {

                if (it.hasNext()) {
                    kkBrand = it.next();
                    kkBrand.setIrBiz(SeldenoBiz.this);
                    stbBrand[i] = kkBrand;
                } else {
                    break;
                }
            }

            // Only logs the entries; the array reaches the caller unchanged.
            for (int i = 0; i < stbBrand.length; i++) {

                if (stbBrand[i] == null) {
                    IR_Log.e(" 空的 stb  null");
                } else {
                    IR_Log.e(stbBrand[i].getName());
                }
            }

            callback.onDataGetBack(stbBrand);
        }

        @Override
        public void onFailure(int status, String message) {

            // A failure is delivered as an empty array, matching the empty-list case.
            callback.onDataGetBack(new BrandInfo[0]);
        }
    }

    /**
     * Timeout guard for the service bind. It sleeps 3 seconds, and if neither connection callback
     * has fired, it starts the SDK on an existing files-directory data.db or reports
     * INIT_STATUS_FAIL.
     */
    private class BindServerStopThread extends Thread {
        /**
         * Volatile because the connection callbacks write it and this thread reads it after its
         * sleep.
         */
        private volatile boolean isBind = false;

        public void setBindDone() {
            isBind = true;
        }

        @Override
        public void run() {
            super.run();
            ThreadUtil.sleep(3000L);
            if (!isBind) {
                IR_Log.e("kk  bind server 失败 ");
                // Without a service connection, the SDK can still start from a database written by
                // an earlier download.
                if (ShowNetImageUtil.hasFile(mContext.getFilesDir() + "/data.db")) {
                    IR_Log.e("kk  bind server 失败 存在数据");
                    startInit();
                } else {
                    initCallBack.initFinish(INIT_STATUS_FAIL, "绑定server 超时");
                }
            } else {
                IR_Log.e("kk  bind server 成功 ");
            }
        }
    }
}
