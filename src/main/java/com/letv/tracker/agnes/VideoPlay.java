/*
 * Collects the report for one video playback. Setters store playback fields, the action methods
 * append Action records to a list, and addProp fills a property map. buildMessage turns the
 * pending state into an IVideoPlay and then resets it. Video id, type, stream, station, live id
 * and network model are sent only when they differ from the value last reported. Length, url,
 * source, player version and user type are sent once and then cleared, and actions and props are
 * drained. Every message from one instance carries the same id and construction time, so the
 * successive messages of one play share them.
 */
package com.letv.tracker.agnes;

import com.android.letv.agnes.service.beans.IAction;
import com.android.letv.agnes.service.beans.IVideoPlay;
import com.letv.tracker.enums.BufferCause;
import com.letv.tracker.enums.FailedCause;
import com.letv.tracker.enums.Key;
import com.letv.tracker.enums.NetworkModel;
import com.letv.tracker.enums.Operation;
import com.letv.tracker.enums.PlayStart;
import com.letv.tracker.enums.PlayType;
import com.letv.tracker.enums.StreamType;
import com.letv.tracker.enums.UserType;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.service.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Description : <pre>
       视频播放消息类，每个播放类型的消息实例都需要独立创建。该类的接口都是非阻塞接口。
       一次播放就代表一个消息。消息结构如下：
        VideoPlay       ::= {	
                            playId,
                            videoId,
                            type,
                            bitStream,
                            url,
                            props,	
                            acts	
                }	
        props               ::= 0 | #n(props_content)	
        props_content       ::= 1 | key # value	
        acts                ::=	0 | #n(actions)	
        actions             ::=	1 | (reportType|action)#String
       </pre>
 */
public final class VideoPlay {

    /**
     * A random id made in the constructor; every message from this play carries it.
     */
    private String id;
    /**
     * Construction time in milliseconds; buildMessage sends this value on every message instead of
     * the build time.
     */
    private long timestamp;
    private String videoId;
    /**
     * -1 means no length is pending. buildMessage sends any value above -1 once and resets it to
     * -1, so 0 is a length that still gets sent.
     */
    private int videoLength = -1;
    private PlayType type;
    private String bitStream;
    private String url;
    private String from;
    private String playerVersion;
    /**
     * Pending properties. buildMessage gives the whole map to the message and starts a new one, so
     * props added after a build go into the next message.
     */
    private Map<String, String> props;
    private String station;
    private String liveId;
    private String appId;
    private String appRunId;
    
    /**
     * userType is sent once and then cleared, whereas networkModel is sent only when its id
     * changes from the last one reported.
     */
    private UserType userType;
    private NetworkModel networkModel;
    
    // 上次已上报的值，未变化时不重复上报
    private String rpt_videoId;
    private String rpt_type;
    private String rpt_bitStream;
    private String rpt_station;
    private String rpt_liveId;
    private String rpt_networkModel;
    /**
     * Id of the widget that created this play. It stays null with the three-argument constructor,
     * and buildMessage then leaves it out.
     */
    private String widgetId;
    
    public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Actions queued since the last buildMessage, kept in call order.
	 */
	private List<Action> acts;
    private Version appVer;
    /**
     * Not cleared by buildMessage, so once set it is added as the caller prop to every message
     * built afterward.
     */
    private String caller;
    /**
     * Counts heartbeats over the whole life of this instance; buildMessage does not reset it.
     */
    private int heartCount;
    

    public String getWidgetId() {
		return widgetId;
	}

	public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getAppVersion() {
        // Null when no version was given or it lacks its required fields; otherwise its string
        // form becomes the app_version prop.
        return appVer != null && appVer.hasRequiredFields() ? appVer.toString() : null;
    }
    
    
    
    /**
     * Package-private. The rpt_ fields start as empty strings, so the first non-empty value of
     * each tracked field differs from them and is reported.
     */
    VideoPlay(String appId, String runId, Version verison) {
    	this.appId = appId;
    	this.appVer = verison;
    	this.appRunId = runId;
        // A random UUID with its dashes removed, which leaves 32 hex characters.
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
        props = new HashMap<String, String>();
        acts = new ArrayList<Action>();
        rpt_videoId = "";
        rpt_type = "";
        rpt_bitStream = "";
        rpt_station = "";
        rpt_liveId = "";
        rpt_networkModel = "";
    }

