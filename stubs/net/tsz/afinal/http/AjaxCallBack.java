package net.tsz.afinal.http;

/**
 * Stand-in for afinal's request callback (afinal is not served by a registry; this replacement
 * has the members the app calls). Called on the main thread: onLoading as bytes arrive, then
 * onSuccess with the result or onFailure with the error and its HTTP status (0 when none).
 */
public class AjaxCallBack<T> {

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
