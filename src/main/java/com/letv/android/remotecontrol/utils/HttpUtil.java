/*
 * Sends GET requests over HttpURLConnection and returns the body as a UTF-8 string. doGet puts the
 * API base URL before the path, adds the parameters as an encoded query and passes the result to
 * doGetHot, which makes the request. Both methods return null instead of throwing.
 */
package com.letv.android.remotecontrol.utils;

import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.commons_utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    private static final String TAG = "HttpUtil";
    private static final int TIMEOUT = 10 * 1000;

    /**
     * GET of path on the video API (AppConstant.API_BASE_URL) with params as its query; the body,
     * or null when the request fails.
     */
    public static String doGet(String path, Map<String, String> params) {
        StringBuilder url = new StringBuilder(AppConstant.API_BASE_URL).append(path);
        if (params != null && !params.isEmpty()) {
            // A path that already has a query gets the parameters after '&': "/a" with {k=v}
            // becomes "/a?k=v", and "/a?x=1" becomes "/a?x=1&k=v".
            char separator = path.indexOf('?') < 0 ? '?' : '&';
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    separator = '&';
                }
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return doGetHot(url.toString());
    }

    /** GET of a whole URL; the body, or null when the request fails or answers other than 200. */
    public static String doGetHot(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200, including other 2xx codes, yields null without reading
            // the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, "GET " + url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "GET " + url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                // Disconnect runs on success and on every failure path, after the body has been
                // read or given up.
                conn.disconnect();
            }
        }
    }
}
