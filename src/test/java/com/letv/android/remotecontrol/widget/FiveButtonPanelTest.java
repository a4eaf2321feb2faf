/*
 * Checks that FiveButtonPanel reports the region of each tap to its listener. The panel is laid
 * out to 300 by 300 without a window, and a listener collects clickType values. Each point gets a
 * down and an up event dispatched directly, so the collected list must follow the order of the
 * points.
 */
package com.letv.android.remotecontrol.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiveButtonPanelTest {

    /** The floating remote's pad: a touch on each region reports that key; a corner is outside. */
    @Test
    public void touchesMapToTheirRegions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FiveButtonPanel pad = new FiveButtonPanel(activity);
        // Layout alone gives the view a 300 by 300 box without a measure pass; all points below
        // lie inside it.
        pad.layout(0, 0, 300, 300);
        final List<Integer> keys = new ArrayList<Integer>();
        pad.setListener(new FiveButtonPanel.TouchListener() {
            @Override
            public void onTouch(int clickType) {
                keys.add(clickType);
            }
        });
        // The corner (5,5) is about 205 px from the centre (150,150), which is farther than half
        // the width, so it is expected to be outside.
        int[][] points = {{150, 20}, {280, 150}, {20, 150}, {150, 280}, {150, 150}, {5, 5}};
        for (int[] p : points) {
            // The down and up events share one timestamp, so each pair is an instant tap.
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
        assertEquals(Arrays.asList(FiveButtonPanel.UP, FiveButtonPanel.RIGHT, FiveButtonPanel.LEFT,
                FiveButtonPanel.DOWN, FiveButtonPanel.OK, FiveButtonPanel.OUTSIDE), keys);
    }
}
