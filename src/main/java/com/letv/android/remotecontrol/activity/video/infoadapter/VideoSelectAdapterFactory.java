/*
 * Picks the SelectAdapter subclass for a set of video categories and falls back to the TV adapter.
 */
package com.letv.android.remotecontrol.activity.video.infoadapter;

import android.content.Context;

import com.letv.android.remotecontrol.activity.video.SelectIndexFragment;
import com.letv.android.remotecontrol.utils.VideoCategoryUtil;

import java.util.Set;

public class VideoSelectAdapterFactory {
	/***
	 * 根据视频类型获取相应的{@link SelectAdapter }
	 * 
	 * @param category
	 *            视频类型表
	 */
	public static SelectAdapter getAdapter(Set<String> category, Context context, SelectIndexFragment fragment) {
		// The checks run in this order, so a set that counts as both TV and movie gets the TV
		// adapter, and an unmatched set gets it too.
		if (VideoCategoryUtil.isTv(category)) {
			return new TV_Video_Adapter(context, fragment);
		} else if (VideoCategoryUtil.isMoive(category)) {
			return new Movie_Video_Adapter(context, fragment);
		} else if (VideoCategoryUtil.isVariety(category)) {
			return new Variety_Video_Adapter(context, fragment);
		}
		return new TV_Video_Adapter(context, fragment);
	}
}
