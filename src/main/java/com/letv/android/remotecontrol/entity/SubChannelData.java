/*
 * Holds a sub-channel response: an error number and message, then counts of data, videos and
 * albums along with a list of videos and a list of albums. Each video or album carries names, ids,
 * a data type and a map of images.
 */
package com.letv.android.remotecontrol.entity;

import java.util.List;
import java.util.Map;

public class SubChannelData {
 
	public int errno;
	public String errmsg;
	public VideoData data;
	
	/**
	 * Its inner classes are non-static, so each VideoList or Album belongs to an enclosing
	 * VideoData instance.
	 */
	public class VideoData{
		public int data_count;
		public int video_count;
		public int album_count;
		public List<VideoList> video_list;
		public List<Album> album_list;
		
		/**
		 * The inline comment groups split the fields into basic, animation, face, and movie/series
		 * attributes.
		 */
		public class VideoList {
			//基本属性
			public String name;
			public String englishName;
			public long vid;
			public int dataType;
			public long aid;
			public int userid;
			public String global_id;
			public String description;
			public int source;
			
			//动画属性
			public int episodes;
			
			//脸谱属性
			public String highLightName;			
			public String url;
			
			//电影，电视剧属性
			public int area;
			public String areaName;
			/**
			 * Here releaseDate is a String and playCount an int. Album declares the same names
			 * with other types (long and String), so they cannot be copied across directly.
			 */
			public int src;
			public int playCount;
			public String releaseDate;
			
			public Map<String,String> images;
		} 
		
		public class Album{
			//基本属性
			public String name;
			public String englishName;
			public long aid;
			public String global_id;
			public int dataType;
			public String areaName;
			public String tag;
			public String subCategoryName;
			public int videoType;
			public String playStatus;
			/**
			 * Keyed by String, like images in VideoList.
			 */
			public Map<String,String> images;
			
			//电影 电视剧 展示属性
			public String playCount;
			public long releaseDate;
			public String categoryName;
			
			//动画属性
			public int episodes;
			/**
			 * Animation-only attribute, grouped with episodes.
			 */
			public String picOriginal;
		} 
		
	}
	

}
