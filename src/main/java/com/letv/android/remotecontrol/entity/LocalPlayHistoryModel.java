package com.letv.android.remotecontrol.entity;

/**
 * One entry of the TV's play history, as the history page hands it to TVConnectionManager.pushRecorder
 * to play it on the TV again from where it stopped.
 */
public class LocalPlayHistoryModel {
	private String iptvAlbumId;
	private String videoInfoId;
	private String videoName;
	/** Where play stopped. */
	private long playTime;

	public String getIptvAlbumId() {
		return iptvAlbumId;
	}

	public void setIptvAlbumId(String iptvAlbumId) {
		this.iptvAlbumId = iptvAlbumId;
	}

	public String getVideoInfoId() {
		return videoInfoId;
	}

	public void setVideoInfoId(String videoInfoId) {
		this.videoInfoId = videoInfoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}
}