    /**
     * @hide
     * 构造函数
     * @param appId
     * @param runId
     * @param verison
     * @param widgetId
     */
    VideoPlay(String appId, String runId, Version verison,String widgetId) {
    	this.appId = appId;
    	this.appVer = verison;
    	this.appRunId = runId;
    	// Widget.createVideoPlay passes its own id here, which ties this play's messages to that
    	// widget.
    	this.widgetId = widgetId;
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
        props = new HashMap<String, String>();
        acts = new ArrayList<Action>();
        rpt_videoId = "";
        rpt_type = "";
        rpt_bitStream = "";
        rpt_station = "";
        rpt_liveId = "";
        rpt_networkModel = "";
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * 设置视频ID
     * @param videoId
     */
    public void setVideoId(String videoId) {
        // The new id is reported on the next build only if it differs from the last one sent, so
        // setting the same id again adds nothing to the message.
        this.videoId = videoId;
    }

    public int getVideoLength() {
        return videoLength;
    }

    /**
     * 设置视频长度，单位：秒
     * @param videoLength
     */
    public void setVideoLength(int videoLength) {
        // Reported once on the next build. Values of -1 or less are never sent, because
        // buildMessage only checks for values above -1.
        this.videoLength = videoLength;
    }

    /**
     * 设置播放类型
     * @param type 播放类型，点播或直播
     */
    public void setType(PlayType type) {
        // Reported by the type's id, and only when that id differs from the last one sent.
        this.type = type;
    }

    /**
     * 设置视频地址
     * @param url 视频地址
     */
    public void setUrl(String url) {
        // url, from and playerVersion are each sent on the next build and then set back to null,
        // so each value set is reported once.
        this.url = url;
    }

    /**
     * 设置视频来源
     * @param from
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * 设置播放器版本
     * @param playerVersion
     */
    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }
    
    /**
     * 设置用户属性，比如：登陆账号，首次播放视频，播放类型：免费、副卡	
     * 如果属性名在@see[Key]中，属性名将加前缀“ERR:”。<br/>
     * 设置VideoPlay的属性
     * @param propName 属性名称
     * @param propValue 属性值
     */
    public void addProp(String propName, String propValue) {
        // Names recognised by Key.isExsited are stored with an ERR: prefix instead. A null value
        // is stored as an empty string.
        if (!Key.isExsited(propName)) {
            props.put(propName, propValue == null ? "" : propValue);
        } else {
            props.put("ERR:" + propName, propValue == null ? "" : propValue);
        }
    }
    
    /**
     * 设置属性
     * 公共属性类型在@see[com.letv.tracker.enums.Key]中定义<br/>
     * 设置VideoPlay的属性
     * @param propName
     * @param propValue
     */
    public void addProp(Key propName, String propValue) {
        // Stored under the key's id; a null value becomes an empty string.
        props.put(propName.getKeyId(), propValue == null ? "" : propValue);
    }
    public Map<String, String> getProps() {
        // Returns the live map, so changes made through it reach the next message; after a build
        // this is a new, empty map.
        return props;
    }

    /**
     * 设置点播来源。
     * 在点播播放过程中，点播的来源。
     * @param station
     */
    public void setStation(String station) {
        // Reported only when it differs from the last station sent.
        this.station = station;
    }
    /**
     * 设置直播ID。
     * 在直播播放过程中，直播流的唯一标识。
     * @param liveId
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
    
    /**
     * 设置用户类型
     * @param userType 用户类型
     */
    public void setUserType(UserType userType) {
    	this.userType = userType;
    }
    
    /**
     * 设置网络模式
     * @param networkModel 网络模式
     */
    public void setNetworkModel(NetworkModel networkModel) {
    	this.networkModel = networkModel;
    }
    
    /**
     * 设置码流类型
     * @param stream
     */
    public void setBitStream(StreamType stream) {
    	// A null stream is ignored and the previous value kept, so the stream cannot be cleared
    	// through this method.
    	if(stream != null)this.bitStream = stream.toString();
    }
    
