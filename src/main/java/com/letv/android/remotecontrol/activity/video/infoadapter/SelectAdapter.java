/*
 * Base adapter for the episode selection list. It holds the VideoJson list given by updateVideos,
 * inflates or reuses a row and marks the selected row's background. Subclasses fill in the row
 * text. Row clicks and the optional button are forwarded to SelectIndexFragment.pushVideo.
 */
package com.letv.android.remotecontrol.activity.video.infoadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.video.SelectIndexFragment;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.comm.video.biz.entity.VideoInfoJson.VideoJson;

import java.util.List;

public class SelectAdapter extends BaseAdapter{
	private List<VideoJson> videos;
	/**
	 * -1 marks no row as selected, since no position equals it.
	 */
	private int selectPos = -1;
	public List<VideoJson> getVideos() {
		return videos;
	}
	private Context context;
	private SelectIndexFragment fragment;
	public SelectAdapter(Context context,SelectIndexFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}
	
	public SelectIndexFragment getFragment() { return fragment; }
	public Context getContext() { return context; }
	
	public void updateVideos(List<VideoJson> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Zero until updateVideos is first given a list.
		return videos==null?0:videos.size();
	}
	
	@Override
	public VideoJson getItem(int position) {
		// Positions at or past the count give null instead of an index error.
		return position < getCount()? videos.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = null;
		if(convertView!=null){
			resultView = convertView;
		}else{
			resultView = View.inflate(context, R.layout.video_info_select_index_item, null);
		}
		// The background is set in both branches because a reused view may still carry another
		// row's highlight.
		if (selectPos == position){
			resultView.setBackgroundResource(R.drawable.select_index_item_bg_prassed);
		}else{
			resultView.setBackgroundResource(R.drawable.select_index_item_bg);
		}
		return resultView;
	}
	
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 得做个限制数量的判定
				if (videos.size()>position) {
					ReportUtil.startPagePlayClick();
					// Row clicks pass false here, whereas the movie adapter's button passes true
					// for index 0.
					fragment.pushVideo(position,false);
				}
			}
		};
	}
	
	public View.OnClickListener getButtonClick() {
		return null;
	}
	
	/**
	 * This only stores the position; the highlight appears when rows are next bound, e.g. after
	 * updateVideos notifies the list.
	 */
	public void setSelection(int position) {
		this.selectPos = position;
	}
}
