package com.ixtetro.letv;

/**
 * Air conditioner modes; the mode state's Value is the ordinal.
 */
public enum AirMode {
    AUTO, COOL, HOT, DRY, WIND;

    public static AirMode getMode(int value) {
        return value >= 0 && value < values().length ? values()[value] : AUTO;
    }
}
