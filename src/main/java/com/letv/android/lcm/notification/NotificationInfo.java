/*
 * Plain holder for one push notification's texts, icons, click action and alert settings.
 * parseNotifationInfo fills it and the NoticeManager builders read it. The DEFAULT_* codes add up
 * from sound 1, vibrate 2 and lights 4, so 7 means all three, and -1 means every default.
 */
package com.letv.android.lcm.notification;

import android.graphics.Bitmap;

public class NotificationInfo {

	/**
	 * Action codes switched on by buildContentIntent to decide which URI extra goes with the click
	 * broadcast.
	 */
	public static final int ACTION_LAUNCHER = 0;
	public static final int ACTION_INTENT = 1;
	public static final int ACTION_WEB = 2;
	
	/**
	 * Values equal the platform's Notification.DEFAULT_* flags and their bitwise ORs.
	 */
	public static final int DEFAULT_ALL = -1;
	public static final int DEFAULT_SOUND = 1;
	public static final int DEFAULT_VIBRATE = 2;
	public static final int DEFAULT_SOUND_VIBRATE = 3;
	public static final int DEFAULT_LIGHTS = 4;
	public static final int DEFAULT_SOUND_LIGHTS = 5;
	public static final int DEFAULT_VIBRATE_LIGHTS = 6;
	public static final int DEFAULT_SOUND_VIBRATE_LIGHTS = 7;
	
	private String title;
	private String desc;
	/**
	 * Optional large icon; when it is null, buildIcon uses the app icon instead.
	 */
	private Bitmap bitmap;
	
	private int action; // 0启动程序；1启动意图；2启动网页
	private String intentUri;
	private String webUri;
	
	private int noticeType;
	private String soundUri;
	/**
	 * Also serves, cast to int, as the notification id and as the PendingIntent request code.
	 */
	private long msgId;
	private String webIcon;
	public int getAction() {
		return action;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public String getDesc() {
		return desc;
	}
	
	public String getIntentUri() {
		return intentUri;
	}
	public long getMsgId() {
		return msgId;
	}
	public int getNoticeType() {
		return noticeType;
	}
	public String getSoundUri() {
		return soundUri;
	}
	public String getTitle() {
		return title;
	}
	public String getWebIcon() {
		return webIcon;
	}
	public String getWebUri() {
		return webUri;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setIntentUri(String intentUri) {
		this.intentUri = intentUri;
	}
	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	public void setSoundUri(String soundUri) {
		this.soundUri = soundUri;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setWebIcon(String webIcon) {
		this.webIcon = webIcon;
	}
	public void setWebUri(String webUri) {
		if(webUri == null) {
			return;
		} else if(webUri.startsWith("http://") || webUri.startsWith("https://")) {
			this.webUri = webUri;
		} else {
			this.webUri = "http://" + webUri;
		}
	}
	
	
}
