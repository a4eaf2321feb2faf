package com.seldeno.sdk;

import android.app.Application;

import com.hzy.tvmao.ir.ac.KKACManagerV2;
import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.ir.datasource.RemoteDataSource;
import com.hzy.tvmao.utils.JSONParser;
import com.letv.android.remotecontrol.host.AppHost;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.seldeno.sdk.bean.AreaLocation;
import com.seldeno.sdk.bean.IRFunction;
import com.seldeno.sdk.match.IMatchResultCallBack;
import com.seldeno.sdk.sample.area.AreaPicker;
import com.seldeno.sdk.sample.area.DataPicker;
import com.soltario.ir_biz.ui.SelectCityActivity;

import cn.freedom.kk_ir_biz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The KK engine on the KK phone (its ET4003 blaster from stubs/) over the shipped data.db: the
 * SDK's init, brands, key test and add, sending a key, air conditioner frames, set-top box places
 * and providers.
 */
@RunWith(RobolectricTestRunner.class)
public class KKEngineTest {

    private List<String> blaster;
    private final List<String> events = new ArrayList<String>();
    private String matched;
    private Device added;

    @Before
    public void setUp() throws Exception {
        AppHost.phone("", AppHost.KK_MODEL);
        blaster = AppHost.kkBlaster();
        final String[] init = new String[1];
        KKSDK.init(RuntimeEnvironment.getApplication(), "", new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                init[0] = "ok";
            }

            @Override
            public void onFailure(int status, String message) {
                init[0] = message;
            }
        });
        await(() -> init[0] != null);
        assertEquals("ok", init[0]);
    }

    @Test
    public void tvBrandsAndTheMakersTvComeFromTheDatabase() {
        List<String> names = new ArrayList<String>();
        for (BrandList.Brand brand : brands(Device.TV)) {
            names.add(brand.ename);
        }
        assertEquals(Arrays.asList("Letv", "Sony", "TCL"), names);

        int id = KKSDK.addLetvDevice();
        Device letv = deviceById(id);
        assertEquals(KKSDK.LETV_BRAND_ID, letv.getBrandId());
        assertEquals("电源", KKSDK.getIRFunctions(id).get(0).getName());
    }

    @Test
    public void aKeyTestMatchesARemoteWhosePowerKeyReachesTheBlaster() {
        KKMatch.i().match(brand(Device.TV, "Sony"), Device.TV, matchCallback());
        await(() -> events.size() == 1);
        assertEquals("0/2 电源", events.get(0));
        KKMatch.i().testKey();
        await(() -> blaster.size() == 1);
        assertEquals("38000:" + pulse(1011, 1), blaster.get(0));

        KKMatch.i().reportTestResult(false, matchCallback());
        assertEquals("1/2 电源", events.get(1));
        KKMatch.i().testKey();
        await(() -> blaster.size() == 2);
        assertEquals("38000:" + pulse(1012, 1), blaster.get(1));
        while (matched == null) {
            int asked = events.size();
            KKMatch.i().reportTestResult(true, matchCallback());
            await(() -> matched != null || events.size() > asked);
        }
        assertEquals("1012", matched);

        addMatching("Bedroom TV");
        assertEquals("Bedroom TV", added.getDeviceName());
        assertTrue(KKSDK.sendIR(added.getDeviceId(), 1));
        await(() -> blaster.size() == 3);
        assertEquals("38000:" + pulse(1012, 1), blaster.get(2));
    }

    @Test
    public void aKeyTestWithNoWorkingKeyFails() {
        KKMatch.i().match(brand(Device.TV, "Sony"), Device.TV, matchCallback());
        await(() -> events.size() == 1);
        KKMatch.i().reportTestResult(false, matchCallback());
        KKMatch.i().reportTestResult(false, matchCallback());
        assertEquals("failure 3", events.get(events.size() - 1));
        KKMatch.i().reportTestResult(false, matchCallback());
        assertEquals("failure 4", events.get(events.size() - 1));
    }

    @Test
    public void anAirConditionersStateChangesGiveItsFrames() {
        KKMatch.i().match(brand(Device.AC, "Gree"), Device.AC, matchCallback());
        await(() -> events.size() == 1);
        assertEquals("0/2 电源", events.get(0));
        KKMatch.i().testKey();
        await(() -> blaster.size() == 1);
        int[] on = frame(blaster.get(0));
        assertEquals(Arrays.asList(0x4D, 0xB2), Arrays.asList(on[0], on[1]));
        assertEquals("power on, cool, 26 degrees", 0, on[2] & 0x0f);
        assertEquals(26, on[3]);
        KKMatch.i().reportTestResult(true, matchCallback());
        assertEquals("0/2 模式", events.get(1));
        KKMatch.i().testKey();
        await(() -> blaster.size() == 2);
        assertEquals("heat", 1, frame(blaster.get(1))[2] >> 1 & 7);
        KKMatch.i().reportTestResult(true, matchCallback());
        assertEquals("2001", matched);
        addMatching(null);
        assertEquals("格力空调", added.getDeviceName());

        // the device keeps the state the test left, and each change sends it whole
        KKACManagerV2 manager = new KKACManagerV2();
        assertTrue(manager.loadRemote(added.getDeviceId()));
        manager.sendIR();
        await(() -> blaster.size() == 3);
        assertEquals(blaster.get(1), blaster.get(2));
        assertEquals(27, manager.increaseTmp());
        manager.sendIR();
        await(() -> blaster.size() == 4);
        int[] warmer = frame(blaster.get(3));
        assertEquals(27, warmer[3]);
        assertEquals("checksum", sum(warmer) & 0xff, warmer[warmer.length - 1]);
        manager.changeACModel();
        manager.changeACModel();
        assertEquals("fan", 3, manager.getCurModelType());
        assertFalse(manager.isTempCanControl());
        manager.sendIR();
        await(() -> blaster.size() == 5);
        assertNotEquals(blaster.get(3), blaster.get(4));
        for (int i = 0; i < 20; i++) {
            manager.changeACModel();
        }
        assertEquals("20 changes go round the 5 modes 4 times", 3, manager.getCurModelType());
    }

    @Test
    public void aSetTopBoxsPlacesAndProvidersComeFromTheDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList("北京市", "广东省"), JSONParser.getProvinceList(app));
        assertEquals(Arrays.asList("广州市", "深圳市"), JSONParser.getCityList(app, 1, "广东省"));

        List<SpList.Sp> sps = providers("北京市", "北京市", "朝阳区");
        List<String> names = new ArrayList<String>();
        for (SpList.Sp sp : sps) {
            names.add(sp.spName + "/" + sp.type);
        }
        assertEquals(Arrays.asList("歌华有线/0", "北京联通/1", "卫星电视/-1"), names);

        final List<List<StbList.Stb>> stbs = new ArrayList<List<StbList.Stb>>();
        KKMatch.i().getIPTVBrandList(sps.get(1), result(stbs));
        await(() -> !stbs.isEmpty());
        assertEquals("华为", stbs.get(0).get(0).bname);
        assertEquals(2, stbs.get(0).get(0).remotes.size());

        // a province named without its suffix is found; an unknown one has no providers
        assertEquals("广东有线", providers("广东", "广州", "天河区").get(0).spName);
        assertEquals(null, providers("西藏自治区", "拉萨市", "城关区"));
    }

    @Test
    public void theAreaPickerStartsAtTheGivenPlaceAndReturnsTheChosenOne() {
        Application app = RuntimeEnvironment.getApplication();
        final String[] chosen = new String[1];
        SelectCityActivity.action(app, "广东省", "深圳市", "南山区", name -> chosen[0] = name);
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        AreaPicker picker = activity.findViewById(R.id.area_picker);
        AreaLocation shown = picker.getCurrentLocation();
        assertEquals("广东省 深圳市 南山区", shown.getProvince() + " " + shown.getCity() + " " + shown.getDistrict());

        ((DataPicker) activity.findViewById(R.id.city_data_picker)).setSelection(0, true);
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省,广州市,天河区", chosen[0]);
        assertTrue(activity.isFinishing());
    }

    private IMatchResultCallBack matchCallback() {
        return new IMatchResultCallBack() {
            @Override
            public void onTestKey(int rcId, int keyId, IRFunction irFun) {
                events.add(rcId + "/" + keyId + " " + irFun.getName());
            }

            @Override
            public void onSuccess(String result) {
                matched = result;
            }

            @Override
            public void onFailure(int status, String message) {
                events.add("failure " + status);
            }
        };
    }

    private void addMatching(String name) {
        KKMatch.i().addMatchingRemote(name, new ISDKCallback<Device>() {
            @Override
            public void onSuccess(Device result) {
                added = result;
            }

            @Override
            public void onFailure(int status, String message) {
                fail(message);
            }
        });
        await(() -> added != null);
    }

    private static List<BrandList.Brand> brands(int type) {
        final List<List<BrandList.Brand>> brands = new ArrayList<List<BrandList.Brand>>();
        KKMatch.i().getCommonBrands(type, result(brands));
        await(() -> !brands.isEmpty());
        return brands.get(0);
    }

    private static BrandList.Brand brand(int type, String ename) {
        for (BrandList.Brand brand : brands(type)) {
            if (brand.ename.equals(ename)) {
                return brand;
            }
        }
        throw new AssertionError(ename);
    }

    /** The providers of a place, or null when the SDK fails to find them. */
    private static List<SpList.Sp> providers(String province, String city, String district) {
        final List<List<SpList.Sp>> sps = new ArrayList<List<SpList.Sp>>();
        final boolean[] failed = new boolean[1];
        KKMatch.i().getSPList(province, city, district, new ISDKCallback<List<SpList.Sp>>() {
            @Override
            public void onSuccess(List<SpList.Sp> result) {
                sps.add(result);
            }

            @Override
            public void onFailure(int status, String message) {
                failed[0] = true;
            }
        });
        await(() -> failed[0] || !sps.isEmpty());
        return failed[0] ? null : sps.get(0);
    }

    private static <T> ISDKCallback<T> result(final List<T> into) {
        return new ISDKCallback<T>() {
            @Override
            public void onSuccess(T result) {
                into.add(result);
            }

            @Override
            public void onFailure(int status, String message) {
                fail(message);
            }
        };
    }

    private static Device deviceById(int id) {
        for (Device device : KKSDK.getDevices()) {
            if (device.getDeviceId() == id) {
                return device;
            }
        }
        throw new AssertionError("no device " + id);
    }

    /** The pulse data.db stores for a remote's key. */
    private static String pulse(int remoteId, int fid) {
        for (IrData.IrKey key : RemoteDataSource.getInstance().getIrData(String.valueOf(remoteId)).data
                .getIrDataList().get(0).keys) {
            if (key.fid == fid) {
                return key.pulse;
            }
        }
        throw new AssertionError("no key " + fid);
    }

    /** The bytes of an air conditioner frame ("38000:3000,3000,500,1500,..."), low bit first. */
    private static int[] frame(String sent) {
        String[] times = sent.substring(sent.indexOf(':') + 1).split(",");
        int[] bytes = new int[(times.length - 3) / 16];
        for (int i = 0; i < bytes.length * 8; i++) {
            if (Integer.parseInt(times[3 + 2 * i]) > 1000) {
                bytes[i / 8] |= 1 << (i % 8);
            }
        }
        return bytes;
    }

    private static int sum(int[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return sum;
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
