/*
 * Collects GPS on/off actions and location properties, then drains them into one IApp message
 * whose id is the fixed string GPS. buildMessage swaps both buffers for fresh ones and returns
 * null when nothing was queued, which Agnes.report treats as nothing to send.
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

public class GPS {
    private static String ID = "GPS";

    private Map<String, String> props = new HashMap<String, String>();

    private List<Action> acts = new ArrayList<Action>();

    GPS() {

    }

    /**
     * A key known to Key is stored as ERR: plus the key; a null value becomes an empty string.
     */
    public void addProp(String key, String value) {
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
     * get all the properties
     * 
     * @return all the properties
     */
    public Map<String, String> getProps() {
        return this.props;
    }

    public void setLongitude(String longitude) {
        // Stored unchanged, so unlike addProp a null coordinate is kept as null rather than an
        // empty string.
        props.put("longitude", longitude);
    }
    public void setLatitude(String latitude) {
        props.put("latitude", latitude);
    }

    /**
     * add "GPS  ON" event
     */
    public void start() {
        acts.add(new Action("start"));
    }

    /**
     * add "GPS OFF" event
     */
    public void stop() {
        acts.add(new Action("stop"));
    }

    public IApp buildMessage() {

        IApp msg = new IApp();
        boolean hasContent = false;

        // Taking the current maps out before setting them on the message means entries added
        // afterwards go into the next message, not this one.
        if (!props.isEmpty()) {
            Map<String, String> temp = this.props;
            this.props = new HashMap<String, String>();
            msg.setProps(temp);

            hasContent = true;
        }

        if (!acts.isEmpty()) {
            List<Action> temp = acts;
            acts = new ArrayList<Action>();
            List<IAction> iacts = new ArrayList<IAction>();
            for (Action ac : temp) {
                iacts.add(Converter.convertAction(ac));
            }
            msg.setActs(iacts);

            hasContent = true;
        }

        // The time is the build time, since this class records none at creation.
        if (hasContent) {
            msg.setTime(System.currentTimeMillis());
            msg.setId(ID);
        } else {
            msg = null;
        }

        return msg;
    }
}
