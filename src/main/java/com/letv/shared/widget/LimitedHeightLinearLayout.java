/*
 * A LinearLayout whose height is capped at maxHeight. It measures normally first, and only when
 * the result is taller than the cap does it measure again with an EXACTLY height spec of
 * maxHeight. The cap comes from the linearLayoutMaxHeight attribute or from setMaxHeight.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.letv.shared.R;

public class LimitedHeightLinearLayout extends LinearLayout {
    /**
     * Integer.MAX_VALUE means no cap, which is also the attribute's default.
     */
    private int maxHeight = Integer.MAX_VALUE;

    public LimitedHeightLinearLayout(Context context) {
        super(context);
    }

    public LimitedHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LimitedHeightLinearLayout, 0, 0);

        maxHeight = a.getDimensionPixelSize(R.styleable.LimitedHeightLinearLayout_linearLayoutMaxHeight, Integer.MAX_VALUE);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight(); // 获取自身实际高度
        boolean remeasure = false;
        if (height > maxHeight) {  // 最大高度
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY); // 重新设置测量大小
            remeasure = true; // 需要重新测量
        }
        if (remeasure) {
            // The second pass makes the children measure within the fixed, reduced height. Without
            // it the taller first measurement would stand.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The value is only stored, so it applies from the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }
}
