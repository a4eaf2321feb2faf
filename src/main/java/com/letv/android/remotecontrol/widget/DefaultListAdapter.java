/*
 * Binds a list of string-keyed maps to rows by pairing each key in fromData with the view id at
 * the same index in toRes. newView caches each child view it finds as a tag keyed by that child's
 * own id. bindView reads those tags back to set each view's visibility and content. The members
 * are protected, so a subclass can override inflation, binding, or how images and text are set. A
 * string image value is only logged, not loaded.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于列表的Adapter
 */
public class DefaultListAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Set once from dataList.size() in the constructor; changes to the list afterwards are not
     * reflected in getCount.
     */
    protected int count;
    protected int layoutRes;//布局ID
    protected String[] fromData;//要绑定层的名
    protected int[] toRes;//要绑定层的ID
    protected ArrayList<HashMap<String, Object>> dataList;//列表的数据源

    public DefaultListAdapter(Context context, ArrayList<HashMap<String, Object>> dataList, int layoutRes, String[] fromData, int[] toRes) {
        this.fromData = fromData;
        this.toRes = toRes;
        this.dataList = dataList;

        this.context = context;
        this.layoutRes = layoutRes;
        this.count = dataList.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = newView(position, parent);
        } else {
            v = convertView;
        }

        bindView(position, v);

        return v;
    }

    /**
     * Inflates without a parent and caches the child view for every id in toRes, so bindView can
     * fetch them by tag.
     */
    protected View newView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(layoutRes, null);
        final int[] to = toRes;
        final int count = to.length;
        for (int i = 0; i < count; i++) {
            // An id that is missing from the layout stores a null tag, which bindView skips.
            v.setTag(to[i], v.findViewById(to[i]));
        }
        return v;
    }

    protected void bindView(int position, View view) {
        HashMap<String, Object> dataSet = dataList.get(position);
        // Returns early on a null map, so a reused row keeps its previous content.
        if (dataSet == null) {
            return;
        }

        final int[] to = toRes;
        final String[] from = fromData;
        int count = to.length;
        for (int i = 0; i < count; i++) {
            View v = (View) view.getTag(to[i]);
            if (v != null) {
                Object data = dataSet.get(from[i]);
                // A missing key hides the view and any value shows it again, so recycled rows do
                // not keep stale visibility.
                if (data == null) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                    // ImageButton extends ImageView, so it must be tested first; the button is
                    // only made visible, not filled.
                    if (v instanceof ImageButton) {
                        continue;
                    }
                    if (v instanceof ImageView) {
                        setViewImage(position, (ImageView) v, data);
                    } else if (v instanceof TextView) {
                        setViewText(position, (TextView) v, data);
                    }
                }
            }
        }
    }

    protected void setViewImage(int position, ImageView view, Object data) {
        if (data instanceof Drawable) {
            view.setImageDrawable((Drawable) data);
        } else if (data instanceof Bitmap) {
            view.setImageBitmap((Bitmap) data);
        } else if (data instanceof String) {
            // A string value is only written to the log; the view's image is left as it was.
            String imgUrl = (String) data;
            Log.d("adapter", imgUrl);
        } else if (data instanceof Integer) {
            view.setImageResource((Integer) data);
        }
    }

    protected void setViewText(int position, TextView view, Object data) {
        // An Integer becomes decimal text, so 7 becomes "7"; a String is set as is, and anything
        // else leaves the text unchanged.
        if (data instanceof Integer) {
            view.setText(String.valueOf((Integer) data));
        } else {
            if (data instanceof String) {
                view.setText(data.toString());
            }
        }
    }
}
