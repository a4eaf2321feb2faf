/*
 * Lazily created singleton holding key/value settings read from the LeleAccount.txt asset.
 * loadAccountInfo fills the map and getValueByKey reads it, so lookups return null until a load
 * has succeeded. The constants name the keys callers look up.
 */
package com.synenix.utils.order;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AccountInfo {
	public static final String APP_ID_KEY = "AppId";
	public static final String APP_KEY_KEY = "AppKey";
	public static final String APP_SECRET_KEY = "AppSecret";
	public static final String APP_SERVICE_URL_KEY = "ServiceUrl";
	public static final String APP_SERVICE_URL_HK_KEY = "ServiceUrlHK";
	public static final String APP_SERVICE_URL_US_KEY = "ServiceUrlUS";
	public static final String APP_SERVICE_URL_IN_KEY = "ServiceUrlIN";

	private AccountInfo() {
	}

	private static AccountInfo instance;

	public static AccountInfo getInstance() {
		if (instance == null) {
			instance = new AccountInfo();
		}
		return instance;
	}

	/** 信息集合 */
	private Map<String, String> values = new HashMap<String, String>();

	/**
	 * 获取账户的某个关键数据
	 * 
	 * @param key
	 *            -关键字
	 * @return 关键字所对应的数据
	 */
	public String getValueByKey(String key) {
		return values.get(key);
	}

	/** 从LeleAccount.txt中加载Lele账户信息 */
	public boolean loadAccountInfo(Context context) {
		boolean result = false;
		InputStream inputStream = null;
		// A missing asset or a read error lands in the IOException handler and yields false.
		try {
			inputStream = context.getResources().getAssets()
					.open("LeleAccount.txt");
			InputStreamReader streamReader = new InputStreamReader(inputStream,
					"utf-8");
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			String str = bufferedReader.readLine();
			while (str != null) {
				// Lines starting with "#" and empty lines are skipped as comments.
				if ((!str.startsWith("#")) && (!str.equalsIgnoreCase(""))) {
					// Only lines that split into exactly two parts are stored. AppKey=abc stores
					// abc, while AppKey= (split drops the trailing empty part) and AppSecret=a=b
					// (three parts) are skipped without error.
					String[] item = str.split("=");
					if (item.length == 2) {
						if ((item[1] != null) && (item[1].length() > 0)) {
							values.put(item[0], item[1]);
						} else {
							Log.e("AccountInfo", item[0] + "is null");
							return result;
						}
					}
				}
				str = bufferedReader.readLine();
			}
			// The map is never cleared, so a repeated load overwrites the keys it finds and keeps
			// the others from earlier loads.
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the asset stream in finally also covers the early return above.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
