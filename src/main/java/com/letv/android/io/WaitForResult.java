/*
 * Blocks a registering thread until setResult delivers the push service's answer or the timeout
 * passes; both sides lock this object, and a result set before waitFor runs is consumed without
 * waiting.
 */
package com.letv.android.io;

import com.letv.android.io.utils.LogUtils;

class WaitForResult {

    /**
     * In milliseconds, so 40 seconds.
     */
    private static final int TIMEOUT = 40000;
    int result;
    String errorInfo;
    private boolean resultSet;

    boolean waitFor() throws IoException {
        synchronized (this) {
            if (!resultSet) {
                // Preset the timeout outcome, so a wait that ends without setResult makes the
                // caller get CODE_TIME_OUT (2030).
                setTimeoutInfo();
                try {
                    wait(TIMEOUT);
                } catch (InterruptedException e) {
                    LogUtils.w("The wait thread is interrupted.");
                }
            }
            // Clear the flag so the next waitFor blocks again.
            resultSet = false;
        }
        LogUtils.d("result=" + result);
        if (result != 0) {
            throw new IoException(result, errorInfo);
        }
        return true;
    }
	
    private void setTimeoutInfo() {
        result = IoException.CODE_TIME_OUT;
        errorInfo = IoException.ERROR_TIME_OUT;
    }
	
    synchronized void setResult(int result, String errorInfo) {
        this.result = result;
        this.errorInfo = errorInfo;
        resultSet = true;
        notifyAll();
    }
}
