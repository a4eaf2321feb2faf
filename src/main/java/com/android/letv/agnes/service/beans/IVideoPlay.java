/*
 * Carries one video play record across a Binder call. Callers set the fields, and writeToParcel
 * writes them as one long, four strings, one int, ten more strings, then a map and a list. CREATOR
 * reads a fresh object back in that same sequence. Only id can be read back through a getter.
 */
package com.android.letv.agnes.service.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parcelable video play record. CREATOR reads in the order writeToParcel writes: time, id, appId,
 * widgetId, videoId, videoLength, type, stream, url, from, version, station, liveId, userType,
 * networkModel, props, acts.
 */
public class IVideoPlay implements Parcelable {
    public static final Creator<IVideoPlay> CREATOR = new Creator<IVideoPlay>() {
        @Override
        public IVideoPlay createFromParcel(Parcel source) {
            // Each field is assigned directly from the parcel after the default constructor, so
            // the read order here is the format. Inserting a field on one side only makes every
            // later value land in the wrong field.
            IVideoPlay play = new IVideoPlay();
            play.time = source.readLong();
            play.id = source.readString();
            play.appId = source.readString();
            play.widgetId = source.readString();
            play.videoId = source.readString();
            // videoLength sits fifth in the sequence and is the only int, read with readInt to
            // match writeInt at the same place.
            play.videoLength = source.readInt();
            play.type = source.readString();
            play.stream = source.readString();
            play.url = source.readString();
            play.from = source.readString();
            play.version = source.readString();
            play.station = source.readString();
            play.liveId = source.readString();
            play.userType = source.readString();
            play.networkModel = source.readString();
            // A map written as null comes back null. Any other map becomes a new HashMap whose
            // values are unmarshalled with the loader that loaded HashMap itself.
            play.props = source.readHashMap(HashMap.class.getClassLoader());
            // acts uses IAction's class loader, so its elements can be app-defined Parcelable
            // classes; a null list comes back null.
            play.acts = source.readArrayList(IAction.class.getClassLoader());
            return play;
        }

        @Override
        public IVideoPlay[] newArray(int size) {
            return new IVideoPlay[size];
        }
    };
    private long time;
    private String id;
    private String appId;
    private String widgetId;
    private String videoId;
    private int videoLength;
    private String type;
    private String stream;
    private String url;
    private String from;
    private String version;
    private String station;
    private String liveId;
    private String userType;
    private String networkModel;
    private Map props;
    private List acts;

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

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setNetworkModel(String networkModel) {
        this.networkModel = networkModel;
    }

    public void setProps(Map props) {
        this.props = props;
    }

    public void setActs(List acts) {
        this.acts = acts;
    }

    @Override
    public int describeContents() {
        // Zero: the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.id);
        dest.writeString(this.appId);
        dest.writeString(this.widgetId);
        dest.writeString(this.videoId);
        dest.writeInt(this.videoLength);
        dest.writeString(this.type);
        dest.writeString(this.stream);
        dest.writeString(this.url);
        dest.writeString(this.from);
        dest.writeString(this.version);
        dest.writeString(this.station);
        dest.writeString(this.liveId);
        dest.writeString(this.userType);
        dest.writeString(this.networkModel);
        dest.writeMap(this.props);
        // The list goes last. writeList tags each element with its type and throws if an element
        // is a type Parcel cannot write, which aborts the whole writeToParcel.
        dest.writeList(this.acts);
    }
}
