package com.hzy.tvmao.constants;

/**
 * Preference keys of the KK user settings.
 */
public class PrefKeys {
    public static final String USER_CREATE_TIME = "user_create_time";
    public static final String VIBRATOR_LEVEL = "vibrator_level";
}
