/*
 * Places SubscriptDrawable badges on views through their overlays. Six static offsets, loaded from
 * dimension resources by init or by the constructor, are shared by every call. One of those two
 * must therefore run before add, which reads them. getSubscriptDrawable builds a badge whose
 * anchor mode matches a placement type. add, called with the same type, turns the container view's
 * position and size plus the matching offset into the badge's anchor point and attaches the badge
 * to an overlay.
 */
package com.letv.shared.widget.subscript;

import android.content.Context;
import android.view.View;

import com.letv.shared.R;

public class SubscriptHelper {
    /**
     * Static and overwritten on every init or construction, so the latest Context's resources
     * apply to all callers.
     */
    static SubscriptOffset actionBarOffset;
    static SubscriptOffset bottomWidgetOffset;
    static SubscriptOffset outsideLeft6dpOffset;
    static SubscriptOffset outsideLeft16dpOffset;
    static SubscriptOffset outsideRightTopOffset;
    static SubscriptOffset insideLeftTopOffset;

    /**
     * Value 4 has no constant; it and any other unlisted value fall through both switches with no
     * effect.
     */
    public static final int ACTION_BAR_RIGHT_TOP = 1, LE_BOTTOM_WIDGET_RIGHT_TOP = 2, VIEW_OUTSIDE_LEFT_6DP = 3,
            VIEW_INSIDE_LEFT_TOP = 5, VIEW_OUTSIDE_RIGHT_TOP = 6, VIEW_OUTSIDE_LEFT_16DP = 7;

