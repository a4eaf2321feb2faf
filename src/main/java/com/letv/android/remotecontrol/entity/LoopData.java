/*
 * Response wrapper for a channel list: each LoopTVData gives a channel's ids, names and watermark
 * addresses, what it plays now in cur, and its streams by rate type.
 */
package com.letv.android.remotecontrol.entity;

import java.util.List;

/**
 * 乐咖频道数据
 * 
 */
public class LoopData {

	public int errno;
	
	public String errmsg;
	
	public List<LoopTVData> data;
	
	public class LoopTVData{
		/**
		 * 频道ID
		 */
		public int channelId;
		
		/**
		 * 频道表示
		 */
		public String ch;
		
		/**
		 * 频道名称
		 */
		public String channelName;
		
		/**
		 * 频道英文名称
		 */
		public String channelEname;
		
		/**
		 * cibn频道名称
		 */
		public String cibnChannelName;
		
		/**
		 * 频道水印url
		 */
		public String watermarkUrl;

		/**
		 * Only the current item is held; no later schedule is kept here.
		 */
		public CurPlay cur;
		/**
		 * 频道分类
		 */
		public int channelClass;
		
		public String cibnWatermarkUrl;
				
		/**
		 * One entry per stream, each with a rate type, id, name and url.
		 */
		public List<Stream> streams;
		
		
		public class Stream{
			/**
			 * 码流类型
			 */
			public String rateType;
			
			/**
			 * 识别信息
			 */
			public int streamId;
			
			/**
			 * 识别名称
			 */
			public String streamName;
			
			/**
			 * 码流url
			 */
			public String streamUrl;
		}
		
		public class CurPlay{
			/**
			 * 频道TV的aid
			 */
			public int aid;
			
			/**
			 * 频道TV的pid
			 */
			public int id;
			
			/**
			 * 当前video的vid
			 */
			public int vid;
			
			/**
			 * 当前视频的标题
			 */
			public String title;
			
			/**
			 * 视频的长度
			 */
			public int duration;
			
			/**
			 * 起始时间
			 */
			public String playTime;
			
			/**
			 * 结束时间
			 */
			public String endTime;
			
			public String viewPic;
			
			public int isRecorder;	
		}
	}
}
