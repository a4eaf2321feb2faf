/*
 * Shows a list of string-keyed maps as rows, one map per row. The key at index i of mFrom fills
 * the view whose id is at index i of mTo. newView finds each target view once and stores it as a
 * tag under its own id. bindView reads those tags back and sets each view's visibility and content
 * from the map value. Images accept a Drawable, a Bitmap, a resource id, or a string passed to
 * ImageUtils.download; text accepts an Integer or a String.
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

import com.letv.android.remotecontrol.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Taken once from dataList.size() in the constructor, and no method updates it, so getCount
     * does not re-read the list.
     */
    private int mCount;

    private int layoutResource;
    /**
     * Parallel to mTo: bindView walks mTo.length entries and reads mFrom at the same index, so
     * mFrom must be at least as long as mTo.
     */
    private String[] mFrom;
    private int[] mTo;
    private ArrayList<HashMap<String, Object>> mDataList;

    public ApiAdapter(Context context, ArrayList<HashMap<String, Object>> dataList, int resource, String[] from,
                      int[] to) {
        mFrom = from;
        mTo = to;
        mDataList = dataList;

        mContext = context;
        layoutResource = resource;
        mCount = dataList.size();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the tags set by newView, so only a fresh row is inflated
        // and scanned for ids.
        View v;
        if (convertView == null) {
            v = newView(position, parent);
        } else {
            v = convertView;
        }

        bindView(position, v);

        return v;
    }

    private View newView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(layoutResource, null);
        int[] to = mTo;
        int count = to.length;
        for (int i = 0; i < count; i++) {
            // Uses each view id as the tag key, so bindView can skip findViewById on every bind;
            // an id that is not found stores null, and bindView then skips that slot.
            v.setTag(to[i], v.findViewById(to[i]));
        }
        return v;
    }

    private void bindView(int position, View view) {
        HashMap<String, Object> dataSet = mDataList.get(position);
        // A null map returns early, so a recycled row keeps whatever content it last showed.
        if (dataSet == null) {
            return;
        }

        final int[] to = mTo;
        final String[] from = mFrom;
        int count = to.length;
        for (int i = 0; i < count; i++) {
            View v = (View) view.getTag(to[i]);
            if (v != null) {
                Object data = dataSet.get(from[i]);
                // A missing key hides the view and any non-null value makes it visible again,
                // which matters because rows are reused.
                if (data == null) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                    // ImageButton is a subclass of ImageView, so this test must come before the
                    // ImageView branch; such a button is made visible but gets no content bound.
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

    private void setViewImage(int position, ImageView view, Object data) {
        if (data instanceof Drawable) {
            view.setImageDrawable((Drawable) data);
        } else if (data instanceof Bitmap) {
            view.setImageBitmap((Bitmap) data);
        } else if (data instanceof String) {
            // A string is taken as an image address, and loading is handed to ImageUtils.download
            // with this view as the target.
            String imgUrl = (String) data;
            Log.d("adapter", imgUrl);
            ImageUtils.download(mContext, imgUrl, view, false);
        } else if (data instanceof Integer) {
            view.setImageResource((Integer) data);
        }
    }

    private void setViewText(int position, TextView view, Object data) {
        // An Integer is shown as its decimal text, so 42 becomes "42"; any other type leaves the
        // view's text unchanged.
        if (data instanceof Integer) {
            view.setText(String.valueOf((Integer) data));
        } else {
            if (data instanceof String) {
                view.setText(data.toString());
            }
        }
    }
}
