/*
 * Buffers NFC properties and actions until buildMessage turns them into an IApp message with the
 * fixed id "NFC" and the build time, or returns null when nothing is pending. Each build hands
 * over the current map and list and starts new ones, so each property and action is sent once.
 */
package com.letv.tracker.agnes;

import com.android.letv.agnes.service.beans.IAction;
import com.android.letv.agnes.service.beans.IApp;
import com.letv.tracker.enums.Key;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.service.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NFC(近距离无线通讯)
 * 
 */
public class NFC {
	/**
	 * Every message built by any instance carries this same id.
	 */
	private static String ID = "NFC";

	private Map<String, String> props = new HashMap<String, String>();

	private List<Action> acts = new ArrayList<Action>();

	NFC() {
	}

	/**
	 * 增加属性
	 * @param propName 自定义属性名
	 * @param propValue
	 */
	public void addProp(String propName, String propValue) {
		if (!Key.isExsited(propName))
			props.put(propName,
					propValue == null ? "" : propValue);
		else
			props.put("ERR:" + propName, propValue == null ? ""
					: propValue);
	}

	/**
	 * 增加关键字属性
	 * @param propName
	 * @param propValue
	 */
	public void addProp(Key propName, String propValue) {
		props.put(propName.getKeyId(), propValue == null ? "" : propValue);
	}

	/**
	 * 获取属性值
	 * 
	 * @return
	 */
	public Map<String, String> getProps() {
		// Returns the live map, not a copy, so entries put through it go out with the next
		// buildMessage. A map obtained before a build no longer belongs to this object after that
		// build.
		return props;
	}

	/**
	 * 设置NFC为分享功能
	 * 
	 * @param content
	 */
	public void share(String content) {
		Action ac = new Action("share");
		// The shared content goes in the action's description, not in its properties.
		ac.setDes(content);
		acts.add(ac);
	}

	/**
	 * 打开NFC功能
	 */
	public void start() {
		acts.add(new Action("start"));
	}

	/**
	 * 关闭NFC功能
	 */
	public void stop() {
		acts.add(new Action("stop"));
	}

	/**
	 * 设置NFC 为支付功能
	 */
	public void startPay() {
		acts.add(new Action("startPay"));
	}

	/**
	 * 取消NFC 为支付功能
	 */
	public void stopPay() {
		acts.add(new Action("stopPay"));
	}

	/**
	 * 生成IApp实例
	 * 
	 * @return
	 */
	public IApp buildMessage() {
		IApp iapp = new IApp();
		boolean anyUpdate = false;

		if (!props.isEmpty()) {
			Map<String,String> temp = props;
			props = new HashMap<String,String>();
			iapp.setProps(temp);
			anyUpdate = true;
		}

		if (!acts.isEmpty()) {
			List<Action> temp = acts;
			acts = new ArrayList<Action>();
			List<IAction> iacts = new ArrayList<IAction>();
			for (Action ac : temp) {
				iacts.add(Converter.convertAction(ac));
			}
			iapp.setActs(iacts);
			anyUpdate = true;
		}

		// The time is taken when the message is built, not when the actions happened.
		if (anyUpdate) {
			iapp.setTime(System.currentTimeMillis());
			iapp.setId(ID);
		}else{
			iapp = null;
		}

		return iapp;
	}
}
