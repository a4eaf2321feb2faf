package com.elvora.control;

/**
 * The kinds of air conditioner state (AirConState.StateDataType) and the text each shows.
 */
public class AirConDefines {
    public static final int STATE_NONE = 0;
    public static final int STATE_MODE = 1;
    public static final int STATE_TEMPERATURE = 2;
    public static final int STATE_ON_OFF = 3;
    public static final int STATE_FAN_SPEED = 5;
    public static final int STATE_POWER = 6;

    /** The text of a state, "" for one that shows none. */
    public static String getStateDisplay(int stateDataType, AirConState state) {
        if (stateDataType == STATE_NONE || state == null || state.Display == null) {
            return "";
        }
        return state.Display;
    }
}