    /**
     * 设置码流类型，不受@see[StreamType] 限制
     * @param stream
     */
    public void setBitStream(String stream) {
    	// Unlike the StreamType form, any non-null string is accepted as it is.
    	if(stream != null) this.bitStream = stream;
    }
    
    

    public String getBitStream() {
		return bitStream;
	}
    
    public String getUrl() {
		return url;
	}

    public String getFrom() {
		return from;
	}

    public String getPlayerVersion() {
		return playerVersion;
	}
    
    public String getStation() {
		return station;
	}
    
    public String getLiveId() {
		return liveId;
	}
    public String getType(){
		// Returns the type's id, or null when no type is set; buildMessage compares and sends this
		// id.
		return type != null ? type.getId() : null;
    	
    }
    
    public String getUserType() {
		return userType != null ? userType.getId() : null;
	}
    
    public String getNetworkModel() {
		return networkModel != null ? networkModel.getId() : null;
	}
    
    
    /**
     * 注册Action类型：launch<br/>
     * 点击APP启动APP
     */
    public void launch() {
        // Each action method appends one Action in call order; nothing is sent until buildMessage
        // drains the list.
        acts.add(new Action("launch"));
    }
    /**
     * 注册Action类型：start_init
     * 用户初始化开始，APP界面初始化开始
     */
    public void startInit(){
    	acts.add(new Action("start_init"));
    }
    /**
     * 注册Action类型：end_init
     * 用户初始化结束，APP界面初始化结束
     */
    public void endInit(){
    	acts.add(new Action("end_init"));
    }
    /**
     * 注册Action类型：start_user_center
     * 用户中心开始
     */
    public void startUserCenter(){
    	acts.add(new Action("start_user_center"));
    }
    /**
     * 注册Action类型：end_user_center
     * 用户中心结束
     */
    public void endUserCenter(){
    	acts.add(new Action("end_user_center"));
    }
    /**
     * 注册Action类型：start_theatre_chain
     * 影院链开始
     */
    public void startTheatreChain(){
    	acts.add(new Action("start_theatre_chain"));
    }
    /**
     * 注册Action类型：end_theatre_chain
     * 影院链结束
     */
    public void endTheatreChain(){
    	acts.add(new Action("end_theatre_chain"));
    }
    /**
     * 注册Action类型：start_ad
     * 广告开始
     */
    public void startAD(){
    	acts.add(new Action("start_ad"));
    }
    /**
     * 注册Action类型：end_ad
     * 广告结束
     */
    public void endAD(){
    	acts.add(new Action("end_ad"));
    }
    /**
     * 注册Action类型：start_media_source
     * 获取视频地址开始
     */
    public void startMediaSource(){
    	acts.add(new Action("start_media_source"));
    }
    /**
     * 注册Action类型：end_media_source
     * 获取视频地址结束
     */
    public void endMediaSource(){
    	acts.add(new Action("end_media_source"));
    }
    /**
     * 注册Action类型：start_gslb
     * 直播gslb开始
     */
    public void startGslb(){
    	acts.add(new Action("start_gslb"));
    }
    /**
     * 注册Action类型：end_gslb
     * 直播gslb结束
     */
    public void endGslb(){
    	acts.add(new Action("end_gslb"));
    }
    /**
     * 注册Action类型：start_cload
     * cload防劫持开始
     */
    public void startCload(){
    	acts.add(new Action("start_cload"));
    }
    /**
     * 注册Action类型：end_cload
     * cload防劫持结束
     */
    public void endCload(){
    	acts.add(new Action("end_cload"));
    }
    
    /**
     * 注册Action类型：start_play
     * 开始播放
     * 属性：<br/>
     * startType：开始播放的方式
     */
    public void startPlay(PlayStart startType){
    	Action action = new Action("start_play");
    	// startType is added only when it is non-null, so a null start type yields a start_play
    	// action with no properties.
    	if (startType != null) action.addProp("startType", startType.toString());
    	acts.add(action);
    }
    /**
     * 注册Action类型：switch_bitStream
     * 属性：<br/>
     * bitStream：码流类型。
     * @param bitStream 码流类型
     */
    public void switchBitStream(StreamType bitStream) {
        Action action = new Action("switch_bitStream");
        if (bitStream != null) {
            action.addProp("bitStream", bitStream.toString());
        }
        acts.add(action);
    }
    
