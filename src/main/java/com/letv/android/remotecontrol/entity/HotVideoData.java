/*
 * Two-level list of hot programs: each card in card_data_list is a HotAlbum that names a group and
 * holds its HotData entries. The counts and update fields sit beside the list, and the outer
 * fields and HotAlbum's fields have plain getters and setters.
 */
package com.letv.android.remotecontrol.entity;

import java.util.List;

public class HotVideoData{

	public int card_count;
	public int card_total_count;
	/**
	 * HotAlbum and HotData are inner, not static, classes, so creating one in Java needs an
	 * enclosing HotVideoData instance.
	 */
	public List<HotAlbum> card_data_list;
	/**
	 * Typed as Object, so its contents are given no shape here.
	 */
	public Object update_list;
	public int update;
	
	/**
	 * 简单热点节目类
	 *
	 */
	public class HotData{
		public long id;
		public int src;
		public String title;
		public String category;
		public int category_id;
		public int data_type;
		public long vid;
		public String url;
		public String subtitle;
		public int is_pay;
		public String poster_ht;
		public String poster_st;
	}
	/**
	 * 简单热点节目集合类
	 *
	 */
	public class HotAlbum{
		
		/**
		 * card_id and card_name label the group; data_list holds its programs.
		 */
		public int card_id;
		public String card_name;
		public List<HotData> data_list;
		
		
		public String getCard_name() {
			return card_name;
		}
		public void setCard_name(String card_name) {
			this.card_name = card_name;
		}
		public List<HotData> getData_list() {
			return data_list;
		}
		public void setData_list(List<HotData> data_list) {
			this.data_list = data_list;
		}
		public int getCard_id() {
			return card_id;
		}
		public void setCard_id(int card_id) {
			this.card_id = card_id;
		}
	}

	
	public List<HotAlbum> getCard_data_list() {
		return card_data_list;
	}

	public void setCard_data_list(List<HotAlbum> card_data_list) {
		this.card_data_list = card_data_list;
	}

	public int getCard_count() {
		return card_count;
	}

	public void setCard_count(int card_count) {
		this.card_count = card_count;
	}

	public int getCard_total_count() {
		return card_total_count;
	}

	public void setCard_total_count(int card_total_count) {
		this.card_total_count = card_total_count;
	}

	public Object getUpdate_list() {
		return update_list;
	}

	public void setUpdate_list(Object update_list) {
		this.update_list = update_list;
	}

	public int getUpdate() {
		return update;
	}

	public void setUpdate(int update) {
		this.update = update;
	}
	
	
}
