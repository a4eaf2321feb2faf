/*
 * Wraps a single version string for a Binder call. writeToParcel writes it, and CREATOR passes the
 * read string back through the constructor, so a null version round-trips as null.
 */
package com.android.letv.agnes.service.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable app version, as the tracker's Version gives it.
 */
public class IVersion implements Parcelable {
    public static final Creator<IVersion> CREATOR = new Creator<IVersion>() {
        @Override
        public IVersion createFromParcel(Parcel source) {
            return new IVersion(source.readString());
        }

        @Override
        public IVersion[] newArray(int size) {
            return new IVersion[size];
        }
    };
    private String version;

    public IVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public int describeContents() {
        // Zero: nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
    }
}
