/*
 * Sends the audio packages produced by RecogTask.recog to a cloud recognition service over HTTP
 * and turns the JSON replies into UnderstanderResult callbacks. start resets the counters and
 * starts a BV32 encoder. Each recogWav call numbers its package, encodes it and Base64-packs it
 * into a signed JSON body, then posts it asynchronously with a handler that carries the package
 * number. handleResponse reads the text, speaker and lost-frame data, keeps only the best-scoring
 * intents, and reports a result only when its package is newer than any already reported. An
 * errnum of 0 marks the final result and ends the task.
 */
package com.synenix.sdk.proguard;

import com.synenix.audio.codec.AudioEncoder;
import com.synenix.audio.codec.CodecError;
import com.synenix.audio.codec.EncodeParam;
import com.synenix.audio.codec.EncodeResult;
import com.synenix.audio.codec.EncoderFactory;
import com.synenix.audio.recog.RecogListener;
import com.synenix.audio.recog.RecogParam;
import com.synenix.audio.spect.SpectResult;
import com.synenix.common.Base64;
import com.synenix.common.LeleApp;
import com.synenix.common.LeleLog;
import com.synenix.common.SceneWeight;
import com.synenix.common.Utils;
import com.synenix.sdk.ErrorCode;
import com.synenix.sdk.speech.UnderstanderResult;
import com.synenix.utils.http.AsyncHttpClient;
import com.synenix.utils.http.JsonHttpResponseHandler;
import com.synenix.utils.order.SceneIntent;
import com.synenix.utils.order.SortByScore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CloudRecogTask extends RecogTask {
	private static LeleLog logger = LeleLog.getLogger(CloudRecogTask.class
			.getSimpleName());
	/**
	 * One client is shared by every task instance, so each constructor call re-applies the same
	 * retry and timeout settings to it.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();

	/**
	 * Package counter. It goes up for every package sent and is negated on the last one, so the
	 * sign of the posted packid marks the final package. Zero means nothing has been sent yet.
	 */
	private int packid = 0;
	/**
	 * Timestamp passed in with the latest package; IsTaskTermination compares it with the current
	 * time.
	 */
	private long recordTimestamp = 0L;

	private AudioEncoder encoder = null;

	/**
	 * Comes from Utils.getUniqueId and is renewed on each start. It is sent both in the request
	 * body and in each handler's extra data.
	 */
	private long uniqueId = 0L;

	/**
	 * Largest absolute package number already reported to the listener; shouldReport reads and
	 * raises it.
	 */
	private int maxReportedPackid = 0;

	// 1: BV32 编码, 0: 原始 PCM
	private int codecType = 1;

	public CloudRecogTask() {
		httpClient.setMaxRetriesAndTimeout(1, 1500);
		httpClient.setTimeout(10000);
	}

	private String recogUrl() {
		return LeleApp.getServiceUrl() + "/lele.service.sc.recog";
	}

	/**
	 * Builds the POST body for one package: the audio as Base64 text, then the common fields, a
	 * signature, and the session, scene, package and codec fields. It returns null after reporting
	 * an error if encoding or JSON building fails. An invalid range leaves the audio as an empty
	 * string but still produces a request.
	 */
	private HttpEntity encodeAudio(byte[] data, int offset, int len) {
		// 给默认值
		String audioStr = "";
		if (isValidByteArray(data, offset, len)) {
			try {
				// With codec 1 the range is copied out first because the encoder takes a whole
				// array, and the encoded bytes rather than the PCM are Base64-encoded.
				if (codecType == 1) {
					byte[] inBuffer = new byte[len];
					System.arraycopy(data, offset, inBuffer, 0, len);
					EncodeResult result = new EncodeResult();
					CodecError codecError = encoder.encode(inBuffer, result);
					if (codecError != CodecError.NONE) {
						logger.printError("encoder encode error:" + codecError);
						ReturnError(ErrorCode.JNILIB_LOAD_FAILED);
						return null;
					} else {
						audioStr = new String(Base64.encode(result.getAudio()),
								"US-ASCII");
					}
				} else if (codecType == 0) {
					audioStr = new String(Base64.encode(data),
							"US-ASCII");
				}
			} catch (UnsupportedEncodingException e) {
			}
		}
		try {
			JSONObject postData = LeleApp.getCommonPostJson();
			postData.put("uid", uniqueId);
			postData.put("mode", getSpeechMode());
			// The signature is computed before sessionid and the later fields are added. Only the
			// common fields plus uid and mode are signed, so adding a field above this line
			// changes what is signed.
			postData.put(
					"sign",
					Utils.jsonToSignByKeySortString(postData,
							LeleApp.getAppSecret()));
			postData.put("sessionid", LeleApp.getSessionId());
			postData.put("app_bundle_ext", LeleApp.getAppBundleExt());
			postData.put("marker", param.getMarker());
			postData.put("scenes", SceneWeight.getInstance().getScenes());
			postData.put("packid", packid);
			postData.put("data", "");
			postData.put("codec", codecType);
			// Logged before audio and special_info are added, which keeps the Base64 payload out
			// of the log.
			logger.printNecessityLog("url:" + recogUrl() + " postdata("
					+ postData.toString() + ")");

			postData.put("audio", audioStr);
			postData.put("special_info", LeleApp.getExtraDataJson());

			ByteArrayEntity entity = new ByteArrayEntity(
					postData.toString().getBytes("UTF-8"));

			logger.printNecessityLog("audiosize(" + audioStr.length() + ")");
			return entity;
		} catch (NumberFormatException e) {
			logger.printError(e.toString());
			ReturnError(ErrorCode.UNKNOWN);
			return null;
		} catch (UnsupportedEncodingException e) {
			logger.printError(e.toString());
			ReturnError(ErrorCode.UNKNOWN);
			return null;
		} catch (JSONException e) {
			logger.printError(e.toString());
			ReturnError(ErrorCode.UNKNOWN);
			return null;
		}
	}

	/**
	 * Copies vp.gender and vp.age into the result when present. A non-integer value is stored as
	 * -1, and a vp that is not an object is ignored.
	 */
	private void parseSpeaker(JSONObject response, UnderstanderResult rst) {
		if (response.has("vp")) {
			try {
				JSONObject vp = response.getJSONObject("vp");
				if (vp.has("gender")) {
					int gender = -1;
					try {
						gender = vp.getInt("gender");
					} catch (JSONException e1) {
						gender = -1;
					}
					rst.setSpeakerGender(gender);
				}
				if (vp.has("age")) {
					int age = -1;
					try {
						age = vp.getInt("age");
					} catch (JSONException e) {
						age = -1;
					}
					rst.setSpeakerAgeGroup(age);
				}
			} catch (JSONException e) {
			}
		}
	}

	private String getSpeechMode() {
		return param.getSpeechMode();
	}

	/**
	 * Maps lost_frame_status 2 to SERIOUS, 1 to SLIGHT, and anything else, including a
	 * non-integer, to NONE. Without the key, the result's status is left as it was.
	 */
	private void parseFrameStatus(JSONObject response, UnderstanderResult rst) {
		if (response.has("lost_frame_status")) {
			int lost_frame_status = 0;
			try {
				lost_frame_status = response.getInt("lost_frame_status");
			} catch (JSONException e) {
				rst.setFrameStatus(UnderstanderResult.FrameMissingStatus.NONE);
				return;
			}
			if (lost_frame_status == 2) {
				rst.setFrameStatus(UnderstanderResult.FrameMissingStatus.SERIOUS);
			} else if (lost_frame_status == 1) {
				rst.setFrameStatus(UnderstanderResult.FrameMissingStatus.SLIGHT);
			} else if (lost_frame_status == 0) {
				rst.setFrameStatus(UnderstanderResult.FrameMissingStatus.NONE);
			} else {
				rst.setFrameStatus(UnderstanderResult.FrameMissingStatus.NONE);
			}
		}
	}

	/**
	 * Serialises {"uid": uniqueId} for the handler, which passes it back through handleResponse as
	 * the result's external information. Returns an empty string if building fails.
	 */
	private String buildExtraDataJson() {
		String extra_data = "";
		JSONObject extraObject = new JSONObject();
		try {
			extraObject.put("uid", uniqueId);
			extra_data = extraObject.toString();
		} catch (JSONException e) {
		}
		return extra_data;
	}

	/**
	 * Only sets the flag. Requests already posted still complete, but canCallBack then blocks
	 * their callbacks.
	 */
	@Override
	public synchronized void cancel() {
		termination = true;
	}

	/**
	 * True only before the first package of a session is sent; RecogTask.recog uses it to apply
	 * the larger first-package minimum.
	 */
	@Override
	public boolean isFirstPackage() {
		return (packid == 0);
	}

	@Override
	public void recogWav(byte[] data, int offset, int len, SpectResult spect,
			boolean isLastPack, long recordTimestamp) {
		// Example: the third package is sent as packid 3, but if it is the last one it goes out as
		// -3.
		++packid;
		if (isLastPack) {
			packid = -packid;
		}
		this.recordTimestamp = recordTimestamp;

		// len / 32 counts 32 bytes as one millisecond of audio.
		if (isLastPack) {
			logger.printNecessityLog("prepare to send last voice,last voice len "
					+ len / 32 + " ms");
		}
		long startEncodeTime = System.currentTimeMillis();
		final HttpEntity entity = encodeAudio(data, offset, len);
		if (entity != null) {
			if (isLastPack) {
				logger.printNecessityLog("encode last voice with time:"
						+ (System.currentTimeMillis() - startEncodeTime)
						+ " ms");
			}
			JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
				private long startTime = System.currentTimeMillis();

				@Override
				public void onConnectFailed() {
					logger.funcPrint();
					ReturnError(ErrorCode.CLOUD_REQUEST_CONNECT_FAILED);
				}

				@Override
				public void onDataInValid() {
					logger.funcPrint();
					ReturnError(ErrorCode.CLOUD_RESPONSE_DATA_ERROR);
				}

				@Override
				public void onSuccess(JSONObject result) {
					logger.printNecessityLog("packid:" + this.getPackid()
							+ " response:" + result.toString());
					handleResponse(result, this.getPackid(), startTime,
							this.getExtraDataString());
				}

				@Override
				public void onTimeOut() {
					logger.funcPrint();
					ReturnError(ErrorCode.CLOUD_REQUEST_TIME_OUT);
				}
			};
			// The handler carries the package number and extra data so that each reply is matched
			// to its own package, whatever order the replies arrive in.
			handler.setExtraDataString(buildExtraDataJson());
			handler.setPackid(packid);
			httpClient.post(recogUrl(), entity, "application/json", handler);
		}
	}

	/**
	 * Resets the per-session state and starts a fresh BV32 encoder. If the encoder fails to start,
	 * JNILIB_LOAD_FAILED goes to the listener, the task is cancelled and kErrorFailed is returned.
	 */
	@Override
	public synchronized int start(RecogParam param, RecogListener listener) {
		super.start(param, listener);
		this.uniqueId = Utils.getUniqueId();
		packid = 0;
		maxReportedPackid = 0;
		int retCode = RecogTask.kErrorNone;
		
		encoder = EncoderFactory.createBroadVoice32FixedPointEncoder();
		CodecError codeerror = encoder.start(new EncodeParam());
		if (codeerror != CodecError.NONE) {
			logger.printError("encoder start error:" + codeerror);
			ReturnError(ErrorCode.JNILIB_LOAD_FAILED);
			retCode = RecogTask.kErrorFailed;
		}
		return retCode;
	}

	@Override
	public boolean IsTaskTermination() {
		// Applies only after a non-final package has been sent, since packid turns negative on the
		// last one. The task then times out once more than 10 s have passed since the latest
		// package's timestamp.
		if (packid > 0 && System.currentTimeMillis() - recordTimestamp > 10000) {//大于10秒，请求超时，取消
			logger.printError("IsTaskTermination timeout");
			ReturnError(ErrorCode.CLOUD_REQUEST_TIME_OUT);
			return true;
		}
		return termination;
	}

	/**
	 * Sorts the valid intents with SortByScore and takes the last one as the best. It then walks
	 * downward, adding each intent whose asWellAs against the best holds, and stops at the first
	 * that fails. The output keeps the sorted order: with A, B, C where B passes and A fails, it
	 * gives [B, C]. No valid intents or bad JSON gives an empty string.
	 */
	protected String filterIntents(String text, String originActionsStr) {
		ArrayList<SceneIntent> intentList = new ArrayList<SceneIntent>();
		String actionsStr = "";
		try {
			JSONArray originActions = new JSONArray(originActionsStr);
			for (int i = 0; i < originActions.length(); ++i) {
				SceneIntent intent = new SceneIntent(text,
						originActions.getJSONObject(i));
				if (intent.isValid())
					intentList.add(intent);
			}

			if (intentList.size() > 0) {
				ArrayList<SceneIntent> newIntentList = new ArrayList<SceneIntent>();
				Collections.sort(intentList, new SortByScore());
				SceneIntent maxScoreIntent = intentList
						.get(intentList.size() - 1);
				newIntentList.add(maxScoreIntent);

				for (int i = intentList.size() - 2; i >= 0; --i) {
					SceneIntent tmpIntent = intentList.get(i);
					if (tmpIntent.asWellAs(maxScoreIntent)) {
						newIntentList.add(tmpIntent);
					} else {
						break;
					}
				}
				JSONArray jsonArray = new JSONArray();
				for (int i = newIntentList.size() - 1; i >= 0; --i) {
					jsonArray.put(newIntentList.get(i).toJsonObj());
				}
				actionsStr = jsonArray.toString();
			}
		} catch (JSONException e) {
			actionsStr = "";
		}
		return actionsStr;
	}

	/**
	 * errnum 0 is a final result and 1 a partial one, and both build a result. Other values report
	 * -117 as CLOUD_RESPONSE_EMPTY_RESULT and anything else as CLOUD_RESPONSE_FAILD. A missing
	 * text, words_sequence or actions key throws and reports CLOUD_RESPONSE_DATA_ERROR.
	 */
	protected void handleResponse(JSONObject response, int packid,
			long startTime, String externObject) {
		logger.printNecessityLog("response:" + response.toString());
		try {
			int errnum = response.getInt("errnum");
			if (errnum == 0 || errnum==1) {
				UnderstanderResult rst = new UnderstanderResult();
				
				parseFrameStatus(response, rst);
				parseSpeaker(response, rst);

				String text = response.getString("text");
				String wordsSequence = response.getString("words_sequence");
				rst.setText(text);
				rst.setWordsSequence(wordsSequence);

				String originActionsStr = response.getString("actions");
				String intentsStr = filterIntents(text, originActionsStr);
				rst.setActions(intentsStr);
				rst.setExternalInformation(externObject);

				if (errnum == 0) {
					rst.setFinal(true);
					logger.printNecessityLog("http response last voice with time:"
							+ (System.currentTimeMillis() - startTime) + " ms");
				} else {
					rst.setFinal(false);
				}

				// A reply for a package at or below the highest already reported is dropped, and
				// nothing is delivered after the task ends. A final result that is not valid is
				// reported as an empty-result error instead.
				if (shouldReport(packid) && canCallBack()) {
					if (!rst.isValid() && rst.isFinal()) {
						ReturnError(ErrorCode.CLOUD_RESPONSE_EMPTY_RESULT);
						return;
					} else {
						rst.setRecordTimestamp(recordTimestamp);
						listener.onResult(rst);
					}
				}

				// A final reply ends the task even if it was not reported, so canCallBack blocks
				// any later callbacks.
				if (errnum == 0) {
					termination = true;
					cancel();
				}
			} else {
				logger.printError("response errnum failed:" + response.toString());
				if (errnum == -117) {
					ReturnError(ErrorCode.CLOUD_RESPONSE_EMPTY_RESULT);
				} else {
					ReturnError(ErrorCode.CLOUD_RESPONSE_FAILD);
				}
			}
		} catch (JSONException e) {
			logger.printException(e);
			ReturnError(ErrorCode.CLOUD_RESPONSE_DATA_ERROR);
		} 
	}

	/**
	 * Compares absolute values so the negated last package ranks by its position. Example: after
	 * package 2 is reported, a late reply for 1 is dropped, while the final package -3 is accepted
	 * and raises the mark to 3.
	 */
	protected boolean shouldReport(int tmpPackid) {
		if (Math.abs(maxReportedPackid) >= Math.abs(tmpPackid)) {
			return false;
		} else {
			maxReportedPackid = Math.abs(tmpPackid);
			return true;
		}
	}

}
