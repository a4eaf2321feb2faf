/*
 * Holds one analytics event name as a plain string constant.
 */
package com.hzy.tvmao.constants;

/**
 * Analytics event names.
 */
public class EventKeys {
    public static final String KEY_REPAIR_CHOOSE = "key_repair_choose";
}
