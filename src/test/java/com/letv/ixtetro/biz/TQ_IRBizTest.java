/*
 * Robolectric tests of the infrared business layer on the chip that AppHost provides. init() gets
 * TQ_IRBiz from TransactionFactory for the chip type, starts it and records the status its
 * callback reports. add() drives the key-by-key matching wizard through its UI callback,
 * collecting the key labels shown and the device it stores. The tests check the commands recorded
 * in chip.sent, the air conditioner state callback and a learning session that is stopped early.
 * idle() runs queued main-looper work between steps, because the business layer posts its
 * callbacks there.
 */
package com.letv.ixtetro.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixtetro.service.IxtetroService;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.IIRStudy;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQ_IRBizTest {
    private IxtetroService chip;
    private TQ_IRBiz biz;
    /**
     * Set by the init callback; it keeps its default until that callback runs.
     */
    private int status;
    /**
     * Every key label the wizard shows during add, in order.
     */
    private final List<String> labels = new ArrayList<String>();
    /**
     * Set by goAddFinish; it stays null if the wizard never finished.
     */
    private LetvIRDevice added;
    private LetvIRDevice.AirStatus air;

    @Before
    public void init() {
        Application app = RuntimeEnvironment.getApplication();
        chip = AppHost.ixtetroChip(app);
        PlatformParams params = new PlatformParams();
        params.setIrPlatName(CHIP_INFO.IXTETRO);
        // The factory returns the transaction for the chip name, and this cast expects it to be
        // TQ_IRBiz.
        biz = (TQ_IRBiz) TransactionFactory.getTransaction(CHIP_INFO.IXTETRO);
        biz.init(app, params, new IIRControlBiz.InitCallBack() {
            @Override
            public void initFinish(int s, String result) {
                status = s;
            }
        });
        // Running posted work here makes sure the init callback has set status before any test
        // reads it.
        idle();
    }

    /** Matches a brand's remotes key by key as the user answers, then stores the one that worked. */
    private LetvIRDevice add(LetvDeviceType type, String brand, boolean firstRemoteWorks) {
        ITestAddIRDeviceBiz test = biz.getTestAddDeviceUtil();
        test.setUiCallBack(new ITestAddIRDeviceBiz.UICallBack() {
            public void setTip(boolean easyPlan, int level, int stepNum) {
            }

            public void updateCurrentKeyLable(String lable) {
                labels.add(lable);
            }

            public void gotoBackUp() {
            }

            public void goAddFinish(LetvIRDevice device) {
                added = device;
            }
        });
        // Every brand whose eqName matches calls initTestParam, so if several match, the last one
        // decides.
        for (BrandInfo info : biz.getBrands(type, null)) {
            if (info.eqName(brand)) {
                test.initTestParam(type, info, null, null);
            }
        }
        idle();
        // Sends the current remote's key, which shows up as a test entry in chip.sent.
        test.testCurrentKey();
        if (!firstRemoteWorks) {
            // Declining the first remote moves the wizard on to the next remote of the brand.
            test.postButtonNotWorks();
            idle();
        }
        test.postButtonWorks();
        idle();
        // Two confirmed keys complete the match, and the wizard then calls goAddFinish with the
        // stored device.
        test.postButtonWorks();
        idle();
        return added;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tvAddedByKeyTestSendsItsPowerKeyToTheChip() {
        assertEquals(IIRControlBiz.INIT_STATUS_SUCCESS, status);
        assertTrue(biz.isReady());
        // The first argument is the message shown if the version from the chip's firmware is not
        // "1.1".
        assertEquals("firmware of assets/dragon.hex", "1.1", chip.getChipInfo().version);
        assertTrue(biz.getDefaultLetvDevice().isLetvDevice());

        LetvIRDevice tv = add(LetvDeviceType.TV, "Sony", false);
        // First remote failed: POWER is shown for it, POWER again for the second remote, and
        // "Volume +" after the first confirm. The second confirm finishes with no new label.
        assertEquals("[POWER, POWER, Volume +]", labels.toString());
        // The first chip command is the test send of the first remote's key, in exactly this text
        // form.
        assertEquals("test 索尼-A:800", chip.sent.get(0));
        assertEquals(LetvDeviceType.TV, tv.getLetvDeviceType());
        // After one add, the business layer holds two device loaders.
        assertEquals(2, biz.getDeviceLoaders().size());

        tv.getIRActionBinder().powerId.send();
        // The stored TV sends its power key as its own id followed by ":800", recorded last in
        // chip.sent.
        assertEquals(tv.getID() + ":800", chip.sent.get(chip.sent.size() - 1));
    }

    @Test
    public void airConditionerStateComesBackAfterEachKey() {
        // The first remote works, so no decline step runs before the two confirms.
        LetvIRDevice ac = add(LetvDeviceType.AIR, "GREE", true);
        ac.setAirStatusCallBack(new LetvIRDevice.AirStatusCallBack() {
            @Override
            public void onStatusChange(LetvIRDevice.AirStatus status) {
                air = status;
            }
        });
        ac.getIRActionBinder().powerId.send();
        // air is read straight after send with no idle, so the status callback must run during
        // send itself.
        assertTrue(air.isPowerOn);
        assertEquals(LetvIRDevice.AirStatus.MODE.Cool, air.mode);
        ac.getIRActionBinder().temperUpId.send();
        // One temperature-up press brings the reported temperature to exactly 27; the delta of 0
        // allows no error.
        assertEquals(27f, air.tempr, 0f);
    }

    /**
     * The universal remote's step 3 is left (its learning stopped, its listener dropped) while the
     * chip still waits for the old remote's key: nothing is learned and the app does not crash.
     */
    @Test
    public void leavingTheLearningStepWhileAKeyIsLearnedLearnsNothingAndDoesNotCrash() {
        IIRStudy study = biz.getIRStudy();
        study.registStudyCallBack(new IIRStudy.StudyCallBack() {
            public void learnSuccess(int functionId) {
            }

            public void learnAborted() {
            }

            public void learnFail() {
            }

            public void learnIRReady(int status) {
            }

            public void createDeviceFail() {
            }
        });
        // The order matters: learning is started on a new empty device and then stopped, and the
        // listener is dropped before any chip reply is processed.
        study.createEmptyDevice("Den");
        study.startIRLearning();
        study.stopIRLearning();
        study.unregistStudyCallBack();
        // The queued work, including any late reply for the pending key, runs with no listener
        // registered.
        idle();
        assertTrue(chip.getIRFunctions(study.getDeviceId()).isEmpty());
    }
}
