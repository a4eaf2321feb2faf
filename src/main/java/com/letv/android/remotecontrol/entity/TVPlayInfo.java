/*
 * Carries seven string fields describing a playing video through Android Parcel transport.
 * writeToParcel packs all of them into a single Bundle under fixed keys. CREATOR reads that Bundle
 * back and copies each key into a new instance. The writer and the reader must use identical keys,
 * because a missing key just reads back as null.
 */
package com.letv.android.remotecontrol.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TVPlayInfo implements Parcelable {

	/**
	 * 当前视频名称
	 */
	public String TVPlayVideoName;

	/**
	 * 此项视频类型 动漫 电影 电视剧
	 */
	public String TVPlayType;

	/**
	 * 此项视频所属的栏目
	 */
	public String TVPlayCategory;

	/**
	 * 视频专辑
	 */
	public String TVPlay_AID;

	/**
	 * 视频 id
	 */
	public String TVPlay_VID;

	/**
	 * 视频时长
	 */
	public String TVPlay_LENGTH;

	/**
	 * 视频播放时间
	 */
	public String TVPlay_TIME;

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes one Bundle instead of seven strings, so the reader reads one Bundle and looks up each
	 * key by name rather than by position. flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle mBundle = new Bundle();
		mBundle.putString("tv_play_video_name", TVPlayVideoName);
		mBundle.putString("tv_play_type", TVPlayType);
		mBundle.putString("tv_play_category", TVPlayCategory);
		mBundle.putString("tv_play_aid", TVPlay_AID);
		mBundle.putString("tv_play_vid", TVPlay_VID);
		mBundle.putString("tv_play_length", TVPlay_LENGTH);
		mBundle.putString("tv_play_time", TVPlay_TIME);
		dest.writeBundle(mBundle);
	}

	public static final Parcelable.Creator<TVPlayInfo> CREATOR = new Parcelable.Creator<TVPlayInfo>() {

		@Override
		public TVPlayInfo createFromParcel(Parcel source) {
			// Reads the single Bundle written by writeToParcel. Each key below must match the key
			// used there.
			Bundle mBundle = source.readBundle();
			TVPlayInfo info = new TVPlayInfo();
			info.TVPlayVideoName = mBundle.getString("tv_play_video_name");
			info.TVPlayType = mBundle.getString("tv_play_type");
			info.TVPlayCategory = mBundle.getString("tv_play_category");
			info.TVPlay_AID = mBundle.getString("tv_play_aid");
			info.TVPlay_VID = mBundle.getString("tv_play_vid");
			info.TVPlay_LENGTH = mBundle.getString("tv_play_length");
			info.TVPlay_TIME = mBundle.getString("tv_play_time");
			return info;
		}

		// Returns an array with every slot null, as Parcelable.Creator requires.
		@Override
		public TVPlayInfo[] newArray(int size) {
			return new TVPlayInfo[size];
		}
	};

}
