/*
 * Reads typed values out of org.json objects or raw JSON text, returning a default supplied by the
 * caller instead of throwing when the input is null, unparsable, lacks the key or holds the wrong
 * type. It also hands whole objects to fastjson for serialization and binding. Getters come in
 * layers: each String overload parses the text into a JSONObject and delegates to the JSONObject
 * overload, and each primitive overload boxes its default and delegates to the boxed version.
 * Every caught exception passes through the shared isPrintException switch, which decides only
 * whether a stack trace is printed.
 */
package com.hzy.tvmao.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 对象相关的工具类
 */
public class JSONUtil {
	/**
	 * Global switch read by every catch block in this class; setting it false silences the stack
	 * traces, but the fallback to the default still happens. It is static and mutable, so a change
	 * affects all callers at once.
	 */
	public static boolean isPrintException = true;

	/**
	 * Returns def when json is null, when key is rejected by StringUtil.isNull, when the key is
	 * absent or when the value cannot be read as a long; otherwise returns the looked-up value
	 * boxed. Example: for {"id":7}, key "id" gives 7 and key "x" gives def.
	 */
	public static Long getLong(JSONObject json, String key, Long def) {
		Long value = def;
		if (json != null && !StringUtil.isNull(key)) {
			try {
				value = json.getLong(key);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Parses the text first; text rejected by StringUtil.isNull or malformed JSON yields def, so
	 * to the caller a parse error looks the same as a missing key.
	 */
	public static Long getLong(String json, String key, Long def) {
		Long value = def;
		if (!StringUtil.isNull(json)) {
			try {
				value = getLong(new JSONObject(json), key, def);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Boxes def so the boxed overload does the work; unboxing the result cannot meet null because
	 * that overload returns either this non-null default or a boxed lookup result.
	 */
	public static long getLong(JSONObject json, String key, long def) {
		return getLong(json, key, Long.valueOf(def));
	}

	public static long getLong(String json, String key, long def) {
		return getLong(json, key, Long.valueOf(def));
	}

	/**
	 * Same default rules as getLong, with the value read through JSONObject.getInt.
	 */
	public static Integer getInt(JSONObject json, String key, Integer def) {
		Integer value = def;
		if (json != null && !StringUtil.isNull(key)) {
			try {
				value = json.getInt(key);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public static Integer getInt(String json, String key, Integer def) {
		Integer value = def;
		if (!StringUtil.isNull(json)) {
			try {
				value = getInt(new JSONObject(json), key, def);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public static int getInt(JSONObject json, String key, int def) {
		return getInt(json, key, Integer.valueOf(def));
	}

	public static int getInt(String json, String key, int def) {
		return getInt(json, key, Integer.valueOf(def));
	}

	/**
	 * Same default rules, with the value read through getDouble.
	 */
	public static Double getDouble(JSONObject json, String key, Double def) {
		Double value = def;
		if (json != null && !StringUtil.isNull(key)) {
			try {
				value = json.getDouble(key);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public static Double getDouble(String json, String key, Double def) {
		Double value = def;
		if (!StringUtil.isNull(json)) {
			try {
				value = getDouble(new JSONObject(json), key, def);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public static double getDouble(JSONObject json, String key, double def) {
		return getDouble(json, key, Double.valueOf(def));
	}

	public static double getDouble(String json, String key, double def) {
		return getDouble(json, key, Double.valueOf(def));
	}

	/**
	 * Same default rules; def may be null here, and getMap passes null so that a missing key comes
	 * back as null text.
	 */
	public static String getString(JSONObject json, String key, String def) {
		String value = def;
		if (json != null && !StringUtil.isNull(key)) {
			try {
				value = json.getString(key);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public static String getString(String json, String key, String def) {
		String value = def;
		if (!StringUtil.isNull(json)) {
			try {
				value = getString(new JSONObject(json), key, def);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 *
	 * <p>
	 * 描述：获得 json 字符串，里边的字符串数组
	 */
	public static String[] getStringArray(JSONObject json, String key, String[] def) {
		// Copies the array element by element; if reading any element throws, the partly filled
		// array is dropped and def is returned, so the caller gets either the whole array or the
		// default. Example: ["a","b"] gives a two-element array.
		String[] value = def;
		if (json != null && !StringUtil.isNull(key)) {
			try {
				JSONArray jsonArray = json.getJSONArray(key);
				if (jsonArray != null) {
					String[] array = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						array[i] = jsonArray.getString(i);
					}
					value = array;
				}
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 *
	 * <p>
	 * 描述：获得 json 字符串，里边的字符串数组
	 */
	public static String[] getStringArray(String json, String key, String[] def) {
		String[] value = def;
		if (!StringUtil.isNull(json)) {
			try {
				value = getStringArray(new JSONObject(json), key, def);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 *
	 * <p>
	 * 描述：获得子 JSON 对象
	 */
	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject def) {
		// Same default rules; a key whose value is not an object also yields def.
		JSONObject value = def;
		if (json != null && !StringUtil.isNull(key)) {
			try {
				value = json.getJSONObject(key);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 *
	 * <p>
	 * 描述：获得子 JSON 对象
	 */
	public static JSONObject getJSONObject(String json, String key, JSONObject def) {
		JSONObject value = def;
		if (!StringUtil.isNull(json)) {
			try {
				value = getJSONObject(new JSONObject(json), key, def);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 *
	 * <p>
	 * 描述：获得子 JSON 数组
	 */
	public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
		// Same as getJSONObject, but for a value that must be an array.
		JSONArray value = def;
		if (json != null && !StringUtil.isNull(key)) {
			try {
				value = json.getJSONArray(key);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 *
	 * <p>
	 * 描述：获得子 JSON 数组
	 */
	public static JSONArray getJSONArray(String json, String key, JSONArray def) {
		JSONArray value = def;
		if (!StringUtil.isNull(json)) {
			try {
				value = getJSONArray(new JSONObject(json), key, def);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Unlike the other getters this returns a primitive, so def is unboxed on each fallback path
	 * and must be non-null whenever a fallback can happen.
	 */
	public static boolean getBoolean(JSONObject json, String key, Boolean def) {
		boolean value;
		if (json != null && !StringUtil.isNull(key)) {
			try {
				value = json.getBoolean(key);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
				value = def;
			}
		} else {
			value = def;
		}
		return value;
	}

	/**
	 * Blank text, malformed JSON and any lookup failure all end in def.
	 */
	public static boolean getBoolean(String json, String key, Boolean def) {
		boolean value;
		if (StringUtil.isNull(json)) {
			value = def;
		} else {
			try {
				value = getBoolean(new JSONObject(json), key, def);
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
				value = def;
			}
		}
		return value;
	}

	/**
	 * Two-step read: the value under key is fetched as text, with null if it is absent or
	 * unreadable, and that text is parsed again as an object whose entries become the map.
	 */
	public static Map<String, String> getMap(JSONObject json, String key) {
		return parseKeyAndValueToMap(getString(json, key, null));
	}

	/**
	 * Null text gives null, and an empty string gives an empty map rather than a parse error;
	 * other text is parsed and passed to the JSONObject overload, and malformed text leaves the
	 * result null.
	 */
	public static Map<String, String> getMap(String json, String key) {
		Map<String, String> map = null;
		if (json != null) {
			if (json.length() == 0) {
				map = new HashMap<String, String>();
			} else {
				try {
					map = getMap(new JSONObject(json), key);
				} catch (JSONException e) {
					if (isPrintException) {
						e.printStackTrace();
					}
				}
			}
		}
		return map;
	}

	/**
	 *
	 * <p>
	 * 描述：将JSONObject的key和value都存入Map集合中
	 */
	public static Map<String, String> parseKeyAndValueToMap(JSONObject jsonObject) {
		// Null input gives null; otherwise each key not rejected by StringUtil.isNull is stored
		// with its value read through getString, and "" is used when that value cannot be read.
		if (jsonObject != null) {
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (!StringUtil.isNull(key)) {
					map.put(key, getString(jsonObject, key, ""));
				}
			}
			return map;
		}
		return null;
	}

	/**
	 *
	 * <p>
	 * 描述：将JSONObject的key和value都存入Map集合中
	 */
	public static Map<String, String> parseKeyAndValueToMap(String json) {
		// Blank or malformed text gives null, not an empty map.
		Map<String, String> map = null;
		if (!StringUtil.isNull(json)) {
			try {
				map = parseKeyAndValueToMap(new JSONObject(json));
			} catch (JSONException e) {
				if (isPrintException) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * Serializes any object with fastjson, so the output follows fastjson's default settings.
	 */
	public static String writeValueAsString(Object obj) {
		return JSON.toJSONString(obj);
	}

	/**
	 * Null or empty text returns null without calling fastjson; other text is bound to clazz, and
	 * fastjson's own parse errors are not caught here.
	 */
	public static <T> T readValue(Class<T> clazz, String json) {
		return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, clazz);
	}

	/**
	 * Same as the Class version, but a TypeReference keeps generic targets such as a List of some
	 * bean type intact.
	 */
	public static <T> T readValue(TypeReference<T> type, String json) {
		return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, type);
	}
}
