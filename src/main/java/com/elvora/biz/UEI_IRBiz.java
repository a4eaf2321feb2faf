package com.elvora.biz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.IIRStudy;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;
import com.elvora.control.AirConDevice;
import com.elvora.control.Device;
import com.elvora.control.IControl;
import com.elvora.control.IControlCallback;
import com.elvora.control.IDevice;
import com.elvora.control.ISetup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The UEI engine: IR through the QuickSet service (com.elvora.control) of phones with a UEI chip.
 * It binds the service, keeps the session and the app's key that setup calls carry, and gives the
 * app its remotes, brands, providers, key tests and learning. The binding is one for the process:
 * RMApplication's QuickSet members, which the older transaction/UEITransaction uses, are this one.
 */
public class UEI_IRBiz extends IIRControlBiz {

    private static final String LOGTAG = "UEI_IRBiz";
    /** The QuickSet service on the maker's phones. */
    public static final String SERVICE_PACKAGE = "com.elvora.quicksetsdk.letv";
    public static final String SERVICE_CLASS = "com.elvora.control.Service";
    /** The manifest meta-data that holds the app's QuickSet key; this source ships none. */
    public static final String AUTH_KEY_META_DATA = "com.elvora.control.AUTH_KEY";
    private static final String LANGUAGE = "cn";

    private static Context sContext;
    private static boolean sBound;
    private static volatile IControl sControl;
    private static volatile ISetup sSetup;
    private static long sSession;
    private static String sAuthKey;
    private static final List<Runnable> sDisconnectedListeners = new CopyOnWriteArrayList<Runnable>();

