package com.letv.android.remotecontrol.entity;

import java.util.List;

/**
 * 今日节目单信息
 * 
 * 
 */
public class LoopTodayMsg {

	/**
	 * errno 返回码： 1001表示返回正常，1101 频道id非法，1102 返回体为空， 1103 请求id不存在, 1104 请求已超时
	 */
	public int errno;

	public String errmsg;

	public List<LoopTvTodayMsg> data;

	public List<waterMark> marks;

	/**
	 * An id of -1 means nothing is live, and vid identifies what is playing; branchType and
	 * isRecorder are codes listed on their fields.
	 */
	public class LoopTvTodayMsg {
		/**
		 * 当前视频id:区别于aid,当id=-1时表示没有正在直播的tv,真正的播放视频信息用vid。当id>0时，表示aid为当前正在直播的tv
		 */
		public int id;
		/**
		 * 当前tv的aid
		 */
		public int aid;
		/**
		 * 当前video的vid
		 */
		public int vid;
		/**
		 * 当前tv的分支类别,2 央视节目镜像模式, 3乐点,4精彩绿魔,5IPTV版
		 */
		public int branchType;
		/**
		 * 当前视频的标题
		 */
		public String title;
		/**
		 * 视频时长
		 */
		public int duration;
		/**
		 * 当前循环开始时间
		 */
		public String playTime;
		/**
		 * 当前循环结束时间（时间提示直播中的 循环是isRecoder=1, 即时不准）
		 */
		public String endTime;
		/**
		 * 当前视频图片的url
		 */
		public String viewPic;
		/**
		 * 当前视频的类型
		 */
		public int category;
		/**
		 * 视频的类别 1非直播，2直播，3乐点
		 */
		public int isRecorder;

	}
	
	/**
	 * Every field here, including percentage, is a string and must be parsed before doing
	 * arithmetic.
	 */
	public class waterMark{
		/**
		 * 水印出现时间
		 */
		public String displayDuration;
			
		/**
		 * 水印隐藏时间
		 */
		public String hiddenDuration;
		
		/**
		 * 水印Url地址
		 */
		public String mbFull;
		
		/**
		 * 是否用透明度
		 */
		public String  percentage;
	}
}
