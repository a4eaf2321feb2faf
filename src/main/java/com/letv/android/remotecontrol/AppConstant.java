package com.letv.android.remotecontrol;

import android.content.res.Resources;
import android.os.SystemProperties;

import com.letv.android.remotecontrol.entity.ChannelData;

import java.util.HashMap;
import java.util.Map;

public class AppConstant {

    /**
     * Base of the video API and of the update check. The system property RemoteControl.Api.Url
     * points it at another server.
     */
    public static String API_BASE_URL = SystemProperties.get("RemoteControl.Api.Url", "http://127.0.0.1:8080");

    /** Height of the action bar in px, kept by the screens that measure it. */
    public static int ACTIONBAR_HEIGHT;

    /** Width of the screen in px. */
    public static int SCREENWIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

    /** Channels of the video guide by name, filled from the channel list. */
    public static Map<String, ChannelData.ChannelDataType> ONLINE_VIDEO_TYPE = new HashMap<String, ChannelData.ChannelDataType>();

    /** Tabs of the live page, and the live type each one asks for (3 is sports). */
    public static String[] LIVE_TAB_TITLE = { "Sports", "Entertainment", "Music" };
    public static String[] LIVE_TYPE = { "3", "2", "1" };

    /** Pages of the device list: the Letv TVs, then the IR devices. */
    public static String[] PAGE_TYPE = { "Letv TV", "My devices" };

    /**
     * A fixed host of the video code (programme portal, star tags, TV channels, TV guide, hot list,
     * shop), given with its scheme; the system property RemoteControl.Video.Hosts names one server
     * that stands for all of them.
     */
    public static String videoHost(String baseUrl) {
        return SystemProperties.get("RemoteControl.Video.Hosts", baseUrl);
    }

    public static String getBelongArea() {
        return AppVersion.IS_NA ? "101" : "100";
    }
}
