/*
 * One Robolectric test that drags the first cell of a one-column DragSortGridView down over the
 * third cell. The drag listener moves items in the list the adapter shows, the same way the app's
 * own screen does. The test checks the final order and that exactly one drop is reported.
 */
package com.letv.shared.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragSortGridViewTest {

    /** Dragging the first device over the third moves it there in the list the adapter shows, as MyDeviceFragment does. */
    @Test
    public void dragReordersTheAdaptersList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A mutable copy is used because the drag listener reorders this same list in place.
        final List<String> devices = new ArrayList<String>(Arrays.asList("TV", "Box", "Air", "DVD"));
        final DragSortBaseGridAdapter adapter = new DragSortBaseGridAdapter(activity, devices, 1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(parent.getContext());
                row.setText((String) getItem(position));
                // Rows are 100 px tall in one column, so row i spans y = 100·i to 100·i + 100. The
                // touch points 50, 150 and 250 are the centres of rows 0, 1 and 2.
                row.setHeight(100);
                return row;
            }
        };
        final DragSortGridView grid = new DragSortGridView(activity);
        grid.setNumColumns(1);
        grid.setAdapter(adapter);
        final int[] drops = {0};
        grid.setOnDragListener(new DragSortGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Removing and then inserting moves one item. TV going from 0 to 1 gives Box, TV,
                // Air, DVD, and then from 1 to 2 gives Box, Air, TV, DVD.
                devices.add(newPosition, devices.remove(oldPosition));
                adapter.notifyDataSetChanged();
            }
        });
        grid.setOnDropListener(new DragSortGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                drops[0]++;
            }
        });
        // 400 × 800 px is tall enough to lay out all four 100 px rows.
        activity.setContentView(grid, new FrameLayout.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();

        // The drag of cell 0 starts before any touch, and the touches that follow move it.
        grid.startDragSort(0);
        long t = SystemClock.uptimeMillis();
        int[] ys = {50, 150, 250};
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, ys[0], 0));
        for (int y : ys) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
            // Running posted work after each move lets the grid apply a position change before the
            // next move.
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, ys[2], 0));
        assertEquals(Arrays.asList("Box", "Air", "TV", "DVD"), devices);
        assertEquals(1, drops[0]);
    }
}