    /**
     * 注册Action类型：switch_bitStream
     * 属性：<br/>
     * bitStream：码流类型。
     * 码流类型，不受@see[StreamType] 限制
     * @param bitStream 码流类型
     */
    public void switchBitStream(String bitStream) {
    	Action action = new Action("switch_bitStream");
    	if(bitStream != null) {
    		action.addProp("bitStream", bitStream);
    	}
    	acts.add(action);
    }
    
    /**
     * 注册Action类型：switch_station
     * 属性：<br/>
     * stationId：电台值。
     * @param stationId 电台值
     */
    public void switchStation(String stationId) {
    	// Queues the action only; it does not change the station field that buildMessage tracks.
    	Action action = new Action("switch_station");
    	action.addProp("stationId", stationId);
    	acts.add(action);
    }
    
    /**
     * 注册Action类型：switch_network_model
     * 属性：<br/>
     * networkModel：网络模式。
     * @param networkModel 网络模式
     */
    public void switchNetworkModel(NetworkModel networkModel) {
    	Action action = new Action("switch_network_model");
    	if(networkModel != null) {
    		// The property carries the model's id. Like switchStation, this queues an action
    		// without changing the networkModel field that buildMessage compares.
    		action.addProp("networkModel", networkModel.getId());
    	}
    	acts.add(action);
    }

    /**
     * 注册Action类型：heartbeat<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒。<br/>
     * interval：时长单位秒，两次传递的时间间隔<br/>
     * heartCount：心跳的编号<br/>
     * 按照传入的心跳间隔时间记录播放情况
     * @param prg
     * @param interval
     */
    public void sendHeartbeat(int prg,int interval) {
        Action action = new Action("heartbeat");
        action.addProp("prg", String.valueOf(prg));
        action.addProp("interval", String.valueOf(interval));
        // Pre-increment, so the first heartbeat carries heartCount 1, the second 2, and so on
        // across builds.
        action.addProp("heartCount", String.valueOf(++heartCount));
        acts.add(action);
    }

    /**
     * 该Action用于拖动进度条。<br/>
     * 注册Action类型：move_to
     * 属性：<br/>
     * from:从哪里拖动，单位：秒。<br/>
     * to:到哪里，单位：秒。<br/>
     * op:操作方式<br/>
     * @param from
     * @param to
     * @param op
     */
    public void moveTo(int from, int to,Operation op) {
        Action action = new Action("move_to");
        action.addProp("from", String.valueOf(from));
        action.addProp("to", String.valueOf(to));
        if(op != null) {
        	// op is stored by its id and left out when null, while from and to are always sent as
        	// decimal strings, for example 30 and 95.
        	action.addProp("op", op.getId());
        }
        acts.add(action);
    }

    /**
     * 开始缓冲<br/>
     * 注册Action类型：beginBuffer<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒<br/>
     * cause:缓冲原因<br/>
     */
    public void beginBuffer(int prg,BufferCause cause) {
        Action action = new Action("beginBuffer");
        action.addProp("prg", String.valueOf(prg));
        if(cause != null) {
        	action.addProp("cause", cause.getId());
        }
        acts.add(action);
    }
    

    /**
     * 结束缓冲<br/>
     * 注册Action类型：endBuffer<br/>
     */
    public void endBuffer() {
        acts.add(new Action("endBuffer"));
    }

    /**
     * 用户主动取消播放<br/>
     * 注册Action类型：cancel<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒<br/>
     * 
     * @param prg
     */
    public void cancel(int prg) {
        Action action = new Action("cancel");
        action.addProp("prg", String.valueOf(prg));
        acts.add(action);
    }

    /**
     * 播放成功结束<br/>
     * 注册Action类型：finish<br/>
     */
    public void finish() {
        acts.add(new Action("finish"));
    }

    /**
     * 播放失败结束<br/>
     * 注册Action类型：failed<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒。<br/>
     * cause：失败的原因  
     * 
     * @param prg
     */
    public void failed(int prg,FailedCause cause) {
        Action action = new Action("failed");
        action.addProp("prg", String.valueOf(prg));
        if(cause != null) {
        	action.addProp("cause", cause.getId());
        }
        acts.add(action);
    }
    
