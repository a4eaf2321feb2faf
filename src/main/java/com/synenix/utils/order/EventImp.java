/*
 * Groups several EventConvert descriptions under one event code. The static
 * getOptimalIntentArrayFromUnderstanderResult turns an UnderstanderResult's actions JSON into
 * SceneIntents and keeps the best-ranked ones. The instance methods use the first EventConvert, in
 * construction order, that matches an intent to build a response or answer a match test.
 */
package com.synenix.utils.order;

import com.synenix.common.LeleLog;
import com.synenix.sdk.speech.UnderstanderResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class EventImp {
	private static LeleLog logger = LeleLog.getLogger(EventImp.class
			.getSimpleName());

	protected EventConvert[] eventConverts;

	/**
	 * CreateEventConvert is an overridable method called from this constructor, so a subclass
	 * override runs before the subclass's own fields are initialised.
	 */
	public EventImp(int a_eventCode, String... a_eventConverts) {
		eventConverts = new EventConvert[a_eventConverts.length];
		for (int i = 0; i < a_eventConverts.length; i++) {
			eventConverts[i] = CreateEventConvert(a_eventCode,
					a_eventConverts[i]);
		}
	}

	/**
	 * 获取到符合条件的EventConvert对象
	 * 
	 * @param a_intent
	 *            待判断的对象
	 * @return 符合条件的EventConvert对象，没有时返回null值
	 */
	private EventConvert findMatchingConvert(SceneIntent a_intent) {
		// The first match wins, so the order of the description strings sets their priority.
		for (int i = 0; i < eventConverts.length; i++) {
			if (eventConverts[i].IsMatch(a_intent)) {
				return eventConverts[i];
			}
		}
		return null;
	}

	/** 获取所有的可用的不同场景名的Intent */
	private static ArrayList<SceneIntent> parseIntents(
			UnderstanderResult a_result) {
		ArrayList<SceneIntent> intents = new ArrayList<SceneIntent>();
		String jsonString = a_result.getActions();
		String text = a_result.getText();
		try {
			JSONArray jArray = new JSONArray(jsonString);

			for (int i = 0; i < jArray.length(); i++) {
				SceneIntent sIntent = new SceneIntent(text,
						jArray.getJSONObject(i));
				if (sIntent.isValid()) {
					intents.add(sIntent);
				}
			}
		} catch (JSONException e) {
			// An actions string that is not a valid JSON array is only logged; whatever intents
			// were added before the error are kept.
			logger.printWarn("no valid intent data");
		}
		if (intents.size() == 0) {
			// After this step the list always holds at least one intent, namely a placeholder
			// carrying only the text.
			intents.add(new SceneIntent(text, null)); // 未识别到任何意图
		}
		return intents;
	}

	/**
	 * 从云端理解结果中解析出最优的Intent
	 * 返回intent，若没有则返回null
	 * 
	 * @param a_result 云端返回的识别结果
	 * @return 最优的Intent
	 */
	public static ArrayList<SceneIntent> getOptimalIntentArrayFromUnderstanderResult(
			UnderstanderResult a_result) {
		ArrayList<SceneIntent> intents = parseIntents(a_result);
		if (intents.size() == 0) { // 如果没有意图数据返回，直接返回
			return null;
		}
		ArrayList<SceneIntent> optimalIntents = new ArrayList<SceneIntent>();
		Collections.sort(intents, new SortByScore());
		// The last element after sorting is taken as the optimal intent. The loop then walks
		// backwards and stops at the first intent that is not asWellAs it; for example, if only
		// the second-to-last qualifies, two intents are returned.
		SceneIntent optimalIntent = intents.get(intents.size() - 1);
		optimalIntents.add(optimalIntent);
		for (int i = intents.size() - 2; i >= 0; i--) {
			SceneIntent intent2 = intents.get(i);
			if (intent2.asWellAs(optimalIntent)) {
				optimalIntents.add(intent2);
			} else {// 已经不可能再有与之相等的了，就不用循环了
				break;
			}
		}
		logger.printNecessityLog("optimal intent array size:"
				+ optimalIntents.size());
		return optimalIntents;
	}

	/** 创建相应的事件映射关系对象 */
	public EventConvert CreateEventConvert(int a_eventCode, String a_convert) {
		return new EventConvert(a_eventCode, a_convert);
	}

	/** 获取域名 */
	public String getEventDomain() {
		// The domain is taken from the first converter only, and is null when there are none.
		return eventConverts.length > 0 ? eventConverts[0].getEventDomain()
				: null;
	}

	/**
	 * 获取该Imp下的指定的某个Intent的JSON格式的响应字符串
	 * 
	 * @param a_intent
	 *            SceneIntent类型参数
	 * @return 该Intent对应的响应字符串
	 */
	public String getResponse(SceneIntent a_intent) {
		String resp = null;
		logger.printDebug(this);
		EventConvert match = findMatchingConvert(a_intent);
		// Returns null when no converter matches the intent.
		if (match != null) {
			resp = match.getResponse(a_intent);
		}
		return resp;
	}

	/**
	 * 本地意图接口
	 * 
	 * @param a_text
	 *            给定的意图字符串
	 * @return 事件的JSON字符串描述
	 */
	public String getResponse(String a_text) {
		logger.printDebug(this);
		// Uses the first converter without any matching, so at least one description must have
		// been given.
		return eventConverts[0].getResponse(a_text);
	}

	public boolean isMatchInent(SceneIntent a_intent) {
		return findMatchingConvert(a_intent) != null;
	}

}
