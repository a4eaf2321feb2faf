/*
 * Stand-in for the remote-device service of the maker's phones
 * (com.letv.android.remotedevice/.service.RemoteDeviceManagerService), which finds the maker's TVs on the
 * Wi-Fi and carries keys, text, intents and media to them. The TVs are devices, so this is a plain
 * stand-in: two TVs on this machine (a TV and a sound bar), each with its launcher apps; a scan answers
 * through the caller's PendingIntent; a TV answers "what is playing" from what it was last pushed or
 * tuned to (watch); its HTTP
 * side on 127.0.0.1 serves the screenshot (stubs/tv/screen.png), app icons (stubs/tv/icon.png) and
 * /localhistory (stubs/tv/localhistory.json, "{tv}" there becoming the TV's host:port and "{apihost}" the
 * video API server's, which keeps the TV account's online history). Every action,
 * broadcast, started app, input text and pushed media is kept in RECORD and printed as "TV ...".
 * host/AppHost.tv() registers it as the service the app binds.
 */
package com.letv.android.remotedevice.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotedevice.DeviceCallback;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.DeviceUnavailableException;
import com.letv.android.remotedevice.RemoteDeviceManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RemoteDeviceManagerService extends Service {
	public static final String TV_ID = "letv-tv-1";
	public static final String SOUNDBAR_ID = "letv-soundbar-1";
	private static final File DATA = new File("stubs/tv");

	/** What the TVs were sent, oldest first, as "kind deviceId value" lines. */
	public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());
	/** The extras or intent of each RECORD line, at the same index. */
	public static final List<Object> RECORD_DATA = Collections.synchronizedList(new ArrayList<Object>());

	private final Map<String, DeviceInfo> mOnline = new LinkedHashMap<String, DeviceInfo>();
	private final Map<String, List<DeviceCallback>> mCallbacks = new LinkedHashMap<String, List<DeviceCallback>>();
	private final Map<String, Bundle> mPlaying = Collections.synchronizedMap(new LinkedHashMap<String, Bundle>());
	private HttpServer mServer;

	private final RemoteDeviceManager.Stub mBinder = new RemoteDeviceManager.Stub() {

		@Override
		public void scanDevices(PendingIntent resultIntent) throws RemoteException {
			try {
				resultIntent.send();
			} catch (PendingIntent.CanceledException e) {
				throw new RemoteException(e.getMessage());
			}
		}

		@Override
		public List<DeviceInfo> getDeviceList(int type) {
			List<DeviceInfo> list = new ArrayList<DeviceInfo>();
			synchronized (mOnline) {
				for (DeviceInfo info : mOnline.values()) {
					if (type < 0 || info.deviceType == type) {
						list.add(new DeviceInfo(info.deviceType, info.deviceId, info.deviceName));
					}
				}
			}
			return list;
		}

		@Override
		public void sendControlAction(String deviceId, String action, Bundle extras) {
			record("action", deviceId, action, extras);
		}

		@Override
		public void startActivity(String deviceId, Intent intent) {
			record("start", deviceId, intent.toUri(0), intent);
		}

		@Override
		public void sendBroadcast(String deviceId, Intent intent) throws RemoteException {
			record("broadcast", deviceId, intent.getAction(), intent);
			if ("com.letv.external.new".equals(intent.getAction())) {
				play(deviceId, intent.getStringExtra("value"));
			} else if ("com.stv.action.getTvInformation".equals(intent.getAction())) {
				report(deviceId);
			}
		}

		@Override
		public void pushMedia(String deviceId, Uri uri, int mediaType, int playMode, String mimeType, String extra) {
			Bundle data = new Bundle();
			data.putInt("mediaType", mediaType);
			data.putInt("playMode", playMode);
			data.putString("mimeType", mimeType);
			data.putString("extra", extra);
			record("media", deviceId, String.valueOf(uri), data);
			Bundle playing = new Bundle();
			playing.putString("tv_play_type", "2");
			playing.putString("tv_play_video_name", String.valueOf(uri));
			mPlaying.put(deviceId, playing);
		}

		@Override
		public void captureScreen(String deviceId, PendingIntent resultIntent) throws RemoteException {
			record("screenshot", deviceId, null, null);
			Intent result = new Intent();
			result.putExtra("screen_url", url() + "/screenshot/" + System.currentTimeMillis() + ".png");
			try {
				resultIntent.send(RemoteDeviceManagerService.this, 0, result);
			} catch (PendingIntent.CanceledException e) {
				throw new RemoteException(e.getMessage());
			}
		}

		@Override
		public void registerDeviceCallback(String deviceId, DeviceCallback callback, int flags) throws RemoteException {
			device(deviceId);
			synchronized (mCallbacks) {
				List<DeviceCallback> list = mCallbacks.get(deviceId);
				if (list == null) {
					list = new ArrayList<DeviceCallback>();
					mCallbacks.put(deviceId, list);
				}
				if (!list.contains(callback)) {
					list.add(callback);
				}
			}
			callback.onDeviceConnected(deviceId);
		}

		@Override
		public void unregisterDeviceCallback(String deviceId, DeviceCallback callback) {
			synchronized (mCallbacks) {
				List<DeviceCallback> list = mCallbacks.get(deviceId);
				if (list != null) {
					list.remove(callback);
				}
			}
		}

		@Override
		public void sendInputText(String deviceId, int editId, String text) {
			record("input", deviceId, text, null);
		}

		@Override
		public List<Bundle> queryLauncherActivities(String deviceId) {
			DeviceInfo tv = device(deviceId);
			List<Bundle> apps = new ArrayList<Bundle>();
			String[][] list = TV_ID.equals(tv.deviceId)
					? new String[][] { { "com.letv.music", "Music" }, { "com.android.browser", "Browser" },
							{ "com.stv.example.weather", "Weather" } }
					: new String[][] { { "com.letv.music", "Music" } };
			for (String[] app : list) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setClassName(app[0], app[0] + ".MainActivity");
				Bundle bundle = new Bundle();
				bundle.putString("packageName", app[0]);
				bundle.putString("title", app[1]);
				bundle.putString("intent", intent.toUri(0));
				bundle.putString("iconUrl", url() + "/icon/" + app[0] + ".png");
				apps.add(bundle);
			}
			return apps;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		setOnline(TV_ID, true);
		setOnline(SOUNDBAR_ID, true);
		try {
			mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			mServer.createContext("/", this::serve);
			mServer.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		mServer.stop(0);
		super.onDestroy();
	}

	/** The TV's HTTP side, "http://127.0.0.1:port". */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** A TV joins or leaves the network: it shows in scans or not, and its callbacks hear of it. */
	public void setOnline(String deviceId, boolean online) {
		synchronized (mOnline) {
			if (online) {
				mOnline.put(deviceId, new DeviceInfo(1, deviceId, TV_ID.equals(deviceId) ? "Living room TV" : "Sound bar"));
			} else {
				mOnline.remove(deviceId);
			}
		}
		for (DeviceCallback callback : callbacks(deviceId)) {
			try {
				if (online) {
					callback.onDeviceConnected(deviceId);
				} else {
					callback.onDeviceDisconnected(deviceId);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** An edit field on the TV gains focus, holding text. */
	public void focusEditText(String deviceId, int editId, String text) throws RemoteException {
		for (DeviceCallback callback : callbacks(deviceId)) {
			callback.onFocusOnEditText(deviceId, editId, text);
		}
	}

	/**
	 * The TV's own remote tunes it to a channel of its live TV (tvSignal "1": the channel's title names it),
	 * showing a programme; the TV tells the app what it now plays.
	 */
	public void watch(String deviceId, String channel, String programme) throws RemoteException {
		Bundle playing = new Bundle();
		playing.putString("tv_play_type", "2");
		playing.putString("tv_play_video_name", programme);
		playing.putString("tv_play_channelTitle", channel);
		playing.putString("tvSignal", "1");
		mPlaying.put(deviceId, playing);
		report(deviceId);
	}

	/** What the TV plays, as its "pushTvInformation" to each callback: "idle" when it was given nothing. */
	private void report(String deviceId) throws RemoteException {
		Intent info = new Intent("com.stv.action.pushTvInformation");
		Bundle playing = mPlaying.get(deviceId);
		if (playing == null) {
			info.putExtra("tv_play_category", "idle");
		} else {
			info.putExtras(playing);
		}
		for (DeviceCallback callback : callbacks(deviceId)) {
			callback.onPackageChange(deviceId, info);
		}
	}

	private List<DeviceCallback> callbacks(String deviceId) {
		synchronized (mCallbacks) {
			List<DeviceCallback> list = mCallbacks.get(deviceId);
			return list == null ? new ArrayList<DeviceCallback>() : new ArrayList<DeviceCallback>(list);
		}
	}

	private DeviceInfo device(String deviceId) {
		synchronized (mOnline) {
			DeviceInfo info = mOnline.get(deviceId);
			if (info == null) {
				throw new DeviceUnavailableException("no TV " + deviceId + " on the network");
			}
			return info;
		}
	}

	/** Keeps what reached an online TV; a call to a TV that is not there is dropped, as by the network. */
	private void record(String kind, String deviceId, String value, Object data) {
		synchronized (mOnline) {
			if (!mOnline.containsKey(deviceId)) {
				System.out.println("TV dropped " + kind + " for absent " + deviceId);
				return;
			}
		}
		String line = kind + " " + deviceId + (value == null ? "" : " " + value);
		synchronized (RECORD) {
			RECORD.add(line);
			RECORD_DATA.add(data);
		}
		System.out.println("TV " + line + (data instanceof Bundle ? " " + data : data instanceof Intent
				? " " + ((Intent) data).getExtras() : ""));
	}

	/** The TV plays a pushed video: the push's JSON names it. */
	private void play(String deviceId, String value) {
		Bundle playing = new Bundle();
		playing.putString("tv_play_type", "1");
		try {
			JSONObject json = new JSONObject(value);
			playing.putString("tv_play_video_name", json.optString("videoname", null));
			playing.putString("tv_play_vid", json.optString("vid", json.optString("id", null)));
			playing.putString("tv_play_aid", json.optString("albumid", null));
		} catch (Exception e) {
			playing.putString("tv_play_vid", value);
		}
		mPlaying.put(deviceId, playing);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "image/png";
		if (path.startsWith("/screenshot/")) {
			body = read("screen.png");
		} else if (path.startsWith("/icon/")) {
			body = read("icon.png");
		} else if (path.equals("/localhistory")) {
			byte[] json = read("localhistory.json");
			if (json != null) {
				String host = url().substring("http://".length());
				// the host of the TV account's online history: the video API server
				String api = AppConstant.API_BASE_URL.replaceFirst("^[a-z]+://", "");
				body = new String(json, "UTF-8").replace("{tv}", host).replace("{apihost}", api).getBytes("UTF-8");
				type = "application/json; charset=utf-8";
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(String name) throws IOException {
		File file = new File(DATA, name);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}
}
