package com.letv.tracker.msg.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One action of an app or a player, stamped with the time it was made.
 */
public class Action {
    private final String action;
    private final long timestamp;
    private final Map<String, String> props = new HashMap<String, String>();
    private String des;

    public Action(String action) {
        this.action = action;
        this.timestamp = System.currentTimeMillis();
    }

    public String getAction() {
        return action;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Map<String, String> getProps() {
        return props;
    }

    /** A null value is kept as "". */
    public void addProp(String key, String value) {
        props.put(key, value == null ? "" : value);
    }
}
