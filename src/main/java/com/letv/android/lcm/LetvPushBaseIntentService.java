/*
 * Handles push intents delivered to the app. onHandleIntent reads the message text, id and type,
 * acknowledges receipt to the push service through reply, then sends type 1 to onNotice and every
 * other type to onMessage, which subclasses override. onNotice reads the JSON payload and can
 * suppress the notice while the app is in the foreground. Otherwise it builds a NotificationInfo,
 * first downloading a web icon in requestWebIcon when the payload names one. Each non-null intent
 * is then passed to LetvPushWakefulReceiver.completeWakefulIntent.
 */
package com.letv.android.lcm;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.letv.android.lcm.notification.NoticeManager;
import com.letv.android.lcm.notification.NotificationInfo;
import com.letv.android.lcm.utils.PushLogUtils;
import com.letv.android.lcm.utils.PushSystemUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LetvPushBaseIntentService extends IntentService {
	private static final String EXTRA_VALUE_MESSAGE = "value_message";
	/**
	 * Set in onCreate. The first getInstance call checks that the app declares and requests its
	 * own PUSH_RECEIVER permission, and it registers the command receiver.
	 */
	LetvPushManager manager;

	public LetvPushBaseIntentService(String name) {
		super(name);
	}

	private void onNotice(long messageId, String message) {
		try {
			JSONObject totalMsg = new JSONObject(message);
			// A missing key gives 1, so the notice is shown even while the app is in the
			// foreground.
			int notifyForeground = totalMsg.optInt("notify_foreground", 1);
			if (notifyForeground == 0 && PushSystemUtils.isRunningForeground(this, this.getPackageName())) {
				PushLogUtils.d("The app is running foreground, not send notice");
				
			} else {
				NoticeManager noticeManager = NoticeManager.getInstance(this);
				NotificationInfo info = noticeManager.parseNotifationInfo(messageId, message);
				if (info != null) {
					// A null, empty or whitespace-only icon URL posts the notification at once,
					// without a network call.
					if(info.getWebIcon()!=null && !"".equals(info.getWebIcon().trim())){
						requestWebIcon(info);
					}else{
						NoticeManager.sendNotification(this, info);
					}
				}
				
			}
		} catch (JSONException e) {
			PushLogUtils.e("parse the notification info error!");
		}
	}

	private void reply(long messageId, int msgType) {
		// The explicit component sends the delivery count straight to the push service.
		ComponentName cn = new ComponentName("com.stv.stvpush", "com.stv.stvpush.service.StvPushService");
		Intent intent = new Intent("com.stv.stvpush.ACTION_SERVICE_PUSH");
		intent.setComponent(cn);
		intent.putExtra("extra_push", "com.stv.stvpush.EXTRA_VALUE_COUNTMESSAGE");
		intent.putExtra("pkg", getPackageName());
		intent.putExtra("msg_id", messageId);
		intent.putExtra("msg_type", msgType);
		intent.putExtra("sdk_version", PushSystemUtils.getSdkVersion());

		startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = LetvPushManager.getInstance(this);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			String message = intent.getStringExtra(EXTRA_VALUE_MESSAGE);
			// A missing id becomes 0, and a missing type becomes 2, which goes to onMessage.
			long messageId = intent.getLongExtra("value_message_id", 0);
			int msgType = intent.getIntExtra("msg_type", 2);
			// The reply is sent before the action is checked, so every non-null intent is
			// acknowledged, whatever its action.
			reply(messageId, msgType);
			PushLogUtils.d("Receive messageId: " + messageId + "  message: " + message);
			if ("com.stv.stvpush.ACTION_RECEIVE_PUSH_MESSAGE".equals(action)) {
						PushLogUtils.i("msgType :" + msgType);
						// type 1 is a notification, anything else a plain message
						if (msgType == 1) {
							onNotice(messageId, message);
						} else {
							onMessage(this, message);
						}
			}
			LetvPushWakefulReceiver.completeWakefulIntent(intent);
		}
	}
	/**
	 * 当有消息时的回调
	 * 
	 * @param context
	 * @param message
	 */
	protected void onMessage(Context context, String message) {

	}

	/**
	 * 请求网络图片
	 * 
	 * @param info 通知数据
	 */
	public void requestWebIcon(NotificationInfo info) {
		// Stays null until openConnection succeeds, so the finally block disconnects only a real
		// connection.
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(info.getWebIcon());
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			int code = urlConnection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// decodeStream returns null for data it cannot decode, and that null is stored as
				// the bitmap.
				Bitmap webIcon = BitmapFactory.decodeStream(urlConnection.getInputStream());
				info.setBitmap(webIcon);
				PushLogUtils.i("Get web icon success !");
			} else {
				PushLogUtils.w("Get web icon fail !");
			}
		} catch (Exception e) {
			PushLogUtils.e(e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			// Posting from finally means the notice is still sent after a non-200 status or any
			// exception, just without a downloaded icon.
			NoticeManager.sendNotification(this, info);
		}
	}

}
