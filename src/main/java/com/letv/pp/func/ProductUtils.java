package com.letv.pp.func;

import android.os.Build;

/**
 * The product the CDE runs on, as its start parameters name it.
 */
public final class ProductUtils {
    private ProductUtils() {
    }

    public static String getProductName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
