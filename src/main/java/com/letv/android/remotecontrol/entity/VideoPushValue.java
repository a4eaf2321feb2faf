package com.letv.android.remotecontrol.entity;

/**
 * A video pushed to the TV, sent as JSON: its field names are the keys the TV reads (type 1 a
 * live programme, 2 a video on demand).
 */
public class VideoPushValue {
	private String id;
	private String videoname;
	private int type;

	public void setId(String id) {
		this.id = id;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public void setType(int type) {
		this.type = type;
	}
}
