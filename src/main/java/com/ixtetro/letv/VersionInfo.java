/*
 * Holds the chip's version text in a public field; toString shows it inside the class's bracketed
 * form.
 */
package com.ixtetro.letv;

/**
 * The chip's firmware version, "major.minor".
 */
public class VersionInfo {
    public String version;

    public VersionInfo(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "VersionInfo [version=" + version + "]";
    }
}
