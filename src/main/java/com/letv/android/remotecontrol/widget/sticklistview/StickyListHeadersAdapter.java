/*
 * ListAdapter that also supplies section headers; consecutive rows that share a getHeaderId value
 * are meant to share the view from getHeaderView.
 */
package com.letv.android.remotecontrol.widget.sticklistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public long getHeaderId(int position);
}
