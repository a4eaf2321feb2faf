/*
 * Shows an array of BrandInfo as a list of names, one layout_operate_item row each. The array is
 * copied into a list in order; a null array leaves the adapter empty. states records a false flag
 * for every position drawn. selectPos marks the chosen row for setRadioDisChecked.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OperateAdapter extends BaseAdapter {

    private List<BrandInfo> mList;

    private LayoutInflater mInflater;

    private Context mContext;

    private HashMap<String,Boolean> states=new HashMap<String,Boolean>();

    /**
     * Index of the chosen row; -1 means none.
     */
    public int selectPos = -1;


    public OperateAdapter(Context context, BrandInfo[] array) {
        mContext = context;
        if (array != null) {
            mList = new ArrayList<BrandInfo>(array.length);
            for(int i = 0; i < array.length; i ++) {
                mList.add(array[i]);
            }
        }

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public BrandInfo getItem(int position) {
        // Returns null past the end; getView calls getName on the result, so it relies on
        // positions below getCount.
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout parameters on the row's XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.layout_operate_item, null);
            holder.tv = (TextView)convertView.findViewById(R.id.operate_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        String operate = getItem(position).getName();
        holder.tv.setText(operate);
        // Stores false for a position seen for the first time or already false; a stored true is
        // left as it is.
        if (states.get(String.valueOf(position)) == null
                || states.get(String.valueOf(position)) == false) {
            states.put(String.valueOf(position), false);
        }

        return convertView;
    }

    /** 设置除了选中按钮的其他按钮不可选中
     */
    private void setRadioDisChecked(ViewGroup showViews) {
        // Does nothing without a selection or rows. Otherwise it takes the third child of each row
        // as a RadioButton and unchecks and hides it in every row but selectPos.
        if (selectPos < 0 || showViews == null || showViews.getChildCount() < 1) {
            return;
        }

        for (int i = 0; i < showViews.getChildCount(); i++) {
            RadioButton checedBtn = (RadioButton) ((ViewGroup)showViews.getChildAt(i)).getChildAt(2);
            if (i != selectPos) {
                checedBtn.setChecked(false);
                checedBtn.setVisibility(View.INVISIBLE);
            }

        }
    }

    class ViewHolder
    {
        TextView tv;


    }
}