    /**
     * 播放失败结束<br/>
     * 注册Action类型：failed<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒。<br/>
     * cause：失败的原因  
     * 不受@see[FailedCause] 限制
     * 
     * @param prg
     */
    public void failed(int prg,String cause) {
        // Same as the FailedCause form, but cause is stored as given instead of as an enum id.
        Action action = new Action("failed");
        action.addProp("prg", String.valueOf(prg));
        if(cause != null) {
        	action.addProp("cause", cause);
        }
        acts.add(action);
    }
    
    /**
     * 播放失败结束<br/>
     * 注册Action类型：failed<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒。<br/>
     * cause：失败的原因  <br/>
     * errMsg：错误信息
     * 
     * @param prg
     */
    public void failed(int prg,FailedCause cause,String errorMessage) {
        Action action = new Action("failed");
        action.addProp("prg", String.valueOf(prg));
        if(cause != null) {
        	action.addProp("cause", cause.getId());
        }
        if(errorMessage != null){
        	// errMsg is added only when it is non-null; prg is always present.
        	action.addProp("errMsg", errorMessage);
        }
        acts.add(action);
    }
    
    /**
     * 播放失败结束<br/>
     * 注册Action类型：failed<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒。<br/>
     * cause：失败的原因  <br/>
     * errMsg：错误信息
     * 不受@see[FailedCause] 限制
     * 
     * @param prg
     */
    public void failed(int prg,String cause,String errorMessage) {
        Action action = new Action("failed");
        action.addProp("prg", String.valueOf(prg));
        if(cause != null) {
        	action.addProp("cause", cause);
        }
        if(errorMessage != null){
        	action.addProp("errMsg", errorMessage);
        }
        acts.add(action);
    }

    /**
     * 暂停<br/>
     * 注册Action类型：pause<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒。<br/>
     * 
     * @param prg
     */
    public void pause(int prg) {
        Action action = new Action("pause");
        action.addProp("prg", String.valueOf(prg));
        acts.add(action);
    }
    /**
     * 继续<br/>
     * 注册Action类型：resume<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒。<br/>
     * 
     * @param prg
     */
    public void resume(int prg) {
        Action action = new Action("resume");
        action.addProp("prg", String.valueOf(prg));
        acts.add(action);
    }

    /**
     * 增加其他类型的方法 方法将会记入统计行列 格式：ext_ + name 属性：<br/>
     * prg:播放到哪里了，单位：秒。<br/>
     * duration：时长<br/>
     * 
     * @param prg
     */
    public void addAction(int prg,String acName, int duration) {
        // The name gets an ext_ prefix, so acName buffer gives ext_buffer; by string concatenation
        // a null acName gives ext_null.
        Action action = new Action("ext_" + acName);
        action.addProp("prg", String.valueOf(prg));
        action.addProp("duration", String.valueOf(duration));
        acts.add(action);
    }

    /**
     * 增加其他类型的方法 格式：ext_ + name，并附加props中的属性<br/>
     * 属性：<br/>
     * prg:播放到哪里了，单位：秒。<br/>
     * duration：时长<br/>
     * 
     * @param prg
     */
    public void addAction(int prg,String acName, int duration,HashMap<String, String> props) {
        Action action = new Action("ext_" + acName);
        action.addProp("prg", String.valueOf(prg));
        action.addProp("duration", String.valueOf(duration));
        // props must be non-null. Its entries are added after prg and duration.
        for (Map.Entry<String, String> entry : props.entrySet()) {
            action.addProp(entry.getKey(), entry.getValue());
        }
        acts.add(action);
    }
    
    /**
     * 开始扩展阶段消息。如果需要处理多并发扩展阶段，在phaseName上需要进行区分<br/>
     * 注册的Action类型：ext_start_ + phaseName<br/>
     * 
     * @param phaseName
     */
    public void startPhase(String phaseName){
    	// Pairs with endPhase by name: startPhase("load") queues ext_start_load and
    	// endPhase("load") queues ext_end_load, so overlapping phases need distinct names.
    	acts.add(new Action("ext_start_" + phaseName));
    }
    
