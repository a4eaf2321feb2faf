package com.letv.comm.video.biz.entity;

/**
 * A launcher app of the TV: its title, icon, package and the launch intent as a URI string.
 */
public class AppInfo {
	private String iconUrl;
	private String intent;
	private String packageName;
	private String title;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIntent() {
		return intent;
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "AppInfo [title=" + title + ", packageName=" + packageName + ", iconUrl=" + iconUrl + ", intent="
				+ intent + "]";
	}
}
