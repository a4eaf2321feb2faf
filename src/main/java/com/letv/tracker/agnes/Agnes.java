package com.letv.tracker.agnes;

import android.content.Context;

import com.android.letv.agnes.service.beans.IApp;
import com.android.letv.agnes.service.beans.IEvent;
import com.android.letv.agnes.service.beans.IMusicPlay;
import com.android.letv.agnes.service.beans.IVideoPlay;
import com.android.letv.agnes.service.beans.IWidget;
import com.letv.tracker.enums.AppType;
import com.letv.tracker.enums.LeUIApp;
import com.letv.tracker.util.TrackerLog;

import java.util.Map;
import java.util.TreeMap;

/**
 * All interfaces can be used by business providers
 */
public final class Agnes {

    /**
     * Created lazily on the first getPlaySDK call that finds a registered app, then kept for the
     * life of the singleton.
     */
    private PlaySDK playSDK;

    /**
     * TreeMap keyed by app id, so iteration runs in ascending id order and a null id throws
     * NullPointerException.
     */
    private Map<String, App> appList;

    private Configuration config = new Configuration();

    public Configuration getConfig() {
        return config;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private Agnes() {
        appList = new TreeMap<String, App>();
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization makes that
     * creation thread-safe.
     */
    public static Agnes getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set the application context; Be sure to initialize this method before all interfaces. <br>
     * We strongly recommend that you use ApplicationContext instead of Context<br>
     * If your business uses multi process, this method must be called in every process. <b>
     * 
     * @param context
     */
    public void setContext(Context context) {
        // The application context is passed on when available. A null context is only logged, and
        // ReportManager is not called.
        if (context != null) {
            if (context.getApplicationContext() != null) {
                ReportManager.getInstance().setContext(context.getApplicationContext());
            } else {
                ReportManager.getInstance().setContext(context);
            }
        } else {
            TrackerLog.log("AgnesClient", "", "setContext context is null");
        }
    }

    /**
     * get sdk version
     * 
     * @return sdk version
     */
    public String getVersion() {
        return this.config.getAgnesVersion();
    }

    /**
     * create or get app client
     * 
     * @param appId
     * @return
     */
    public synchronized App getApp(String appId) {
        // Repeated ids return the same App, so its runId and pending data are shared. Synchronized
        // so that concurrent first calls cannot create two instances.
        App app;
        if (appList.containsKey(appId)) {
            app = appList.get(appId);
        } else {
            app = new App(appId);
            appList.put(appId, app);
        }
        return app;
    }

    /**
     * create or get app client
     * 
     * @param app
     * @return
     */
    public synchronized App getApp(AppType app) {
        // All three overloads share one map. Whichever overload first creates an id decides that
        // App, and later calls for the same id through any overload return it unchanged.
        String appId = app.getAppId();
        App anApp;
        if (appList.containsKey(appId)) {
            anApp = appList.get(appId);
        } else {
            anApp = new App(app);
            appList.put(appId, anApp);
        }
        return anApp;
    }

    /**
     * create or get app client
     * 
     * @param app
     * @return
     */
    public synchronized App getApp(LeUIApp app) {
        String appId = app.getId();
        App anApp;
        if (appList.containsKey(appId)) {
            anApp = appList.get(appId);
        } else {
            anApp = new App(app);
            appList.put(appId, anApp);
        }
        return anApp;
    }

    /**
     * create or get PlaySDK client, bound to the first registered app
     * 
     * @return
     */
    public synchronized PlaySDK getPlaySDK() {
        // Returns null while no app is registered; a later call tries again. Once created, it is
        // never rebound to another app.
        if (playSDK == null) {
            if (0 < appList.size()) {
                // Takes only the entry with the lowest id, then stops.
                for (Map.Entry<String, App> entry : appList.entrySet()) {
                    App anApp = entry.getValue();
                    playSDK = new PlaySDK(anApp.getId(), anApp.getRunId(), anApp.getVersion());
                    break;
                }
            }
        }
        return playSDK;
    }

    /**
     * submit the monitor data
     * 
     * @param appMsg
     */
    public void report(App appMsg) {
        // A null argument or an empty built message sends nothing. buildMessage drains pending
        // data, so each report carries only what was added since the previous one.
        if (appMsg != null) {
            IApp msg = appMsg.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param networkMsg
     */
    public void report(Network networkMsg) {
        if (networkMsg != null) {
            IApp msg = networkMsg.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param blue
     */
    public void report(Bluetooth blue) {
        if (blue != null) {
            IApp msg = blue.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param gps
     */
    public void report(GPS gps) {
        if (gps != null) {
            IApp msg = gps.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param nfc
     */
    public void report(NFC nfc) {
        if (nfc != null) {
            IApp msg = nfc.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param vpn
     */
    public void report(VPN vpn) {
        if (vpn != null) {
            IApp msg = vpn.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param wifi
     */
    public void report(Wifi wifi) {
        if (wifi != null) {
            IApp msg = wifi.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param eveMsg
     */
    public void report(Event eveMsg) {
        if (eveMsg != null) {
            IEvent msg = eveMsg.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param eveMsg
     */
    public void report(Widget eveMsg) {
        if (eveMsg != null) {
            IWidget msg = eveMsg.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param videoPlay
     */
    public void report(VideoPlay videoPlay) {
        if (videoPlay != null) {
            IVideoPlay msg = videoPlay.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * submit the monitor data
     * 
     * @param musicPlay
     */
    public void report(MusicPlay musicPlay) {
        if (musicPlay != null) {
            IMusicPlay msg = musicPlay.buildMessage();
            if (msg != null) {
                ReportManager.getInstance().onReport(msg);
            }
        }
    }

    /**
     * Lazy-initialization holder for the singleton.
     */
    static class SingletonHolder {
        private static final Agnes INSTANCE = new Agnes();
    }

}
