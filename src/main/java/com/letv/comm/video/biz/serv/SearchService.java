/*
 * Runs two network lookups and maps their JSON bodies with Gson. One is a keyword search sent as a
 * GET with a query, type and device identifier parameters. The other is a fixed hot-video request.
 * Each method catches any exception, logs it, and returns null, so callers must handle a null
 * result.
 */
package com.letv.comm.video.biz.serv;

import com.google.gson.Gson;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.HotVideoData;
import com.letv.android.remotecontrol.entity.SubChannelData;
import com.letv.android.remotecontrol.utils.HttpUtil;
import com.letv.comm.video.biz.config.StringConstants;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 *搜索接口实现
 * 
 */
public class SearchService {

	private static final String TAG = "SearchService";

	/**
	 * Sends wd, type=search and imei as a map to HttpUtil.doGet with a relative path, then parses
	 * the body into SubChannelData. A null query makes URLEncoder.encode throw, which is caught
	 * and yields null.
	 */
	public SubChannelData search(String query) {
		SubChannelData info = null;
		try {
			final String TYPE = "search";
			final String requestUrl = "/api/v1/vod";
			final String paramStr = StringConstants.PARAM.WD + "="
					+ URLEncoder.encode(query) + "&" + StringConstants.PARAM.TYPE
					+ "=" + TYPE + "&" + StringConstants.PARAM.IMEI
					+ "="+ AccountUtils.getIMEI(RMApplication.getContext());
			Map<String, String> params = new HashMap<String, String>();
			params.put(StringConstants.PARAM.WD, query);
			params.put(StringConstants.PARAM.TYPE, TYPE);
			// The device identifier is read again here rather than reused from the string above.
			params.put(StringConstants.PARAM.IMEI, AccountUtils.getIMEI(RMApplication.getContext()));
			String resultStr = HttpUtil.doGet(requestUrl, params);
			Gson gson = new Gson();
			info = gson.fromJson(resultStr, SubChannelData.class);
		} catch (Exception e) {
			LogUtil.D(TAG, e);
		}
		return info;
	}

	/**
	 * Requests a fixed card with ten items from the host that AppConstant.videoHost returns, then
	 * parses the body into HotVideoData. Any failure yields null.
	 */
	public HotVideoData searchHot() {
		HotVideoData info = null;
		try {
			final String requestUrl = AppConstant.videoHost("http://data.example") + "/data?platform=tv&user_id=&card_id=102&num=10&history=&src=1&cibn=1";
			String resultStr = HttpUtil.doGetHot(requestUrl);
			Gson gson = new Gson();
			info = gson.fromJson(resultStr, HotVideoData.class);
		} catch (Exception e) {
			LogUtil.D(TAG, e);
		}
		return info;
	}
}
