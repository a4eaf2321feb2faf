/*
 * Response wrapper whose data is a list of channel groups, each with its own list of sub-channels;
 * a sub-channel can be written to a Parcel or serialized.
 */
package com.letv.android.remotecontrol.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ChannelData {
	public int errno;
	public String errmsg;
	public List<ChannelDataType> data;
	
	public static class ChannelDataType {
		public String code;
		public String name;
		public String type;
		public int rank;
		public int channelBg;
		public List<SubChannel> children;
		
		public static class SubChannel implements Parcelable, Serializable {

			private static final long serialVersionUID = 19851015L;
			public String code;
			public String name;
			public String type;
			public int rank;
			@Override
			public int describeContents() {
				return 0;
			}

			/**
			 * Packs all four fields into one Bundle and writes that; createFromParcel reads the
			 * same keys back, so a key renamed here must be renamed there too.
			 */
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				Bundle mBundle = new Bundle();
				mBundle.putString("code",code);
				mBundle.putString("name",name);
				mBundle.putString("type", type);
				mBundle.putInt("rank", rank);
				dest.writeBundle(mBundle);
			}

			public static final Creator<SubChannel> CREATOR = new Creator<SubChannel>() {
				@Override
				public SubChannel createFromParcel(Parcel source) {
					// Reads the Bundle written by writeToParcel; a field whose key is absent comes
					// back null, or 0 for rank.
					Bundle mBundle = source.readBundle(SubChannel.class.getClassLoader());
					SubChannel subChannel = new SubChannel();
					subChannel.code = mBundle.getString("code");
					subChannel.name = mBundle.getString("name");
					subChannel.type = mBundle.getString("type");
					subChannel.rank = mBundle.getInt("rank");
					return subChannel;
				}

				@Override
				public SubChannel[] newArray(int size) {
					return new SubChannel[size];
				}
			};
		}
	}
}
