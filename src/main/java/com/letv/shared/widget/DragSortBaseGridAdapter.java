package com.letv.shared.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The adapter of a DragSortGridView: it holds the list the grid shows (by reference, so the
 * owner's reordering shows on notifyDataSetChanged) and the grid's column count.
 */
public abstract class DragSortBaseGridAdapter extends BaseAdapter {
    private final Context mContext;
    private List<?> mList;
    private int mColumnCount;

    public DragSortBaseGridAdapter(Context context, List<?> list, int columnCount) {
        mContext = context;
        mList = list;
        mColumnCount = columnCount;
    }

    public Context getContext() {
        return mContext;
    }

    /** Shows list from now on. */
    public void set(List<?> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
