/*
 * Static helpers that copy tracker beans into the report service's beans field by field; each
 * dereferences its argument, so a null bean throws.
 */
package com.letv.tracker.service;

import com.android.letv.agnes.service.beans.IAction;
import com.android.letv.agnes.service.beans.IVersion;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.msg.bean.Version;

/**
 * Turns the tracker's beans into the Parcelables the report service takes.
 */
public final class Converter {
    private Converter() {
    }

    public static IAction convertAction(Action action) {
        return new IAction(action.getTimestamp(), action.getAction(), action.getDes(), action.getProps());
    }

    public static IVersion convertVersion(Version version) {
        // Version.toString returns the stored string as is, so this passes null until setVersion
        // has been called.
        return new IVersion(version.toString());
    }
}
