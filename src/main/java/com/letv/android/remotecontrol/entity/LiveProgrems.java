package com.letv.android.remotecontrol.entity;

import java.util.List;

public class LiveProgrems {
	public int		errno;					//返回码，1001表示返回正常
	public String	errmsg;					//返回码说明
	public List<LiveProgremData> data;
	
	/**
	 * Several flags are 0/1 ints, but liveType and level2 hold codes as strings, so compare them
	 * as text, for example "3" for sports.
	 */
	public class LiveProgremData{
		public String id;	
		public String title;
		public String ch;
		public int chatRoomNum;				//聊天室编号
		public String beginTime;			//开始时间
		public String endTime;				//结束时间
		public String description;
		public String liveStudiolink;		//流链接
		public int	timelyReport;			//即时报道标记，0表示精彩瞬间，1表示即时报道
		public String	liveType;			//直播类型3:表示体育直播
		public int	selectId;				//页面选择
		public int	isChat;
		public int	isPrecise;				//是否精彩瞬间：1-是，0-不是
		public String	home;				//主队名，比分直播展示
		public int	homeDisplay;
		public String	quickReply;			//精彩瞬间回复
		public String	level1;				//精彩瞬间cid、aid
		public String	level2;				//精彩瞬间，0代表文字，1代表图片，2代表视频
		public String	level2ImgUrl;		//精彩瞬间图片链接
		
		public String season;		    // 期数卡片
		public String match;            // 场次卡片
		public int weight;              // 截图水印
		public int isPay;               // 会员状态:0正常,1会员
		public int isVS; 				// 赛况旁卡片: 0不展示，1展示
		
		public String guest;            // 客队名称
		public int isQuestion;      // 是否有调查问卷：0-无，1-有
		public String shortDesc;    // 简短描述
		public int status;          // 直播进行状态：0未开始；1直播中；2已结束。
	}
}
