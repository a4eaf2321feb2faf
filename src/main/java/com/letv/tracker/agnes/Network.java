/*
 * Records network-state properties and actions and builds them into an IApp message with the fixed
 * id "Network", or returns null when nothing is pending. The constructor also creates one VPN,
 * Wifi, Bluetooth, NFC and GPS object, and the getters hand out those same instances. buildMessage
 * here covers only Network's own props and acts, so it does not include those objects' data.
 */
package com.letv.tracker.agnes;

import com.android.letv.agnes.service.beans.IAction;
import com.android.letv.agnes.service.beans.IApp;
import com.letv.tracker.enums.Key;
import com.letv.tracker.enums.NetworkModel;
import com.letv.tracker.enums.Operator;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.service.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络
 * 
 */
public class Network {
	private static String ID = "Network";

	private Map<String, String> props = new HashMap<String, String>();

	private List<Action> acts = new ArrayList<Action>();

	private VPN vpn;

	private Wifi wifi;

	private Bluetooth blue;

	private NFC nfc;

	private GPS gps;

	/**
	 * The sub-objects are created once, so repeated getter calls return the same instances and
	 * their pending data builds up between their own builds.
	 */
	Network() {
		vpn = new VPN();
		wifi = new Wifi();
		blue = new Bluetooth();
		nfc = new NFC();
		gps = new GPS();
	}

	/**
	 * 增加属性
	 * 
	 * @param propName 属性名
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
		return props;
	}

	/**
	 * 将网络切换至漫游网络
	 */
	public void onRomaing() {
		acts.add(new Action("onRomaing"));
	}

	/**
	 * 将网络切换至非漫游网络
	 */
	public void offRomaing() {
		acts.add(new Action("offRomaing"));
	}

	/**
	 * 打开移动网络
	 */
	public void onMobileData() {
		acts.add(new Action("onMobileData"));
	}

	/**
	 * 关闭移动网络
	 */
	public void offMobileData() {
		acts.add(new Action("offMobileData"));
	}

	/**
	 * 连接移动网络
	 * 
	 * @param slot
	 */
	public void connectMobileData(String slot) {
		Action ac = new Action("connMobileData");
		ac.setDes(slot);
		acts.add(ac);
	}

	/**
	 * 断开移动网络
	 */
	public void disconnectMobileData() {
		acts.add(new Action("disconnMobileData"));
	}

	/**
	 * 设置APN
	 * 
	 * @param apn
	 */
	public void setAPN(String apn) {
		// Written straight into props, skipping the reserved-name check and the null-to-"" mapping
		// that addProp applies. A later call replaces the earlier value.
		props.put("apn", apn);
	}

	/**
	 * 设置网络模型
	 * 
	 * @param model
	 */
	public void setModel(NetworkModel model) {
		// Stored under "netModel" as the model's id, and model must not be null.
		props.put("netModel", model.getId());
	}

	/**
	 * 设置运营商
	 * 
	 * @param op
	 */
	public void setOperator(Operator op) {
		Action ac = new Action("setOperator");
		// The operator id is carried as the action's description, so each change is kept as a
		// separate event rather than as one property that gets overwritten.
		ac.setDes(op.getId());
		acts.add(ac);
	}

	/**
	 * 无网络连接
	 */
	public void loseService() {
		acts.add(new Action("disconn"));
	}

	/**
	 * 正常网络连接
	 */
	public void connectService() {
		acts.add(new Action("conn"));
	}
	
	/**
	 * VPN 对象
	 * 
	 * @return
	 */
	public VPN getVPN() {
		return vpn;
	}

	/**
	 * Bluetooth 对象
	 * 
	 * @return
	 */
	public Bluetooth getBluetooth() {
		return blue;
	}

	/**
	 * Wifi 对象
	 * 
	 * @return
	 */
	public Wifi getWifi() {
		return wifi;
	}

	/**
	 * GPS 对象
	 * 
	 * @return
	 */
	public GPS getGPS() {
		return gps;
	}

	/**
	 * NFC 对象
	 * 
	 * @return
	 */
	public NFC getNFC() {
		return nfc;
	}

	/**
	 * 生成IApp实例
	 * 
	 * @return
	 */
	public IApp buildMessage() {
		IApp iapp = new IApp();
		boolean anyUpdate = false;

		// Putting new collections in place instead of clearing them leaves the handed-over map and
		// list intact and starts the next batch empty.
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

		if (anyUpdate) {
			iapp.setTime(System.currentTimeMillis());
			iapp.setId(ID);
		}else{
			iapp = null;
		}

		return iapp;
	}

}
