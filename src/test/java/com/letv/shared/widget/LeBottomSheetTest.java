/*
 * Robolectric tests of two bottom sheets. The first checks that the never-ask-again permission
 * sheet passes its cancel button to the caller's listener, and that its confirm button opens the
 * app details settings and closes the sheet. The second builds a list sheet from maps of row text,
 * disables row 0 and checks that a click on row 1 reaches the listener and closes the sheet.
 */
package com.letv.shared.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PermissionInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeBottomSheetTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The never-ask-again sheet: "settings" opens the app's details and closes, "exit" reaches the caller. */
    @Test
    public void permissionSheetButtonsReachTheirActions() {
        final int[] exits = {0};
        // An empty permission list is enough to show the sheet and exercise its two buttons.
        LeNeverPermissionRequestDialog sheet = new LeNeverPermissionRequestDialog(activity,
                new ArrayList<PermissionInfo>(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exits[0]++;
                    }
                });
        sheet.appear();
        // Cancel goes to the caller's listener, counted once.
        sheet.getBtn_cancel().performClick();
        assertEquals(1, exits[0]);
        // Confirm starts the app-details settings screen, which Robolectric records for the
        // activity, and closes the sheet.
        sheet.getBtn_confirm().performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(sheet.isShowing());
    }

    /** A list sheet hands a row click to its listener; a row made unable takes none. */
    @Test
    public void listSheetRowsReachTheListenerUnlessUnable() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String name : new String[]{"Rename", "Delete"}) {
            Map<String, Object> row = new HashMap<String, Object>();
            // The key "K" matches the key array handed to setStyle, which maps each row's text to
            // the list.
            row.put("K", name);
            rows.add(row);
        }
        final List<Integer> clicked = new ArrayList<Integer>();
        LeBottomSheet sheet = new LeBottomSheet(activity);
        sheet.setStyle(activity, rows, new String[]{"K"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        }, false, 1, false, true, null);
        // Row 0 is marked unable, so its adapter reports it as disabled.
        sheet.setUnableItemIndex(new ArrayList<Integer>(Collections.singletonList(0)));
        sheet.appear();
        ListView list = (ListView) sheet.findViewById(com.letv.shared.R.id.le_bottom_sheet_list);
        assertFalse(list.getAdapter().isEnabled(0));
        // The click goes to row 1, the enabled row, and the listener gets its position.
        list.performItemClick(null, 1, 1);
        assertEquals(Collections.singletonList(1), clicked);
        assertFalse("the row click closes the sheet", sheet.isShowing());
        // Disabling row 0 leaves row 1 enabled.
        assertTrue(list.getAdapter().isEnabled(1));
    }
}
