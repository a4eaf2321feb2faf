/*
 * Drives the app's IR layer for the KK phone, obtained from TransactionFactory for
 * CHIP_INFO.SOLTARIO. It covers init, the brand lists, adding a TV and an air conditioner by key
 * test, and choosing a set-top box's place, provider and box. setUp selects the phone, keeps its
 * blaster record, and waits for init to answer with status 1 before any test runs. The key-test
 * tests share the tips, blaster and added fields. addByKeyTest fills tips and added through its UI
 * callback and waits on them between answers. The set-top box test drives the city and box picker
 * activities that the calls start, taking each from the application's next started intent.
 */
package com.soltario.ir_biz;

import android.app.Activity;
import android.app.Application;

import com.hzy.tvmao.ir.datasource.RemoteDataSource;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.irbiz.entity.CHIP_INFO;
import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;
import com.letv.android.remotecontrol.utils.TransactionFactory;
import com.seldeno.app.data.IrData;
import com.seldeno.sdk.sample.area.DataPicker;
import com.soltario.ir_biz.ui.SelectCityActivity;
import com.soltario.ir_biz.ui.SelectStbActivity;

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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The KK phone's IR engine as the app starts it (TransactionFactory, SOLTARIO) on the shipped
 * data.db and the phone's blaster: init, brands, adding a TV and an air conditioner by key test,
 * their keys, and a set-top box's place, provider and box.
 */
@RunWith(RobolectricTestRunner.class)
public class SeldenoBizTest {

    /**
     * One entry per IR send, in the form "38000:" followed by the pulse, as the TV test's asserts
     * compare against.
     */
    private List<String> blaster;
    private IIRControlBiz biz;
    /**
     * One "level/stepNum" entry per setTip call. A new entry tells addByKeyTest the key test has
     * moved on.
     */
    private final List<String> tips = new ArrayList<String>();
    /**
     * Set by goAddFinish when a key test ends with a device. It starts null in each test, since
     * JUnit builds a fresh instance for every test.
     */
    private LetvIRDevice added;

    @Before
    public void setUp() {
        AppHost.phone("", AppHost.KK_MODEL);
        blaster = AppHost.kkBlaster();
        biz = TransactionFactory.getTransaction(CHIP_INFO.SOLTARIO);
        final int[] status = new int[1];
        // The status stays 0 until the init callback answers. 1 is the value expected for a
        // successful init.
        biz.init(RuntimeEnvironment.getApplication(), new PlatformParams(), (code, message) -> status[0] = code);
        await(() -> status[0] != 0);
        assertEquals(1, status[0]);
    }

    @Test
    public void initAddsTheMakersTvAndTvBrandsComeFromTheDatabase() {
        assertTrue(biz.isReady());
        assertEquals(LetvDeviceType.LETV, biz.getDefaultLetvDevice().getLetvDeviceType());
        // TV brands come back in this order from the database.
        assertEquals(Arrays.asList("Letv", "Sony", "TCL"), names(brands(LetvDeviceType.TV)));
    }

    @Test
    public void addingTheLetvSoundBarListsTheMakersTvOnlyOnce() {
        LetvIRDevice tv = biz.getDefaultLetvDevice();
        // After the sound bar is added, only one LETV-type device may be listed, and it must be
        // the same one the default device returned.
        biz.addLetvSoundBar();
        List<LetvIRDevice> letv = new ArrayList<LetvIRDevice>();
        for (LetvIRDevice device : biz.getDeviceLoaders()) {
            if (device.getLetvDeviceType() == LetvDeviceType.LETV) {
                letv.add(device);
            }
        }
        assertEquals(1, letv.size());
        assertEquals(tv.getID(), letv.get(0).getID());
    }

    @Test
    public void aTvAddedByKeyTestSendsThePowerKeyStoredForItsRemote() {
        // Five answers. The first key tried, remote 1011's key 1, is reported not working, so the
        // next try is remote 1012's key 1. Four "works" answers then carry the test through to
        // goAddFinish.
        addByKeyTest(LetvDeviceType.TV, "Sony", false, true, true, true, true);
        // Each entry is the pulse stored in data.db for that remote and key, sent at 38000.
        assertEquals("38000:" + pulse(1011, 1), blaster.get(0));
        assertEquals("38000:" + pulse(1012, 1), blaster.get(1));
        assertEquals(LetvDeviceType.TV, added.getLetvDeviceType());

        int sent = blaster.size();
        added.getIRActionBinder().powerId.send();
        await(() -> blaster.size() > sent);
        // Power now sends remote 1012's stored pulse, so the added device kept the remote whose
        // key was reported working.
        assertEquals("38000:" + pulse(1012, 1), blaster.get(sent));
    }

    @Test
    public void anAirConditionerAddedByKeyTestSendsItsStateWithEachKey() {
        addByKeyTest(LetvDeviceType.AIR, "Gree", true, true);
        final List<LetvIRDevice.AirStatus> statuses = new ArrayList<LetvIRDevice.AirStatus>();
        // The assert reads statuses.get(0) without waiting, which shows setAirStatusCallBack
        // delivers the current state before it returns.
        added.setAirStatusCallBack(statuses::add);
        assertEquals(LetvIRDevice.AirStatus.MODE.Heat, statuses.get(0).mode);
        assertEquals(26f, statuses.get(0).tempr, 0);

        int sent = blaster.size();
        added.getIRActionBinder().temperUpId.send();
        // Both must arrive: the frame from the key and the state the key changed, 26 up to 27.
        await(() -> blaster.size() > sent && statuses.size() == 2);
        assertEquals(27f, statuses.get(1).tempr, 0);
        // Each frame carries the state, so the one after the press must differ from the last one
        // sent before it.
        assertNotEquals(blaster.get(sent - 1), blaster.get(sent));
    }

