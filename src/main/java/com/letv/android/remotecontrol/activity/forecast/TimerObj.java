/*
 * Carries one reminder order between components as a Parcelable and stores it in shared
 * preferences. The stored form is a string set of ids under timers_list plus one key per field
 * with the id appended, so order 7 keeps its title under timer_title_7. writeToSharedPref and
 * deleteFromSharedPref keep the set and the field keys in step, and getTimersFromSharedPrefs
 * rebuilds orders from them. Two orders are equal when their ids are.
 */
package com.letv.android.remotecontrol.activity.forecast;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A programme the user ordered a reminder for: its id, title, stream URL and start time. Orders are
 * kept in shared preferences, one set of keys per id, so TimerService finds them after a restart.
 */
public class TimerObj implements Parcelable {
    /**
     * Ids are stored as decimal strings, which getTimersFromSharedPrefs parses back with
     * Integer.parseInt.
     */
    private static final String PREF_TIMERS = "timers_list";
    private static final String PREF_TITLE = "timer_title_";
    private static final String PREF_STREAM_URL = "timer_stream_url_";
    private static final String PREF_START_TIME = "timer_start_time_";
    private static final String PREF_ORIGINAL_LENGTH = "timer_original_length_";

    public int mTimerId;
    public String mTitle;
    public String mStreamUrl;
    public long mStartTime;
    /**
     * Not set by the public constructor, so it is 0 until assigned, read from a parcel or loaded
     * from preferences.
     */
    public long mOriginalLength;

    public TimerObj(int id, String title, String streamUrl, long start) {
        mTimerId = id;
        mTitle = title;
        mStreamUrl = streamUrl;
        mStartTime = start;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: an int, two strings, then two longs;
     * changing one side alone garbles the rest.
     */
    private TimerObj(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readLong());
        mOriginalLength = in.readLong();
    }

    public void writeToSharedPref(SharedPreferences prefs) {
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back.
        Set<String> ids = new HashSet<String>(prefs.getStringSet(PREF_TIMERS, new HashSet<String>()));
        // Writing an id already present keeps one entry and overwrites its fields.
        ids.add(String.valueOf(mTimerId));
        prefs.edit().putStringSet(PREF_TIMERS, ids)
                .putString(PREF_TITLE + mTimerId, mTitle)
                .putString(PREF_STREAM_URL + mTimerId, mStreamUrl)
                .putLong(PREF_START_TIME + mTimerId, mStartTime)
                .putLong(PREF_ORIGINAL_LENGTH + mTimerId, mOriginalLength)
                .apply();
    }

    public void deleteFromSharedPref(SharedPreferences prefs) {
        Set<String> ids = new HashSet<String>(prefs.getStringSet(PREF_TIMERS, new HashSet<String>()));
        ids.remove(String.valueOf(mTimerId));
        prefs.edit().putStringSet(PREF_TIMERS, ids)
                .remove(PREF_TITLE + mTimerId)
                .remove(PREF_STREAM_URL + mTimerId)
                .remove(PREF_START_TIME + mTimerId)
                .remove(PREF_ORIGINAL_LENGTH + mTimerId)
                .apply();
    }

    /** Adds every stored order to timers. */
    public static void getTimersFromSharedPrefs(SharedPreferences prefs, ArrayList<TimerObj> timers) {
        for (String id : prefs.getStringSet(PREF_TIMERS, new HashSet<String>())) {
            // A missing field comes back as a null title and URL, start -1 and length 0.
            TimerObj timer = new TimerObj(Integer.parseInt(id), prefs.getString(PREF_TITLE + id, null),
                    prefs.getString(PREF_STREAM_URL + id, null), prefs.getLong(PREF_START_TIME + id, -1));
            timer.mOriginalLength = prefs.getLong(PREF_ORIGINAL_LENGTH + id, 0);
            timers.add(timer);
        }
    }

    /** Orders are the same when their ids are, so an unparcelled copy finds its original. */
    @Override
    public boolean equals(Object o) {
        // hashCode returns the same id, so the two agree in hash sets and maps.
        return o instanceof TimerObj && ((TimerObj) o).mTimerId == mTimerId;
    }

    @Override
    public int hashCode() {
        return mTimerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTimerId);
        dest.writeString(mTitle);
        dest.writeString(mStreamUrl);
        dest.writeLong(mStartTime);
        dest.writeLong(mOriginalLength);
    }

    /**
     * Required by Parcelable to rebuild orders from a parcel through the private constructor.
     */
    public static final Parcelable.Creator<TimerObj> CREATOR = new Parcelable.Creator<TimerObj>() {
        @Override
        public TimerObj createFromParcel(Parcel in) {
            return new TimerObj(in);
        }

        @Override
        public TimerObj[] newArray(int size) {
            return new TimerObj[size];
        }
    };
}
