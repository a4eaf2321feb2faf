package com.hzy.tvmao.config;

/**
 * Preference keys of the KK device store; the DEVICE_KEY_ ones take the device id after them.
 */
public class PrefKeys {
    public static final String DEVICE_KEY_M = "device_key_m_";
    public static final String DEVICE_KEY_N = "device_key_n_";
    public static final String DEVICE_KEY_O = "device_key_o_";
    public static final String DEVICE_KEY_P = "device_key_p_";
    public static final String DEVICE_KEY_T = "device_key_t_";
    public static final String DEVICE_KEY_V = "device_key_v_";
    public static final String DEVICE_KEY_X = "device_key_x_";
    public static final String CURRENT_DEVICE_ID = "current_device_id";
    public static final String DEVICE_ID = "device_id";
    public static final String IMEI = "imei";
}
