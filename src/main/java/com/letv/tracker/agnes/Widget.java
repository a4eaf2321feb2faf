/*
 * Represents one widget of an app. It holds a property map that buildMessage sends, and it creates
 * Event, VideoPlay and MusicPlay objects tagged with its app id, run id, version and its own id.
 * The id comes from the caller and the timestamp is set once at construction, so every message of
 * one Widget carries the same id and time. buildMessage starts a fresh property map after each
 * call.
 */
package com.letv.tracker.agnes;

import com.android.letv.agnes.service.beans.IWidget;
import com.letv.tracker.enums.EventType;
import com.letv.tracker.enums.Key;
import com.letv.tracker.msg.bean.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 功能对象。
 * 对同一功能多次使用应该复用此对象，否则不必重复创建实例。该类的接口都是非阻塞接口。
 *     <pre>
     Widget       ::= {
                          props	
                      }
    
     props        ::= 0 | #n(props_content)
     props_content::= 1 | key # value
    
         props               : 主要是存放该模块中的属性
          			      props_content     : 属性内容
    
      @see[com.letv.tracker.enums.Key]
 </pre>
 */
public final class Widget {

    private String id;
    private long timestamp;
    private Map<String, String> props;
    private String appId;
    private String appRunId;
    private Version appVer;
    
    public String getId() {
		return id;
	}
    
    public String getAppId() {
		return appId;
	}
    
    public String getAppVersion() {
        return appVer.hasRequiredFields() ? appVer.toString() : null;
    }

    Widget(String appId,String runId,Version verison,String wid) {
    	this.appId = appId;
    	this.appVer = verison;
        // The caller-supplied wid becomes this widget's id and also the widget id of the events
        // and plays it creates.
        this.id = wid;
        this.appRunId = runId;
        this.timestamp = System.currentTimeMillis();
        props = new HashMap<String, String>();
    }
    /**
     * 添加属性<br/>
     * @param propName 属性名称，名称与@see[com.letv.tracker.enums.Key]相同时将加前缀“ERR:”
     * @param propValue 属性值，供统计使用的值，需要满足分类维度
     */
    public void addProp(String propName, String propValue) {
        if (!Key.isExsited(propName)) {
            props.put(propName, propValue == null ? "" : propValue);
        } else {
            props.put("ERR:" + propName, propValue == null ? "" : propValue);
        }
    }
    
    /**
     * 添加属性<br/>
     * @param propName 在@see[com.letv.tracker.enums.Key]中定义
     * @param propValue 属性值，供统计使用的值，需要满足分类维度
     */
    public void addProp(Key propName, String propValue) {
        props.put(propName.getKeyId(), propValue == null ? "" : propValue);
    }
    public Map<String, String> getProps() {
        return props;
    }
    
    public Event createEvent(EventType type){
    	return new Event(appId,appRunId,appVer,this.id,type);
    }
    public Event createEvent(String type){
		// Type names recognised by EventType.isExsited get an ERR: prefix, just as addProp does
		// for names recognised by Key.
		return !EventType.isExsited(type) ? new Event(appId,appRunId,appVer,this.id,type) : new Event(appId,appRunId,appVer,this.id,"ERR:"+type);
    	
    }
    public VideoPlay createVideoPlay(){
    	return new VideoPlay(appId,appRunId,appVer,this.id);
    }
    
    public MusicPlay createMusicPlay(){
    	return new MusicPlay(appId,appRunId,appVer,this.id);
    }
    
    /**
     * 生成消息
     * @return IWidget
     */
    public IWidget buildMessage(){
    	// Unlike VideoPlay.buildMessage, this never returns null; each call yields a message whose
    	// props hold at least app_run_id.
    	IWidget iw = new IWidget();
    	iw.setTime(timestamp);
    	iw.setId(id);
    	iw.setAppId(appId);
    	if (getAppVersion() != null) {
            props.put("app_version", getAppVersion());
        }
        props.put("app_run_id", appRunId);
        Map<String,String> temp = props;
        // Swapping in a new map means props added after this build go to the next message.
        props = new HashMap<String, String>();
        iw.setProps(temp);
    	return iw;
    }
}
