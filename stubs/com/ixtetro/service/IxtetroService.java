package com.ixtetro.service;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.ixtetro.letv.AirConState;
import com.ixtetro.letv.AirConWidgetStatus;
import com.ixtetro.letv.Brand;
import com.ixtetro.letv.Device;
import com.ixtetro.letv.IACStateChangedCallback;
import com.ixtetro.letv.IAddDeviceCallBack;
import com.ixtetro.letv.IFirmwareUpdateCallback;
import com.ixtetro.letv.ILearnIRStatusCallback;
import com.ixtetro.letv.IMatchResultCallBack;
import com.ixtetro.letv.IRFunction;
import com.ixtetro.letv.ISearchDeviceCallBack;
import com.ixtetro.letv.Province;
import com.ixtetro.letv.TvProvider;
import com.ixtetro.letv.VersionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IR chip service of phones with the IXTETRO chip (app com.ixtetro.letvsdk,
 * component com.ixtetro.service.IxtetroService), a device that is not rebuilt. host/AppHost hands
 * it to bindService. It holds a small code library (appliance types, brands with two candidate
 * remotes each, provinces and their providers), the remotes the user adds, key-test matching,
 * learning, air conditioner states, and the firmware version; every key it is asked to send is
 * kept in {@link #sent} and printed.
 */
public class IxtetroService extends Binder implements IIxtetroInterface, IInterface {
    /** Each key sent: "deviceId:keyCode", or "test model:keyCode" while matching, "learned:id". */
    public final List<String> sent = new ArrayList<String>();

    private static final String LETV = "乐视";
    private static final int[] KEYS = {800, 804, 806, 807, 808, 809, 810, 817, 818, 819, 820, 821, 822, 802,
            813, 814, 823, 824, 825, 826, 828, 829, 901, 1010, 1011, 1012, 1013, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] AIR_KEYS = {800, 832, 811, 812, 833, 870, 835, 874};
    private static final String[] MODES = {"自动", "制冷", "制热", "除湿", "送风"};
    private static final int[] FAN_SPEEDS = {0, 1, 3, 5};

    private final Map<Integer, String[]> brands = new LinkedHashMap<Integer, String[]>();
    private final Map<String, String[]> providers = new LinkedHashMap<String, String[]>();
    private final List<Device> devices = new ArrayList<Device>();
    private final Map<Integer, int[]> airStates = new LinkedHashMap<Integer, int[]>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextId = 1;
    private int nextLearned = 1;
    private String version = "1.0";
    private IACStateChangedCallback airCallBack;
    private ILearnIRStatusCallback learnCallBack;
    private Runnable learning;

    private List<Device> candidates;
    private int candidate;
    private int step;
    private Device matched;

    public IxtetroService() {
        attachInterface(this, DESCRIPTOR);
        brands.put(1, new String[]{LETV, "索尼", "三星", "海信"});
        brands.put(2, new String[]{"格力", "美的", "海尔"});
        brands.put(4, new String[]{"爱普生", "明基"});
        brands.put(5, new String[]{"华为", "创维"});
        brands.put(6, new String[]{"先科", "步步高"});
        brands.put(9, new String[]{LETV, "天龙", "雅马哈"});
        brands.put(11, new String[]{"小米", "天猫"});
        brands.put(12, new String[0]);
        providers.put("北京", new String[]{"歌华有线", "北京联通IPTV"});
        providers.put("上海", new String[]{"东方有线", "上海电信IPTV"});
        providers.put("广东", new String[]{"广东有线", "广东电信IPTV"});
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private static int brandId(int type, int index) {
        return type * 100 + index;
    }

    private Device remote(int type, String brand, String model, String name, int[] keys) {
        Device device = new Device();
        device.Name = name;
        device.Brand = brand;
        device.Model = model;
        device.DeviceTypeName = String.valueOf(type);
        device.Functions = keys;
        device.KeyFunctions = new ArrayList<IRFunction>();
        for (int key : keys) {
            IRFunction function = new IRFunction();
            function.Id = key;
            function.Name = String.valueOf(key);
            device.KeyFunctions.add(function);
        }
        return device;
    }

    private synchronized Device store(Device device) {
        device.Id = nextId++;
        devices.add(device);
        if ("2".equals(device.DeviceTypeName)) {
            airStates.put(device.Id, new int[]{0, 1, 26, 0});
        }
        return device;
    }

    private synchronized Device find(int deviceId) {
        for (Device device : devices) {
            if (device.Id == deviceId) {
                return device;
            }
        }
        return null;
    }

    private synchronized void record(String key) {
        sent.add(key);
        System.out.println("IXTETRO IR " + key);
    }

    @Override
    public synchronized List<Device> getDevices() {
        return new ArrayList<Device>(devices);
    }

    @Override
    public void addLetv(IAddDeviceCallBack callBack) {
        done(callBack, store(remote(1, LETV, "Letv TV", null, KEYS)));
    }

    @Override
    public void addMatchingRemote(IAddDeviceCallBack callBack) {
        Device device = matched;
        matched = null;
        done(callBack, device == null ? null : store(device));
    }

    private void done(IAddDeviceCallBack callBack, Device device) {
        try {
            callBack.onAddDeviceDone(device == null ? 1 : 0, device);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Device addDevice(int brandId, int type, String name) {
        return store(remote(type, "", "", name, new int[0]));
    }

    @Override
    public synchronized void deleteDevice(int deviceId) {
        devices.remove(find(deviceId));
        airStates.remove(deviceId);
    }

    @Override
    public Device renameDevice(int deviceId, String name) {
        Device device = find(deviceId);
        if (device != null) {
            device.Name = name;
        }
        return device;
    }

    @Override
    public int[] getAllDeviceType() {
        int[] types = new int[brands.size()];
        int i = 0;
        for (int type : brands.keySet()) {
            types[i++] = type;
        }
        return types;
    }

    @Override
    public List<Brand> getBrandsByApplianceType(int type) {
        List<Brand> result = new ArrayList<Brand>();
        String[] names = brands.get(type);
        for (int i = 0; names != null && i < names.length; i++) {
            result.add(new Brand(brandId(type, i), names[i]));
        }
        return result;
    }

    @Override
    public List<Province> getAllProvinces() {
        List<Province> result = new ArrayList<Province>();
        int id = 1;
        for (String name : providers.keySet()) {
            result.add(new Province(id++, name));
        }
        return result;
    }

    @Override
    public Province getProvinceByName(String name) {
        for (Province province : getAllProvinces()) {
            if (name != null && name.startsWith(province.getProvince_name())) {
                return province;
            }
        }
        return null;
    }

    @Override
    public List<TvProvider> getTvProviderByProvinceId(int provinceId) {
        List<TvProvider> result = new ArrayList<TvProvider>();
        String name = getAllProvinces().get(provinceId - 1).getProvince_name();
        for (String provider : providers.get(name)) {
            result.add(new TvProvider(provider));
        }
        return result;
    }

    @Override
    public List<IRFunction> getIRFunctions(int deviceId) {
        Device device = find(deviceId);
        return device == null ? null : device.KeyFunctions;
    }

    /** Sends one key of a stored remote; an air conditioner's state follows the key and is reported. */
    @Override
    public void transitIr(int deviceId, int keyCode) {
        record(deviceId + ":" + keyCode);
        int[] state = airStates.get(deviceId);
        if (state == null) {
            return;
        }
        // state: power, mode, temperature, fan speed index
        if (keyCode == 800) {
            state[0] = 1 - state[0];
        } else if (keyCode == 832) {
            state[1] = (state[1] + 1) % MODES.length;
        } else if (keyCode == 811 && state[2] < 30) {
            state[2]++;
        } else if (keyCode == 812 && state[2] > 16) {
            state[2]--;
        } else if (keyCode == 833) {
            state[3] = (state[3] + 1) % FAN_SPEEDS.length;
        }
        if (airCallBack == null) {
            return;
        }
        AirConState[] states = {new AirConState(4, state[0], "电源"), new AirConState(1, state[1], MODES[state[1]]),
                new AirConState(2, state[2], "温度"), new AirConState(3, FAN_SPEEDS[state[3]], "风速")};
        int[] keys = find(deviceId).Functions;
        AirConWidgetStatus[] widgets = new AirConWidgetStatus[keys.length];
        for (int i = 0; i < keys.length; i++) {
            widgets[i] = new AirConWidgetStatus(keys[i], keys[i] == 800 || state[0] == 1);
        }
        try {
            airCallBack.statesChanged(deviceId, states, widgets);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts matching a brand: each of its two candidate remotes is tried in turn, key by key
     * (power, then volume up, or temperature up for an air conditioner).
     */
    @Override
    public void match(int brandId, int type, IMatchResultCallBack callBack) {
        String brand = brands.get(type)[brandId % 100];
        int[] keys = type == 2 ? AIR_KEYS : KEYS;
        candidates = new ArrayList<Device>();
        for (String model : new String[]{"A", "B"}) {
            candidates.add(remote(type, brand, brand + "-" + model, null, keys));
        }
        candidate = 0;
        step = 0;
        next(callBack);
    }

    private int[] testKeys() {
        return "2".equals(candidates.get(candidate).DeviceTypeName) ? new int[]{800, 811} : new int[]{800, 809};
    }

    private void next(IMatchResultCallBack callBack) {
        try {
            if (candidate == candidates.size()) {
                // no remote of the brand works
                candidates = null;
                callBack.onMatchDone(1, 0, 0, null);
                return;
            }
            int[] keys = testKeys();
            if (step == keys.length) {
                matched = candidates.get(candidate);
                callBack.onMatchDone(10000, keys.length, step - 1, null);
            } else {
                Device test = remote(0, null, candidates.get(candidate).Model, null, new int[]{keys[step]});
                callBack.onMatchDone(0, keys.length, step, test);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void testMatchingKey() {
        if (candidates != null && step < testKeys().length) {
            record("test " + candidates.get(candidate).Model + ":" + testKeys()[step]);
        }
    }

    @Override
    public void reportTestResult(boolean works, IMatchResultCallBack callBack) {
        if (works) {
            step++;
        } else {
            candidate++;
            step = 0;
        }
        next(callBack);
    }

    @Override
    public void searchRemotes(String code, ISearchDeviceCallBack callBack) {
        List<Device> found = new ArrayList<Device>();
        for (Device device : getDevices()) {
            if (device.Model != null && device.Model.contains(code)) {
                found.add(device);
            }
        }
        try {
            callBack.onSearchDone(0, found);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerLearnIrCallBack(ILearnIRStatusCallback callBack) {
        learnCallBack = callBack;
    }

    /** Learning ends when the user's remote has sent its key: here, on the main looper's next turn. */
    @Override
    public void startLearnIr() {
        final ILearnIRStatusCallback callBack = learnCallBack;
        final int learned = nextLearned++;
        learning = new Runnable() {
            @Override
            public void run() {
                learning = null;
                try {
                    callBack.learnIRReady(0);
                    callBack.learnIRCompleted(learned);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        handler.post(learning);
    }

    @Override
    public void testLearnedIr() {
        record("learned:" + (nextLearned - 1));
    }

    @Override
    public void cancelLearnIr() {
        if (learning != null) {
            handler.removeCallbacks(learning);
            learning = null;
        }
    }

    /** Stores the learned signal as a new key of the remote and returns its key code. */
    @Override
    public synchronized int saveLearnedIr(int deviceId, int learnedId, String keyName) {
        Device device = find(deviceId);
        if (device == null) {
            return -1;
        }
        int key = 2000 + learnedId;
        device.Functions = Arrays.copyOf(device.Functions, device.Functions.length + 1);
        device.Functions[device.Functions.length - 1] = key;
        IRFunction function = new IRFunction();
        function.Id = key;
        function.Name = keyName;
        device.KeyFunctions.add(function);
        return key;
    }

    @Override
    public void registerAirConStatusChangedCallBack(IACStateChangedCallback callBack) {
        airCallBack = callBack;
    }

    /** Takes the firmware's version from its first four bytes, as two 16-bit numbers. */
    @Override
    public void updateFirmware(byte[] firmware, IFirmwareUpdateCallback callBack) {
        version = (((firmware[0] & 0xFF) << 8) | (firmware[1] & 0xFF)) + "."
                + (((firmware[2] & 0xFF) << 8) | (firmware[3] & 0xFF));
        try {
            callBack.updateProgress(100);
            callBack.updateFinished(0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public VersionInfo getChipInfo() {
        return new VersionInfo(version);
    }
}
