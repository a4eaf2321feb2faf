/*
 * Both binder interfaces share one set of fields, and each setup call picks from the list that an
 * earlier call left behind, so the calls must come in order. getBrandsEx or searchBrands sets the
 * brand list, getCodesetCountByBrand or ByProvider picks a brand's codesets from it, and
 * testCodeset, addDeviceWithLabel and addAirConDeviceByIndex then index into those codesets. For
 * example, getBrandsEx(type 9) followed by getCodesetCountByBrand(0) selects Gree, whose codesets
 * are C1900 and C1901 (1000 + 9*100 + 0*10 + n). addAirConDeviceByIndex(0) then adds a device with
 * model C1900. getCitiesByProvince likewise sets the cities that getProvidersByCity reads, and
 * createSetupMap sets the candidates that sendIR with device -1 and
 * addCurrentSetupMapDeviceWithLabel use. getLastResultcode gives the result of the last call that
 * went through ok or invalid. Air conditioner states and learning results are posted to the main
 * looper, so they arrive only when the main looper runs.
 */
package com.elvora.control;

import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the QuickSet service of phones with a UEI chip (app com.elvora.quicksetsdk.letv,
 * component com.elvora.control.Service), a vendor service and device that are not rebuilt.
 * host/AppHost hands its binder to bindService; the binder gives the control (IControl) and the
 * setup (ISetup) interface. It holds a small code library (device types, brands with two codesets
 * each, provinces and cities with their set-top box providers), key tests and setup maps, the
 * remotes added and learned, air conditioner states, and a record of every IR function it is
 * asked to send ({@link #sent}), all answered to whatever app binds it. It is never activated: as a
 * licence server does, it refuses every key at activateQuicksetService, and validateSession answers
 * NOT_ACTIVATED. The app's own check of the activation result is the gate.
 */
public class Service extends Binder {
    /** Each IR function sent: "codeset:label" ("C1010:Power"), a learned one "learned:label", a raw frame "frame …". */
    public final List<String> sent = new CopyOnWriteArrayList<String>();

    /** The transaction of IControl that sends a raw IR frame (frequency, pattern in µs). */
    private static final int TRANSMIT = 18;
    private static final String[] TYPES = {"TV", "Cable, IPTV", "Video Accessory", "Satellite/DSS", "VCR", "DVD",
            "Receiver, Misc Audio", "Amplifier", "CD", "Aircon", "Projector"};
    private static final String AIRCON = "Aircon";
    private static final String TV_KEYS = "Power|Volume +|Volume -|Mute|Channel +|Channel -|Menu|Exit|Input|Home"
            + "|Cursor Up|Cursor Down|Cursor Left|Cursor Right|Menu Select (OK)|Digit 1|Digit 2|Digit 3|Digit 4"
            + "|Digit 5|Digit 6|Digit 7|Digit 8|Digit 9|Digit 0";
    private static final String DVD_KEYS = "Power|Play|Pause|Stop|Rewind|Fast Forward|Skip Forward|Skip Reverse"
            + "|Title (Top) Menu|Popup Menu|Menu|Exit|Cursor Up|Cursor Down|Cursor Left|Cursor Right|Menu Select (OK)";
    private static final String AMPLIFIER_KEYS = "Power|Volume +|Volume -|Mute|Input";
    private static final String PROJECTOR_KEYS = "Power|Menu|Exit|Input|Cursor Up|Cursor Down|Cursor Left"
            + "|Cursor Right|Menu Select (OK)|Zoom In|Zoom Out|Volume +|Volume -";
    private static final String AIRCON_KEYS = "Power|Mode|Temperature Up|Temperature Down|Fan Speed"
            + "|Swing, Swing Up/Down|Sleep";
    /** An air conditioner's states: id, StateDataType, name. */
    private static final Object[][] AIRCON_STATES = {{101, AirConDefines.STATE_POWER, "Power"},
            {102, AirConDefines.STATE_MODE, "Mode"}, {103, AirConDefines.STATE_TEMPERATURE, "Temperature"},
            {104, AirConDefines.STATE_FAN_SPEED, "Fan Speed"}, {105, AirConDefines.STATE_ON_OFF, "Sleep"}};
    private static final int[] MODES = {0, 1, 2, 3, 5};
    private static final String[] MODE_NAMES = {"Auto", "Cool", "Dry", "Fan", "Heat"};
    private static final int[] FAN_SPEEDS = {0, 1, 3, 5};
    private static final String[] FAN_NAMES = {"Auto", "Low", "Medium", "High"};

    private static final class Codeset {
        final String name, type, brand;
        final String[] keys;

        Codeset(String name, String type, String brand, String keys) {
            this.name = name;
            this.type = type;
            this.brand = brand;
            this.keys = keys.isEmpty() ? new String[0] : keys.split("\\|");
        }
    }

    /** A brand or a set-top box provider, with its codesets. */
    private static final class Brand {
        final String name, chineseName;
        final List<Codeset> codesets = new ArrayList<Codeset>();

        Brand(String name, String chineseName) {
            this.name = name;
            this.chineseName = chineseName;
        }
    }

    /** A province or a city, with its providers and cities. */
    private static final class Area {
        final String name, translation;
        final List<Brand> providers = new ArrayList<Brand>();
        final List<Area> cities = new ArrayList<Area>();

        Area(String name, String translation, int number, String... providers) {
            this.name = name;
            this.translation = translation;
            for (int i = 0; i < providers.length; i++) {
                Brand provider = new Brand(providers[i], providers[i]);
                for (int n = 0; n < 2; n++) {
                    provider.codesets.add(new Codeset("P" + (number * 10 + i) + n, TYPES[1], providers[i], TV_KEYS));
                }
                this.providers.add(provider);
            }
        }
    }

    private final List<List<Brand>> brands = new ArrayList<List<Brand>>();
    private final List<Area> provinces = new ArrayList<Area>();
    private final List<String> functions = new ArrayList<String>();
    private final List<Device> devices = new CopyOnWriteArrayList<Device>();
    private final List<AirConDevice> airConDevices = new CopyOnWriteArrayList<AirConDevice>();
    private final Map<Integer, int[]> airStates = new LinkedHashMap<Integer, int[]>();
    private final Map<Integer, IACStateChangedCallback> airCallbacks = new LinkedHashMap<Integer, IACStateChangedCallback>();
    private final List<IControlCallback> controlCallbacks = new CopyOnWriteArrayList<IControlCallback>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int lastResult;
    private long session;
    private int nextId = 1;
    private int nextLearned = 1001;
    private List<Brand> brandList = new ArrayList<Brand>();
    private List<Brand> providerList = new ArrayList<Brand>();
    private List<Area> cityList = new ArrayList<Area>();
    private List<Codeset> codesets = new ArrayList<Codeset>();
    private List<Codeset> candidates = new ArrayList<Codeset>();
    private Codeset testing;
    private ILearnIRStatusCallback learnCallback;
    private Runnable learning;
    private boolean learned;

    public final IControl.Stub control = new Control();
    public final ISetup.Stub setup = new Setup();

    public Service() {
        String[][][] library = {
                {{"LeTV", "乐视TV"}, {"Sony", "索尼"}, {"Samsung", "三星"}, {"Hisense", "海信"}},
                {{"Huawei", "华为"}, {"ZTE", "中兴"}}, {{"Xiaomi", "小米"}, {"Tmall", "天猫"}}, {}, {},
                {{"SAST", "先科"}, {"BBK", "步步高"}}, {}, {{"Denon", "天龙"}, {"Yamaha", "雅马哈"}}, {},
                {{"Gree", "格力"}, {"Midea", "美的"}, {"Haier", "海尔"}}, {{"Epson", "爱普生"}, {"BenQ", "明基"}}};
        String[] keys = {TV_KEYS, TV_KEYS, TV_KEYS, TV_KEYS, DVD_KEYS, DVD_KEYS, AMPLIFIER_KEYS, AMPLIFIER_KEYS,
                AMPLIFIER_KEYS, AIRCON_KEYS, PROJECTOR_KEYS};
        for (int type = 0; type < TYPES.length; type++) {
            List<Brand> typeBrands = new ArrayList<Brand>();
            for (int b = 0; b < library[type].length; b++) {
                Brand brand = new Brand(library[type][b][0], library[type][b][1]);
                for (int n = 0; n < 2; n++) {
                    brand.codesets.add(new Codeset("C" + (1000 + type * 100 + b * 10 + n), TYPES[type], brand.name,
                            keys[type]));
                }
                typeBrands.add(brand);
            }
            brands.add(typeBrands);
        }
        provinces.add(new Area("Beijing", "北京", 1, "Gehua Cable", "Beijing Unicom IPTV"));
        provinces.add(new Area("Shanghai", "上海", 2, "Oriental Cable"));
        Area guangdong = new Area("Guangdong", "广东", 3, "Guangdong Cable");
        guangdong.cities.add(new Area("Guangzhou", "广州", 4, "Guangzhou Cable"));
        guangdong.cities.add(new Area("Shenzhen", "深圳", 5, "Topway Cable"));
        provinces.add(guangdong);
    }

    /** Both interfaces come from this one binder. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return IControl.DESCRIPTOR.equals(descriptor) ? control : ISetup.DESCRIPTOR.equals(descriptor) ? setup : null;
    }

    /** A raw frame that a blaster driver sends over the control binder. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSMIT) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(IControl.DESCRIPTOR);
        int frequency = data.readInt();
        sent.add("frame " + frequency + ":" + Arrays.toString(data.createIntArray()));
        reply.writeNoException();
        reply.writeInt(0);
        return true;
    }

    private <T> T ok(T result) {
        lastResult = ResultCode.SUCCESS;
        return result;
    }

    private <T> T invalid(T nothing) {
        lastResult = ResultCode.INVALID_ARGUMENT;
        return nothing;
    }

    private int functionId(String label) {
        if (!functions.contains(label)) {
            functions.add(label);
        }
        return functions.indexOf(label) + 1;
    }

    private static String[] names(List<Brand> list, boolean chinese) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = chinese ? list.get(i).chineseName : list.get(i).name;
        }
        return names;
    }

    private static <T> T at(List<T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private synchronized IDevice add(Codeset codeset, String label) {
        if (codeset == null) {
            return invalid(null);
        }
        if (AIRCON.equals(codeset.type)) {
            AirConDevice device = new AirConDevice();
            device.Id = nextId++;
            device.Name = label;
            device.Brand = codeset.brand;
            device.Model = codeset.name;
            for (String key : codeset.keys) {
                device.AirConFunctions.add(new AirConFunction(functionId(key), key, 1, 0));
            }
            for (Object[] state : AIRCON_STATES) {
                device.AirConFunctions.add(new AirConFunction((Integer) state[0], (String) state[2], 2, (Integer) state[1]));
            }
            airStates.put(device.Id, new int[]{0, 0, 26, 0, 0});
            airConDevices.add(device);
            devicesChanged();
            return ok(device);
        }
        Device device = new Device();
        device.Id = nextId++;
        device.Name = label;
        device.Brand = codeset.brand;
        device.Model = codeset.name;
        device.DeviceTypeName = codeset.type;
        for (String key : codeset.keys) {
            device.KeyFunctions.add(new Device.KeyFunction(functionId(key), key));
        }
        devices.add(refresh(device));
        devicesChanged();
        return ok(device);
    }

    private static Device refresh(Device device) {
        device.Functions = new int[device.KeyFunctions.size()];
        for (int i = 0; i < device.Functions.length; i++) {
            device.Functions[i] = device.KeyFunctions.get(i).Id;
        }
        return device;
    }

    private void devicesChanged() {
        for (IControlCallback callback : controlCallbacks) {
            try {
                callback.devicesChanged();
            } catch (RemoteException e) {
                controlCallbacks.remove(callback);
            }
        }
    }

    private SetupMapResult setupMapStep(int status) {
        testing = candidates.isEmpty() ? null : candidates.get(0);
        return new SetupMapResult(status, functionId("Power"), "Power", candidates.size());
    }

    /** Presses a key of an air conditioner: Power turns it on and off, the others work while it is on. */
    private void press(AirConDevice device, String key) {
        int[] s = airStates.get(device.Id);
        if ("Power".equals(key)) {
            s[0] ^= 1;
        } else if (s[0] == 1) {
            if ("Mode".equals(key)) {
                s[1] = (s[1] + 1) % MODES.length;
            } else if ("Temperature Up".equals(key)) {
                s[2] = Math.min(30, s[2] + 1);
            } else if ("Temperature Down".equals(key)) {
                s[2] = Math.max(16, s[2] - 1);
            } else if ("Fan Speed".equals(key)) {
                s[3] = (s[3] + 1) % FAN_SPEEDS.length;
            } else if ("Sleep".equals(key)) {
                s[4] ^= 1;
            }
        }
        report(device);
    }

    /** Posts the air conditioner's states to its active callback, as the service's thread would. */
    private void report(AirConDevice device) {
        final IACStateChangedCallback callback = airCallbacks.get(device.Id);
        if (callback == null) {
            return;
        }
        int[] s = airStates.get(device.Id);
        final int id = device.Id;
        final AirConState[] states = {new AirConState(101, AirConDefines.STATE_POWER, s[0], s[0] == 1 ? "On" : "Off", true),
                new AirConState(102, AirConDefines.STATE_MODE, MODES[s[1]], MODE_NAMES[s[1]], true),
                new AirConState(103, AirConDefines.STATE_TEMPERATURE, s[2], String.valueOf(s[2]), true),
                new AirConState(104, AirConDefines.STATE_FAN_SPEED, FAN_SPEEDS[s[3]], FAN_NAMES[s[3]], true),
                new AirConState(105, AirConDefines.STATE_ON_OFF, s[4], s[4] == 1 ? "On" : "Off", true)};
        List<AirConWidgetStatus> widgets = new ArrayList<AirConWidgetStatus>();
        for (AirConFunction function : device.AirConFunctions) {
            if (function.WidgetType == 1) {
                widgets.add(new AirConWidgetStatus(function.Id, s[0] == 1 || "Power".equals(function.Name), function.Name));
            }
        }
        final AirConWidgetStatus[] status = widgets.toArray(new AirConWidgetStatus[widgets.size()]);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.statesChanged(id, states, status);
                } catch (RemoteException e) {
                    airCallbacks.remove(id);
                }
            }
        });
    }

    private final class Control extends IControl.Stub {
        @Override
        public void registerCallback(IControlCallback callback) {
            controlCallbacks.add(callback);
        }

        @Override
        public void unregisterCallback(IControlCallback callback) {
            controlCallbacks.remove(callback);
        }

        @Override
        public Device[] getDevices() {
            return ok(devices.toArray(new Device[0]));
        }

        @Override
        public AirConDevice[] getAirConDevices() {
            return ok(airConDevices.toArray(new AirConDevice[0]));
        }

        @Override
        public void activeAirConDevice(int deviceId, IACStateChangedCallback callback) {
            for (AirConDevice device : airConDevices) {
                if (device.Id == deviceId) {
                    airCallbacks.put(deviceId, callback);
                    report(device);
                }
            }
        }

        @Override
        public void sendIR(int deviceId, int functionId, boolean isKeyId) {
            synchronized (Service.this) {
                lastResult = ResultCode.SUCCESS;
                if (deviceId == -1 && testing != null) {
                    String label = isKeyId ? at(functions, functionId - 1) : at(Arrays.asList(testing.keys), functionId);
                    sent.add(testing.name + ":" + label);
                    return;
                }
                for (Device device : devices) {
                    for (Device.KeyFunction function : device.KeyFunctions) {
                        if (device.Id == deviceId && function.Id == functionId) {
                            sent.add(device.Model + ":" + function.Name);
                            return;
                        }
                    }
                }
                for (AirConDevice device : airConDevices) {
                    for (AirConFunction function : device.AirConFunctions) {
                        if (device.Id == deviceId && function.Id == functionId && function.WidgetType == 1) {
                            sent.add(device.Model + ":" + function.Name);
                            press(device, function.Name);
                            return;
                        }
                    }
                }
                invalid(null);
            }
        }

        @Override
        public void stopIR() {
            lastResult = ResultCode.SUCCESS;
        }
    }

    private final class Setup extends ISetup.Stub {
        @Override
        public long openSession(String authKey) {
            return ++session;
        }

        @Override
        public int validateSession(long s) {
            return lastResult = ResultCode.NOT_ACTIVATED;
        }

        /** Refuses every key, always, as a licence server does for a key it has not issued. */
        @Override
        public boolean activateQuicksetService(String authKey) {
            lastResult = ResultCode.NOT_ACTIVATED;
            return false;
        }

        @Override
        public boolean isLearningSupported() {
            return true;
        }

        @Override
        public void selectRegion(int region) {
            lastResult = ResultCode.SUCCESS;
        }

        @Override
        public void setExpirationForAirConStates(int days) {
            lastResult = ResultCode.SUCCESS;
        }

        @Override
        public int getLastResultcode() {
            return lastResult;
        }

        @Override
        public String[] getDeviceTypes(long s, String authKey) {
            List<String> types = new ArrayList<String>();
            for (int type = 0; type < TYPES.length; type++) {
                if (!brands.get(type).isEmpty()) {
                    types.add(TYPES[type]);
                }
            }
            return ok(types.toArray(new String[types.size()]));
        }

        @Override
        public String[] getBrandsEx(long s, String authKey, int deviceType, boolean regional, String language) {
            brandList = deviceType >= 0 && deviceType < brands.size() ? brands.get(deviceType) : new ArrayList<Brand>();
            return ok(names(brandList, "cn".equalsIgnoreCase(language)));
        }

        @Override
        public String[] searchBrands(long s, String authKey, int deviceType, String text, boolean regional) {
            getBrandsEx(s, authKey, deviceType, regional, "en");
            List<Brand> found = new ArrayList<Brand>();
            for (Brand brand : brandList) {
                if (text == null || brand.name.toLowerCase().contains(text.toLowerCase())) {
                    found.add(brand);
                }
            }
            brandList = found;
            return names(found, false);
        }

        @Override
        public byte[] getBrandXMLFile(long s, String authKey, String language) {
            StringBuilder xml = new StringBuilder("<Brands>");
            for (List<Brand> typeBrands : brands) {
                for (Brand brand : typeBrands) {
                    xml.append("<Brand><item lang=\"en\" name=\"").append(brand.name).append("\"/><item lang=\"cn\" name=\"")
                            .append(brand.chineseName).append("\"/></Brand>");
                }
            }
            return ok(xml.append("</Brands>").toString().getBytes(Charset.forName("UTF-16")));
        }

        @Override
        public byte[] getProvinceCityXMLFile(long s, String authKey, String language) {
            StringBuilder xml = new StringBuilder("<Provinces>");
            for (Area province : provinces) {
                xml.append("<Province name=\"").append(province.name).append("\" translation=\"")
                        .append(province.translation).append("\">");
                for (Area city : province.cities) {
                    xml.append("<City name=\"").append(city.name).append("\" translation=\"")
                            .append(city.translation).append("\"/>");
                }
                xml.append("</Province>");
            }
            return ok(xml.append("</Provinces>").toString().getBytes(Charset.forName("UTF-16")));
        }

        @Override
        public String[] getProvincesByCountry(long s, String authKey, int country) {
            String[] names = new String[provinces.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = provinces.get(i).name;
            }
            return ok(names);
        }

        @Override
        public String[] getCitiesByProvince(long s, String authKey, int province) {
            Area area = at(provinces, province);
            if (area == null) {
                return invalid(null);
            }
            cityList = area.cities;
            String[] names = new String[cityList.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = cityList.get(i).name;
            }
            return ok(names);
        }

        @Override
        public String[] getProvidersByProvince(long s, String authKey, int province) {
            return providers(at(provinces, province));
        }

        @Override
        public String[] getProvidersByCity(long s, String authKey, int city) {
            return providers(at(cityList, city));
        }

        private String[] providers(Area area) {
            if (area == null) {
                return invalid(null);
            }
            providerList = area.providers;
            return ok(names(providerList, false));
        }

        @Override
        public boolean isSetupMapAvailable(long s, String authKey, int brand) {
            Brand b = at(brandList, brand);
            return b == null ? invalid(false) : ok(!AIRCON.equals(b.codesets.get(0).type));
        }

        @Override
        public int getCodesetCountByBrand(long s, String authKey, int brand) {
            return select(at(brandList, brand));
        }

        @Override
        public int getCodesetCountByProvider(long s, String authKey, int provider) {
            return select(at(providerList, provider));
        }

        private int select(Brand brand) {
            if (brand == null) {
                return invalid(0);
            }
            codesets = brand.codesets;
            return ok(codesets.size());
        }

        @Override
        public String[] testCodeset(long s, String authKey, int codeset) {
            Codeset c = at(codesets, codeset);
            if (c == null) {
                return invalid(null);
            }
            testing = c;
            return ok(c.keys.clone());
        }

        @Override
        public String getCurrentTestCodesetName(long s, String authKey) {
            return testing != null ? ok(testing.name) : invalid(null);
        }

        @Override
        public SetupMapResult createSetupMap(long s, String authKey, int brand, int maxMatchTests,
                int maxTotalTests) {
            Brand b = at(brandList, brand);
            if (b == null) {
                return invalid(null);
            }
            candidates = new ArrayList<Codeset>(b.codesets.subList(0,
                    maxTotalTests > 0 ? Math.min(maxTotalTests, b.codesets.size()) : b.codesets.size()));
            return setupMapStep(SetupMapResult.STATUS_TESTING);
        }

        /** A key that worked finds the codeset under test; one that did not drops it for the next. */
        @Override
        public SetupMapResult reportTestResult(long s, String authKey, boolean worked) {
            if (candidates.isEmpty()) {
                return invalid(null);
            }
            if (worked) {
                return setupMapStep(SetupMapResult.STATUS_FOUND);
            }
            candidates.remove(0);
            return setupMapStep(candidates.isEmpty() ? SetupMapResult.STATUS_FAILED : SetupMapResult.STATUS_NEXT_CODESET);
        }

        @Override
        public SetupMapResult moveToNextTest(long s, String authKey) {
            if (candidates.isEmpty()) {
                return invalid(null);
            }
            return setupMapStep(SetupMapResult.STATUS_TESTING);
        }

        @Override
        public int getTotalSetupMapTestKeysCount(long s, String authKey) {
            return ok(candidates.size());
        }

        @Override
        public Device addDevice(long s, String label, int codeset) {
            return addDeviceWithLabel(s, null, codeset, label);
        }

        @Override
        public Device addDeviceWithLabel(long s, String authKey, int codeset, String label) {
            Codeset c = at(codesets, codeset);
            return c == null || !AIRCON.equals(c.type) ? (Device) add(c, label) : invalid(null);
        }

        @Override
        public AirConDevice addAirConDeviceByIndex(long s, String authKey, String label, int codeset) {
            Codeset c = at(codesets, codeset);
            return c == null || AIRCON.equals(c.type) ? (AirConDevice) add(c, label) : invalid(null);
        }

        @Override
        public Device addCurrentSetupMapDeviceWithLabel(long s, String authKey, String label) {
            return (Device) add(at(candidates, 0), label);
        }

        @Override
        public Device createDevice(long s, String authKey, String deviceType, String brand, String label) {
            return (Device) add(new Codeset("learned", deviceType, brand, ""), label);
        }

        @Override
        public void removeDevice(long s, String authKey, int deviceId) {
            lastResult = ResultCode.SUCCESS;
            for (Device device : devices) {
                if (device.Id == deviceId) {
                    devices.remove(device);
                }
            }
            for (AirConDevice device : airConDevices) {
                if (device.Id == deviceId) {
                    airConDevices.remove(device);
                }
            }
            devicesChanged();
        }

        /** Ready at once; the key the user then points at the phone is learned on the service's thread. */
        @Override
        public int startIRLearning(long s, String authKey) throws RemoteException {
            if (learnCallback == null) {
                return invalid(ResultCode.INVALID_ARGUMENT);
            }
            learned = false;
            learning = new Runnable() {
                @Override
                public void run() {
                    learning = null;
                    learned = true;
                    completed(ResultCode.SUCCESS);
                }
            };
            learnCallback.learnIRReady(ResultCode.SUCCESS);
            handler.post(learning);
            return ResultCode.SUCCESS;
        }

        @Override
        public void stopIRLearning(long s, String authKey) {
            if (learning != null) {
                handler.removeCallbacks(learning);
                learning = null;
                completed(ResultCode.LEARNING_ABORTED);
            }
        }

        private void completed(int status) {
            try {
                if (learnCallback != null) {
                    learnCallback.learnIRCompleted(status);
                }
            } catch (RemoteException e) {
                learnCallback = null;
            }
        }

        @Override
        public int addLearnedIRFunction(long s, String authKey, int deviceId, String label) {
            for (Device device : devices) {
                if (learned && device.Id == deviceId) {
                    learned = false;
                    int id = nextLearned++;
                    device.KeyFunctions.add(new Device.KeyFunction(id, label == null || label.isEmpty() ? "key " + id : label));
                    refresh(device);
                    devicesChanged();
                    return id;
                }
            }
            return invalid(0);
        }

        @Override
        public void registerLearnIRStatusCallback(ILearnIRStatusCallback callback) {
            learnCallback = callback;
        }

        @Override
        public void unregisterLearnIRStatusCallback(ILearnIRStatusCallback callback) {
            if (learnCallback == callback) {
                learnCallback = null;
            }
        }
    }
}
