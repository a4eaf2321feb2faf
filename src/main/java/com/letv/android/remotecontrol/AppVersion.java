package com.letv.android.remotecontrol;

/**
 * Edition of the app. IS_NA is true for the edition without the video guide, chat and push pages;
 * the About page clears it after eight quick taps.
 */
public class AppVersion {
    public static boolean IS_NA = false;
}
