/*
 * Fills rows for TV-series episodes with a 1-based episode number and hides the description, on
 * top of the base adapter's row and highlight handling.
 */
package com.letv.android.remotecontrol.activity.video.infoadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.video.SelectIndexFragment;

public class TV_Video_Adapter extends SelectAdapter {

	public TV_Video_Adapter(Context context, SelectIndexFragment fragment) {
		super(context, fragment);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = super.getView(position, convertView, parent);
		
		TextView selectIndex = (TextView) resultView.findViewById(R.id.video_info_select_index_index);
		TextView desc = (TextView) resultView.findViewById(R.id.video_info_select_index_desc);
		
		// Position 0 is shown as 1 and position 9 as 10.
		selectIndex.setText(String.valueOf(position+1));
		
		desc.setVisibility(View.GONE);
		
		return resultView;

	}
}
