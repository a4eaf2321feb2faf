/*
 * Supplies the pull-to-refresh base with a ListView whose dividers an adapter implementing
 * DividerFilter can choose row by row. For such an adapter the list saves its divider and turns
 * off the built-in dividers but keeps their gap. After the rows are drawn it paints each chosen
 * divider into that gap.
 */
package com.letv.shared.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.letv.shared.widget.DividerFilter;

/** A ListView that the user pulls down to refresh. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new FilteredDividerListView(context, attrs);
    }

    /** A ListView that lets an adapter implementing DividerFilter choose its dividers. */
    private static class FilteredDividerListView extends ListView {
        private final Paint mPaddingPaint = new Paint();
        private Drawable mDivider;
        private int mDividerHeight;

        FilteredDividerListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // Only the first such adapter saves the divider. A later call would otherwise save the
            // null left by setDivider(null).
            if (adapter instanceof DividerFilter && mDivider == null) {
                mDivider = getDivider();
                mDividerHeight = Math.max(1, getDividerHeight());
                setDivider(null);
                // setDivider(null) zeroes the height, so setting it again keeps the gaps the saved
                // divider is drawn into.
                setDividerHeight(mDividerHeight);
            }
            super.setAdapter(adapter);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (!(getAdapter() instanceof DividerFilter) || mDivider == null) {
                return;
            }
            DividerFilter filter = (DividerFilter) getAdapter();
            int last = getAdapter().getCount() - 1;
            for (int i = 0; i < getChildCount(); i++) {
                int position = getFirstVisiblePosition() + i;
                View child = getChildAt(i);
                if (position == 0 && filter.topDividerEnabled()) {
                    // The top divider fills the gap above the first row.
                    drawDivider(canvas, filter, position, child.getTop() - mDividerHeight);
                }
                // Rows before the last ask dividerEnabled. The last row gets a divider below only
                // if the bottom divider is enabled or forced for its position.
                boolean below = position < last ? filter.dividerEnabled(position)
                        : filter.bottomDividerEnabled() || filter.forceDrawDivider(position);
                if (below) {
                    drawDivider(canvas, filter, position, child.getBottom());
                }
            }
        }

        private void drawDivider(Canvas canvas, DividerFilter filter, int position, int top) {
            int left = filter.leftDividerMargin(position);
            int right = getWidth() - filter.rightDividerMargin(position);
            int bottom = top + mDividerHeight;
            mPaddingPaint.setColor(filter.dividerPaddingColor());
            // The strips outside the margins take the padding colour. For example, a left margin
            // of 16 fills x from 0 to 16.
            canvas.drawRect(0, top, left, bottom, mPaddingPaint);
            canvas.drawRect(right, top, getWidth(), bottom, mPaddingPaint);
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
