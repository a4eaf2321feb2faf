/*
 * Connects the generic IR remote-control API to one shared IxteTroTransaction service, turning its
 * Device records into TQ_Device objects and its brand, province and provider lists into arrays.
 * init stores the context and callback and then binds the service. The connection callback sets
 * isReady, makes sure a Letv-branded device exists and reports init success. Device lists are
 * rebuilt from the service on every call rather than cached, and each list is passed through the
 * DataTranslateTool. The add-device callback can set mLetvDevice on another thread, so
 * addLetvSoundBar polls that field.
 */
package com.letv.ixtetro.biz;

import android.content.Context;
import android.os.RemoteException;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.commons_utils.ThreadUtil;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.IIRStudy;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;
import com.letv.ixtetro.biz.com.letv.ixtetro.util.IxteTroTransaction;
import com.ixtetro.letv.Brand;
import com.ixtetro.letv.Device;
import com.ixtetro.letv.IACStateChangedCallback;
import com.ixtetro.letv.IAddDeviceCallBack;
import com.ixtetro.letv.Province;
import com.ixtetro.letv.TvProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Bridges the IIRControlBiz API to the shared IxteTroTransaction service. Nothing works until
 * onIxteTroServiceConnected sets isReady.
 */
public class TQ_IRBiz extends IIRControlBiz implements IxteTroTransaction.IxteTroServiceInterface {

    private static final String TAG = TQ_IRBiz.class.getSimpleName();
    private Context mContext;
    private boolean isReady;
    private List<Device> mIxteTroDevices = new ArrayList<Device>();
    private boolean hasLetv;
    volatile LetvIRDevice mLetvDevice = null;
    private InitCallBack mInitCallBack;
    private PlatformParams platformParams;
    private DataTranslateTool dataTranslateTool;

    /**
     * Ignores errcode and sets mLetvDevice only when a device is delivered. The AIDL stub may be
     * called on a binder thread, which is why mLetvDevice is volatile.
     */
    private IAddDeviceCallBack addLetvCallBack = new IAddDeviceCallBack.Stub() {

        @Override
        public void onAddDeviceDone(int errcode, Device device) throws RemoteException {
            if (null != device) {
                mLetvDevice = new TQ_Device(LetvDeviceType.LETV, device, TQ_IRBiz.this);
                LogUtil.d(TAG, "add letv deive " + device.Name + "   " + device.Brand + "   " + device.DeviceTypeName + "   " + device.Model);
            }
        }
    };

    /**
     * isReady is set before addLetvDevice runs, because addLetvDevice does nothing while isReady
     * is false. initFinish with code 1 is sent after the Letv device has been requested, though
     * the device itself may not have arrived yet.
     */
    @Override
    public void onIxteTroServiceConnected() {
        isReady = true;
        IxteTroTransaction.getInstance().updateFirmWare();
        addLetvDevice();
        mInitCallBack.initFinish(1, "Ixtetro init successfully !");
    }

