/*
 * Collects Bluetooth properties and actions such as connect, transfer and disconnect, then drains
 * them into one IApp message whose id is the fixed string Bluetooth. Callers queue entries through
 * addProp and the action methods. buildMessage then swaps out both buffers, and Agnes.report
 * forwards the result only when it is non-null, so each queued entry is sent at most once.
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

public class Bluetooth {
    /**
     * Used as the message id in buildMessage in place of an app id.
     */
    private static String ID = "Bluetooth";

    private Map<String, String> props = new HashMap<String, String>();

    private List<Action> acts = new ArrayList<Action>();

    Bluetooth() {

    }

    /**
     * Keys that match a reserved Key are stored with an ERR: prefix, so "x" stays "x" but a
     * reserved key k becomes "ERR:k"; a null value is stored as an empty string.
     */
    public void addProp(String key, String value) {
        if (!Key.isExsited(key)) {
            props.put(key, value == null ? "" : value);
        } else {
            props.put("ERR:" + key, value == null ? "" : value);
        }
    }

    /**
     * Enum keys skip the reserved-key check and use the enum's key id directly.
     */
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

    /**
     * add "蓝牙  ON" event
     */
    public void start() {
        acts.add(new Action("start"));
    }

    /**
     * add "连接其它设备" event
     * 
     * @param deviceType device Type
     * @param autoId id
     */
    public void connect(String deviceType, String autoId) {
        Action ac = new Action("conn");
        ac.addProp("device", deviceType);
        ac.addProp("did", autoId);
        acts.add(ac);
    }

    /**
     * add "传文件" event
     * 
     * @param autoId id
     * @param mimeType Multipart Internet Mail Extensions
     * @param size size
     */
    public void transfer(String autoId, String mimeType, int size) {
        Action ac = new Action("transfer");
        ac.addProp("fileType", mimeType);
        ac.addProp("did", autoId);
        // The int size is sent as text, e.g. 2048 becomes "2048".
        ac.addProp("size", String.valueOf(size));
        acts.add(ac);
    }

    /**
     * add "断开连接" event
     * 
     * @param autoId id
     */
    public void disconnect(String autoId) {
        Action ac = new Action("disconn");
        ac.addProp("did", autoId);
        acts.add(ac);
    }

    /**
     * add "接听电话" event
     */
    public void answerPhone() {
        acts.add(new Action("answer"));
    }

    /**
     * add "挂断电话" event
     */
    public void hungUp() {
        acts.add(new Action("hungup"));
    }

    /**
     * add "开始播放" event
     */
    public void startPlay() {
        acts.add(new Action("startPlay"));
    }

    /**
     * add "endPlay" event
     */
    public void endPlay() {
        acts.add(new Action("endPlay"));
    }

    public IApp buildMessage() {

        IApp msg = new IApp();
        boolean hasContent = false;

        // Each buffer is replaced with a fresh collection before it is handed to the message, so
        // later calls start empty and a map obtained earlier from getProps no longer receives new
        // entries.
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

        // With neither props nor actions queued the result is null; the time is taken at build,
        // not when the actions were queued.
        if (hasContent) {
            msg.setTime(System.currentTimeMillis());
            msg.setId(ID);
        } else {
            msg = null;
        }

        return msg;
    }
}
