/*
 * Searches weibo posts by calling HttpUtil.doGet on "/api/v1/weibo" with query, page, count and,
 * when nonzero, category, then parses the JSON with Gson into a WeibResult. A category search that
 * returns no statuses is repeated once without the category. Any exception is logged and the
 * method returns null.
 */
package com.letv.comm.video.biz.serv;

import android.util.Log;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.HttpUtil;
import com.letv.comm.video.biz.result.WeibResult;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WeiboService {
	
	private static final String TAG = WeiboService.class.getSimpleName();
	
	/**
	 * 获取微博搜索的结果
	 */
	public WeibResult get(String wd,int category,int page,int count) {
		WeibResult result = null;
		try {
			String path = "/api/v1/weibo";
			String key = "query=" + URLEncoder.encode(wd) + "&page=" + page + "&count=" + count;
			Map<String, String> params = new HashMap<String, String>();
			params.put("query", wd);
			params.put("page", String.valueOf(page));
			params.put("count", String.valueOf(count));
			if (category != 0) {
				key += "&category=" + category;
				params.put("category", String.valueOf(category));
			}
			String json = HttpUtil
					.doGet(path,params);
			LogUtil.d(TAG, "weibo json is " + json);
			Gson gson = new Gson();
			result = gson.fromJson(json, WeibResult.class);
			
			// 分类下没有结果时，不带分类重新查询
			if (category != 0) {
				if (result.data == null || result.data.statuses == null || result.data.statuses.isEmpty()) {
					// The three-argument overload passes category 0, so this fallback recurses at
					// most one level.
					result = get(wd, page, count);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage(), e);
		}
		return result;
	}
	
	public WeibResult get(String wd,int page,int count) {
		// Category 0 means no category parameter is sent and no fallback search is made.
		return get(wd, 0, page, count);
	}
}
