package com.letv.tracker.msg.bean;

/**
 * The version of an app, sent with its reports once it is set.
 */
public class Version {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean hasRequiredFields() {
        return version != null && !version.isEmpty();
    }

    @Override
    public String toString() {
        return version;
    }
}
