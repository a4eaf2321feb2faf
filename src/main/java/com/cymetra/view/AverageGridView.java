/*
 * A grid that lays out a BaseAdapter's items in a fixed number of columns, spaced evenly inside a
 * vertical scroll view. DpkkGridView calls adapterData when the adapter is set, when its data
 * changes or when the column count changes. adapterData drops all rows and builds them again. Each
 * row is a horizontal LinearLayout in which weighted spacers share the free width around the item
 * views. Item widths are capped at an equal share of the screen width. Each cell gets a PosClick
 * that reports its index to the listener.
 */
package com.cymetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 使用DPKKGridView中的adapter 根据固定列数，平均
 */
public class AverageGridView extends DpkkGridView {

    private LinearLayout baseView;

    public AverageGridView(Context context) {
        super(context);
        initView();
    }

    /**
     * Rows go into baseView, not into this view itself, so only baseView is cleared when the grid
     * is rebuilt. The ScrollView lets a grid taller than the screen scroll.
     */
    private void initView() {
        setOrientation(VERTICAL);
        ScrollView scrollView = new ScrollView(getContext());
        baseView = new LinearLayout(getContext());
        baseView.setOrientation(VERTICAL);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        scrollView.addView(baseView, flp);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(scrollView, llp);
    }

    public AverageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void adapterData() {
        if (adapter != null) {
            // Each cell may take at most an equal share of the screen width, e.g. 1080 px wide
            // over 3 columns gives 360 px per item. columnCount must be above zero, or this
            // division fails.
            int maxDataWidth = getScreenWidth(getContext()) / columnCount;  //每个Item 最多占用的空间

            baseView.removeAllViews();
            int dataCount = adapter.getCount();
            int row;
            // Rounds the row count up: 7 items in 3 columns gives 7 / 3 = 2 and a remainder of 1,
            // so 3 rows. An empty adapter gives 0 rows and leaves baseView empty.
            if (dataCount % columnCount == 0) {
                row = dataCount / columnCount;
            } else {
                row = dataCount / columnCount + 1;
            }

            for (int rowNum = 0; rowNum < row; rowNum++) {
                LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                LinearLayout line = new LinearLayout(getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);
                for (int columnNum = 0; columnNum < columnCount; columnNum++) {
                    //垫片 ==start=== 创建一个垫片 防止数据区过宽不截断
                    View stance_view = new View(getContext());
                    // A zero-size spacer with weight 1 goes before each cell. With the trailing
                    // spacer this gives columnCount + 1 spacers that split the leftover width
                    // equally, so the cells stay evenly spread.
                    LinearLayout.LayoutParams stanceLp = new LinearLayout.LayoutParams(0, 0);
                    stanceLp.weight = 1;
                    line.addView(stance_view, stanceLp);
                    //垫片 ==end===

                    //数据区 ==start===
                    LinearLayout.LayoutParams dataLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    View dataView;
                    int index = columnCount * rowNum + columnNum;
                    // With 7 items and 3 columns the last row gets indices 6, 7 and 8. Cells 7 and
                    // 8 reuse item 6's view and are made invisible, so that row still has three
                    // equal cells.
                    if (index < dataCount) {
                        dataView = adapter.getView(index, null, line);
                    } else {    //最后一行如果不足columnCount个数据 不足数据的item放到view隐藏处理 保持索引一致
                        dataView = adapter.getView(dataCount - 1, null, line);
                        dataView.setVisibility(INVISIBLE);
                    }
                    dataView.setOnClickListener(new PosClick(index));

                    //========= 防止数据太宽===start=====
                    int vgChildMaxWidth = getViewGourpChildMaxWidth(dataView);
                    Log.e("ss", " vgChildMaxWidth " + vgChildMaxWidth);
                    // Only explicit widths found inside the item are compared. A wrap_content tree
                    // reports 0 and keeps wrap_content; an item that asks for 500 px under a 360
                    // px share is held to 360.
                    if (vgChildMaxWidth > maxDataWidth) {
                        dataLp.width = maxDataWidth;
                    }
                    //=============防止数据太宽===end======

                    line.addView(dataView, dataLp);
                    //数据区 ==end===
                }

                //垫片 ==start=== 创建一个垫片 防止数据区过宽不截断
                View stance_view = new View(getContext());
                // The trailing spacer matches the leading ones in weight, so the right margin
                // equals each gap between cells.
                LinearLayout.LayoutParams stanceLp = new LinearLayout.LayoutParams(1, 1);
                stanceLp.weight = 1;
                line.addView(stance_view, stanceLp);
                //垫片 ==end===

                baseView.addView(line, rowLp);
            }
        }
    }


    /**
     * Returns the largest explicit pixel width in a view tree. A ViewGroup with no layout params
     * or wrap_content width returns the maximum of its children. A ViewGroup with any other width
     * returns 0. A leaf returns its layout width, or 0 for wrap_content.
     */
    private int getViewGourpChildMaxWidth(View view) {
        int result = 0;
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null || lp.width == LayoutParams.WRAP_CONTENT) {
                for (int i = 0; i < childCount; i++) {
                    View child = vg.getChildAt(i);
                    int childResult = getViewGourpChildMaxWidth(child);
                    if (childResult > result) {
                        result = childResult;
                    }
                }
            }
        } else {
            // Leaves are read without a null check on their layout params, so every leaf view the
            // adapter returns must carry layout params.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            result = lp.width;
            if (lp.width == LayoutParams.WRAP_CONTENT) {
                result = 0;
                return result;
            }
            return result;
        }
        return result;
    }

    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    private class PosClick implements OnClickListener {
        int pos;

        public PosClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            // Filler cells carry indices at or beyond the item count, and the adapter may have
            // shrunk since the row was built. Both cases are ignored, so the listener only gets
            // valid positions.
            if (pos < adapter.getCount()) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(getThis(), pos);
                }
            }
        }
    }
}
