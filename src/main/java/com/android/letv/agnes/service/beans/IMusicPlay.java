/*
 * Carries one music play record across a Binder call. Setters fill it, writeToParcel flattens the
 * fields, and CREATOR builds a fresh object and reads them back. Only id has a getter, so the
 * other fields can be set but not read back by callers.
 */
package com.android.letv.agnes.service.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parcelable music play record. CREATOR reads in the order writeToParcel writes: time, id, appId,
 * widgetId, songId, albumId, musicLength, bitStream, from, station, networkModel, preMusicId,
 * props, acts.
 */
public class IMusicPlay implements Parcelable {
    public static final Creator<IMusicPlay> CREATOR = new Creator<IMusicPlay>() {
        @Override
        public IMusicPlay createFromParcel(Parcel source) {
            // Fields are assigned directly after the default constructor. A field added to
            // writeToParcel must be read here at the same position and with the matching type, or
            // every following value shifts.
            IMusicPlay play = new IMusicPlay();
            play.time = source.readLong();
            play.id = source.readString();
            play.appId = source.readString();
            play.widgetId = source.readString();
            play.songId = source.readString();
            play.albumId = source.readString();
            // musicLength is the one int among the strings, so it is read with readInt to match
            // writeInt. Reading it any other way would throw off every value after it.
            play.musicLength = source.readInt();
            play.bitStream = source.readString();
            play.from = source.readString();
            play.station = source.readString();
            play.networkModel = source.readString();
            play.preMusicId = source.readString();
            // A null map or list written by writeMap or writeList comes back as null here, not as
            // an empty collection.
            play.props = source.readHashMap(HashMap.class.getClassLoader());
            // IAction's class loader is passed so that elements of the app's own Parcelable
            // classes in acts can be created during unmarshalling.
            play.acts = source.readArrayList(IAction.class.getClassLoader());
            return play;
        }

        @Override
        public IMusicPlay[] newArray(int size) {
            return new IMusicPlay[size];
        }
    };
    private long time;
    private String id;
    private String appId;
    private String widgetId;
    private String songId;
    private String albumId;
    private int musicLength;
    private String bitStream;
    private String from;
    private String station;
    private String networkModel;
    private String preMusicId;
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

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setMusicLength(int musicLength) {
        this.musicLength = musicLength;
    }

    public void setBitStream(String bitStream) {
        this.bitStream = bitStream;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setNetworkModel(String networkModel) {
        this.networkModel = networkModel;
    }

    public void setPreMusicId(String preMusicId) {
        this.preMusicId = preMusicId;
    }

    public void setProps(Map props) {
        this.props = props;
    }

    public void setActs(List acts) {
        this.acts = acts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.id);
        dest.writeString(this.appId);
        dest.writeString(this.widgetId);
        dest.writeString(this.songId);
        dest.writeString(this.albumId);
        dest.writeInt(this.musicLength);
        dest.writeString(this.bitStream);
        dest.writeString(this.from);
        dest.writeString(this.station);
        dest.writeString(this.networkModel);
        dest.writeString(this.preMusicId);
        dest.writeMap(this.props);
        // writeList tags each element with its type, and an element that Parcel cannot marshal
        // makes the call throw.
        dest.writeList(this.acts);
    }
}
