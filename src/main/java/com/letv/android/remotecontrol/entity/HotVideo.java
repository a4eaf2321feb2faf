/*
 * Response wrapper: error number and message, with the featured video list nested under data.
 */
package com.letv.android.remotecontrol.entity;

import java.util.List;

public class HotVideo {
	/**
	 * 返回值
	 */
	public int errno;
	/**
	 * 返回值说明
	 */
	public String errmsg;
	public VideoFloor data;
	/**
	 * 精彩花絮楼层
	 */
	public class VideoFloor{
		public List<VideoData> getVideoFloor;
	}
	

}
