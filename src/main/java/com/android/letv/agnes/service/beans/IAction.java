/*
 * Carries one recorded action between processes as a Parcelable: a timestamp, an action string, a
 * description and a map of extra properties. writeToParcel and CREATOR must agree on field order,
 * because a Parcel holds no field names.
 */
package com.android.letv.agnes.service.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class IAction implements Parcelable {
    public static final Creator<IAction> CREATOR;
    private String action;
    private String des;
    /**
     * Sent with Parcel.writeMap, so its keys and values must be types a Parcel can write.
     */
    private Map props;
    private long timestamp;

    static {
        CREATOR = new Creator<IAction>() {
            @Override
            public IAction createFromParcel(Parcel source) {
                // Reads back timestamp, action, des and props in exactly the order writeToParcel
                // writes them; swapping any two on one side misreads every later field.
                return new IAction(source.readLong(), source.readString(), source.readString(), source.readHashMap(HashMap.class.getClassLoader()));
            }

            @Override
            public IAction[] newArray(int size) {
                return new IAction[size];
            }
        };
    }

    public Map getProps() {
        return this.props;
    }

    public void setProps(Map props) {
        this.props = props;
    }

    public IAction() {
    }

    public IAction(long timestamp, String action, String des, Map props) {
        this.timestamp = timestamp;
        this.action = action;
        this.des = des;
        this.props = props;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return this.des;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeString(this.action);
        dest.writeString(this.des);
        dest.writeMap(this.props);
    }
}
