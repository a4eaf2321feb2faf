/*
 * Holds a status feed response: an error number and message plus one page of statuses, each with a
 * user. A status turns its raw creation text into a Date and a normalized string. Statuses sort by
 * id.
 */
package com.letv.comm.video.biz.result;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeibResult {
	public int errno;
	public String errmsg;
	public WeiboData data;

	public static class WeiboData {
		public int page;
		public List<WeiboStatus> statuses;
	}

	public static class WeiboUser {
		public String id;
		public String name;
		public String profile_image_url;
	}

	public static class WeiboStatus implements Comparable<WeiboStatus>{
		private String created_at;
		private long id;
		private String text;
		private WeiboUser user;
		private Date createTime;

		/**
		 * Reads English day and month names with a numeric zone offset; Locale.US keeps parsing
		 * steady on devices set to other languages.
		 */
		private static SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE MMM d HH:mm:ss Z yyyy", Locale.US);
		private static SimpleDateFormat weiboTimeFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		/**
		 * Parses created_at and formats it as "yyyy-MM-dd HH:mm:ss" in the device's default time
		 * zone. As a side effect it stores the Date, or null on failure, in which case the raw
		 * text is returned.
		 */
		public String getCreateTimeString() {
			try {
				createTime = sdf.parse(created_at);
				return weiboTimeFormat.format(createTime);
			} catch (Exception e) {
				createTime = null;
				return created_at;
			}
		}
		
		/**
		 * Parses lazily on first use. When parsing fails, createTime stays null, so each call
		 * tries again and returns null.
		 */
		public Date getCreateTime() {
			if (createTime == null) {
				getCreateTimeString();
			}
			return createTime;
		}

		public String getCreated_at() {
			return created_at;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public WeiboUser getUser() {
			return user;
		}

		public void setUser(WeiboUser user) {
			this.user = user;
		}

		/**
		 * Larger ids come first, so sorting a list puts the highest id at the front.
		 */
		@Override
		public int compareTo(WeiboStatus another) {
			return this.id<another.id?1:this.id>another.id?-1:0;
		}
	}
}
