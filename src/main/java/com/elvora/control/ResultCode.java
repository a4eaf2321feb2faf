/*
 * Turns the QuickSet service's numeric result codes into short readable text. getString keeps no
 * state, and any code it does not name still gets a text that carries the number.
 */
package com.elvora.control;

/**
 * The result codes of the QuickSet service (ISetup.getLastResultcode, validateSession, the
 * learning callback) and their text.
 */
public class ResultCode {
    /**
     * Only this code is negative; SUCCESS is zero.
     */
    public static final int NOT_ACTIVATED = -1;
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int INVALID_ARGUMENT = 2;
    public static final int SESSION_EXPIRED = 6;
    public static final int DEVICE_LIMIT = 8;
    public static final int BUSY = 9;
    public static final int LEARNING_ABORTED = 14;

    public static String getString(int code) {
        switch (code) {
            case NOT_ACTIVATED:
                return "QuickSet service not activated";
            case SUCCESS:
                return "Success";
            case FAILED:
                return "Failed";
            case INVALID_ARGUMENT:
                return "Invalid argument";
            case SESSION_EXPIRED:
                return "Session expired";
            case DEVICE_LIMIT:
                return "Too many devices";
            case BUSY:
                return "Service busy";
            case LEARNING_ABORTED:
                return "Learning stopped";
            default:
                // An unnamed code such as 3 gives "Unknown result 3", so the result is never null.
                return "Unknown result " + code;
        }
    }
}
