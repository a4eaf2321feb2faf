package com.letv.leui.common.recommend.widget;

/** The kinds of recommendation module the server sends for a key. */
public enum LeRecommendType {
    ARTISTS, CALENDAR, MEDIA_NEWS, WEI_BO
}
