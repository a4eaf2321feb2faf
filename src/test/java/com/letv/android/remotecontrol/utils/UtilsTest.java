/*
 * Pins down several Utils helpers: which region of a round pad a touch falls in, dotted IPv4
 * checking, pinyin initials of place names, and model detection from the build model. Each test
 * calls the static methods directly and uses ShadowBuild to change the model.
 */
package com.letv.android.remotecontrol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** A pad 200 px wide (radius 100): the OK key in the middle, four arrows around, nothing outside. */
    @Test
    public void buttonSideOfEachPartOfThePad() {
        assertEquals(5, Utils.getButtonSide(100, 100, 100));
        // The point (130,120) is about 36 px from the centre (100,100), so it still counts as the
        // OK key.
        assertEquals(5, Utils.getButtonSide(130, 120, 100));
        assertEquals(1, Utils.getButtonSide(100, 10, 100));
        assertEquals(2, Utils.getButtonSide(190, 110, 100));
        assertEquals(3, Utils.getButtonSide(10, 90, 100));
        assertEquals(4, Utils.getButtonSide(95, 190, 100));
        // The point (5,5) is about 134 px from the centre, which is beyond the radius of 100, so
        // it is outside.
        assertEquals(0, Utils.getButtonSide(5, 5, 100));
    }

    @Test
    public void checkIpTakesDottedIpv4Only() {
        assertTrue(Utils.checkIP("192.168.1.10"));
        assertTrue(Utils.checkIP("0.0.0.0"));
        // An octet of 256 is out of range; the next two cases have three and five parts.
        assertFalse(Utils.checkIP("192.168.1.256"));
        assertFalse(Utils.checkIP("192.168.1"));
        assertFalse(Utils.checkIP("10.0.0.1.5"));
        assertFalse(Utils.checkIP("tv.local"));
        // A null input gives false rather than throwing.
        assertFalse(Utils.checkIP(null));
    }

    @Test
    public void cn2pyGivesPinyinInitials() {
        assertEquals("bj", Utils.PinYin2Abbreviation.cn2py("北京"));
        assertEquals("gd", Utils.PinYin2Abbreviation.cn2py("广东"));
        assertEquals("hlj", Utils.PinYin2Abbreviation.cn2py("黑龙江"));
    }

    /** The KK model is told by its build model, and the platform it names takes the KK engine. */
    @Test
    public void kkModelIsSeldenoPhone() {
        // The default Robolectric model is not the one detected; setModel changes what isSeldeNo
        // reads.
        assertFalse(Utils.isSeldeNo());
        ShadowBuild.setModel("fs8002");
        assertTrue(Utils.isSeldeNo());
        PlatformParams params = new PlatformParams();
        // The platform name returned for this model, set as the device name, makes isKK true.
        params.setDeviceName(Utils.verifyPhonePlatform());
        assertTrue(params.isKK());
    }
}
