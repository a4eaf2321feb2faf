package com.letv.tracker.agnes;

import com.letv.tracker.util.TrackerLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * Created once by the Agnes singleton. It reads agnes.properties when constructed.
 */
public final class Configuration {
    private final static String TAG = "AgnesClient_Configuration";

    /**
     * Stays 2 when the file is missing, has no ext entry, or fails to parse.
     */
    private int ext = 2;
    private String agnesVersion;

    Configuration() {
        this.init();
    }

    /**
     * get EXT ID ,must be configured,、<br/>
     * LeLauncher - Launcher<br/>
     * LeUI - LeUI of the various business<br/>
     * LeTV Video—— letv video app<br/>
     * LeTV MUSIC—— letv music app<br/>
     * LePhone—— letv phone app<br/>
     * default - general<br/>
     * 
     * @return ext id
     */
    public int getExt() {
        return ext;
    }

    /**
     * set EXT ID ,must be configured,、<br/>
     * LeLauncher - Launcher<br/>
     * LeUI - LeUI of the various business<br/>
     * LeTV Video—— letv video app<br/>
     * LeTV MUSIC—— letv music app<br/>
     * LePhone—— letv phone app<br/>
     * default - general<br/>
     * 
     * @param ext EXT ID
     */
    public void setExt(int ext) {
        this.ext = ext;
    }

    public String getAgnesVersion() {
        return agnesVersion;
    }

    public void setAgnesVersion(String agnesVersion) {
        this.agnesVersion = agnesVersion;
    }

    /**
     * readProps runs first, so TrackerLog receives the file's version, or null if none was read.
     */
    public void init() {
        readProps();

        TrackerLog.setAgnesVersion(this.getAgnesVersion());
    }

    /**
     * 
     * Setting stored in the sdcard log path
     * 
     * @param LogPath
     */
    public void setLogPath(String LogPath) {
        TrackerLog.setLogPath(LogPath);
    }

    /**
     * Set whether you need to use sdcard storage log, Debug before class call to the class before class<br>
     * DEBUG version suggestions open，Release version recommended close.
     * 
     * @param needLog true or false
     */
    private void needLog(boolean needLog) {
        TrackerLog.setNeedLog(needLog);
    }

    /**
     * Open log function
     */
    public void enableLog() {
        this.needLog(true);
    }

    /**
     * Close log function
     */
    public void disableLog() {
        this.needLog(false);
    }

    private void readProps() {
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream("agnes.properties");
            Properties p = new Properties();
            p.load(in);

            String extCode = (String) p.get("ext");
            if (null != extCode && !extCode.isEmpty()) {
                // A non-numeric value throws NumberFormatException. That ends the try block, so
                // agnes_version is then not read either.
                setExt(Integer.parseInt(extCode));
            }

            String agnesClientV = (String) p.get("agnes_version");
            if (null != agnesClientV && !agnesClientV.isEmpty()) {
                setAgnesVersion(agnesClientV);
            }

        } catch (Exception e) {
            TrackerLog.error(TAG, "", "Faild to read property file!", e);

        } finally {
            // Closes the stream on both the success and failure paths.
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    TrackerLog.error(TAG, "", "Faild to close property file!", e);
                }
            }
        }

    }
}
