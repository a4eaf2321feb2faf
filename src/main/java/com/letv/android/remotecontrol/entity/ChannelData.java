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
	
	public class ChannelDataType {
		public String code;
		public String name;
		public String type;
		public int rank;
		public int channelBg;
		public List<SubChannel> children;
		
		/**
		 * Parcelled as one Bundle keyed code, name, type and rank, so whatever reads it back must
		 * unpack those same keys.
		 */
		public class SubChannel implements Parcelable, Serializable {

			/**
			 * Fixed serial version; changing it breaks reading previously serialized objects.
			 */
			private static final long serialVersionUID = 19851015L;
			public String code;
			public String name;
			public String type;
			public int rank;
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				Bundle mBundle = new Bundle();
				mBundle.putString("code",code);
				mBundle.putString("name",name);
				mBundle.putString("type", type);
				mBundle.putInt("rank", rank);
				dest.writeBundle(mBundle);
			}
		}
	}
}
