/*
 * Represents a named extension action. execExt does nothing here, so only subclasses that override
 * it do any work.
 */
package com.letv.android.remotecontrol.irbiz.entity;

import android.content.Context;

public class ExtData {
    private String name;

    public ExtData(final String name) {
        this.name = name;
    }
    public void execExt(final Context context) {

    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "扩展  name="+name;
    }
}