    /**
     * 结束扩展阶段消息。 如果需要处理多并发扩展阶段，在phaseName上需要进行区分<br/>
     * 注册的Action类型：ext_end_ + phaseName<br/>
     * 
     * @param phaseName
     */
    public void endPhase(String phaseName){
    	acts.add(new Action("ext_end_" + phaseName));
    }
    
    
    /**
     * 生成消息，没有任何更新时返回null
     * @return IVideoPlay
     */
    public IVideoPlay buildMessage() {
        // Each block below either copies a pending value into the message and sets anyUpdate, or
        // skips it. State is reset as it is copied, so a second call with nothing new returns
        // null.
        IVideoPlay ivp = new IVideoPlay();
        boolean anyUpdate = false;
        
        // Change-tracked: setting the same videoId twice between builds sends it only once.
        if (videoId != null &&!rpt_videoId.equals(videoId)) {
            ivp.setVideoId(videoId);
            anyUpdate = true;
            rpt_videoId = videoId;
        }
        if (videoLength > -1) {
            ivp.setVideoLength(videoLength);
            anyUpdate = true;
            videoLength = -1;
        }
        if (type != null && !rpt_type.equals(getType())) {
            ivp.setType(getType());
            anyUpdate = true;
            rpt_type = getType();
        }
        // The change check uses the raw stream string; getBitStream returns the same field.
        if (bitStream != null && !rpt_bitStream.equals(bitStream)) {
            ivp.setStream(getBitStream());
            anyUpdate = true;
            rpt_bitStream = bitStream;
        }
        // From here, url, from and playerVersion are one-shot fields that are nulled after being
        // copied.
        if (url != null) {
            ivp.setUrl(url);
            anyUpdate = true;
            url = null;
        }
        if (from != null) {
            ivp.setFrom(from);
            anyUpdate = true;
            from = null;
        }
        if (playerVersion != null) {
            ivp.setVersion(playerVersion);
            anyUpdate = true;
            playerVersion = null;
        }
        // station, like liveId, is sent only when it differs from the value last reported.
        if (station != null && !rpt_station.equals(station)) {
        	ivp.setStation(station);
        	anyUpdate = true;
        	rpt_station = station;
        }
        if (liveId != null &&!rpt_liveId.equals(liveId)) {
            ivp.setLiveId(liveId);
            anyUpdate = true;
            rpt_liveId = liveId;
        }
        // Sent through toString() and then cleared, so each setUserType call is reported once.
        if (userType !=null) {
            ivp.setUserType(userType.toString());
            anyUpdate = true;
            userType = null;
        }
        // Tracked by the model's id, the same way as type.
        if (networkModel !=null && !rpt_networkModel.equals(getNetworkModel())) {
            ivp.setNetworkModel(getNetworkModel());
            anyUpdate = true;
            rpt_networkModel = getNetworkModel();
        }
        
        // Swaps in a new list before converting, so actions added later go into the next message.
        if (!acts.isEmpty()) {
            List<Action> temp = acts;
            acts = new ArrayList<Action>();
            List<IAction> iacts = new ArrayList<IAction>();
            for (Action ac : temp) {
            	iacts.add(Converter.convertAction(ac));
    		}
            
            ivp.setActs(iacts);
            anyUpdate = true;
        }
        // A message is built when anything above was copied or props are pending; pending props
        // alone are enough even when nothing else changed.
        if (anyUpdate || !props.isEmpty()) {
            // Uses the construction time, so every message from this play has the same time.
            ivp.setTime(timestamp);
            ivp.setId(id);
            ivp.setAppId(appId);
            if (getAppVersion() != null) {
                // app_version, app_run_id and caller are put into props on every built message and
                // replace any user prop with the same name.
                props.put("app_version", getAppVersion());
            }
            if(widgetId != null) {
            	ivp.setWidgetId(widgetId);
            }
            // Put even when appRunId is null, since HashMap accepts null values.
            props.put("app_run_id", appRunId);
            if (caller != null) {
                props.put("caller", caller);
            }
            // The map, now holding the added keys, goes to the message and is replaced with an
            // empty one.
            Map<String, String> temp = props;
            props = new HashMap<String, String>();
            ivp.setProps(temp);
        } else {
            // Null means nothing was pending, so callers must check the result before sending it.
            ivp = null;
        }
        return ivp;
    }

}