    @Test
    public void aSetTopBoxsPlaceProviderAndBoxComeFromTheDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        // The database lists only these two provinces.
        assertArrayEquals(new String[]{"北京市", "广东省"}, biz.getProvinceArray());

        final String[] place = new String[1];
        // The current choice is passed as "province,city,district"; the picker activity this
        // starts is then built from the next started intent.
        biz.useCustomProviceSelect("广东省,深圳市,南山区", name -> place[0] = name);
        Activity picker = Robolectric.buildActivity(SelectCityActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ((DataPicker) picker.findViewById(R.id.city_data_picker)).setSelection(0, true);
        // Picking city index 0 and confirming changes the answer from Shenzhen's district to the
        // first city's, 广州市 and 天河区.
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省,广州市,天河区", place[0]);

        final List<BrandInfo[]> sps = new ArrayList<BrandInfo[]>();
        biz.getSTBBrand("北京市", sps::add);
        await(() -> !sps.isEmpty());
        // Beijing's providers in database order. Index 2, 北京联通, is the one with further box
        // settings.
        assertEquals(Arrays.asList("卫星电视", "歌华有线", "北京联通"), names(sps.get(0)));

        BrandInfo iptv = sps.get(0)[2];
        assertTrue(iptv.hasMoreSetting());
        final BrandInfo[] chosen = new BrandInfo[1];
        // This starts the box picker activity. The chosen box comes back to this callback as a
        // KK_STB_BrandInfo.
        iptv.useCostomMoreSetting(app, brand -> chosen[0] = brand);
        Activity boxes = Robolectric.buildActivity(SelectStbActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        DataPicker box = boxes.findViewById(R.id.stb_data_picker);
        // The boxes load after the activity is set up, so the picker is waited on until its
        // highest index reaches 1.
        await(() -> box.getMaxValue() == 1);
        box.setSelection(1, true);
        boxes.findViewById(R.id.btn_confirm).performClick();
        // Index 1 of the box picker is the box whose bname is 中兴.
        assertEquals("中兴", ((KK_STB_BrandInfo) chosen[0]).getStb().bname);
    }

    /** Adds a device of the brand, answering each key the test asks about in turn. */
    private void addByKeyTest(LetvDeviceType type, String brand, boolean... works) {
        // Adds a device by answering the key test once for each value in works, in order, and
        // returns once goAddFinish has delivered the device.
        ITestAddIRDeviceBiz test = biz.getTestAddDeviceUtil();
        BrandInfo info = null;
        for (BrandInfo candidate : brands(type)) {
            // The last candidate with a matching name is kept; with no match, info stays null.
            info = brand.equals(candidate.getName()) ? candidate : info;
        }
        test.initTestParam(type, info, null, null);
        // setTip marks each new question. gotoBackUp fails the test, since none of these key tests
        // should fall back. goAddFinish hands over the new device.
        test.setUiCallBack(new ITestAddIRDeviceBiz.UICallBack() {
            @Override
            public void setTip(boolean easyPlan, int level, int stepNum) {
                tips.add(level + "/" + stepNum);
            }

            @Override
            public void updateCurrentKeyLable(String lable) {
            }

            @Override
            public void gotoBackUp() {
                fail("back up");
            }

            @Override
            public void goAddFinish(LetvIRDevice obj) {
                added = obj;
            }
        });
        test.startTestPlan();
        // The first tip shows the test plan has started and a key is ready to be tried.
        await(() -> !tips.isEmpty());
        for (boolean work : works) {
            // The counts are taken before the key is tried, so the waits below notice only new
            // sends and new tips.
            int asked = tips.size();
            int sent = blaster.size();
            // Each key is sent before it is answered, as a user would see it before saying whether
            // it worked.
            test.testCurrentKey();
            await(() -> blaster.size() > sent);
            if (work) {
                test.postButtonWorks();
            } else {
                test.postButtonNotWorks();
            }
            // An answer either asks the next question, adding a tip, or ends the test with a
            // device.
            await(() -> added != null || tips.size() > asked);
        }
        // Holds when the last answer has not yet finished the test.
        await(() -> added != null);
    }

    private BrandInfo[] brands(LetvDeviceType type) {
        // Returns the first array the callback delivers.
        final List<BrandInfo[]> brands = new ArrayList<BrandInfo[]>();
        biz.getBrands(type, brands::add);
        await(() -> !brands.isEmpty());
        return brands.get(0);
    }

    private static List<String> names(BrandInfo[] brands) {
        List<String> names = new ArrayList<String>();
        for (BrandInfo brand : brands) {
            names.add(brand.getName());
        }
        return names;
    }

    /** The pulse data.db stores for a remote's key. */
    private static String pulse(int remoteId, int fid) {
        // Looks in the first data entry for the remote, matching the key by fid. An unknown fid
        // raises an AssertionError rather than returning null.
        for (IrData.IrKey key : RemoteDataSource.getInstance().getIrData(String.valueOf(remoteId)).data
                .getIrDataList().get(0).keys) {
            if (key.fid == fid) {
                return key.pulse;
            }
        }
        throw new AssertionError("no key " + fid);
    }

    /**
     * The same 10-second polling as in KKEngineTest: the condition is checked, the main looper is
     * run, and the thread sleeps 5 ms.
     */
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
