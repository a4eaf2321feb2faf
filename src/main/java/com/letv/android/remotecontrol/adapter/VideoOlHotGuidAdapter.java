/*
 * Feeds a sticky-header list in which each row is one video category. The header shows the
 * category name and opens that category's channel page when tapped; the body is a horizontal strip
 * of poster tiles built by the inner ContentAdapter. Categories arrive through addType, which
 * keeps them in a fixed preferred order. notifyDataSetChanged then pulls each category's videos
 * from the shared dataMap into categoryList, which getView reads by position. getHeaderId returns
 * the position, so every row has its own header.
 */
package com.letv.android.remotecontrol.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.BaseFragmentManager;
import com.letv.android.remotecontrol.activity.video.ChannelCatgaoryFragment;
import com.letv.android.remotecontrol.activity.video.ui.VideoInfoActivity;
import com.letv.android.remotecontrol.entity.ChannelData;
import com.letv.android.remotecontrol.entity.VideoData;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.widget.sticklistview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;

public class VideoOlHotGuidAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	private final String TAG = "VideoOlHotGuidAdapter";
	private Context context;
	private Map<String, List<VideoData>> dataMap;
	private LayoutInflater mInflater;
	/**
	 * Video lists in the same order as type, rebuilt only in notifyDataSetChanged; an entry is
	 * null when dataMap has no key for that category.
	 */
	private List<List<VideoData>> categoryList;
	private List<String> type=new ArrayList<String>();
	/**
	 * Preferred display order; categories not in this array keep their arrival order after the
	 * listed ones.
	 */
	private String[] sortStrs=new String[]{"电影","电视剧","综艺","动漫"};
	public VideoOlHotGuidAdapter(Context context,
								 Map<String, List<VideoData>> dataMap) {
		this.context = context;
		this.dataMap = dataMap;
		categoryList = new ArrayList<List<VideoData>>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Adds a non-empty category not yet present, then re-sorts the whole list so names found in
	 * sortStrs come first, in sortStrs order, and the rest follow. For example, type ["X",
	 * sortStrs[2]] becomes [sortStrs[2], "X"]. Rows change only after notifyDataSetChanged, and
	 * getView indexes categoryList by a count taken from type, so call it after adding.
	 */
	public void addType(String category) {
		if (!TextUtils.isEmpty(category)&&!type.contains(category)) {
			type.add(category);
		}

		List<String> newType=new ArrayList<String>();
		for(String string : sortStrs){
			for(String t : type){
				if(t.equals(string)){
					newType.add(t);
					// Removing from type inside its own for-each works only because the loop
					// breaks at once; continuing would make the iterator throw
					// ConcurrentModificationException. This also leaves type holding just the
					// unsorted names.
					type.remove(t);
					break;
				}
			}
		}
		newType.addAll(type);
		type=newType;
	}

	@Override
	public void notifyDataSetChanged() {
		if (!(categoryList == null)) {
			categoryList.clear();
		} else {
			categoryList = new ArrayList<List<VideoData>>();
		}
		for (int i = 0; i < type.size(); i++) {
			categoryList.add(dataMap.get(type.get(i)));
		}

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return type == null ? 0 : type.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		BodyHolder holder = null;
		if (convertView == null) {
			holder = new BodyHolder();
			convertView = mInflater.inflate(R.layout.letv_hot_guid_grids, null);
			holder.gridView = (LinearLayout) convertView.findViewById(R.id.letv_online_video_hsv_ll);
			convertView.setTag(holder);
		} else {
			holder = (BodyHolder) convertView.getTag();
		}
		// Row position equals category index; a null list from dataMap gives a ContentAdapter with
		// zero items and an empty strip.
		List<VideoData> videos = categoryList.get(postion);
		// A recycled strip still holds the previous category's tiles, so it is emptied before the
		// new ones go in.
		holder.gridView.removeAllViews();
		// A new ContentAdapter is made on each bind and used only to build detached child views,
		// which are added straight to the LinearLayout.
		ContentAdapter mAdapter = new ContentAdapter(context, videos);
		int count = mAdapter.getCount();
		int paddBody = context.getResources().getDimensionPixelSize(R.dimen.common_margin);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.common_padding);
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, null);
			// Outer tiles get the wider common_margin on the outer edge, and inner tiles get the
			// smaller common_padding on the left. With a single video, i == 0 wins, so that tile
			// has only a left margin.
			if (i == 0) {
				child.setPadding(paddBody, 0, 0, 0);
			} else if (i == count - 1) {
				child.setPadding(padding, 0, paddBody, 0);
			} else {
				child.setPadding(padding, 0, 0, 0);
			}
			try {
				holder.gridView.addView(child);
			} catch (Exception e) {
				// A child that fails to attach is skipped, and the remaining tiles are still
				// added.
				continue;
			}
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int headerid, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.letv_common_header_item,
					parent, false);
			holder.cat = (TextView) convertView
					.findViewById(R.id.tv_header_name);
			holder.more = (ImageView) convertView
					.findViewById(R.id.iv_header_more);
			holder.moreLabel = (TextView) convertView.findViewById(R.id.tv_header_more);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.cat.setText(type.get(headerid));
		// Each clickable part carries the category name as its tag; HeaderTextListener reads it
		// back to choose the channel.
		holder.cat.setTag(type.get(headerid));
		holder.cat.setOnClickListener(new HeaderTextListener());
		holder.more.setTag(type.get(headerid));
		holder.more.setOnClickListener(new HeaderTextListener());
		holder.moreLabel.setTag(type.get(headerid));
		holder.moreLabel.setOnClickListener(new HeaderTextListener());

		return convertView;

	}

	@Override
	public long getHeaderId(int postion) {
		return postion;
	}

	public static class BodyHolder {
		public LinearLayout gridView;
	}

	public static class Holder { // 视频图
		public ImageView shotsImage;
		public ImageView button;
		public ProgressBar pb;
		public TextView name;
	}

	public class ContentAdapter extends BaseAdapter {
		private List<VideoData> videos;
		private LayoutInflater mInflater;
		private FinalBitmap finalBitmap;

		public ContentAdapter(Context context, List<VideoData> videos) {
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.videos = videos;
			// FinalBitmap is set to three load threads and a 10 MiB (1024 * 1024 * 10 bytes) disk
			// cache under the app's files directory.
			this.finalBitmap = FinalBitmap.create(context
					.getApplicationContext());
			finalBitmap.configBitmapLoadThreadSize(3);
			finalBitmap.configRecycleImmediately(false);
			finalBitmap.configDiskCachePath(context.getApplicationContext()
					.getFilesDir().toString());
			finalBitmap.configDiskCacheSize(1024 * 1024 * 10);
		}

		@Override
		public int getCount() {
			return videos == null ? 0 : videos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = mInflater.inflate(R.layout.letv_grid_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_hotguid_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.iv_hotguid_name);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			holder.icon.setLayoutParams(getParams(holder));

			final VideoData video = videos.get(position);
			finalBitmap.display(holder.icon, video.poster);
			holder.name.setText(video.videoName);
			// The listener is replaced on every bind, so a recycled view opens the video it now
			// shows rather than the previous one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReportUtil.videoPageHotClick(video.aid, 0);
					VideoInfoActivity.start(context, video.aid, video.videoName,
							2, video.poster, video.caregory);
				}
			});
			return convertView;
		}

		public class ItemHolder {
			public ImageView icon;
			public TextView name;
		}

		/**
		 * Sizes the poster so about three and a half fit across the width inside both margins, at
		 * a 3:4 aspect. Example: SCREENWIDTH 1080 and margin 30 give (1080 - 60) * 2 / 7 = 291 by
		 * integer division, and height 291 * 4 / 3 = 388. It edits and returns the icon's existing
		 * params object.
		 */
		public ViewGroup.LayoutParams getParams(ItemHolder holder) {
			int paddBody = context.getResources().getDimensionPixelSize(
					R.dimen.common_margin);
			ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
			params.width = (AppConstant.SCREENWIDTH - paddBody * 2) * 2 / 7;
			params.height = params.width * 4 / 3;
			return params;

		}

	}

	class HeaderViewHolder {
		TextView cat;
		ImageView more;
		TextView moreLabel;
	}

	/**
	 * Finds the tag among the ONLINE_VIDEO_TYPE keys. When the entry is non-null, its name, code
	 * and children go into the bundle. With a null entry the bundle stays empty, the report call's
	 * exception is swallowed, and the fragment is still replaced. Other exceptions, such as from a
	 * null tag, are caught and printed.
	 */
	class HeaderTextListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String value = (String) v.getTag();
			Bundle b = new Bundle();
			try {
				ChannelData.ChannelDataType cdt;
				Set<String> keySet = AppConstant.ONLINE_VIDEO_TYPE.keySet();
				for (String str : keySet) {
					if (value.equals(str)) {
						cdt = AppConstant.ONLINE_VIDEO_TYPE.get(str);
						if (!(cdt == null)) {
							b.putString("channel_name", cdt.name);
							b.putString("cg", cdt.code);
							b.putParcelableArrayList("sub_channel", (ArrayList<? extends android.os.Parcelable>) cdt.children);
						}
						try {
							ReportUtil.videoTypePageShow(cdt.name);
						} catch (Exception e){}
						BaseFragmentManager.getFragmentManager().replaceFragment(ChannelCatgaoryFragment.class, b, ChannelCatgaoryFragment.class.getSimpleName(), true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
