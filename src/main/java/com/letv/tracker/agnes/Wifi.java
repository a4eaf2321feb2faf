package com.letv.tracker.agnes;

import com.android.letv.agnes.service.beans.IAction;
import com.android.letv.agnes.service.beans.IApp;
import com.letv.tracker.enums.DualFrequency;
import com.letv.tracker.enums.Key;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.service.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : wifi检测消息类，提供了开关wifi,联接或断开某个wifi等接口。
                   该类的接口都是非阻塞接口。
       <pre>	       
          Wifi     ::={
                        props,acts
                      }	
          props    ::= 0 | #n(prop)
          prop     ::= 1 | key # value
          key      ::= 1 | String
          value    ::= 0 | String
          acts     ::= 0 | #n(actions)
          actions  ::=1 |	(reportType|action)#String
        </pre>
        @see[Key]
*/
public class Wifi {
	
	/**
	 * Every Wifi message uses this constant ID; the timestamp is set at build time.
	 */
	private static String ID = "Wifi";
	
	private Map<String, String> props = new HashMap<String, String>();
	private List<Action> acts = new ArrayList<Action>();
 
	
	
	Wifi(){}
	
	/**
	 * 设置wifi的属性。<br/>
     * 如果属性名在@see[Key]中，属性名将加前缀“ERR:”。<br/>
     * wifi的公共属性类型在@see[Key]中定义。<br/>
	 * @param propName 属性名称
	 * @param propValue 属性值
	 */
	public void addProp(String propName,String propValue){
		// Names matching a Key get an "ERR:" prefix so custom props cannot overwrite reserved
		// keys. A null value becomes "".
		if(!Key.isExsited(propName)){
			props.put(propName, propValue == null ? "" : propValue);
		}else{
			props.put("ERR:"+propName, propValue == null ? "" : propValue);
		}
	}
	
	/**
	 * 设置wifi的属性<br/>
	 * wifi的公共属性类型在@see[Key]中定义
	 * @param propName 属性名称
	 * @param propValue 属性值
	 */
	public void addProp(Key propName,String propValue){
		props.put(propName.getKeyId(), propValue == null ? "" : propValue);
	}
	
	
	/**
	 * 返回wifi的属性
	 * @return
	 */
	public Map<String,String> getProps() {
		return props;
	}
	
	/**
	 * 设置mac地址<br/>
     * 把key为“mac”的属性值设置为address
	 * @param address
	 */
	public void setMacAddress(String address){
		// The address is stored as given; null is not replaced by "" here.
		props.put("mac", address);
	}
	

	 /**
     * 开启自动刷新(开连接) <br/>
     * 注册Action类型：startDisplay
	 *   属性:<br/>
	 * 无
     */
    public void startDisplay(){
    	acts.add(new Action("startDisplay"));
    }
    
    /**
     * 停止自动刷新(断开连接) <br/>
     * 注册Action类型：stopDisplay
	 *   属性:<br/>
	 * 无
     */
    public void stopDisplay(){
    	acts.add(new Action("stopDisplay"));
    }
    

	 /**
     * 设置频宽<br/>
	 * 设置属性：key为“freq”,value为DualFrequency.getId()
     * @param freq
     */
    public void setDualFrequency(DualFrequency freq){
    	// freq must not be null, because getId() is called on it.
    	props.put("freq",freq.getId());
    }
    
    /**
     * 重新开启Wifi的授权认证与连接<br/>
     * 注册Action类型：certificate
	 *   属性:<br/>
	 * 无
     */
    public void certificate(){
    	acts.add(new Action("certificate"));
    }
    
    /**
     * 开启热点 <br/>
     * 注册Action类型：startHotspot
	 *   属性:<br/>
	 * 无
     */
    public void startHotspot(){
    	acts.add(new Action("startHotspot"));
    }
    
    /**
     * 关闭热点 <br/>
     * 注册Action类型：stopHotspot
	 *   属性:<br/>
	 * 无
     */
    public void stopHotspot(){
    	acts.add(new Action("stopHotspot"));
    }
    
    /**
     * 连接wifi<br/>
     * 注册Action类型：conn
	 *   属性:<br/>
	 * 无
     * @param wifiId 连接wifi的SSID或MAC
     */
    public void connect(String wifiId){
    	Action ac = new Action("conn");
    	// The SSID or MAC goes into the action's description, not into a prop.
    	ac.setDes(wifiId);
    	acts.add(ac);
    }
    /**
     * 断开wifi连接<br/>
     * 注册Action类型：disconn
	 *   属性:<br/>
	 * 无
     */
    public void disconnect(){
    	acts.add(new Action("disconn"));
    }
	
	
	/**
	 * 创建消息<br/>
     * 消息ID：Wifi<br/>
	 */
	public IApp buildMessage(){
		// Drains pending props and acts into the message, replacing them with fresh collections so
		// nothing is sent twice.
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
        	// Null when nothing was recorded since the last build; callers must check before
        	// sending.
        	iapp = null;
        }

		return iapp;
	}
	
}
