package com.letv.android.remotecontrol.activity.forecast;

import java.util.List;

/**
 * Lookups over a list of ordered programmes.
 */
public class Timers {

    /** The order with this id, or null. */
    public static TimerObj findTimer(List<TimerObj> timers, int id) {
        for (TimerObj timer : timers) {
            if (timer.mTimerId == id) {
                return timer;
            }
        }
        return null;
    }
}
