/*
 * Carries an event record across a Binder call. Callers fill it through setters, writeToParcel
 * flattens the fields, and CREATOR rebuilds a new object from them one field at a time. Only id,
 * widgetId and props can be read back out through getters.
 */
package com.android.letv.agnes.service.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Parcelable event record. CREATOR reads in the order writeToParcel writes: time, id, appId,
 * widgetId, pushId, result, props.
 */
public class IEvent implements Parcelable {
    public static final Creator<IEvent> CREATOR = new Creator<IEvent>() {
        @Override
        public IEvent createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor and fills every field straight from the
            // parcel. The reads must keep the write order, or each later value is taken from the
            // wrong bytes.
            IEvent event = new IEvent();
            event.time = source.readLong();
            event.id = source.readString();
            event.appId = source.readString();
            event.widgetId = source.readString();
            event.pushId = source.readString();
            event.result = source.readString();
            // A null props was written as a negative count, which readHashMap turns back into null
            // rather than an empty map.
            event.props = source.readHashMap(HashMap.class.getClassLoader());
            return event;
        }

        @Override
        public IEvent[] newArray(int size) {
            return new IEvent[size];
        }
    };
    private long time;
    private String id;
    private String appId;
    private String widgetId;
    private String pushId;
    private String result;
    private Map props;

    public void setTime(long time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetId() {
        return this.widgetId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setProps(Map props) {
        this.props = props;
    }

    public Map getProps() {
        return this.props;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.id);
        dest.writeString(this.appId);
        dest.writeString(this.widgetId);
        dest.writeString(this.pushId);
        dest.writeString(this.result);
        dest.writeMap(this.props);
    }
}
