/*
 * Fills a grid of count TextViews in keypad order, 1 to 9 then 0, each using the given background
 * resource.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class NumberPanelAdapter extends BaseAdapter {

    private Context mContext;

    private int backgroundRes;

    private int mCount;

    public NumberPanelAdapter(Context context, int res, int count) {
        backgroundRes = res;
        mContext = context;
        mCount = count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mCount;
    }

    @Override
    public long getItemId(int position) {
        return mCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView numText;
        // Recycled views keep the background set when they were first made, so it is applied only
        // to new ones.
        if (convertView == null)
        {
            numText = new TextView(mContext);
            numText.setBackgroundResource(backgroundRes);
        }
        else
        {
            numText = (TextView)convertView;
        }

        String numStr;
        // Position 9 shows 0 and every other position shows position + 1, so a count of 10 reads 1
        // to 9 then 0, while position 10 would read 11.
        if (position == 9)
        {
            numStr = String.valueOf(0);
        }
        else
        {
            numStr = String.valueOf(position + 1);
        }

        numText.setText(numStr);

        return numText;
    }

}
