/*
 * A FrameLayout that records each child passed through addView(View, int) in its own list, then
 * hands the add to FrameLayout. Only this overload is overridden here.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DevicePanelLayout extends FrameLayout {

    /**
     * 28 only presizes the list; it grows past that as needed.
     */
    private ArrayList<View> childViewList = new ArrayList<View>(28);

    public DevicePanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DevicePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DevicePanelLayout(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index) {
        // index 为 -1 或越界时追加到末尾，与 ViewGroup 的处理一致
        if (index < 0 || index > childViewList.size()) {
            // An index of -1 or beyond the list appends to the end, so childViewList keeps the
            // same order as the view group.
            childViewList.add(child);
        } else {
            childViewList.add(index, child);
        }

        // Called after the list insert with the same index, so both orderings agree.
        super.addView(child, index);

    }

}
