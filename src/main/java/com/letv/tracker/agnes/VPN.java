package com.letv.tracker.agnes;

import com.android.letv.agnes.service.beans.IAction;
import com.android.letv.agnes.service.beans.IApp;
import com.letv.tracker.enums.Key;
import com.letv.tracker.enums.VPNType;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.service.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : vpn检测消息类，提供了开关vpn,设置vpn代理服务器。该类的接口都是非阻塞接口。
       <pre>
          VPN      ::={
                        props,acts
                      }	
          props    ::= 0 | #n(prop)
          prop     ::= 1 | key # value
          key      ::= 1 | String
          value    ::= 0 | String
          acts     ::= 0 | #n(action)
          actions  ::=1 |	(reportType|action)#String
        </pre>
        @see	Key
*/
public class VPN {
	
	/**
	 * Every message built by this class carries this fixed ID; it marks the message kind, not one
	 * instance.
	 */
	private static String ID = "VPN";
	
	private Map<String, String> props = new HashMap<String, String>();
	private List<Action> acts = new ArrayList<Action>();

    VPN(){
	}
	
	/**
	 * 设置VPN的属性。<br/>
     * 如果属性名在@see[Key]中，属性名将加前缀“ERR:”。<br/>
	 * @param propName 属性名称
	 * @param propValue 属性值
	 */
	public void addProp(String propName,String propValue){
		// Free-form names that match a Key get an "ERR:" prefix, so they never overwrite a
		// reserved key. A null value is stored as "".
		if(!Key.isExsited(propName)){
			props.put(propName, propValue == null ? "" : propValue);
		}else{
			props.put("ERR:"+propName, propValue == null ? "" : propValue);
		}
	}
	
	/**
	 * 设置VPN的属性<br/>
	 * 属性类型在@see[com.letv.tracker.enums.Key]中定义
	 * @param propName 属性名称
	 * @param propValue 属性值
	 */
	public void addProp(Key propName,String propValue){
		props.put(propName.getKeyId(), propValue == null ? "" : propValue);
	}
	
	/**
	 * 返回自定义属性
	 * @return
	 */
	public Map<String,String> getProps() {
		return props;
	}
	
	/**
	 * 设置VPN的类型<br/>
     * 把key为“type”的属性值设置为type的@see[VPNType.getId()]
	 * @param type
	 */
	public void setType(VPNType type){
		// type must not be null, because getId() is called on it.
		props.put("type", type.getId());
	}
	
	/**
	 * 设置VPN的代理服务器<br/>
     * 把key为“server”的属性值设置为server
	 * @param server
	 */
	public void setServer(String server){
		// Unlike addProp, a null server is stored as null rather than "".
		props.put("server", server);
	}

	/**
	 * 启动vpn<br/>
     * 注册Action类型：start<br/>
     * 属性：<br/>
     * 无<br/>
	 */
	public void start(){
		acts.add(new Action("start"));
	}
	
	/**
	 * 关闭vpn <br/>
     * 注册Action类型：stop<br/>
     * 属性：<br/>
     * 无<br/>
	 */
	public void stop(){
		acts.add(new Action("stop"));
	}
	
	/**
	 * 创建消息<br/>
     * 消息ID：VPN<br/>
	 */
	public IApp buildMessage(){
		// Drains what is pending: props and acts move into the message and are replaced with fresh
		// collections, so each one is sent only once. The time is taken at build time, not when
		// the values were recorded.
		IApp iapp = new IApp();
		boolean anyUpdate = false;
		
		if(!props.isEmpty()){
			Map<String, String> temp = props;
			props = new HashMap<String, String>();
			iapp.setProps(temp);
			anyUpdate = true;
		}
		if(!acts.isEmpty()){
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
        	// Returns null when neither props nor acts were recorded since the last build, so
        	// callers must check for null.
        	iapp = null;
        }

		return iapp;
	}
	
}
