/*
 * Puts every adapter item as a child of one horizontal LinearLayout inside the scroll view. The
 * whole row is rebuilt from scratch each time the adapter reports a change.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** A row that scrolls sideways, with one view from the adapter per item, rebuilt when the data changes. */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout mRow;
    private BaseAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter is unregistered so that its changes stop rebuilding this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        fill();
    }

    private void fill() {
        mRow.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null here, so every item view is made anew on each fill.
            mRow.addView(mAdapter.getView(i, null, mRow));
        }
    }
}
