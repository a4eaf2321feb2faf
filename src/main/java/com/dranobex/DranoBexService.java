/*
 * Wraps whatever object the context returns for the "dranobex" system service and calls its
 * transmit(byte[], int) method by reflection, so no compile-time type for it is required.
 */
package com.dranobex;

import android.content.Context;

class DranoBexService {
    Object service;

    DranoBexService() {
        this.service = null;
    }

    /**
     * service stays null when the platform has no "dranobex" system service.
     */
    public static DranoBexService create(Context ctx) {
        DranoBexService service = new DranoBexService();
        service.service = ctx.getSystemService("dranobex");
        return service;
    }

    /**
     * Returns the method's int result, or -1 when there is no service or when the reflective call
     * fails for any reason, in which case the stack trace is printed first.
     */
    public int transmit(byte[] buffer, int length) {
        if (this.service != null) {
            try {
                return ((Integer) this.service.getClass().getMethod("transmit", new Class[]{byte[].class, Integer.TYPE}).invoke(this.service, new Object[]{buffer, Integer.valueOf(length)})).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
}
