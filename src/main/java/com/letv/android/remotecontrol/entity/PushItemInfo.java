package com.letv.android.remotecontrol.entity;

/**
 * One entry of a pushed ad (PushItemModel.data.list): the ware it offers and when to show it. Gson
 * fills it, so the field names are the message's keys.
 */
public class PushItemInfo {

	public Option option;
	/** The time to show the ad, in milliseconds since 1970, as a string. */
	private String pushSTime;

	public String getPushSTime() {
		return pushSTime;
	}

	/** The offered ware. */
	public static class Option {
		private String id;

		public String getId() {
			return id;
		}
	}
}
