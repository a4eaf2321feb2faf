/*
 * Shows a list of Bundles as rows, each with an icon from the "iconUrl" entry and a name from
 * "title". A delete image appears only on the row whose position equals selectedIndex. Child views
 * are found by fixed ids on every bind, with no tag cache. setBundleList and setSelectedIndex only
 * change state and never call notifyDataSetChanged, so the list redraws only when the caller
 * triggers it.
 */
package com.letv.android.remotecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.utils.ImageUtils;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * -1 matches no position, so no row shows its delete image until an index is set.
     */
    private int selectedIndex = -1;
    private List<Bundle> mBundleList;
    private int mCount;

    private int layoutResource;

    public AppListAdapter(Context context, List<Bundle> bundleList, int resource) {
        mBundleList = bundleList;

        mContext = context;
        layoutResource = resource;
        // The count is taken here and again whenever setBundleList is called.
        mCount = bundleList.size();
    }

    /**
     * Replaces the list and refreshes the cached count together, so getCount and getItem stay
     * consistent for the new data.
     */
    public void setBundleList(List<Bundle> bundleList) {
        this.mBundleList = bundleList;
        mCount = bundleList.size();
    }

    /**
     * Any index that matches no row, such as -1, hides the delete image on every row at the next
     * bind.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mBundleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("appList", "GETVIEW!");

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
        // No views are cached here; bindView calls findViewById for the three fixed ids each time
        // a row is bound.
        return LayoutInflater.from(mContext).inflate(layoutResource, null);
    }

    private void bindView(int position, View view) {
        Bundle bundle = mBundleList.get(position);
        // getString returns null for a missing key, and the setters then do nothing, so a recycled
        // row keeps its old icon or name.
        String iconUrl = bundle.getString("iconUrl");
        String appName = bundle.getString("title");

        ImageView iconImage = (ImageView) view.findViewById(R.id.app_img);
        TextView nameText = (TextView) view.findViewById(R.id.app_name);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.delete_button);
        setViewImage(position, iconImage, iconUrl);
        setViewText(position, nameText, appName);
        // 根据选中状态来设定删除图片是否显示
        if (position == selectedIndex) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

    }

    private void setViewImage(int position, ImageView view, Object data) {
        if (data instanceof Drawable) {
            view.setImageDrawable((Drawable) data);
        } else if (data instanceof Bitmap) {
            view.setImageBitmap((Bitmap) data);
        } else if (data instanceof String) {
            // A string icon value is treated as an address and loaded through ImageUtils.download
            // into this row's ImageView.
            String imgUrl = (String) data;
            Log.d("adapter", imgUrl);
            ImageUtils.download(mContext, imgUrl, view, false);
        } else if (data instanceof Integer) {
            view.setImageResource((Integer) data);
        }
    }

    private void setViewText(int position, TextView view, Object data) {
        if (data instanceof Integer) {
            // An Integer title is shown as decimal text; a null or other type leaves the previous
            // text in place.
            view.setText(String.valueOf((Integer) data));
        } else {
            if (data instanceof String) {
                view.setText(data.toString());
            }
        }
    }

}
