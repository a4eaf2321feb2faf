/*
 * serviceImpl ignores its db argument and always returns a new, empty, mutable ArrayList of
 * Province.
 */
package com.seldeno.app.service;

import com.seldeno.app.data.Province;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListServlet {

	/**
	 * 获取省份列表
	 */
	public List<com.seldeno.app.data.Province> serviceImpl(DbUtils db) throws Exception {

		return new ArrayList<com.seldeno.app.data.Province>();
	}
}
