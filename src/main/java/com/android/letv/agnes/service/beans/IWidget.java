/*
 * Carries a widget record of time, id, app id and a property map across a Binder call.
 * writeToParcel writes the four fields, and CREATOR reads them into a new object in the same
 * order.
 */
package com.android.letv.agnes.service.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Parcelable widget record. CREATOR reads in the order writeToParcel writes: time, id, appId, props.
 */
public class IWidget implements Parcelable {
    public static final Creator<IWidget> CREATOR = new Creator<IWidget>() {
        @Override
        public IWidget createFromParcel(Parcel source) {
            IWidget widget = new IWidget();
            widget.time = source.readLong();
            widget.id = source.readString();
            widget.appId = source.readString();
            // A null props map comes back as null; any other is rebuilt as a new HashMap.
            widget.props = source.readHashMap(HashMap.class.getClassLoader());
            return widget;
        }

        @Override
        public IWidget[] newArray(int size) {
            return new IWidget[size];
        }
    };
    private long time;
    private String id;
    private String appId;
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

    public void setProps(Map props) {
        this.props = props;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long goes first and props last, the positions CREATOR reads them from.
        dest.writeLong(this.time);
        dest.writeString(this.id);
        dest.writeString(this.appId);
        dest.writeMap(this.props);
    }
}
