/*
 * A serializable key bean with both a no-arg constructor plus setters and a full constructor;
 * KKSDK.getIRFunctions builds one for each key of a device's IR data.
 */
package com.seldeno.sdk.bean;

import java.io.Serializable;

/** A remote's key: function id, key name (fkey, e.g. "power") and display name. */
public class IRFunction implements Serializable {

    private int fid;
    private String fkey;
    private String name;

    public IRFunction() {
    }

    /**
     * Mind the argument order: fkey comes before fid.
     */
    public IRFunction(String fkey, int fid, String name) {
        this.fkey = fkey;
        this.fid = fid;
        this.name = name;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFkey() {
        return fkey;
    }

    public void setFkey(String fkey) {
        this.fkey = fkey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // For example, fid 1, fkey "power" and name "Power" give IRFunction{1 power Power}.
        return "IRFunction{" + fid + " " + fkey + " " + name + "}";
    }
}
