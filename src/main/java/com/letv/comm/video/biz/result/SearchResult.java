/*
 * Holds a search response: an error number and message plus a Data block. The Data block keeps
 * counts and result lists for albums, stars and videos, along with response time and corrected-key
 * fields. All members are plain getters and setters with no checks.
 */
package com.letv.comm.video.biz.result;

import com.letv.comm.video.biz.entity.SearchInfo;
import com.letv.comm.video.biz.entity.StarInfo;

import java.util.List;

/**
*搜索结果实体类
*
*/
public class SearchResult {
	/**
	 * Error number and message travel beside data; nothing here makes one depend on the other.
	 */
	private int errno;
	private String errmsg;
	/**
	 * Stays null until set, so callers must check it before reading counts or lists.
	 */
	private Data data;
	
	public int getErrno() {
		return errno;
	}
	public void setErrno(int errno) {
		this.errno = errno;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}



	/**
	 * The counts and the lists are stored independently. Nothing ties album_count, video_count or
	 * star_count to the size of the matching list, and each list is null until set.
	 */
	public static class Data{
		private int response_time;
		private String ec;
		/**
		 * Kept as received; this class never fills it in.
		 */
		private String correctedKey;
		/**
		 * A separate total, not computed from the per-type counts below.
		 */
		private int data_count;
		private List<AlbumInfo> album_list;

		private int album_count;
		private int video_count;
		private int star_count;
		private int subject_count;
		
		/**
		 * Stars and videos use their own entity types, while albums use AlbumInfo from this
		 * package.
		 */
		private List<StarInfo> star_list;
		private List<SearchInfo> video_list;
	
		
		public List<AlbumInfo> getAlbum_list() {
			return album_list;
		}
		public void setAlbum_list(List<AlbumInfo> album_list) {
			this.album_list = album_list;
		}
		public int getData_count() {
			return data_count;
		}
		public void setData_count(int data_count) {
			this.data_count = data_count;
		}
		public int getResponse_time() {
			return response_time;
		}
		public void setResponse_time(int response_time) {
			this.response_time = response_time;
		}
		public String getCorrectedKey() {
			return correctedKey;
		}
		public void setCorrectedKey(String correctedKey) {
			this.correctedKey = correctedKey;
		}
		public String getEc() {
			return ec;
		}
		public void setEc(String ec) {
			this.ec = ec;
		}
		public int getAlbum_count() {
			return album_count;
		}
		public void setAlbum_count(int album_count) {
			this.album_count = album_count;
		}
		public int getVideo_count() {
			return video_count;
		}
		public void setVideo_count(int video_count) {
			this.video_count = video_count;
		}
		public int getStar_count() {
			return star_count;
		}
		public void setStar_count(int star_count) {
			this.star_count = star_count;
		}
		public int getSubject_count() {
			return subject_count;
		}
		public void setSubject_count(int subject_count) {
			this.subject_count = subject_count;
		}
		public List<StarInfo> getStar_list() {
			return star_list;
		}
		public void setStar_list(List<StarInfo> star_list) {
			this.star_list = star_list;
		}
		public List<SearchInfo> getVideo_list() {
			return video_list;
		}
		public void setVideo_list(List<SearchInfo> video_list) {
			this.video_list = video_list;
		}
	}
	
	
}
