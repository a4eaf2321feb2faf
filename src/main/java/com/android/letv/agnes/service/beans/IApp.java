/*
 * Carries one app record between processes as a Parcelable: time, id, user id, store, an IVersion,
 * a property map and a list of actions. writeToParcel writes these seven fields in a fixed order,
 * and CREATOR reads them back in that same order through the seven-argument constructor. IVersion
 * is nested as a Parcelable and the actions travel as a list.
 */
package com.android.letv.agnes.service.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IApp implements Parcelable {
    public static final Creator<IApp> CREATOR;
    /**
     * Read back with IAction's class loader, so IAction elements in this list can be recreated on
     * the receiving side.
     */
    private List acts;
    private String id;
    private Map props;
    private String store;
    private long time;
    private String userid;
    private IVersion version;

    static {
        CREATOR = new Creator<IApp>() {
            @Override
            public IApp createFromParcel(Parcel source) {
                // The argument order here mirrors writeToParcel: time, id, userid, store, version,
                // props, acts. A new field has to go in at the same place on both sides.
                return new IApp(source.readLong(), source.readString(), source.readString(), source.readString(), (IVersion) source.readParcelable(IVersion.class.getClassLoader()), source.readHashMap(HashMap.class.getClassLoader()), source.readArrayList(IAction.class.getClassLoader()));
            }

            @Override
            public IApp[] newArray(int size) {
                return new IApp[size];
            }
        };
    }

    public Map getProps() {
        return this.props;
    }

    public void setProps(Map props) {
        this.props = props;
    }

    public List getActs() {
        return this.acts;
    }

    public void setActs(List acts) {
        this.acts = acts;
    }

    public IApp() {
    }

    public IApp(long time, String id, String userid, String store, IVersion version, Map props, List acts) {
        this.time = time;
        this.id = id;
        this.userid = userid;
        this.store = store;
        this.version = version;
        this.props = props;
        this.acts = acts;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return this.time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getStore() {
        return this.store;
    }

    public void setVersion(IVersion version) {
        this.version = version;
    }

    public IVersion getVersion() {
        return this.version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.id);
        dest.writeString(this.userid);
        dest.writeString(this.store);
        // Written with its class name so readParcelable can find IVersion's CREATOR; the caller's
        // flags are passed on to it.
        dest.writeParcelable(this.version, flags);
        dest.writeMap(this.props);
        dest.writeList(this.acts);
    }
}
