package com.letv.shared.widget;

/**
 * An adapter that tells its list which dividers to draw: above the first row, below the last,
 * after a row (forced even after the last), each inset by left and right margins in px, with the
 * inset parts painted in dividerPaddingColor.
 */
public interface DividerFilter {
    boolean topDividerEnabled();

    boolean bottomDividerEnabled();

    boolean dividerEnabled(int position);

    int leftDividerMargin(int position);

    int rightDividerMargin(int position);

    boolean forceDrawDivider(int position);

    int dividerPaddingColor();
}
