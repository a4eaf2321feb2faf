/*
 * One Robolectric test of LeScrollStripTabWidget's click reports. Three tabs are added and tab 0
 * is made current before the listener is registered. Clicking tab 2 selects it and reports a
 * change; clicking it again right away is reported as a double click on an unchanged tab.
 */
package com.letv.shared.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeScrollStripTabWidgetTest {

    /** A click on another tab reports a change and selects it; a click on the current one does not. */
    @Test
    public void reportsTabChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeScrollStripTabWidget tabs = new LeScrollStripTabWidget(activity, null);
        final List<String> events = new ArrayList<String>();
        for (String title : new String[]{"Today", "Tomorrow", "After"}) {
            tabs.addView(title);
        }
        // Tab 0 becomes current before the listener is set, so the event list holds only what the
        // clicks cause.
        tabs.setCurrentTab(0);
        tabs.setOnTabClickListener(new LeScrollStripTabWidget.OnTabClickListener() {
            @Override
            public void onDoubleClickTabNotChanged(int tabIndex) {
                events.add("double " + tabIndex);
            }

            @Override
            public void onClickTabNotChanged(int tabIndex) {
                events.add("same " + tabIndex);
            }

            @Override
            public void onClickTabChanged(int tabIndex) {
                events.add("changed " + tabIndex);
            }
        });
        // Tab 2 is not the current tab, so this click is reported through onClickTabChanged.
        tabs.getChildTabViewAt(2).performClick();
        assertTrue(tabs.getChildTabViewAt(2).isSelected());
        // The second click comes with no pause after the first and lands on the now-current tab.
        // It is reported through onDoubleClickTabNotChanged, not onClickTabNotChanged.
        tabs.getChildTabViewAt(2).performClick();
        assertEquals("changed 2", events.get(0));
        assertEquals("double 2", events.get(1));
    }
}
