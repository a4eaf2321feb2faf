/*
 * Response wrapper: an error number and message, with the banner video list nested under data.
 */
package com.letv.android.remotecontrol.entity;

import java.util.List;

public class BannerVideo {
	/**
	 * 返回值
	 */
	public int errno;
	
	public String errmsg;
	
	public VideoBanner data;
	
	public class VideoBanner{
		public List<VideoData> videoBanner;
	}
}