    private static final ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sControl = IControl.Stub.asInterface(service);
            sSetup = ISetup.Stub.asInterface(service);
            renewSession();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sControl = null;
            sSetup = null;
            for (Runnable listener : sDisconnectedListeners) {
                listener.run();
            }
        }
    };

    private IRActionManager commandManager;
    private byte[] brandTranslationXML, provinceCityTranslationXML;

    private final IControlCallback controlCallback = new IControlCallback.Stub() {
        @Override
        public void devicesChanged() {
            LogUtil.d(LOGTAG, "devicesChanged");
        }
    };

    /** Reads the app's QuickSet key from its manifest; without one the key stays null. */
    public static void initEncryptionKey(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            sAuthKey = metaData == null ? null : metaData.getString(AUTH_KEY_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            IR_Log.e(e.getMessage(), e);
        }
    }

    /** Binds the QuickSet service once; its binder gives both the control and the setup interface. */
    public static void bindServices(Context context) {
        if (!sBound) {
            sContext = context.getApplicationContext();
            Intent intent = new Intent(IControl.DESCRIPTOR).setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
            sBound = sContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
            IR_Log.e("bind QuickSet service " + sBound);
        }
    }

    public static void unbindServices() {
        if (sBound) {
            sBound = false;
            sControl = null;
            sSetup = null;
            sContext.unbindService(sConnection);
        }
    }

    public static void addServiceDisconnectedListener(Runnable listener) {
        sDisconnectedListeners.add(listener);
    }

    public static boolean isServicesReady() {
        return sControl != null && sSetup != null;
    }

    /** A new session from the service; 0 while it is not bound. */
    public static void renewSession() {
        try {
            sSession = sSetup == null ? 0 : sSetup.openSession(sAuthKey);
        } catch (RemoteException e) {
            IR_Log.e(e.getMessage(), e);
        }
    }

    public static IControl getmControl() {
        return sControl;
    }

    public static ISetup getmSetup() {
        return sSetup;
    }

    public static long getSession() {
        return sSession;
    }

    public static String getAuthKey() {
        return sAuthKey;
    }

    /**
     * Binds the service; InitUeiDataThread then activates it with the app's key and reports
     * through initCallBack.
     */
    @Override
    public void init(Context context, PlatformParams platformParams, InitCallBack initCallBack) {
        IR_Log.e("初始化红外模块 ：平台参数" + platformParams);
        initEncryptionKey(context);
        bindServices(context);
        new InitUeiDataThread(this, initCallBack, controlCallback).start();
    }

    @Override
    public boolean isReady() {
        return isServicesReady();
    }

    @Override
    public void destory(Context context) {
        if (commandManager != null) {
            commandManager.stopManager();
        }
        unbindServices();
    }

    /** The queue that the remotes' keys are sent through. */
    public void startCommandManger() {
        if (commandManager == null) {
            commandManager = new IRActionManager();
        }
        commandManager.startManager();
    }

    public IRActionManager getCommandManager() {
        return commandManager;
    }

    public void retrieveBrandTranslationXML() {
        try {
            brandTranslationXML = sSetup.getBrandXMLFile(sSession, sAuthKey, LANGUAGE);
        } catch (RemoteException e) {
            IR_Log.e(e.getMessage(), e);
        }
        LogUtil.d(LOGTAG, "brand XML " + (brandTranslationXML == null ? "none" : brandTranslationXML.length + " bytes"));
    }

    public void retrieveProvinceCityTranslationXML() {
        try {
            provinceCityTranslationXML = sSetup.getProvinceCityXMLFile(sSession, sAuthKey, LANGUAGE);
        } catch (RemoteException e) {
            IR_Log.e(e.getMessage(), e);
        }
        LogUtil.d(LOGTAG, "province XML "
                + (provinceCityTranslationXML == null ? "none" : provinceCityTranslationXML.length + " bytes"));
    }

    @Override
    public IIRStudy getIRStudy() {
        return new UEI_IRStudy(this);
    }

    @Override
    public ITestAddIRDeviceBiz getTestAddDeviceUtil() {
        return new UEITestAddDeviceUtil(this);
    }

    /** Brands of the type in the service's order, which is each brand's index; null for none. */
    @Override
    public BrandInfo[] getBrands(LetvDeviceType deviceType, DataCallBack<BrandInfo[]> callBack) {
        int type = DeviceTypeUtil.getDeviceTypeIndexByLetvType(deviceType);
        try {
            return type < 0 ? null : toBrands(sSetup.getBrandsEx(sSession, sAuthKey, type, false, LANGUAGE));
        } catch (RemoteException e) {
            IR_Log.e(e.getMessage(), e);
            return null;
        }
    }

    /** The set-top box providers of the province, by their index. */
    @Override
    public BrandInfo[] getSTBBrand(String provinceName, DataCallBack<BrandInfo[]> callBack) {
        String[] provinces = getProvinceArray();
        int province = provinces == null ? -1 : Arrays.asList(provinces).indexOf(provinceName);
        try {
            return province < 0 ? null : toBrands(sSetup.getProvidersByProvince(sSession, sAuthKey, province));
        } catch (RemoteException e) {
            IR_Log.e(e.getMessage(), e);
            return null;
        }
    }

    private static BrandInfo[] toBrands(String[] names) {
        if (names == null) {
            return null;
        }
        BrandInfo[] brands = new BrandInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            brands[i] = new UEI_BrandInfo(names[i], i);
        }
        return brands;
    }

    @Override
    public String[] getProvinceArray() {
        try {
            return sSetup.getProvincesByCountry(sSession, sAuthKey, 0);
        } catch (RemoteException e) {
            IR_Log.e(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public boolean hasCustomProviceSelect() {
        return false;
    }

    @Override
    public void useCustomProviceSelect(String selectedName, CustomProviceSelectCallBack selectCallBack) {
    }

    /** The service has no sound bar remote (hasLetvSoundBar is false). */
    @Override
    public LetvIRDevice addLetvSoundBar() {
        return null;
    }

    /** Types of the service's code library, and the app's own (Letv TV, universal remote, set-top box). */
    @Override
    public LetvDeviceType[] getCanUseDeviceType(LetvDeviceType[] allWantTypes) {
        List<String> types = Collections.emptyList();
        try {
            String[] names = sSetup.getDeviceTypes(sSession, sAuthKey);
            if (names != null) {
                types = Arrays.asList(names);
            }
        } catch (RemoteException e) {
            IR_Log.e(e.getMessage(), e);
        }
        List<LetvDeviceType> result = new ArrayList<LetvDeviceType>();
        for (LetvDeviceType type : allWantTypes) {
            if (DeviceTypeUtil.getDeviceTypeIndexByLetvType(type) < 0
                    || types.contains(DeviceTypeUtil.getUEITypeName(type))) {
                result.add(type);
            }
        }
        return result.toArray(new LetvDeviceType[result.size()]);
    }

    @Override
    public ArrayList<LetvIRDevice> getDeviceLoaders() {
        return getDeviceLoaders(true);
    }

    /**
     * Air conditioners first, then the other remotes; canUse leaves out those with no function. A
     * remote that the app's translate tool finds unusable is removed from the service.
     */
    @Override
    public ArrayList<LetvIRDevice> getDeviceLoaders(boolean canUse) {
        ArrayList<IDevice> devices = new ArrayList<IDevice>();
        try {
            Collections.addAll(devices, sControl.getAirConDevices());
            for (Device device : sControl.getDevices()) {
                if (!canUse || device.Functions != null && device.Functions.length > 0) {
                    devices.add(device);
                }
            }
        } catch (Exception e) {
            IR_Log.e("获取 UEI 遥控出错 " + e.getMessage(), e);
        }
        ArrayList<LetvIRDevice> result = new ArrayList<LetvIRDevice>();
        for (IDevice device : devices) {
            UEI_Device letvDevice = new UEI_Device(getLetvDeviceType(device), device, this);
            if (getDataTranslateTool().checkUseAble(letvDevice)) {
                result.add(getDataTranslateTool().translate(letvDevice));
            } else {
                removeDevice(letvDevice);
            }
        }
        LogUtil.d(LOGTAG, "uei deviceLoader_SIZE==>" + result.size());
        return result;
    }

    /** As UEITestAddDeviceUtil.goAddFinish types an added remote: a TV of the Letv brand is LETV. */
    private static LetvDeviceType getLetvDeviceType(IDevice device) {
        if (device instanceof AirConDevice) {
            return LetvDeviceType.AIR;
        }
        String brand = device.getBrand() == null ? "" : device.getBrand().toLowerCase();
        if (DeviceTypeUtil.getUEITypeName(LetvDeviceType.TV).equals(device.getDeviceTypeName())
                && (brand.contains("乐视tv") || brand.contains("letv"))) {
            return LetvDeviceType.LETV;
        }
        return DeviceTypeUtil.getByName(device.getDeviceTypeName());
    }

    @Override
    public LetvIRDevice getDeviceById(int id) {
        for (LetvIRDevice device : getDeviceLoaders()) {
            if (device.getID() == id) {
                return device;
            }
        }
        return null;
    }

    @Override
    public LetvIRDevice getDefaultLetvDevice() {
        for (LetvIRDevice device : getDeviceLoaders()) {
            if (device.isLetvDevice()) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void removeDevice(LetvIRDevice device) {
        try {
            sSetup.removeDevice(sSession, sAuthKey, device.getID());
        } catch (Exception e) {
            IR_Log.e(e.getMessage(), e);
        }
    }

    public boolean hasLetvDevice() {
        return getDefaultLetvDevice() != null;
    }

    /**
     * Adds the Letv TV's remote: the first codeset of the brand named 乐视TV, labelled "LeTV".
     * Null when the service has no such brand or the call fails.
     */
    public Device addLetvDevice() {
        try {
            int tv = DeviceTypeUtil.getDeviceTypeIndexByLetvType(LetvDeviceType.TV);
            String[] brands = sSetup.getBrandsEx(sSession, sAuthKey, tv, false, LANGUAGE);
            for (int i = 0; brands != null && i < brands.length; i++) {
                if (brands[i].contains("乐视TV")) {
                    sSetup.getCodesetCountByBrand(sSession, sAuthKey, i);
                    sSetup.testCodeset(sSession, sAuthKey, 0);
                    return sSetup.addDeviceWithLabel(sSession, sAuthKey, 0, "LeTV");
                }
            }
        } catch (RemoteException e) {
            IR_Log.e(e.getMessage(), e);
        }
        IR_Log.e("添加 Letv遥控 失败 ");
        return null;
    }
}
