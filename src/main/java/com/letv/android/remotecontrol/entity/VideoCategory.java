/*
 * Holds a category list response: an error number and message, then a data wrapper with a list of
 * categories. Each category has an id, order number, name, video name and update time.
 */
package com.letv.android.remotecontrol.entity;

import java.util.List;

public class VideoCategory {
 
	public int errno;
	public String errmsg;
	public VideoCaregoryData data;
	
	public class VideoCaregoryData{
		public List<CategoryData> videoCaregory;
	}
	
	public class CategoryData {
		public int id;
		public int orderNum;
		public String name;
		public String videoName;
		public String updateTime;
	}

}
