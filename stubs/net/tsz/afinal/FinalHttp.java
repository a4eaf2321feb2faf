/*
 * get appends the encoded params to the URL with "&" when it already has a query, and start
 * returns a handler at once while a shared three-thread pool does the work. The body is read in 8
 * KB chunks, each posting onLoading with the Content-Length (-1 when unknown) and the bytes so
 * far. A download goes to a ".part" file that is renamed onto the target. A non-2xx status fails
 * with that status, and a cancelled handler gets neither success nor failure.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for afinal's HTTP client (afinal is not served by a registry): GET a URL, with
 * optional query parameters, as a string, or download it to a file. Requests run on a small
 * pool; their callbacks run on the main thread.
 */
public class FinalHttp {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int mTimeout = 30 * 1000;

    public void configTimeout(int timeout) {
        mTimeout = timeout;
    }

    public HttpHandler<String> get(String url, AjaxCallBack<String> callBack) {
        return get(url, null, callBack);
    }

    public HttpHandler<String> get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        String full = params == null ? url : url + (url.contains("?") ? "&" : "?") + params.getParamString();
        return start(full, null, callBack);
    }

    /** Downloads url into the file target (its folder is made if missing) and hands over the file. */
    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
        return start(url, new File(target), callBack);
    }

    private <T> HttpHandler<T> start(final String url, final File target, final AjaxCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        handler.setFuture(POOL.submit(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(mTimeout);
                    conn.setReadTimeout(mTimeout);
                    status = conn.getResponseCode();
                    if (status / 100 != 2) {
                        throw new IOException("HTTP " + status + " for " + url);
                    }
                    Object result = read(conn, target, handler, callBack);
                    deliver(handler, callBack, result, null, status);
                } catch (Exception e) {
                    deliver(handler, callBack, null, e, status);
                }
            }
        }));
        return handler;
    }

    private <T> Object read(HttpURLConnection conn, File target, final HttpHandler<T> handler,
                            final AjaxCallBack<T> callBack) throws IOException {
        final long count = conn.getContentLength();
        File part = target == null ? null : new File(target.getPath() + ".part");
        if (part != null && part.getParentFile() != null) {
            part.getParentFile().mkdirs();
        }
        InputStream in = conn.getInputStream();
        OutputStream out = part == null ? new ByteArrayOutputStream() : new FileOutputStream(part);
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            for (int n; (n = in.read(buf)) > 0 && !handler.isCancelled(); ) {
                out.write(buf, 0, n);
                current += n;
                final long done = current;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(count, done);
                    }
                });
            }
        } finally {
            in.close();
            out.close();
        }
        if (part == null) {
            return new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8");
        }
        if (!part.renameTo(target)) {
            throw new IOException("can't write " + target);
        }
        return target;
    }

    private <T> void deliver(final HttpHandler<T> handler, final AjaxCallBack<T> callBack, final Object result,
                             final Exception error, final int status) {
        MAIN.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (handler.isCancelled()) {
                    return;
                }
                if (error == null) {
                    callBack.onSuccess((T) result);
                } else {
                    callBack.onFailure(error, status, error.toString());
                }
            }
        });
    }
}
