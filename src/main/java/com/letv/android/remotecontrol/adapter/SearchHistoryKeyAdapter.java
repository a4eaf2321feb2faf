/*
 * Shows search-history keywords, one trimmed keyword per row, and reports row taps to the listener
 * given through setOnItemClickListener. Each row view owns one ItemClick touch listener kept in
 * its ViewHolder. Binding rewrites that listener's position, so a recycled row reports the
 * position it currently shows. The listener is read at touch time, so it can be set or replaced
 * after the adapter is attached.
 */
package com.letv.android.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;

import java.util.List;

public class SearchHistoryKeyAdapter extends BaseAdapter {

    private Context context;
    private List<String> searchKeys;
    private AdapterView.OnItemClickListener onItemClickListener;

    public SearchHistoryKeyAdapter(Context context, List<String> searchKeys) {
        this.context = context;
        this.searchKeys = searchKeys;
    }

    @Override
    public int getCount() {
        return (searchKeys == null || searchKeys.size() == 0) ? 0 : searchKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return (searchKeys == null) ? null : searchKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                                        .inflate(R.layout.activity_search_historyrecord_item, null);
            holder = new ViewHolder();
            holder.keyTV = (TextView) convertView.findViewById(R.id.tv_searchkey);
            // Created once per inflated row and reused on every rebind, so recycling a row
            // allocates no new listener.
            holder.itemClick = new ItemClick();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemClick.position = position;
        String keyStr = (String) getItem(position);
        // Trimming changes only the displayed text; the list keeps the keyword as stored, and a
        // null entry leaves the row's text empty.
        if (keyStr != null) {
            keyStr = keyStr.trim();
        }
        holder.keyTV.setText(keyStr);
        // The listener sits on the whole row rather than on the TextView, so a tap anywhere in the
        // row counts.
        convertView.setOnTouchListener(holder.itemClick);
        return convertView;
    }

    private class ViewHolder {
        private TextView keyTV;
        private ItemClick itemClick;
    }

    /**
     * Reports a click on ACTION_UP, passing null parent and view and id 0. Claiming the down event
     * keeps the gesture on this row; the grid cancels it when a scroll starts.
     */
    private class ItemClick implements View.OnTouchListener {
        /**
         * Written by getView on each bind and read when ACTION_UP arrives.
         */
        private int position;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, null, position, 0);
                }
            }
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
