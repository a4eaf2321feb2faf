/*
 * Sends text to a cloud NLU service and reports one result or one error to a
 * SemanticListenerHandler. parseText stores the handler, clears `finished`, takes a new session
 * uid, builds a signed JSON body and posts it. The response callbacks then run handleResponse or
 * notifyError. `finished` controls delivery: after a result is delivered, an error is handled, or
 * cancel() runs, later notifications are dropped and all client requests are cancelled.
 */
package com.synenix.sdk.proguard;

import com.synenix.common.LeleApp;
import com.synenix.common.LeleLog;
import com.synenix.common.SceneWeight;
import com.synenix.common.Utils;
import com.synenix.listener.handler.SemanticListenerHandler;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.text.SemanticResult;
import com.synenix.text.semantic.ParseParam;
import com.synenix.utils.http.JsonHttpResponseHandler;
import com.synenix.utils.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

class CloudSemanticParser implements TextParser {
    private static LeleLog logger = LeleLog.getLogger(CloudSemanticParser.class.getSimpleName());
    private SyncHttpClient httpClient = null;
    private SemanticListenerHandler listenerHandler = null;

    public CloudSemanticParser() {
        this.httpClient = new SyncHttpClient();
        // The client allows one retry, and setTimeout sets the overall timeout to 10000.
        this.httpClient.setMaxRetriesAndTimeout(1, 1500);
        this.httpClient.setTimeout(10000);
    }

    private String getNluUrl() {
        return LeleApp.getServiceUrl() + "/lele.service.sc.nlu";
    }

    /**
     * The sign is computed over the JSON as it stands at that moment: the common fields, uid and
     * mode. scenes, text and history are added after it and are outside the signature, so moving
     * the sign line changes what is signed. On any caught exception the error is already reported
     * and null is returned, and parseText then sends nothing.
     */
    private HttpEntity buildRequestEntity(String text) {
        ByteArrayEntity entity = null;
        try {
            JSONObject postJson = LeleApp.getCommonPostJson();
            postJson.put("uid", this.sessionUid);
            postJson.put("mode", this.getMode());
            postJson.put("sign", Utils
                    .jsonToSignByKeySortString(postJson, LeleApp.getAppSecret()));
            postJson.put("scenes", SceneWeight.getInstance().getScenes());
            postJson.put("text", text);
            postJson.put("history", "");
            entity = new ByteArrayEntity(postJson.toString().getBytes("UTF-8"));
            logger.printNecessityLog("parseText postdata(" + postJson.toString() + ")");
        } catch (NumberFormatException e) {
            logger.printError(e.toString());
            notifyError(ErrorCode.UNKNOWN);
        } catch (UnsupportedEncodingException e) {
            logger.printError(e.toString());
            notifyError(ErrorCode.UNKNOWN);
        } catch (JSONException e) {
            logger.printError(e.toString());
            notifyError(ErrorCode.UNKNOWN);
        }
        return entity;
    }

    private void handleResponse(String text, JSONObject json) {
        try {
            // A response without "errnum" throws here and ends up as CLOUD_RESPONSE_DATA_ERROR. A
            // non-zero value is reported as CLOUD_RESPONSE_FAILD.
            int errNum = json.getInt("errnum");
            if (errNum != 0) {
                logger.printError("response errnum not valid:" + json);
                this.notifyError(ErrorCode.CLOUD_RESPONSE_FAILD);
                return;
            }
            SemanticResult result = new SemanticResult();
            // A missing "text" is only logged. The result is still delivered, without a text set.
            try {
                result.setResult(json.getString("text"));
            } catch (JSONException e) {
                logger.printError("response not valid json:" + json);
            }
            this.listenerHandler.onResult(result);
            // Marking the task finished before cancel() means no error from a late callback can
            // follow the result.
            this.finished = true;
            this.cancel();
        } catch (JSONException ex) {
            logger.printException(ex);
            notifyError(ErrorCode.CLOUD_RESPONSE_DATA_ERROR);
        }
    }

    private boolean finished = false;

    private boolean isFinished() {
        return finished;
    }

    private String getMode() {
        return "0";
    }

    /**
     * False when no handler has been set or the task is already finished. This is how a second
     * error, or an error after a result, is suppressed.
     */
    private boolean canNotify() {
        return this.listenerHandler != null && !this.finished;
    }

    protected void notifyError(ErrorCode error) {
        if (this.canNotify()) {
            this.listenerHandler.onError(error);
        }
        // Runs even when nothing was notified. It sets `finished`, so the first error is the only
        // one delivered.
        this.cancel();
    }

    private long sessionUid = 0;

    @Override
    public void cancel() {
        // Any outstanding request is cancelled through the client, and `finished` blocks any
        // further listener calls.
        this.finished = true;
        if (this.httpClient != null) {
            this.httpClient.cancelAllRequests(true);
        }
    }

    @Override
    public void parseText(String text, ParseParam param, SemanticListenerHandler listenerHandler) {
        // Each call replaces the handler, reopens notifications and takes a fresh uid, which is
        // sent as "uid" in the request.
        this.listenerHandler = listenerHandler;
        this.finished = false;
        this.sessionUid = Utils.getUniqueId();
        if (isFinished()) {
            logger.printError("parseText IsTaskTermination");
            return;
        }
        HttpEntity entity = buildRequestEntity(text);
        if (entity == null) {
            return;
        }
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                logger.printDebug("response:" + response.toString());
                handleResponse(text, response);
            }

            @Override
            public void onConnectFailed() {
                logger.funcPrint();
                notifyError(ErrorCode.CLOUD_REQUEST_CONNECT_FAILED);
            }

            @Override
            public void onDataInValid() {
                logger.funcPrint();
                notifyError(ErrorCode.CLOUD_RESPONSE_DATA_ERROR);
            }

            @Override
            public void onTimeOut() {
                logger.funcPrint();
                notifyError(ErrorCode.CLOUD_REQUEST_TIME_OUT);
            }
        };
        // Posts JSON to the service URL plus the NLU path. The outcome arrives only through the
        // handler callbacks above.
        this.httpClient.post(getNluUrl(), entity, "application/json", handler);
    }
}
