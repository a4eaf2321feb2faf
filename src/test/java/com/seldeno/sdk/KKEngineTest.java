/*
 * Runs three checks of the KK engine in Robolectric: a key test that ends in failure, the air
 * conditioner manager's state and the frame it sends, and looking up a place's providers by name.
 * setUp selects the KK phone in AppHost, keeps its blaster list and waits until KKSDK.init has
 * answered. Every later call depends on that init having succeeded. Each check starts a call, then
 * waits in await until a callback or the blaster has answered. The send helper turns the blaster's
 * newest entry back into bytes, so the air conditioner frame can be checked field by field.
 */
package com.seldeno.sdk;

import com.hzy.tvmao.ir.ac.KKACManagerV2;
import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.ir.datasource.RemoteDataSource;
import com.letv.android.remotecontrol.host.AppHost;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.SpList;
import com.seldeno.sdk.bean.IRFunction;
import com.seldeno.sdk.match.IMatchResultCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * Rules the KK engine's jobs rest on, over the shipped data.db and the KK phone's blaster: the end
 * of a key test, the air conditioner's state and frames, finding a place by name.
 */
@RunWith(RobolectricTestRunner.class)
public class KKEngineTest {

    /**
     * The blaster's record: each send appends one entry, which send reads as text up to a colon
     * followed by comma-separated times.
     */
    private List<String> blaster;
    /**
     * Filled by the key-test callback in the order its answers arrive, so the final assert also
     * checks their order.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        AppHost.phone("", AppHost.KK_MODEL);
        blaster = AppHost.kkBlaster();
        // A one-element array lets the anonymous callback write a result the test can read. Null
        // means no answer yet, "ok" means success, and anything else is the failure message, which
        // the assert below then shows.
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
    public void aKeyTestEndsInFailureWhenNoKeyWorks() {
        // Logs a tested key as "rcId/keyId", a match as "matched …" and a failure as "failure
        // <status>", all into events.
        IMatchResultCallBack callback = new IMatchResultCallBack() {
            @Override
            public void onTestKey(int rcId, int keyId, IRFunction irFun) {
                events.add(rcId + "/" + keyId);
            }

            @Override
            public void onSuccess(String result) {
                events.add("matched " + result);
            }

            @Override
            public void onFailure(int status, String message) {
                events.add("failure " + status);
            }
        };
        KKMatch.i().match(sony(), Device.TV, callback);
        // The first key under test is reported before any answer is given; reporting earlier would
        // have nothing to answer.
        await(() -> events.size() == 1);
        // There is no await between these reports: the assert right after them shows each report's
        // answer arrives before reportTestResult returns.
        KKMatch.i().reportTestResult(false, callback);
        KKMatch.i().reportTestResult(false, callback);
        KKMatch.i().reportTestResult(false, callback);
        // Trace: the first key tested is 0/2. The first "no" moves to 1/2. The second "no" ends
        // the test with failure status 3. A third report after that end still answers, with
        // failure status 4.
        assertEquals("[0/2, 1/2, failure 3, failure 4]", events.toString());
    }

    @Test
    public void anAirConditionersFrameCarriesItsStateWithinItsModesLimits() {
        // The first remote stored under id "2001" in data.db supplies the rid, exts and keys the
        // manager is built from.
        IrData gree = RemoteDataSource.getInstance().getIrData("2001").data.getIrDataList().get(0);
        KKACManagerV2 manager = new KKACManagerV2();
        manager.initIRData(gree.rid, gree.exts, gree.keys);
        manager.setACStateV2(null);
        manager.setPowerState(true);
        // Ten presses go past the top of the range, so the temperature must stop at cool's limit
        // of 30 rather than keep rising.
        for (int i = 0; i < 10; i++) {
            manager.increaseTmp();
        }
        assertEquals("cool tops out at 30", 30, manager.getCurTemp());
        // 22 is the expand key that the later asserts check as sleep, both in the frame and
        // through isExpandCanUse.
        manager.changeExpandKeyState(22);
        // The frame comes back least significant bit first (see send). Byte 3 holds the
        // temperature as a plain number, 30.
        int[] frame = send(manager);
        assertEquals(0x4D, frame[0]);
        assertEquals(0xB2, frame[1]);
        assertEquals("on, cool, auto wind, swinging", 0, frame[2]);
        assertEquals(30, frame[3]);
        assertEquals("sleep on, at bit 0", 1, frame[5]);
        // Every byte but the last goes into the sum, which is checked against the last byte.
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        // The last byte is the low 8 bits of that sum. The header alone contributes 0x4D + 0xB2 =
        // 77 + 178 = 255.
        assertEquals(sum & 0xff, frame[frame.length - 1]);

        // Three mode steps from cool reach mode type 3, which the assert below expects to be fan.
        manager.changeACModel();
        manager.changeACModel();
        manager.changeACModel();
        assertEquals("fan", 3, manager.getCurModelType());
        assertFalse(manager.isTempCanControl());
        // Where temperature cannot be controlled, decreaseTmp returns 0 instead of a temperature.
        assertEquals(0, manager.decreaseTmp());
        assertFalse("sleep works only in cool, heat and dry", manager.isExpandCanUse(22));
        frame = send(manager);
        // 3 << 1 | 1 << 4 = 6 | 16 = 22: fan's mode number 3 shifted up one bit, plus bit 4 for
        // low wind. Bit 0 stays clear, as in the powered-on cool frame.
        assertEquals("fan mode, low wind", 3 << 1 | 1 << 4, frame[2]);
        assertEquals("sleep left out", 0, frame[5]);
    }

    @Test
    public void aPlaceIsFoundWithoutItsSuffixAndAnUnknownOneHasNoProviders() {
        // The province is given without its suffix yet is still found; the first provider listed
        // is the one checked.
        assertEquals("广东有线", providers("广东", "广州", "天河区").get(0).spName);
        // An unknown place reaches onFailure, which providers turns into null.
        assertNull(providers("西藏自治区", "拉萨市", "城关区"));
    }

    /**
     * Reads the manager's state from the frame it sends, not from its getters. It waits for a new
     * blaster entry so that an older frame is never read.
     */
    private int[] send(KKACManagerV2 manager) {
        int sent = blaster.size();
        manager.sendIR();
        await(() -> blaster.size() > sent);
        // Everything up to the first colon is dropped; only the comma-separated times after it are
        // decoded.
        String[] times = blaster.get(sent).substring(blaster.get(sent).indexOf(':') + 1).split(",");
        // Three leading values are skipped and each bit uses two values, so 16 values make one
        // byte. For example, 3 + 16·6 + 1 = 100 values give (100 − 3) / 16 = 6 bytes, and the odd
        // leftover is ignored.
        int[] bytes = new int[(times.length - 3) / 16];
        for (int i = 0; i < bytes.length * 8; i++) {
            // Only the first value of each pair is read, and one above 1000 counts as a 1. Bits
            // fill each byte from bit 0 up: bit i = 10 is read from times[23] and lands in byte 1
            // as 1 << 2.
            if (Integer.parseInt(times[3 + 2 * i]) > 1000) {
                bytes[i / 8] |= 1 << (i % 8);
            }
        }
        return bytes;
    }

    /**
     * Returns the second entry of the first common-brands list delivered for TV; if the call
     * fails, onFailure fails the test with its message.
     */
    private static BrandList.Brand sony() {
        final List<List<BrandList.Brand>> brands = new ArrayList<List<BrandList.Brand>>();
        KKMatch.i().getCommonBrands(Device.TV, new ISDKCallback<List<BrandList.Brand>>() {
            @Override
            public void onSuccess(List<BrandList.Brand> result) {
                brands.add(result);
            }

            @Override
            public void onFailure(int status, String message) {
                fail(message);
            }
        });
        await(() -> !brands.isEmpty());
        return brands.get(0).get(1);
    }

    /** The providers of a place, or null when the SDK fails to find them. */
    private static List<SpList.Sp> providers(String province, String city, String district) {
        // Holds whichever answer comes, success or failure, so await below can stop on either.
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
        // A failure takes precedence; sps is read only when a success was recorded.
        return failed[0] ? null : sps.get(0);
    }

    /**
     * Polls until the condition holds, failing after 10 seconds. The condition is checked first,
     * so a condition already true returns without running any queued work.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs the work queued on the main looper, so callbacks posted there can be delivered
            // while the test thread waits.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
