/*
 * Release and debug app key strings, plus a DEBUG_MODE flag that is not final and can change at
 * runtime.
 */
package com.soltario.ir_biz.action;

public class KKConstants {

    public static final String RELEASE_APP_KEY = "YOUR_RELEASE_APP_KEY";
    public static final String DEBUG_APP_KEY = "YOUR_DEBUG_APP_KEY";



    public static boolean DEBUG_MODE = false;

}
