package com.letv.tracker.agnes;

import com.android.letv.agnes.service.beans.IAction;
import com.android.letv.agnes.service.beans.IApp;
import com.letv.tracker.enums.AppStore;
import com.letv.tracker.enums.AppType;
import com.letv.tracker.enums.EventType;
import com.letv.tracker.enums.Key;
import com.letv.tracker.enums.LeUIApp;
import com.letv.tracker.enums.TriggerSourceType;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.service.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Collects an app's user id, store, props and actions until buildMessage drains them into one
 * IApp.
 */
public final class App {
    private String id;

    private String runId;

    private Version version;

    private String userId;

    /**
     * Marks a user id waiting to be sent. buildMessage clears it, so each set is reported once.
     */
    private boolean userHolder = false;

    private AppStore appStore;

    private boolean storeHolder = false;

    private Map<String, String> props = new HashMap<String, String>();

    private List<Action> acts = new ArrayList<Action>();

    private long timestamp;

    App(String appKey) {
        // A string equal to a known AppType or LeUIApp id is stored as "ERR:" plus that id. Those
        // ids are only accepted through the enum overloads.
        if (!(AppType.isExsited(appKey)||LeUIApp.isExsited(appKey))) {
            this.version = new Version();
            this.id = appKey;
            // A random UUID with hyphens removed gives 32 hex characters. It is new for each App
            // instance and is shared by every Event and player this App creates.
            this.runId = UUID.randomUUID().toString().replace("-", "");
        } else {
            this.version = new Version();
            this.id = "ERR:" + appKey;
            this.runId = UUID.randomUUID().toString().replace("-", "");
        }

        // Fixed at construction, so every message built from this App carries its creation time,
        // not its send time.
        this.timestamp = System.currentTimeMillis();
    }

    App(AppType appType) {
        this.version = new Version();
        this.id = appType.getAppId();
        this.runId = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
    }
    
    App(LeUIApp leApp) {
        this.version = new Version();
        this.id = leApp.getId();
        this.runId = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
    }
    
    /**
     * get the App ID ,Do not write the App ID explicitly
     * 
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * get the App runtime ID
     * 
     * @return
     */
    public String getRunId() {
        return this.runId;
    }

    /**
     * get the App version
     * 
     * @return
     */
    public Version getVersion() {
        return version;
    }

    /**
     * set the signed-user ID
     * 
     * @param uid UID Empty means cancel the user authentication
     */
    public void setSignedUserId(String uid) {
        // Only null clears the pending flag. An empty string is still reported as the user id.
        this.userId = uid;
        if (null == uid) {
            userHolder = false;
        } else {
            userHolder = true;
        }
    }

    public String getSignedUserId() {
        return this.userId;
    }

    /**
     * set the source app store
     * 
     * @param name AppStore
     */
    public void setAppStore(AppStore name) {
        // A null name clears the pending store.
        this.appStore = name;
        storeHolder = name != null;
    }

    /**
     * Dereferences appStore, so it must only be called after a non-null store has been set.
     */
    public String getAppStore() {
        return this.appStore.toString();
    }

    /**
     * set the channel configuration information, channel not leuimsgcmd need to config
     * 
     * @param channel
     */
    public void setChannel(String channel) {
        // A null channel is ignored and any earlier value is kept.
        if (channel != null) {
            props.put("channel", channel);
        }
    }

    /**
     * set the startFrom configuration information, startFrom not letv application need to config
     * 
     * @param startFrom
     */
    public void setStartFrom(String startFrom) {
        if (startFrom != null) {
            props.put("startFrom", startFrom);
        }
    }

