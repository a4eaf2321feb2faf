/*
 * An abstract LinearLayout base for grids fed by a BaseAdapter. It keeps the adapter, the column
 * count and an item-click listener, and leaves building the views to adapterData in a subclass.
 * setAdapter registers a DataSetObserver so that each change notification, and each new column
 * count, triggers a rebuild.
 */
package com.cymetra.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class DpkkGridView extends LinearLayout {
    protected BaseAdapter adapter;
    private BaseAdapter observedAdapter;
    private DataSetObserver dataSetObserver;

    public BaseAdapter getAdapter() {
        return adapter;
    }


    /**
     * adapter must not be null. Each call moves the single observer to the adapter given.
     */
    public void setAdapter(BaseAdapter adapter) {
        // The old observer is unregistered first, so an adapter replaced here no longer rebuilds
        // this view when its data changes.
        if (observedAdapter != null && dataSetObserver != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                adapterData();
            }

            @Override
            public void onInvalidated() {
                // Invalidation triggers no rebuild, so the last built views stay until the next
                // onChanged.
                super.onInvalidated();
            }
        };
        adapter.registerDataSetObserver(dataSetObserver);
        observedAdapter = adapter;
        adapterData();
    }

    public DpkkGridView(Context context) {
        super(context);
    }

    public DpkkGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpkkGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DpkkGridView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The default is three columns until setColumnCount is called.
     */
    protected int columnCount = 3;

    protected abstract void adapterData();

    protected DpkkGridView getThis() {
        return this;
    }

    public interface OnItemClickListener {
        public void onItemClick(DpkkGridView parent,int idx);
    }

    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * @param columnCount 显示几列
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        // Rebuilds at once. Before an adapter is set, the subclass's null check makes this a
        // no-op.
        adapterData();
    }
}
