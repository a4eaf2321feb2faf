/*
 * Lists control types, each held as a map from display title to icon resource, with a checkmark on
 * the row whose position equals chooseId. getView reuses rows through ViewHolder, reads the entry
 * from getItem and compares getItemId, which is just the position, with the id set by setChooseId.
 * setData swaps the list without notifying observers.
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
 * 控制类型的适配器
 * 
 */
public class ControlTypeAdapter extends BaseAdapter {

    /**
     * TAG
     */
    private static final String TAG = ControlTypeAdapter.class.getSimpleName();

    private Context mContext;

    private List<Map<String, Integer>> mList;

    private ImageView mIcon;
    /**
     * Defaults to 0, so the first row shows the checkmark until setChooseId is called.
     */
    private int chooseId;

    public ControlTypeAdapter(Context context, List<Map<String, Integer>> deviceLoaderList) {
        mContext = context;
        mList = deviceLoaderList;
    }

    public void setData(List<Map<String, Integer>> deviceLoaderList) {
        mList = deviceLoaderList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_controltype_item, null);
            viewHolder.type = (ImageView) convertView.findViewById(R.id.control_type_iv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.control_type_tv);
            viewHolder.choose = (ImageView) convertView.findViewById(R.id.control_type_choose);
            convertView.setTag(viewHolder);
        }
        Map<String, Integer> map = getItem(position);
        if (map != null) {
            String type = mContext.getString(R.string.control_type_telcontrol);
            int typeId = 0;
            // Each pass overwrites type and typeId, so the entry iterated last wins and a
            // one-entry map gives its only pair; an empty map leaves the telcontrol label and a
            // resource id of 0.
            for (Object object : map.keySet()) {
                type = (String) object;
                typeId = map.get(object);
            }
            viewHolder.type.setBackgroundResource(typeId);
            viewHolder.title.setText(type);
        }
        long controlId = this.getItemId(position);
        if (chooseId == controlId) {
            viewHolder.choose.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the checkmark's space, so titles stay aligned
            // whether or not a row is chosen.
            viewHolder.choose.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public Map<String, Integer> getItem(int position) {
        if (mList == null || mList.size() == 0 || position > mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null or empty list gives no rows.
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    class ViewHolder {
        ImageView type;
        TextView title;
        ImageView choose;
    }

    public void setChooseId(int controlId) {
        chooseId = controlId;
    }
}