    /**
     * Fills the same static offsets as init; type does not affect what is loaded.
     */
    public SubscriptHelper(Context context, int type) {
        actionBarOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_actionbar_item_drawableL_relative),
                context.getResources().getDimension(R.dimen.le_subscripts_actionbar_item_drawableT_relative));

        bottomWidgetOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_bottom_widget_item_drawableL_relative),
                context.getResources().getDimension(R.dimen.le_subscripts_bottom_widget_item_drawableT_relative));
        outsideLeft6dpOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_view_outside_drawableR_margin_relativeL_6dp),
                0);

        outsideLeft16dpOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_view_outside_rdrawableR_margin_relativeL_16dp),
                0);
        outsideRightTopOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_view_outside_drawableR_relR),
                context.getResources().getDimension(R.dimen.le_subscripts_view_outside_drawableT_relT));
        insideLeftTopOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_view_inside_drawableR_relR),
                context.getResources().getDimension(R.dimen.le_subscripts_view_inside_drawableT_relT));
    }

    /**
     * Must run before add, which dereferences these fields and would throw NullPointerException
     * while they are still null.
     */
    public static void init(Context context) {
        actionBarOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_actionbar_item_drawableL_relative),
                context.getResources().getDimension(R.dimen.le_subscripts_actionbar_item_drawableT_relative));

        bottomWidgetOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_bottom_widget_item_drawableL_relative),
                context.getResources().getDimension(R.dimen.le_subscripts_bottom_widget_item_drawableT_relative));
        outsideLeft6dpOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_view_outside_drawableR_margin_relativeL_6dp),
                0);

        outsideLeft16dpOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_view_outside_rdrawableR_margin_relativeL_16dp),
                0);
        outsideRightTopOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_view_outside_drawableR_relR),
                context.getResources().getDimension(R.dimen.le_subscripts_view_outside_drawableT_relT));
        insideLeftTopOffset = new SubscriptOffset(
                context.getResources().getDimension(R.dimen.le_subscripts_view_inside_drawableR_relR),
                context.getResources().getDimension(R.dimen.le_subscripts_view_inside_drawableT_relT));
    }

    /**
     * The outside-left and outside-right-top types switch the badge to right-top anchoring because
     * add gives them a right edge; the others keep the default mode, which uses x and y. Passing
     * add a different type than the one used here leaves the badge at its unused defaults, (20,
     * 20) or (0, 0).
     */
    public static SubscriptDrawable getSubscriptDrawable(Context context, int type) {
        SubscriptDrawable drawable = new SubscriptDrawable(context);
        switch (type) {
            case ACTION_BAR_RIGHT_TOP:
            case LE_BOTTOM_WIDGET_RIGHT_TOP:
                break;
            case VIEW_OUTSIDE_LEFT_6DP:
                drawable.setBasePoint(SubscriptDrawable.BASE_POINT_RIGHT_TOP);
                break;
            case VIEW_INSIDE_LEFT_TOP:
                break;
            case VIEW_OUTSIDE_LEFT_16DP:
                drawable.setBasePoint(SubscriptDrawable.BASE_POINT_RIGHT_TOP);
                break;
            case VIEW_OUTSIDE_RIGHT_TOP:
                drawable.setBasePoint(SubscriptDrawable.BASE_POINT_RIGHT_TOP);
                break;
        }
        return drawable;
    }

    /**
     * Views report size and position only after layout, so calling this earlier places the badge
     * as if the container had zero size at the origin.
     */
    public static void add(View frameLayout, View containerView, int type, SubscriptDrawable drawable) {

        switch (type) {
            case ACTION_BAR_RIGHT_TOP:
                // These coordinates are in containerView's own space because the badge goes on its
                // overlay; the left edge lands at the horizontal center plus the offset.
                int x = (int) (containerView.getWidth() / 2 + actionBarOffset.x);
                int y = (int) actionBarOffset.y;
                drawable.setX(x);
                drawable.setY(y);
                containerView.getOverlay().add(drawable);
                break;
            case LE_BOTTOM_WIDGET_RIGHT_TOP:
                // getLeft and getTop are relative to containerView's parent, so these coordinates
                // match frameLayout's overlay when frameLayout is that parent.
                int right0 = (int) (containerView.getLeft() + containerView.getWidth() / 2 + bottomWidgetOffset.x);
                // Subtracting twice mRadius, the badge height, puts the badge's bottom at the
                // container's vertical center before the y offset is added.
                int top0 = (int) (containerView.getTop() + containerView.getHeight() / 2 - drawable.mRadius * 2 + bottomWidgetOffset.y);
                drawable.setX(right0);
                drawable.setY(top0);
                frameLayout.getOverlay().add(drawable);
                break;
            case VIEW_OUTSIDE_LEFT_6DP:
                // The right edge is the container's left edge shifted by the offset.
                int right1 = (int) (containerView.getLeft() + outsideLeft6dpOffset.x);
                // Subtracting mRadius, half the badge height, centers the badge vertically on the
                // container.
                int top1 = (int) (containerView.getTop() + containerView.getHeight() / 2 - drawable.mRadius);
                drawable.setRight(right1);
                drawable.setTop(top1);
                frameLayout.getOverlay().add(drawable);
                break;
            case VIEW_OUTSIDE_LEFT_16DP:
                // Same placement as the 6dp case, with its own offset.
                int right2 = (int) (containerView.getLeft() + outsideLeft16dpOffset.x);
                int top2 = (int) (containerView.getTop() + containerView.getHeight() / 2 - drawable.mRadius);
                drawable.setRight(right2);
                drawable.setTop(top2);
                frameLayout.getOverlay().add(drawable);
                break;
            case VIEW_OUTSIDE_RIGHT_TOP:
                // The right edge is measured from the container's right side and the top from its
                // top, both in parent coordinates.
                int right3 = (int) (containerView.getRight() + outsideRightTopOffset.x);
                int top3 = (int) (containerView.getTop() + outsideRightTopOffset.y);
                drawable.setRight(right3);
                drawable.setTop(top3);
                frameLayout.getOverlay().add(drawable);
                break;
            case VIEW_INSIDE_LEFT_TOP:
                // Uses the container's own width and overlay, so the right edge is the container's
                // right side shifted by the offset, and top is the y offset alone.
                int right4 = (int) (containerView.getWidth() + insideLeftTopOffset.x);
                int top4 = (int) insideLeftTopOffset.y;
                drawable.setRight(right4);
                drawable.setTop(top4);
                containerView.getOverlay().add(drawable);
                break;
        }
    }


}
