package com.letv.shared.widget.subscript;

/** Where a badge sits relative to the drawable or view it marks, in px. */
public class SubscriptOffset {
    public float x;
    public float y;

    public SubscriptOffset(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
