package com.letv.android.remotecontrol.entity;

public class VideoData {
	/**
	 * aid is a String here while SubChannelData uses long. Times and dates stay as unparsed
	 * strings.
	 */
	public String aid;//专辑id
	public int videoCaregory;//视频分类
	public String createTime;//视频创建时间
	public String detailType;
	public String directoryName;//目录名称
	public long playCount;//视频播放次数
	public int orderNum;//视频的顺序
	public String starring;//主演
	public String caregory;//所属分类
	public String videoUrl;//视频的播放路径
	public String poster;//海报
	public String videoName;//视频的名称
	public String updateTime;//更新时间
	public int status;//视频上传状态
	public int src;//专辑来源
	public String playStreams;//视频清晰度
	public String videoPlayUrls;//视频 播放到某时
	public String releaseDate;//上映日期
	public String deadlinks;//角标
	public String subCategoryName;//所属 小分类
	public String shortDesc;//视频 描述
}
