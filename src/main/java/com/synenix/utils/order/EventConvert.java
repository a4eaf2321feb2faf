/*
 * Parses one event description of the form name|conditions|param|param... into an event name, a
 * condition string and ParamConvert entries. IsMatch checks the scene name, unless it is "*", and
 * then the conditions against a SceneIntent. getResponse builds a JSON string from the event code,
 * each ParamConvert's output and the intent text.
 */
package com.synenix.utils.order;

import com.synenix.common.LeleLog;
import com.synenix.common.NumberHelper;
import com.synenix.common.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventConvert {
	public static final String KEY_NOT_EQUAL = "#";

	public static final String VALUE_SEPARATOR = "&";
	private static LeleLog logger = LeleLog.getLogger(EventConvert.class
			.getSimpleName());

	/**
	 * The pipe is escaped because String.split takes a regex; an unescaped "|" would split between
	 * every character.
	 */
	private static String partSeparator = "\\|";
	private static String conditionSeparator = ",";
	private static String keyValueSeparator = "=";
	private static String paramSeparator = ",";

	private int eventCode;
	private String eventName = "";
	private String conditions = "";
	private ArrayList<ParamConvert> paramConverts = new ArrayList<ParamConvert>();

	/** 解析自定义的事件描述语 */
	public EventConvert(int a_eventCode, String a_eventDescription) {
		eventCode = a_eventCode;
		// For example, play|singer=a&b|name,singer,x gives eventName play, conditions singer=a&b
		// and one ParamConvert(name, singer, x). Parameter sections with fewer than three
		// comma-separated parts are dropped.
		String[] strParts = a_eventDescription.split(partSeparator);
		if (strParts.length > 0) {
			this.eventName = strParts[0];
		}

		if (strParts.length > 1) {
			this.conditions = strParts[1];
		}

		if (strParts.length > 2) {

			for (int i = 2; i < strParts.length; i++) {
				String[] strAttributes = strParts[i].split(paramSeparator);
				if (strAttributes.length >= 4) {
					paramConverts.add(new ParamConvert(strAttributes[0],
							strAttributes[1], strAttributes[2],
							strAttributes[3]));
				} else if (strAttributes.length >= 3) {
					paramConverts.add(new ParamConvert(strAttributes[0],
							strAttributes[1], strAttributes[2]));
				}
			}
		}
	}

	/**
	 * 是否满足所有设置的条件（不是指场景名是否相同）
	 */
	private boolean matchConditions(SceneIntent a_intent) {
		// An empty condition string or "*" means there are no conditions. Otherwise every
		// comma-separated condition must hold.
		if (Utils.StringIsEmpty(conditions) || "*".equalsIgnoreCase(conditions)) {
			return true;
		}
		// 多条件，逗号分割
		String[] cons = conditions.split(conditionSeparator);
		for (int i = 0; i < cons.length; i++) {
			// [key,value]
			String[] eles = cons[i].split(keyValueSeparator);
			String key = eles[0];
			String value = eles[1];

			// #unspecified=N requires the intent to have at least N valid keys; for example,
			// #unspecified=2 against getValidKeyNum() of 1 fails.
			if (isUnspecified(key)) {
				int valueInt = NumberHelper.parseIntNoException(value);
				if (valueInt > a_intent.getValidKeyNum()) {
					logger.printWarn(valueInt + ">" + a_intent.getValidKeyNum());
					return false;
				} else {
					continue;
				}
			}

			String valueFound = null;
			// A key containing "&" is resolved through getStringValueOptimal instead of a
			// single-key lookup.
			if (hasMultipleValues(key)) {
				valueFound = a_intent.getStringValueOptimal(key);
			} else {
				valueFound = a_intent.getStringValueByKey(key);
			}

			// A missing or empty value fails the condition, even when the condition is a negated
			// one.
			if (Utils.StringIsEmpty(valueFound)) {
				return false;
			} else {
				// 不等于
				if (value.startsWith(KEY_NOT_EQUAL)) {
					// replace removes every "#", not just the leading one. For example,
					// singer=#x&y fails when the found value equals x or y, ignoring case.
					value = value.replace(KEY_NOT_EQUAL, "");
					String[] valueList = value.split(VALUE_SEPARATOR);
					for (String valueItem : valueList) {
						// -如果等于，说明该意图不满足要求
						if (valueFound.equalsIgnoreCase(valueItem)) {
							logger.printDebug("[" + valueFound + ":"
									+ valueItem + "]");
							return false;
						}
					}
				} else {
					// In the positive form, the found value must equal at least one of the
					// &-separated alternatives, ignoring case.
					boolean isMatch = false;
					String[] valueList = value.split(VALUE_SEPARATOR);
					for (String valueItem : valueList) {
						// 如果等于，说明该意图满足要求
						if (valueFound.equalsIgnoreCase(valueItem)) {
							logger.printDebug("[" + valueFound + ":"
									+ valueItem + "]");
							isMatch = true;
						}
					}
					if (!isMatch) {
						return false;
					}
				}

			}
		}
		return true;
	}

	// 键是否有多个值(分隔符&)
	private boolean hasMultipleValues(String key) {
		return key.split(VALUE_SEPARATOR).length > 1;
	}

	private boolean isUnspecified(String key) {
		return !Utils.StringIsEmpty(key)
				&& key.equalsIgnoreCase("#unspecified");
	}

	/** 当前事件名描述是否跟给定的事件名相同（包含条件的判断） */
	public boolean IsMatch(SceneIntent a_intent) {
		
		if (!eventName.equalsIgnoreCase("*")) {
			if (!a_intent.SceneNameEqualWith(eventName)) {
				return false;
			}
		}
		return matchConditions(a_intent);
	}

	public int getEventCode() {
		return eventCode;
	}

	/**
	 * 将事件描述解析出域名
	 * 
	 * @return 事件描述对应的域名
	 */
	public String getEventDomain() {
		String eventName = null;
		// For example, <music_play gives music, <music also gives music, and a name without a
		// leading "<" gives null.
		if (!Utils.StringIsEmpty(this.eventName) && this.eventName.startsWith("<")) {
			int domainPost = this.eventName.indexOf("_");
			if (domainPost == -1) {
				eventName = this.eventName.substring(1);
			} else {
				eventName = this.eventName.substring(1, domainPost);
			}
		}
		return eventName;
	}

	/**
	 * 得到事件的字段字段配置，一个字段一个对象
	 * 
	 * @return 事件字段配置集
	 */
	public ArrayList<ParamConvert> getParamConvert() {
		return paramConverts;
	}

	/**
	 * 解析给定的Intent，返回该Intent对应的事件字符串描述
	 * 
	 * @param a_intent
	 *            Intent类型的对象
	 * @return 对应的事件的字符串描述
	 */
	public String getResponse(SceneIntent a_intent) {
		JSONObject jsonObj = new JSONObject();
		String respString = null;
		try {
			jsonObj.put("code", eventCode);
			if (this.paramConverts != null) {
				for (int i = 0; i < paramConverts.size(); i++) {
					paramConverts.get(i).putJsonFromIntent(a_intent, jsonObj);
				}
			}
			// 原文
			jsonObj.put("text", a_intent.getText());
		} catch (JSONException e) {
			// Returns null if any JSON write fails.
			return respString;
		}
		respString = jsonObj.toString();
		return respString;
	}

	/**
	 * 获取格式化的事件字符串
	 * 
	 * @param a_text
	 *            未识别到任何意图时的原文
	 * @return 事件的字符串描述
	 */
	public String getResponse(String a_text) {
		
		// An intent with null data stands for text with no recognised intent, so the response
		// carries the code, the parameter output for that intent and the text.
		String json = getResponse(new SceneIntent(a_text, null));
		return json;
	}
}
