/*
 * Lists the rows of a single-choice list. Each row's map supplies its label and icon resource, and
 * the row at the chosen position shows its check view. setChooseId only stores the position, so
 * the list changes once the adapter is redrawn, for example after notifyDataSetChanged.
 */
package com.letv.android.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;

import java.util.List;
import java.util.Map;

/**
 * The TV's input sources: each row is a one-entry map from the source's name to its icon. The
 * chosen row (setChooseId, -1 for none) shows a check mark.
 */
public class SignalAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<Map<String, Integer>> mData;
    /**
     * Position of the checked row; -1 matches no position, so no row is checked.
     */
    private int mChooseId = -1;

    public SignalAdapter(Context context, List<Map<String, Integer>> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public void setChooseId(int chooseId) {
        mChooseId = chooseId;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_single_choice, parent, false);
        }
        // Only the first entry of the row's map is read: a map with more entries shows just one of
        // them, and an empty map throws NoSuchElementException.
        Map.Entry<String, Integer> signal = mData.get(position).entrySet().iterator().next();
        ((TextView) convertView.findViewById(R.id.single_choice_text)).setText(signal.getKey());
        ((ImageView) convertView.findViewById(R.id.single_choice_icon)).setImageResource(signal.getValue());
        // The visibility is set both ways because a recycled row may still show the check of the
        // row it held before.
        convertView.findViewById(R.id.single_choice_btn).setVisibility(position == mChooseId ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
