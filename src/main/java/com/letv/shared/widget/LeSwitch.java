/*
 * Tints a switch's track by its checked state. The colours load from resources, either setter
 * replaces one of them, and each change rebuilds the whole tint list.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Switch;

/** A Switch whose track takes one colour when on (setTrackColor) and another when off. */
public class LeSwitch extends Switch {
    private int mTrackColor;
    private int mTrackColorOff;

    public LeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackColor = context.getResources().getColor(com.letv.shared.R.color.le_switch_track_on_color);
        mTrackColorOff = context.getResources().getColor(com.letv.shared.R.color.le_switch_track_off_color);
        applyTrackColors();
    }

    public void setTrackColor(int color) {
        mTrackColor = color;
        applyTrackColors();
    }

    public void setTrackColorOff(int color) {
        mTrackColorOff = color;
        applyTrackColors();
    }

    private void applyTrackColors() {
        // The checked set must come first because the first matching set wins. The empty set
        // matches every state, so it supplies the off colour.
        setTrackTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{mTrackColor, mTrackColorOff}));
    }
}
