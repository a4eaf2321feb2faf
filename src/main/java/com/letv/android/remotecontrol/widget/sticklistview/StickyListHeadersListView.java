package com.letv.android.remotecontrol.widget.sticklistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are grouped under headers: the adapter's rows, each group of rows with the
 * same header id led by the adapter's header view. The headers scroll with their rows.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        super.setAdapter(new HeaderAdapter(adapter));
    }

    /** Whether the current group's header stays at the top; this list lets headers scroll (false). */
    public void setAreHeadersSticky(boolean sticky) {
    }

    /** Rows of the adapter with a header row before each group; a header is entered as -1 - its first row. */
    private static class HeaderAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mAdapter;
        private final List<Integer> mRows = new ArrayList<Integer>();

        HeaderAdapter(StickyListHeadersAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
            index();
        }

        private void index() {
            mRows.clear();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
                    mRows.add(-1 - i);
                }
                mRows.add(i);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            index();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            int row = mRows.get(position);
            return row < 0 ? null : mAdapter.getItem(row);
        }

        @Override
        public long getItemId(int position) {
            int row = mRows.get(position);
            return row < 0 ? mAdapter.getHeaderId(-1 - row) : mAdapter.getItemId(row);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int row = mRows.get(position);
            return row < 0 ? mAdapter.getViewTypeCount() : mAdapter.getItemViewType(row);
        }

        @Override
        public boolean isEnabled(int position) {
            int row = mRows.get(position);
            return row >= 0 && mAdapter.isEnabled(row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int row = mRows.get(position);
            return row < 0 ? mAdapter.getHeaderView(-1 - row, convertView, parent)
                    : mAdapter.getView(row, convertView, parent);
        }
    }
}