    public void setTriggerSource(TriggerSourceType trsrc){
        props.put("agnes_triggersource", trsrc.getId());
    }
    /**
     * add an self-defined property
     * 
     * @param key UTF-8 encode String MAX 512Byte
     * @param value UTF-8 encode String MAX 512Byte
     */
    public void addProp(String key, String value) {
        // Keys that match a reserved Key id get the "ERR:" prefix. A null value is stored as "".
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
     * add an self-defined Statistical indicators
     * 
     * @param key UTF-8 encode String MAX 512Byte
     * @param value UTF-8 encode String MAX 512Byte
     */
    public void addStats(String key, String value) {
        // Stats share the props map under a "stats_" prefix. For example, "fps" is stored as
        // "stats_fps".
        if (!Key.isExsited(key)) {
            props.put("stats_" + key, value == null ? "" : value);
        } else {
            props.put("ERR:stats_" + key, value == null ? "" : value);
        }
    }
    
    public void addStats(Key key, String value) {
        props.put("stats_" + key.getKeyId(), value == null ? "" : value);
    }
    

    /**
     * get all the app properties
     * 
     * @return all the properties
     */
    public Map<String, String> getProps() {
        // Returns the live map. buildMessage replaces it, so a reference held across a report no
        // longer affects the next message.
        return this.props;
    }

    /**
     * add "App run" event
     */
    public void run() {
        acts.add(new Action("run"));
    }
    
    /**
     * add "App ready" event
     */
    public void ready() {
        acts.add(new Action("ready"));
    }
    
    /**
     * add "App to the background to run" event
     */
    public void deactive() {
        acts.add(new Action("deactive"));
    }
    
    /**
     * add "App to the background to run" event
     */
    public void deactive(String des) {
        Action action = new Action("deactive");
        action.setDes(des);
        acts.add(action);
    }
    
    /**
     * add "App exit" event
     */
    public void exit() {
        acts.add(new Action("exit"));
    }
    
    /**
     * add "App exit" event
     */
    public void exit(String des) {
        Action action = new Action("exit");
        action.setDes(des);
        acts.add(action);
    }
    
    /**
     * add "User login" event
     */
    public void login(String des) {
        // des is used both as the action description and as the new signed user id.
        Action action = new Action("login");
        action.setDes(des);
        acts.add(action);
        setSignedUserId(des);
    }
    
    /**
     * add "User exit" event
     */
    public void logout() {
        // The current id is recorded before it is cleared, so the description is null when no user
        // was signed in.
        Action action = new Action("logout");
        action.setDes(getSignedUserId());
        acts.add(action);
        setSignedUserId(null);
    }
    
    /**
     * create an event
     * 
     * @param type
     */
    public Event createEvent(EventType type) {
        // Events receive this App's id, runId and the same Version object.
        return new Event(this.id, this.runId, this.version, type);
    }

    /**
     * create an event
     * 
     * @param type
     */
    public Event createEvent(String type) {
        // Names matching an EventType id get the "ERR:" prefix so they cannot collide with the
        // enum-defined types.
        if (!EventType.isExsited(type)) {
            return new Event(this.id, this.runId, this.version, type);
        } else {
            return new Event(this.id, this.runId, this.version, "ERR:" + type);
        }
    }

    /**
     * create a widget event
     * 
     * @param widgetId
     */
    public Widget createWidget(String widgetId) {
        return new Widget(this.id, this.runId, this.version, widgetId);
    }
    
    /**
     * create video player
     * 
     * @return
     */
    public VideoPlay createVideoPlay() {
        return new VideoPlay(this.id, this.runId, this.version);
    }

    /**
     * create music player
     * 
     * @return
     */
    public MusicPlay createMusicPlay() {
        return new MusicPlay(this.id, this.runId, this.version);
    }

    public IApp buildMessage() {
        IApp msg = new IApp();

        boolean hasContent = false;
        // Each pending item is sent once, then its flag is cleared.
        if (this.userHolder) {
            msg.setUserid(this.userId);
            hasContent = true;
            userHolder = false;
        }

        if (this.storeHolder) {
            msg.setStore(this.getAppStore());
            hasContent = true;
            storeHolder = false;
        }

        if (!acts.isEmpty()) {
            // The list is swapped before conversion, so actions added later go into the next
            // message.
            List<Action> temp = acts;
            acts = new ArrayList<Action>();
            List<IAction> iacts = new ArrayList<IAction>();
            for (Action ac : temp) {
                iacts.add(Converter.convertAction(ac));
            }
            msg.setActs(iacts);

            hasContent = true;
        }

        // Props alone are enough to send a message. With nothing pending, this returns null and
        // the caller reports nothing.
        if (hasContent || !props.isEmpty()) {
            msg.setTime(timestamp);
            msg.setId(this.id);
            // The version is attached only when its required fields are present.
            if(version.hasRequiredFields()){
                msg.setVersion(Converter.convertVersion(version));
            }
            // Added to every sent message, overwriting any user prop named "app_run_id".
            this.props.put("app_run_id", this.runId);
            Map<String, String> temp = this.props;
            this.props = new HashMap<String, String>();
            msg.setProps(temp);
        } else {
            msg = null;
        }
        return msg;
    }
}
