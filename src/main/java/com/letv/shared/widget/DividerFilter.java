package com.letv.shared.widget;

/** An adapter that tells its list which dividers to draw: above the first row, below the last, after a row. */
public interface DividerFilter {
    boolean topDividerEnabled();

    boolean bottomDividerEnabled();

    boolean dividerEnabled(int position);
}
