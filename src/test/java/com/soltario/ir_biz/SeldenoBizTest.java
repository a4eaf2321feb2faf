package com.soltario.ir_biz;

import android.app.Application;

import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.irbiz.entity.CHIP_INFO;
import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;
import com.letv.android.remotecontrol.utils.TransactionFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The KK phone's IR engine as the app starts it (TransactionFactory, SOLTARIO) on the shipped
 * data.db and the phone's blaster: init, brands, adding a TV and an air conditioner by key test,
 * their keys, set-top box provinces and providers.
 */
@RunWith(RobolectricTestRunner.class)
public class SeldenoBizTest {

    private List<String> blaster;
    private IIRControlBiz biz;
    private final List<String> tips = new ArrayList<String>();
    private LetvIRDevice added;

    @Before
    public void setUp() {
        AppHost.phone("", AppHost.KK_MODEL);
        blaster = AppHost.kkBlaster();
        Application app = RuntimeEnvironment.getApplication();
        biz = TransactionFactory.getTransaction(CHIP_INFO.SOLTARIO);
        final int[] status = new int[1];
        biz.init(app, new PlatformParams(), (code, message) -> status[0] = code);
        await(() -> status[0] != 0);
        assertEquals(1, status[0]);
    }

    @Test
    public void initAddsTheMakersTvAndTvBrandsComeFromTheDatabase() {
        assertTrue(biz.isReady());
        assertEquals(LetvDeviceType.LETV, biz.getDefaultLetvDevice().getLetvDeviceType());
        assertEquals(Arrays.asList("Letv", "Sony", "TCL"), names(brands(LetvDeviceType.TV)));
    }

    @Test
    public void aTvAddedByKeyTestSendsItsPowerKey() {
        addByKeyTest(LetvDeviceType.TV, "Sony", false, true, true, true, true);
        assertEquals(LetvDeviceType.TV, added.getLetvDeviceType());
        int sent = blaster.size();
        added.getIRActionBinder().powerId.send();
        await(() -> blaster.size() > sent);
        assertEquals("the second remote's power key, which worked", blaster.get(1), blaster.get(sent));
    }

    @Test
    public void anAirConditionerAddedByKeyTestSendsItsStateWithEachKey() {
        addByKeyTest(LetvDeviceType.AIR, "Gree", true, true);
        final List<LetvIRDevice.AirStatus> statuses = new ArrayList<LetvIRDevice.AirStatus>();
        added.setAirStatusCallBack(statuses::add);
        assertEquals(26f, statuses.get(0).tempr, 0);
        int sent = blaster.size();
        added.getIRActionBinder().temperUpId.send();
        await(() -> blaster.size() > sent && statuses.size() == 2);
        assertEquals(27f, statuses.get(1).tempr, 0);
        assertNotEquals(blaster.get(sent - 1), blaster.get(sent));
    }

    @Test
    public void setTopBoxProvincesAndProvidersComeFromTheDatabase() {
        assertArrayEquals(new String[]{"北京市", "广东省"}, biz.getProvinceArray());
        final List<BrandInfo[]> sps = new ArrayList<BrandInfo[]>();
        biz.getSTBBrand("北京市", sps::add);
        await(() -> !sps.isEmpty());
        assertEquals(Arrays.asList("卫星电视", "歌华有线", "北京联通"), names(sps.get(0)));
    }

    /** Adds a device of the brand, answering each key the test asks about in turn. */
    private void addByKeyTest(LetvDeviceType type, String brand, boolean... works) {
        ITestAddIRDeviceBiz test = biz.getTestAddDeviceUtil();
        BrandInfo info = null;
        for (BrandInfo candidate : brands(type)) {
            info = brand.equals(candidate.getName()) ? candidate : info;
        }
        test.initTestParam(type, info, null, null);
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
        await(() -> !tips.isEmpty());
        for (boolean work : works) {
            int asked = tips.size();
            test.testCurrentKey();
            int sent = blaster.size();
            await(() -> blaster.size() > sent);
            if (work) {
                test.postButtonWorks();
            } else {
                test.postButtonNotWorks();
            }
            await(() -> added != null || tips.size() > asked);
        }
        await(() -> added != null);
        assertNotNull(added);
    }

    private BrandInfo[] brands(LetvDeviceType type) {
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
