/*
 * Holds one tracking event for an app: its id, owning app id, run id and version, an optional
 * widget id, push id and result, plus a string map of properties. The creation time is fixed in
 * the constructor, and setters add to the props map, mostly under agnes_-prefixed keys.
 * buildMessage copies all fields into an IEvent and adds app_version and app_run_id to the props.
 * Unlike App, Bluetooth and GPS, building never clears this object, so the message is always
 * non-null.
 */
package com.letv.tracker.agnes;

import com.android.letv.agnes.service.beans.IEvent;
import com.letv.tracker.enums.EventResult;
import com.letv.tracker.enums.EventType;
import com.letv.tracker.enums.Key;
import com.letv.tracker.enums.Operation;
import com.letv.tracker.enums.TriggerSourceType;
import com.letv.tracker.msg.bean.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class Event.
 */
public final class Event {
    
    /** The Constant PREFIX. */
    private static final String PREFIX = "agnes_";

    /** The id. */
    private String id;

    /**
     * Stays null unless setPushId is called; buildMessage passes it through as is.
     */
    private String pushId;
    
    /** The result. */
    private EventResult result;

    /** The app version. */
    private Version appVer;
    
    /** The props. */
    private Map<String, String> props = new HashMap<String, String>();

    /** The app id. */
    private String appId;

    /** The widget Id. */
    private String widgetId;
    
    /** The timestamp. */
    private long timestamp;

    /** The app run id. */
    private String appRunId;

    /**
     * The four constructors differ only in where the event id comes from and whether a widget id
     * is set; each stamps the current time, so the event time is the creation time, not the build
     * or report time.
     */
    Event(String appId, String runId, Version version, EventType eventType) {
        this.appId = appId;
        // The Version reference is stored here rather than a copy, so later changes to the same
        // object show up in getAppVersion.
        this.appVer = version;
        this.id = eventType.getEventId();
        timestamp = System.currentTimeMillis();
        appRunId = runId;
    }

    Event(String appId, String runId, Version version, String eventId) {
        this.appId = appId;
        this.appVer = version;
        this.id = eventId;
        timestamp = System.currentTimeMillis();
        appRunId = runId;
    }

    /**
     * Only this constructor and the next one set widgetId; the other two leave it null.
     */
    Event(String appId, String runId, Version version, String wid, EventType eventType) {
        this.appId = appId;
        this.appVer = version;
        this.widgetId = wid;
        this.id = eventType.getEventId();
        timestamp = System.currentTimeMillis();
        appRunId = runId;
    }

    Event(String appId, String runId, Version version, String wid, String eventId) {
        this.appId = appId;
        this.appVer = version;
        this.widgetId = wid;
        this.id = eventId;

        timestamp = System.currentTimeMillis();
        appRunId = runId;
    }

    /**
     * Gets the timestamp.
     *
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }
    
    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        // Returns null when the version lacks its required fields, which also keeps app_version
        // out of the props.
        return appVer.hasRequiredFields()? appVer.toString(): null;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setPushId(String id) {
        pushId = id;
    }
    public String getPushId() {
        return pushId;
    }

    public void setResult(EventResult res) {
        result = res ;
    }
    public String getResult() {
        // Null when no result was set or when setResult received null.
        return result !=null? result.getId(): null;
    }
    
    public void setOperationMethod(Operation op) {
        // The argument must be non-null, since its id is read here; the same holds for
        // setTriggerSource.
        props.put("op", op.getId());
    }

    public void setTriggerSource(TriggerSourceType trsrc){
        props.put("agnes_triggersource", trsrc.getId());
    }
    
    public void setnetworkType(String pnetwork){
        props.put("agnes_networkType",pnetwork);
    }
    
    public void sethwVersion(String pversion){
        props.put("agnes_hwVersion", pversion);
    }
    
    public void sethwBrand(String phwbrand){
        props.put("agnes_hwBrand", phwbrand);
    }
    
    public void sethwDevice(String phwdevice){
        props.put("agnes_hwDevice", phwdevice);
    }
    
    public void sethwHardware(String phw){
        props.put("agnes_hwHardware", phw);
    }
    
    public void sethwModel(String pmodel){
        props.put("agnes_hwModel", pmodel);
    }
    
    public void sethwSerial(String pserial){
        props.put("agnes_hwSerial", pserial);
    }
    
    public void sethwId(String pid){
        props.put("agnes_hwId", pid);
    }
    
    public void setos(String pos){
        props.put("agnes_os", pos);
    }
    
    public void setdiskLeftSize(long psize){
        // Numeric values are stored as decimal text, e.g. 1048576 becomes "1048576".
        props.put("agnes_diskLeftSize", String.valueOf(psize));
    }
    
    public void setdiskTotalSize(long psize){
        props.put("agnes_diskTotalSize", String.valueOf(psize));
    }
    
    public void setinterval(long pitv){
        props.put("agnes_interval", String.valueOf(pitv));
    }
    public void setbps(long pbps) {
        props.put("bps", String.valueOf(pbps));
    }
    
    public void setcacheSize(long psize) {
        props.put("agnes_cacheSize", String.valueOf(psize));
    }
    
    /**
     * add an self-defined property
     * 
     * @param key UTF-8 encode String MAX 512Byte
     * @param value UTF-8 encode String MAX 512Byte
     */
    public void addProp(String key, String value) {
        // A key known to Key is stored as ERR: plus the key, and a null value becomes an empty
        // string, the same rule Bluetooth and GPS apply.
        if (!Key.isExsited(key)) {
            props.put(key, value == null ? "" : value);
        } else {
            props.put("ERR:" + key, value == null ? "" : value);
        }
    }
    
    public void addProp(Key key, String value) {
        props.put(key.getKeyId(), value == null ? "" : value);
    }
    /**
     * Gets the props.
     *
     * @return the props
     */
    public Map<String, String> getProps() {
        return props;
    }

    public IEvent buildMessage() {
        IEvent ieve = new IEvent();

        ieve.setTime(timestamp);
        ieve.setId(id);
        ieve.setAppId(appId);
        ieve.setWidgetId(widgetId);
        ieve.setPushId(pushId);

        ieve.setResult(getResult());
        // app_version and app_run_id are written into the live props map, so they overwrite any
        // user property of the same name and stay there; a second buildMessage call reuses the
        // same map.
        if(getAppVersion() !=null) {
            props.put("app_version", getAppVersion());
        }
        props.put("app_run_id", appRunId);
        ieve.setProps(props);

        return ieve;
        
    }
}
