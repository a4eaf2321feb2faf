/*
 * These Robolectric tests drive UEI_IRBiz from outside and check what reaches the chip Service's
 * sent list or the test's callbacks. One test goes through TransactionFactory and init and expects
 * the failure status. The others start from engineBehindTheActivation, which binds the services,
 * idles the main looper until they are ready, and starts the command manager. Results arrive on
 * other threads, so each check polls with await, which idles the main looper and sleeps between
 * tries and fails after ten seconds. setUp calls freshChip so each test begins after an unbind.
 */
package com.elvora.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvora.control.Service;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.IIRStudy;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.irbiz.entity.CHIP_INFO;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;
import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;
import com.letv.android.remotecontrol.utils.TransactionFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UEI_IRBizTest {

    private Application app;
    private Service chip;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // chip is the Service whose sent list every awaitSent check reads.
        chip = freshChip();
    }

    /** The stand-in chip of this test's application, with no binding left from an earlier test's. */
    public static Service freshChip() {
        try {
            // Any RuntimeException is swallowed, so setUp goes on whether or not the unbind
            // succeeds.
            UEI_IRBiz.unbindServices();
        } catch (RuntimeException e) {
            // bound by an earlier test's application
        }
        return AppHost.ueiChip(RuntimeEnvironment.getApplication());
    }

    /** The QuickSet service refuses the app's key: a UEI phone's init fails there (the start then steps down). */
    @Test
    public void initIsRefusedAtTheActivation() throws Exception {
        // CHIP_INFO.UEI must map to UEI_IRBiz, or the rest of the test would run against another
        // implementation.
        IIRControlBiz biz = TransactionFactory.getTransaction(CHIP_INFO.UEI);
        assertTrue(biz instanceof UEI_IRBiz);
        // result[0] holds the status as text and result[1] holds the message. An array lets the
        // anonymous callback write both.
        final String[] result = new String[2];
        biz.init(app, new PlatformParams(), new IIRControlBiz.InitCallBack() {
            @Override
            public void initFinish(int status, String message) {
                // The message is stored before the status because await stops as soon as result[0]
                // is set, and the assertions then read result[1].
                result[1] = message;
                result[0] = String.valueOf(status);
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        // Comparing as strings lets result[0] also serve as the done flag.
        assertEquals(String.valueOf(IIRControlBiz.INIT_STATUS_FAIL), result[0]);
        assertTrue(result[1], result[1].startsWith("activateQuicksetService false"));
    }

    /** Behind the activation: a TV found by the key test (the first codeset fails, the second works) sends its keys. */
    @Test
    public void addsTvByBrandAndKeyTestThenSendsItsKeys() throws Exception {
        UEI_IRBiz biz = engineBehindTheActivation();
        // The test relies on the order getBrands returns, since the second entry's name is
        // checked.
        BrandInfo[] brands = biz.getBrands(LetvDeviceType.TV, null);
        assertEquals("索尼", brands[1].getName());
        Added added = new Added();
        ITestAddIRDeviceBiz test = biz.getTestAddDeviceUtil();
        test.setUiCallBack(added);
        test.initTestParam(LetvDeviceType.TV, brands[1], null, "Sony TV");
        // startTestPlan reports the first key to try through updateCurrentKeyLable, and Added
        // stores that key in label.
        test.startTestPlan();
        assertEquals("Power", added.label);
        test.testCurrentKey();
        // A frame reads codeset, then colon, then key label. C1010 followed by C1011 shows that
        // postButtonNotWorks moved the test to the next codeset.
        awaitSent(chip, "C1010:Power");
        test.postButtonNotWorks();
        test.testCurrentKey();
        awaitSent(chip, "C1011:Power");
        // For this TV, confirming the key finishes the add through goAddFinish, which fills
        // added.device.
        test.postButtonWorks();
        assertEquals(LetvDeviceType.TV, added.device.getLetvDeviceType());

        // The device is fetched again by id to check that it was stored under its given name.
        LetvIRDevice tv = biz.getDeviceById(added.device.getID());
        assertEquals("Sony TV", tv.getName());
        tv.getIRActionBinder().volPlusId.send();
        // The volume key goes out with C1011, the codeset that worked.
        awaitSent(chip, "C1011:Volume +");
    }

    /** An air conditioner added by testing each key of a codeset reports its states as its keys are sent. */
    @Test
    public void airConditionerStateFollowsItsKeys() throws Exception {
        UEI_IRBiz biz = engineBehindTheActivation();
        Added added = new Added();
        ITestAddIRDeviceBiz test = biz.getTestAddDeviceUtil();
        test.setUiCallBack(added);
        test.initTestParam(LetvDeviceType.AIR, biz.getBrands(LetvDeviceType.AIR, null)[0], null, "Gree");
        test.startTestPlan();
        test.testCurrentKey();
        awaitSent(chip, "C1900:Power");
        // Each postButtonWorks confirms one more key of the codeset, and the loop stops once
        // goAddFinish has set device.
        while (added.device == null) {
            test.postButtonWorks();
        }
        LetvIRDevice air = biz.getDeviceById(added.device.getID());
        assertEquals(LetvDeviceType.AIR, air.getLetvDeviceType());

        final List<LetvIRDevice.AirStatus> states = new ArrayList<LetvIRDevice.AirStatus>();
        IIRActionBinder keys = air.getIRActionBinder();
        // The test expects one report right after registering, before any key is sent, with the
        // power off.
        air.setAirStatusCallBack(new LetvIRDevice.AirStatusCallBack() {
            @Override
            public void onStatusChange(LetvIRDevice.AirStatus status) {
                states.add(status);
            }
        });
        awaitCount(states, 1);
        assertFalse(states.get(0).isPowerOn);
        keys.powerId.send();
        // Each key sent yields one more report. Power turns the unit on with tempr 26, and
        // temperUp raises tempr to 27, matched exactly with a delta of 0.
        awaitCount(states, 2);
        assertTrue(states.get(1).isPowerOn);
        assertEquals(26f, states.get(1).tempr, 0f);
        keys.temperUpId.send();
        awaitCount(states, 3);
        assertEquals(27f, states.get(2).tempr, 0f);
    }

    /** A universal remote's key learned from another remote is sent back. */
    @Test
    public void learnsAKeyAndSendsIt() throws Exception {
        UEI_IRBiz biz = engineBehindTheActivation();
        // learned collects function ids on success, -1 for learnFail and -2 for createDeviceFail.
        // A failure therefore also ends the wait and then breaks the positive-id assertion.
        final List<Integer> learned = new ArrayList<Integer>();
        IIRStudy study = biz.getIRStudy();
        study.registStudyCallBack(new IIRStudy.StudyCallBack() {
            public void learnSuccess(int functionId) {
                learned.add(functionId);
            }

            public void learnAborted() {
            }

            public void learnFail() {
                learned.add(-1);
            }

            public void learnIRReady(int status) {
            }

            public void createDeviceFail() {
                learned.add(-2);
            }
        });
        study.createEmptyDevice("My remote");
        // The test requires startIRLearning to return 0 before it waits for the learned key.
        assertEquals(0, study.startIRLearning());
        awaitCount(learned, 1);
        assertTrue(learned.get(0) > 0);
        study.startTestFuction();
        study.sendIRFunction(learned.get(0));
        // The expected frame is "learned:key " followed by the id that learnSuccess reported.
        awaitSent(chip, "learned:key " + learned.get(0));
    }

    /**
     * Where the engine's functions begin, past the activation, which the service always refuses:
     * the test alone binds the service and sets up what InitUeiDataThread does after an accepted
     * activation, the engine with its key queue running.
     */
    public static UEI_IRBiz engineBehindTheActivation() throws Exception {
        UEI_IRBiz.bindServices(RuntimeEnvironment.getApplication());
        // Binding finishes on the main looper, so the looper is idled before isServicesReady is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(UEI_IRBiz.isServicesReady());
        UEI_IRBiz biz = new UEI_IRBiz();
        // The engine is returned with its command manager started, because the tests send keys
        // right away.
        biz.startCommandManger();
        return biz;
    }

    public static void awaitSent(final Service chip, final String frame) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // contains compares whole entries for equality, so the frame must match an entry
                // exactly.
                return chip.sent.contains(frame);
            }
        });
    }

    public static void awaitCount(final List<?> list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The check uses >= rather than ==, so extra entries never stall the wait.
                return list.size() >= count;
            }
        });
    }

    /** Waits up to 10 s, running the main looper, as IR goes out on the key queue's thread. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline is fixed once, 10000 ms from the first call, so it bounds the whole wait.
        long end = System.currentTimeMillis() + 10000;
        // done is checked first, so a condition that is already true returns at once.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling delivers callbacks posted to the main looper, and the 10 ms sleep gives the
            // other threads time to work.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Added records what the key test reports: the label of the current key and the finished
     * device.
     */
    private static class Added implements ITestAddIRDeviceBiz.UICallBack {
        String label;
        LetvIRDevice device;

        public void setTip(boolean easyPlan, int level, int stepNum) {
        }

        public void updateCurrentKeyLable(String lable) {
            label = lable;
        }

        public void gotoBackUp() {
            // This throws instead of recording, so a key test that gives up does not pass
            // silently.
            throw new AssertionError("key test gave up");
        }

        public void goAddFinish(LetvIRDevice obj) {
            // A null device fails here. Otherwise device becomes the done flag that the air
            // conditioner loop checks.
            assertNotNull(obj);
            device = obj;
        }
    }
}
