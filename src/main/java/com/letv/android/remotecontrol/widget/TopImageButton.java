/*
 * A TextView whose icon, set in code by resource id, sits above its text.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A button with its icon above its text. */
public class TopImageButton extends TextView {

    public TopImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopDrawable(int resId) {
        // Passing 0 for the other three sides clears any drawable there.
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
