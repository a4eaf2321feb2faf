/*
 * Movie episode-list adapter that shows no rows and offers a single play button instead. getCount
 * is forced to zero, and row clicks get no listener. The button listener is built only when videos
 * are loaded, and it asks the fragment to push the first video with true.
 */
package com.letv.android.remotecontrol.activity.video.infoadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.video.SelectIndexFragment;

public class Movie_Video_Adapter extends SelectAdapter {

	public Movie_Video_Adapter(Context context, SelectIndexFragment fragment) {
		super(context, fragment);
	}
	
	@Override
	public int getCount() {
		// Math.min with 0 always yields 0 because the base count is never negative, e.g. min(5, 0)
		// = 0, so the list stays empty.
		return Math.min(super.getCount(), 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = super.getView(position, convertView, parent);
		
		TextView selectIndex = (TextView) resultView.findViewById(R.id.video_info_select_index_index);
		TextView desc = (TextView) resultView.findViewById(R.id.video_info_select_index_desc);
		
		selectIndex.setVisibility(View.GONE);
		selectIndex.setText(String.valueOf(position+1));
		
		desc.setText(String.valueOf(getItem(position).description));
		desc.setMaxLines(Integer.MAX_VALUE);
		desc.setVisibility(View.GONE);
		
		return resultView;

	}
	
	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return null;
	}
	
	@Override
	public View.OnClickListener getButtonClick() {
		// The check uses the base count because this class's own count is always 0; with no videos
		// loaded, null is returned.
		if(super.getCount()>0)
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String videoName = getVideos().get(0).name;
					String dateTime= getVideos().get(0).id;
					getFragment().pushVideo(0, true);
				}
			};
		
		return null;
	}
}
