/*
 * Synthesizes one text segment through a cloud service over HTTP. synthText encodes the text as
 * UTF-8, assigns a fresh uid, builds a signed JSON body and posts it. The response handler either
 * reports an error code or decodes the Base64 audio and reports how many characters of the text it
 * covers. Results and failures go through the SynthEngine base methods, which also cancel
 * outstanding requests.
 */
package com.synenix.sdk.proguard;

import com.synenix.audio.synth.TtsParam;
import com.synenix.common.Base64;
import com.synenix.common.LeleApp;
import com.synenix.common.LeleLog;
import com.synenix.common.SceneWeight;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.utils.http.JsonHttpResponseHandler;
import com.synenix.utils.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

class CloudSynthEngine extends SynthEngine {
	private static LeleLog logger = LeleLog.getLogger(CloudSynthEngine.class
			.getSimpleName());
	private SyncHttpClient httpClient = null;
	protected byte[] textBytes = null;
	private long uid = 0;

	@Override
	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelAllRequests(true);
		}
	}

	@Override
	public void synthText(String text, SynthCallback ttsProcess) {
		try {
			textBytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the method returns without calling the callback.
			return;
		}
		this.ttsProcess = ttsProcess;
		uid = Utils.getUniqueId();
		HttpEntity entity = buildRequestEntity();
		if (entity != null) {
			JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject json) {
					handleResponse(json);
				}

				@Override
				public void onConnectFailed() {
					logger.funcPrint();
					ReturnError(ErrorCode.CLOUD_REQUEST_CONNECT_FAILED);
				}

				@Override
				public void onTimeOut() {
					logger.funcPrint();
					ReturnError(ErrorCode.CLOUD_REQUEST_TIME_OUT);
				}

				@Override
				public void onDataInValid() {
					logger.funcPrint();
					ReturnError(ErrorCode.CLOUD_RESPONSE_DATA_ERROR);
				}
			};
			httpClient.post(buildUrl(), entity, "application/json", handler);
		}
	}

	public CloudSynthEngine(TtsParam param) {
		this.param = param;
		// Each engine owns its own client, set to one retry and a 10,000 ms timeout.
		httpClient = new SyncHttpClient();
		httpClient.setMaxRetriesAndTimeout(1, 1500);
		httpClient.setTimeout(10 * 1000);
	}

	private String buildUrl() {
		return LeleApp.getServiceUrl() + "/lele.service.sc.synth";
	}

	@SuppressWarnings("deprecation")
	private HttpEntity buildRequestEntity() {
		HttpEntity entity = null;
		try {
			// JSON message.
			JSONObject json = LeleApp.getCommonPostJson();
			json.put("uid", uid);
			json.put("mode", getMode());
			// The signature is computed while the object holds only the common fields, uid and
			// mode; scenes, text and config are added after it.
			json.put("sign",
					Utils.jsonToSignByKeySortString(json,
							LeleApp.getAppSecret()));
			json.put("scenes", SceneWeight.getInstance().getScenes());

			if (textBytes == null) {
				json.put("text", "");
			} else {
				// Decodes as UTF-8.
				json.put("text", new String(textBytes, "UTF-8"));
			}
			json.put("config", getConfig());
			entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
			String debugPostdata = json.toString();
			logger.printNecessityLog("synthText postdata("+ debugPostdata +")");
		} catch (NumberFormatException e) {
			logger.printError(e.toString());
			ReturnError(ErrorCode.UNKNOWN);
		} catch (UnsupportedEncodingException e) {
			logger.printError(e.toString());
			ReturnError(ErrorCode.UNKNOWN);
		} catch (JSONException e) {
			logger.printError(e.toString());
			ReturnError(ErrorCode.UNKNOWN);
		}

		// Any build failure has already been reported as UNKNOWN and leaves entity null, so
		// synthText skips the post.
		return entity;
	}

	private void handleResponse(JSONObject json) {
		try {
			int errNum = json.getInt("errnum");
			if (errNum != 0) {
				logger.printError("response errnum not valid:" + json);
				ReturnError(ErrorCode.CLOUD_RESPONSE_FAILD);
			} else {
				int synthPos = json.getInt("synthtextpos");
				logger.printDebug("response synthtextpos:" + synthPos);
				// A negative position is treated as zero, so no text is reported as covered.
				if (synthPos < 0) {
					synthPos = 0;
				}
				String audio = json.getString("audio");
				byte[] audioText = audio.getBytes();
				byte[] audioBytes = null;
				if (audioText != null && audioText.length != 0) {
					audioBytes = Base64.decode(audioText);
				}
				String res = "";
				// synthtextpos is used as a byte count into the UTF-8 text. That byte prefix is
				// decoded, and its character length becomes the end position: for "héllo" (6
				// bytes) and position 3, the prefix "hé" gives an end of 2. A position past the
				// text leaves the end at 0.
				if (textBytes != null && textBytes.length >= synthPos) {
					res = new String(textBytes, 0, synthPos, Charset.forName("UTF-8"));
				}
				OnSuccessResponse(0, res.length(), audioBytes);

			}
		} catch (JSONException e) {
			logger.printException(e);
			ReturnError(ErrorCode.CLOUD_RESPONSE_DATA_ERROR);
		}
	}

	private String getMode() {
		return "0";
	}

	private String getConfig() {
		return param == null ? "" : param.getCloudConfig();
	}
}
