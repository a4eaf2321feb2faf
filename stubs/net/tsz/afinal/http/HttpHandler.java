package net.tsz.afinal.http;

import java.util.concurrent.Future;

/** Stand-in for afinal's handle on a running request: cancel stops it, and its callback is not called after. */
public class HttpHandler<T> {
    private volatile boolean mCancelled;
    private Future<?> mFuture;

    public void setFuture(Future<?> future) {
        mFuture = future;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        return mFuture == null || mFuture.cancel(mayInterruptIfRunning);
    }
}
