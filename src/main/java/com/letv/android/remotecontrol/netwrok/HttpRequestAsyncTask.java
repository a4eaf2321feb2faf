/*
 * Runs an IRequest on a background thread and reports to the request's listener on the UI thread.
 * doInBackground stores the request and builds the URL, and get fetches the body. onPostExecute
 * then reads the stored request again, which works because AsyncTask runs doInBackground before
 * onPostExecute.
 */
package com.letv.android.remotecontrol.netwrok;

import android.net.Uri;
import android.os.AsyncTask;

import com.letv.android.remotecontrol.commons_utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs one request: a GET of its URL with its parameters as the query, tried up to its retry
 * number of times. The raw body goes to the request's listener on the UI thread; no body means
 * failure.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class HttpRequestAsyncTask extends AsyncTask<IRequest<?>, Void, String>
{
    private static final String TAG = "HttpRequestAsyncTask";
    private IRequest request;

    @Override
    protected String doInBackground(IRequest<?>... params)
    {
        request = params[0];
        // appendQueryParameter encodes each key and value and adds them after any query the URL
        // already carries.
        Uri.Builder uri = Uri.parse(request.getUrlString()).buildUpon();
        Map<String, String> query = request.getParamsMap();
        if (query != null)
        {
            for (Map.Entry<String, String> e : query.entrySet())
            {
                uri.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        // A retry number below 1 still gives one try: 3 gives up to three tries, while 0 or -2
        // gives one. Cancelling the task stops any further tries.
        int tries = Math.max(1, request.getRetryNumber());
        for (int i = 0; i < tries && !isCancelled(); i++)
        {
            try
            {
                // The first try that returns a body ends the loop. An error, including the
                // exception get throws for a non-200 answer, is logged and the next try starts.
                return get(uri.build().toString());
            }
            catch (Exception e)
            {
                LogUtil.e(TAG, "request failed " + uri + " " + e.getMessage());
            }
        }
        return null;
    }

    private static String get(String url) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try
        {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;)
            {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
        finally
        {
            // The connection is released whether the body was read or an exception left the block.
            conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String body)
    {
        OnNetworkCompleteListener listener = request.getOnNetworkCompleteListener();
        if (listener == null)
        {
            return;
        }
        if (body != null)
        {
            listener.onNetworkCompleteSuccess(request, body);
        }
        else
        {
            listener.onNetworkCompleteFailed(request, "");
        }
    }
}
