/*
 * Turns a push message into a posted system notification. parseNotifationInfo is the only instance
 * method, so it is reached through getInstance; it reads the JSON fields into a NotificationInfo.
 * The static sendNotification then fills a Notification.Builder in turn through buildIcon,
 * buildProperties, the optional sound and buildContentIntent, sets the texts, and posts the
 * notification under the message id cast to int. Tapping the notification sends a broadcast to the
 * push service's click action carrying the message id, this package, the action code and, for
 * intent or web actions, the target URI.
 */
package com.letv.android.lcm.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.letv.android.lcm.utils.PushLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {
	/**
	 * Drawable resource name looked up in the host app's own resources for the small icon.
	 */
	private static final String PUSH_ICON = "ic_push_notification";

	private static NoticeManager sInstance;

	/**
	 * Shared by all calls and overwritten on each buildIcon call; 0 means no icon id has been
	 * resolved.
	 */
	private static int mPushSmallIcon = 0;

	private NoticeManager(Context context) {
		// 暂时没有用
	}

	/**
	 * Builds the broadcast fired when the notification is tapped, so the push service, not this
	 * app, handles the click.
	 */
	public static void buildContentIntent(Context context, NotificationInfo info, Notification.Builder builder) {
		Intent intent = new Intent(
				"com.stv.stvpush.ACTION_CLICK_NOTIFICATION");
		intent.addCategory("com.stv.stvpush");
		intent.putExtra("msg_id", info.getMsgId());
		intent.putExtra("pkg", context.getPackageName());
		// The raw action code is sent even when it matches no case below, so the receiver can
		// still see unknown codes.
		intent.putExtra("action", info.getAction());
		switch (info.getAction()) {
		case NotificationInfo.ACTION_LAUNCHER:
			break;

		case NotificationInfo.ACTION_INTENT:
			// A null or empty URI adds no extra, so the receiver gets the action code without a
			// target.
			if (info.getIntentUri() != null && !info.getIntentUri().equals("")) {
				intent.putExtra("intent_uri", info.getIntentUri());
			}
			break;

		case NotificationInfo.ACTION_WEB:
			if (info.getWebUri() != null && !info.getWebUri().equals("")) {
				intent.putExtra("web_uri", info.getWebUri());
			}
			break;
		}

		// The request code is the notification id, since the extras do not count toward
		// PendingIntent identity. So each notification keeps its own PendingIntent, and
		// FLAG_UPDATE_CURRENT only refreshes the extras of one posted again under the same id.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int) info.getMsgId(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(contentIntent);
	}

	/**
	 * The large icon is the info's bitmap, falling back to the app icon when that is a bitmap. The small icon is the
	 * host app's drawable ic_push_notification, falling back to the app icon.
	 */
	public static void buildIcon(Context context, Notification.Builder builder, NotificationInfo info) {
		if (info.getBitmap() != null) {
			builder.setLargeIcon(info.getBitmap());
		} else {
			Drawable drawable;
			try {
				drawable = context.getPackageManager().getApplicationIcon(
						context.getPackageName());
				// Only a BitmapDrawable can be unwrapped here; any other drawable type leaves the
				// large icon unset.
				if (drawable instanceof BitmapDrawable) {
					builder.setLargeIcon(((BitmapDrawable) drawable).getBitmap());
				}
			} catch (PackageManager.NameNotFoundException e) {
				PushLogUtils.e(e);
			}
		}
		   // getIdentifier returns 0 when the host app has no drawable with this name, which
		   // triggers the fallback below.
		   mPushSmallIcon = context.getResources().getIdentifier(PUSH_ICON, "drawable", context.getPackageName());
			if (mPushSmallIcon==0){
				try {
					// Falls back to the resource id of the application's own launcher icon.
					ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
					mPushSmallIcon = applicationInfo.icon;
				} catch (PackageManager.NameNotFoundException e) {
					PushLogUtils.e(e);
				}
			}
			builder.setSmallIcon(mPushSmallIcon);
		
	}

	/**
	 * Maps the notice type code onto Notification.setDefaults flags; for example type 5 gives
	 * DEFAULT_SOUND | DEFAULT_LIGHTS. Any code not listed, including the 0 that a missing "type"
	 * field parses to, leaves the defaults untouched.
	 */
	public static void buildProperties(NotificationInfo info, Notification.Builder builder) {
		switch (info.getNoticeType()) {
		case NotificationInfo.DEFAULT_ALL:
			builder.setDefaults(Notification.DEFAULT_ALL);
			break;

		case NotificationInfo.DEFAULT_LIGHTS:
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
			break;

		case NotificationInfo.DEFAULT_SOUND:
			builder.setDefaults(Notification.DEFAULT_SOUND);
			break;

		case NotificationInfo.DEFAULT_SOUND_LIGHTS:
			builder.setDefaults(Notification.DEFAULT_SOUND
					| Notification.DEFAULT_LIGHTS);
			break;

		case NotificationInfo.DEFAULT_SOUND_VIBRATE:
			builder.setDefaults(Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE);
			break;

		case NotificationInfo.DEFAULT_SOUND_VIBRATE_LIGHTS:
			builder.setDefaults(Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
			break;

		case NotificationInfo.DEFAULT_VIBRATE:
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			break;

		case NotificationInfo.DEFAULT_VIBRATE_LIGHTS:
			builder.setDefaults(Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_LIGHTS);
			break;

		default:
			break;
		}

	}

	/**
	 * A null context is ignored. Pass the same int id that sendNotification posted, which is the
	 * message id cast to int.
	 */
	public static void cancel(Context context, int noticeId) {
		if (null != context) {
			NotificationManager manger = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manger.cancel(noticeId);
		}
	}

	/**
	 * Lazy singleton guarded by the class lock; the context is not stored.
	 */
	public static synchronized NoticeManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NoticeManager(context);
		}
		return sInstance;
	}

	/**
	 * The icon, defaults and content intent are applied before the texts. None of these steps
	 * depends on the others, so they can be reordered.
	 */
	public static void sendNotification(Context context, NotificationInfo info) {
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		buildIcon(context, builder, info);
		buildProperties(info, builder);
		if(info.getSoundUri() != null) {
			Uri uri = Uri.parse(info.getSoundUri());
			builder.setSound(uri);;
		}
		buildContentIntent(context, info, builder);
		builder.setTicker(info.getTitle());
		builder.setContentTitle(info.getTitle());
		// A null or empty description falls back to the title, so the body line is never blank
		// while a title exists.
		if (info.getDesc() != null && !info.getDesc().equals("")) {
			builder.setContentText(info.getDesc());
		} else {
			builder.setContentText(info.getTitle());
		}
		builder.setWhen(System.currentTimeMillis());
		// Tapping removes the notification after the content intent fires.
		builder.setAutoCancel(true);
		
		Notification notification = builder.getNotification();
		// A later message with the same id replaces this notification. Long ids keep only their
		// low 32 bits; for example 4294967297L posts as id 1.
		manger.notify((int) info.getMsgId(), notification);
	}

	/**
	 * Missing keys become "" for strings and 0 for ints, so action 0 opens the launcher and type 0
	 * sets no defaults. On malformed JSON the error is logged and a blank info is returned with
	 * msgId left at 0. No bitmap is set here, so buildIcon later uses the app icon unless the
	 * caller calls setBitmap.
	 */
	public NotificationInfo parseNotifationInfo(long msgId, String msg) {
		NotificationInfo info = new NotificationInfo();
		try {
			JSONObject jsonObject = new JSONObject(msg);
			if(jsonObject != null) {
				info.setMsgId(msgId);
				info.setTitle(jsonObject.optString("title"));
				info.setDesc(jsonObject.optString("desc"));
				info.setNoticeType(jsonObject.optInt("type"));
				info.setSoundUri(jsonObject.optString("sound_uri"));
				info.setAction(jsonObject.optInt("action"));
				info.setIntentUri(jsonObject.optString("intent_uri"));
				info.setWebUri(jsonObject.optString("web_uri"));
				String iconUrl = jsonObject.optString("icon_uri");
				info.setWebIcon(iconUrl);
			}
		} catch (JSONException e) {
			PushLogUtils.e(e);
		}
		
		return info;
	}
}