    @Override
    public void removeDevice(LetvIRDevice letvDevice) {
        try {
            TQ_Device tq_Device = (TQ_Device) letvDevice;
            Device iDevice = tq_Device.getDevice();
            IxteTroTransaction.getInstance().deleteDevice(iDevice.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns province names in the order the service gives them. If the list cannot be read, the
     * exception is caught and null is returned.
     */
    @Override
    public String[] getProvinceArray() {

        String[] results = null;
        List<Province> provincesList = IxteTroTransaction.getInstance().getProvinces();
        try {
            results = new String[provincesList.size()];
            for (int i = 0; i < results.length; i++) {
                results[i] = provincesList.get(i).getProvince_name();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Rebuilds the whole device list on each call, so a lookup can also delete devices the
     * translate tool rejects. Returns null when no device has the given id.
     */
    @Override
    public LetvIRDevice getDeviceById(int deviceId) {
        LetvIRDevice result = null;
        ArrayList<LetvIRDevice> devices = getDeviceLoaders();
        for (LetvIRDevice letvDevice : devices) {
            TQ_Device device = (TQ_Device) letvDevice;
            if (device.getID() == deviceId) {
                result = device;
                break;
            }
        }
        return result;
    }

    @Override
    public LetvIRDevice getDefaultLetvDevice() {
        LetvIRDevice result = null;
        ArrayList<LetvIRDevice> devices = getDeviceLoaders();
        for (LetvIRDevice letvDevice : devices) {
            if (letvDevice.isLetvDevice()) {
                result = letvDevice;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean hasCustomProviceSelect() {
        return false;
    }

    @Override
    public void useCustomProviceSelect(String initProvice, CustomProviceSelectCallBack callback) {

    }

    /**
     * mContext and mInitCallBack are stored before bindServices because the connection callback
     * uses them. transMap is filled here, so getBrands does no name mapping before init.
     */
    @Override
    public void init(Context context, PlatformParams platformParams, InitCallBack initCallBack) {
        this.mContext = context;
        this.platformParams = platformParams;
        this.mInitCallBack = initCallBack;
        IR_Log.e("初始化红外模块 ：平台参数" + platformParams.toString());
        bindServices();
        initTransMap();
    }

    public void bindServices() {
        IxteTroTransaction.getInstance().setContext(mContext);
        IxteTroTransaction.getInstance().bindService(this);
    }

    public void unbindServices() {
        IxteTroTransaction.getInstance().unBindService();
    }

    /**
     * Exceptions from unbinding are logged and not thrown. isReady is not cleared here.
     */
    @Override
    public void destory(Context context) {
        try {
            unbindServices();
        } catch (Exception e) {
            IR_Log.e("ixtetro biz destory err");
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    /**
     * If the service reports no devices, or none carries the Letv brand string, this asks the
     * service to add one asynchronously. The method returns mLetvDevice as it is at that moment,
     * so the result may be null or left over from an earlier callback. hasLetv is never reset in
     * this class, so once it is true later calls skip the add request.
     */
    public LetvIRDevice addLetvDevice() {

        if (isReady) {
            mIxteTroDevices = IxteTroTransaction.getInstance().getDevice();
            LogUtil.d(TAG, "mIxteTroDevices is  " + (null == mIxteTroDevices ? 0 : mIxteTroDevices.size()));
            if (null == mIxteTroDevices || mIxteTroDevices.size() <= 0) {
                IxteTroTransaction.getInstance().addLetvDevice(addLetvCallBack);

            } else {

                for (int i = 0; i < mIxteTroDevices.size(); i++) {
                    if (mIxteTroDevices.get(i).Brand.equals("乐视")) {
                        hasLetv = true;
                        break;
                    }
                }

                if (!hasLetv) {
                    IxteTroTransaction.getInstance().addLetvDevice(addLetvCallBack);
                }
            }
        }

        return mLetvDevice;
    }

    @Override
    public ArrayList<LetvIRDevice> getDeviceLoaders() {
        return getDeviceLoaders(true);
    }

    /**
     * Only the first device with the Letv brand string is wrapped with LETV type; later ones are
     * skipped without being deleted. Every other device is typed from its DeviceTypeName. A
     * wrapped device that checkUseAble rejects is deleted from the service instead of being
     * listed.
     */
    @Override
    public ArrayList<LetvIRDevice> getDeviceLoaders(boolean canUse) {

        List<Device> iDevices = IxteTroTransaction.getInstance().getDevice();
        int cout = iDevices.size();
        boolean isFirstLetv = true;

        ArrayList<LetvIRDevice> deviceLoaders = new ArrayList<LetvIRDevice>();

        for (int i = 0; i < cout; i++) {
            Device iDevice = iDevices.get(i);
            LetvIRDevice myDevice = null;
            // Only the first Letv-branded device is kept
            if (iDevice.getBrand().equals("乐视")) {
                if (isFirstLetv) {
                    myDevice = new TQ_Device(LetvDeviceType.LETV, iDevice, this);
                    isFirstLetv = false;
                }
            } else {
                myDevice = new TQ_Device(TQ_DeviceTypeUtil.getByName(iDevice.DeviceTypeName), iDevice, this);
            }
            if (null != myDevice) {
                if (getDataTranslateTool().checkUseAble(myDevice)) {
                    deviceLoaders.add(getDataTranslateTool().translate(myDevice));
                } else {
                    removeDevice(myDevice);
                }
            }

        }
        LogUtil.d(TAG, "ixtetro deviceLoader_SIZE==>" + deviceLoaders.size());
        return deviceLoaders;
    }

    /**
     * getDeviceTypeIndexByLetvType serves only as a gate here: types it maps to -1 get null. The
     * TQ type name is parsed as an integer id. Brand names found in transMap are replaced by their
     * mapped value, while the service ids stay the same. Any failure is logged and returns null or
     * a partly filled array.
     */
    @Override
    public BrandInfo[] getBrands(LetvDeviceType deviceType, DataCallBack<BrandInfo[]> callback) {
        BrandInfo[] result = null;
        IR_Log.e("LetvDeviceType " + deviceType);
        if (getDeviceTypeIndexByLetvType(deviceType) != -1) {
            try {
                List<Brand> brandList = IxteTroTransaction.getInstance().getBrands(Integer.parseInt(TQ_DeviceTypeUtil.getTQTypeName(deviceType)));
                int resultSize = brandList.size();
                result = new BrandInfo[resultSize];
                for (int i = 0; i < result.length; i++) {
                    if (i < resultSize) {
                        String brandName = brandList.get(i).getBrand();
                        if (transMap.containsKey(brandName.toLowerCase())) {
                            brandName = transMap.get(brandName.toLowerCase());
                        }
                        result[i] = new TQ_BrandInfo(brandName, brandList.get(i).getId());
                    } else {
                        result[i] = new BrandInfo("Letv");
                    }
                }
            } catch (Exception e) {
                IR_Log.e(e.getMessage(), e);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps the service's brand names to display names. Hashtable.put replaces an earlier value for
     * the same key, so the last put for a key is the one used.
     */
    Hashtable<String, String> transMap = new Hashtable<String, String>();

    private void initTransMap() {
        transMap.put("海尔", "Haier");
        transMap.put("海信", "Hisense");
        transMap.put("日立", "Hitachi");
        transMap.put("松下", "Panasonic");
        transMap.put("飞利浦", "Philips");
        transMap.put("三星", "Samsung");
        transMap.put("三洋", "Sanyo");
        transMap.put("夏普", "Sharp");
        transMap.put("创维", "Skyworth");
        transMap.put("索尼", "Sony");
        transMap.put("康佳", "Konka");
        transMap.put("康佳", "Konka");
        transMap.put("长虹", "Changhong");
        transMap.put("东芝", "Toshiba");
        transMap.put("统帅", "Leader");
        transMap.put("乐华", "Rowa");
        transMap.put("联想", "Lenovo");
        transMap.put("小米", "Xiaomi");
        transMap.put("创佳", "Canca");
        transMap.put("熊猫", "Panda");
        transMap.put("冠捷", "AOC");
        transMap.put("麦乐", "Melody");
        transMap.put("京东方", "BOE");
        transMap.put("瀚斯宝丽", "Hannspree");
        transMap.put("盘古", "Pangoo");
        transMap.put("万利达", "Malata");
        transMap.put("戴尔", "DLL");
        transMap.put("惠科", "HKC");
        transMap.put("乐视", "Letv");

        transMap.put("海美迪", "Himedia");
        transMap.put("华为", "Huawei");
        transMap.put("开博尔", "Kaiboer");
        transMap.put("迪优美特", "Diyomate");
        transMap.put("泰捷", "Togic");
        transMap.put("百度", "Baidu");
        transMap.put("天猫", "Tmall");
        transMap.put("步步高", "BBK");
        transMap.put("先科", "SAST");
        transMap.put("奇声", "QISHENG");
        transMap.put("先锋", "Pioneer");
        transMap.put("马兰士", "Marantz");
        transMap.put("天龙", "Denon");
        transMap.put("安桥", "Onkyo");
        transMap.put("雅马哈", "Yamaha");
        transMap.put("哈曼", "Harman");
        transMap.put("山水", "Sansui");
        transMap.put("奇力", "Qili");
        transMap.put("丽声", "CAV");
        transMap.put("威斯汀", "Westding");
        transMap.put("新科", "Shinco");
        transMap.put("丹拿", "Dynaudio");
        transMap.put("现代", "Hyundai");
        transMap.put("格力", "GREE");
        transMap.put("美的", "Midea");
        transMap.put("大金", "Daikin");
        transMap.put("志高", "Chigo");
        transMap.put("奥克斯", "AUX");
        transMap.put("三菱", "Mitsubishi");
        transMap.put("格兰仕", "Galanz");
        transMap.put("科龙", "Kelon");
        transMap.put("春兰", "Chunlan");
        transMap.put("澳柯玛", "Aucma");
        transMap.put("伊莱克斯", "Electrolux");
        transMap.put("惠而浦", "Whirlpool");
        transMap.put("富士通", "Fujitsu");
        transMap.put("扬子", "Yair");
        transMap.put("约克", "York");
        transMap.put("开利", "Carrier");
        transMap.put("特灵", "Trane");
        transMap.put("麦克维尔", "McQuay");
        transMap.put("奥图码", "Optoma");
        transMap.put("戴尔", "Dell");
        transMap.put("优派", "ViewSonic");
        transMap.put("宏碁", "Acer");
        transMap.put("卡西欧", "Casio");
        transMap.put("爱普生", "Epson");
        transMap.put("酷乐视", "Coolux");
        transMap.put("富可视", "Infocus");
        transMap.put("明基", "Benq");
        transMap.put("博纳", "Bolate");
        transMap.put("佳能", "Canon");

        transMap.put("通用电气", "GE");
        transMap.put("胜利", "JVC");
    }

    /**
     * Any type not listed, including SMARTBOX's neighbours such as STB, keeps -1, which getBrands
     * treats as unsupported.
     */
    private int getDeviceTypeIndexByLetvType(LetvDeviceType deviceType) {
        int i = -1;
        switch (deviceType) {
            case AIR:
                i = 9;
                break;
            case AMPLIFIER:
                i = 7;
                break;
            case DVD:
                i = 5;
                break;
            case PROJECTOR:
                i = 10;
                break;
            case SMARTBOX:
                i = 1;
                break;
            case TV:
                i = 0;
                break;
        }
        return i;
    }

    public LetvDeviceType getLetvDeviceTypeByName(String name) {
        return TQ_DeviceTypeUtil.getByName(name);
    }

    /**
     * Keeps the requested types whose TQ type name matches any supported name, ignoring case, in
     * the input order. For example, an input of {TV, X, TV} where only TV is supported returns
     * {TV, TV}.
     */
    @Override
    public LetvDeviceType[] getCanUseDeviceType(LetvDeviceType[] allWantTypes) {
        List<LetvDeviceType> temp = new ArrayList<LetvDeviceType>();
        String[] surports = TQ_DeviceTypeUtil.getSupportTypes();
        for (int i = 0; i < allWantTypes.length; i++) {
            for (int j = 0; j < surports.length; j++) {
                if (TQ_DeviceTypeUtil.getTQTypeName(allWantTypes[i]).equalsIgnoreCase(surports[j])) {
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

    /**
     * Returns a new instance on each call, so learning state in TQ_IRStudy is not shared between
     * callers.
     */
    @Override
    public ITestAddIRDeviceBiz getTestAddDeviceUtil() {
        return new TQ_TestAddDeviceUtil(this);
    }

    @Override
    public IIRStudy getIRStudy() {
        return new TQ_IRStudy(this);
    }

    /**
     * The province name is resolved to its id, and provider names are fetched for that id. Each
     * BrandInfo id is the provider's position in the list, not a service id. A missing province or
     * a null provider array throws inside the try, and the method returns null.
     */
    @Override
    public BrandInfo[] getSTBBrand(String provinceName, DataCallBack<BrandInfo[]> callback) {
        LogUtil.d(TAG, "provinceName is " + provinceName);
        BrandInfo[] infos = null;
        try {
            Province p = IxteTroTransaction.getInstance().getProvinceByName(provinceName);

            int provinceIndex = p.getProvince_id();
            LogUtil.d(TAG, "provinceIndex is " + provinceIndex);

            String[] brands = getProviderByProvince(provinceIndex);
            infos = new BrandInfo[brands.length];

            for (int i = 0; i < brands.length; i++) {
                infos[i] = new TQ_BrandInfo(brands[i], i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            infos = null;
        }
        return infos;

    }

    /**
     * mLetvDevice is cleared first so the wait below only ends on a fresh callback. If the service
     * already has a Letv-branded device, no add request is made and the loop runs out after 1.5 s,
     * returning null.
     */
    @Override
    public LetvIRDevice addLetvSoundBar() {
        mLetvDevice = null;
        if (isReady) {
            mIxteTroDevices = IxteTroTransaction.getInstance().getDevice();
            LogUtil.d(TAG, "mIxteTroDevices is  " + (null == mIxteTroDevices ? 0 : mIxteTroDevices.size()));
            if (null == mIxteTroDevices || mIxteTroDevices.size() <= 0) {
                IxteTroTransaction.getInstance().addLetvDevice(addLetvCallBack);

            } else {

                for (int i = 0; i < mIxteTroDevices.size(); i++) {
                    if (mIxteTroDevices.get(i).Brand.equals("乐视")) {
                        hasLetv = true;
                        break;
                    }
                }

                if (!hasLetv) {
                    IxteTroTransaction.getInstance().addLetvDevice(addLetvCallBack);
                }
            }
        }
        // Wait up to 1.5 s for the add-device callback to deliver the device
        long starttime = System.currentTimeMillis();
        // Polls every 10 ms. 3 * 500 gives the 1500 ms limit.
        while (mLetvDevice == null && (System.currentTimeMillis() - starttime) < 3 * 500) {
            ThreadUtil.sleep(10);
        }
        return mLetvDevice;
    }

    /**
     * Returns null if the provider list cannot be read.
     */
    private String[] getProviderByProvince(int provinceIndex) {
        String[] providers = null;
        try {
            List<TvProvider> providerList = IxteTroTransaction.getInstance().getProvider(provinceIndex);
            providers = new String[providerList.size()];
            for (int i = 0; i < providerList.size(); i++) {
                providers[i] = providerList.get(i).getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return providers;
    }

    public void sendIr(int deviceId, int keyId) {
        IxteTroTransaction.getInstance().sendIr(deviceId, keyId);
    }

    /**
     * The callback is registered on the shared IxteTroTransaction, not per device. deviceId is only
     * logged.
     */
    public void activeAirConDevice(int deviceId, IACStateChangedCallback callback) {
        IxteTroTransaction.getInstance().registerCallBack(callback);
        LogUtil.d(TAG, "device " + deviceId + " is registered to ixtetro");

    }

    /**
     * Built lazily. The default tool accepts every device and returns it unchanged. After
     * setDataTranslateTool(null), the next call builds the default again.
     */
    @Override
    protected DataTranslateTool getDataTranslateTool() {
        if (null == dataTranslateTool) {
            dataTranslateTool = new DataTranslateTool() {
                @Override
                public LetvIRDevice translate(LetvIRDevice letvIRDevice) {
                    return letvIRDevice;
                }

                @Override
                public boolean checkUseAble(LetvIRDevice letvIRDevice) {
                    return true;
                }
            };
        }
        return dataTranslateTool;
    }

    @Override
    public void setDataTranslateTool(DataTranslateTool translateTool) {
        this.dataTranslateTool = translateTool;
    }

}
