/*
 * Fills rows for variety episodes with a 1-based number and the episode description, on top of the
 * base adapter's row and highlight handling.
 */
package com.letv.android.remotecontrol.activity.video.infoadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.video.SelectIndexFragment;

public class Variety_Video_Adapter extends SelectAdapter {

	public Variety_Video_Adapter(Context context, SelectIndexFragment fragment) {
		super(context, fragment);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = super.getView(position, convertView, parent);
		
		TextView selectIndex = (TextView) resultView.findViewById(R.id.video_info_select_index_index);
		TextView desc = (TextView) resultView.findViewById(R.id.video_info_select_index_desc);
		
		selectIndex.setText(String.valueOf(position+1));
		// String.valueOf turns a null description into the text null rather than throwing.
		desc.setText(String.valueOf(getItem(position).description));
		return resultView;

	}
}
