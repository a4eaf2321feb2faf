/*
 * Forwards tracker messages to a separate reporting service over an Android bound-service
 * connection. One shared instance binds through an explicit intent. Each onReport overload follows
 * the same path: rebind if needed, give up if binding failed, queue the message while the binding
 * is not yet connected, or send it straight to the remote service. When onServiceConnected fires,
 * a background thread drains the queue by calling the same onReport methods. A remote call failure
 * or a disconnect resets the connection state, so the next report binds again.
 */
package com.letv.tracker.agnes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.letv.agnes.service.beans.IApp;
import com.android.letv.agnes.service.beans.IEvent;
import com.android.letv.agnes.service.beans.IMusicPlay;
import com.android.letv.agnes.service.beans.IReportService;
import com.android.letv.agnes.service.beans.IVideoPlay;
import com.android.letv.agnes.service.beans.IWidget;
import com.letv.tracker.util.TrackerLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class ReportManager {

	private static final String TAG = "AgnesClient_ReportManager";
	
	private static final String CACHE_MSG = "Has not connected to service yet, cache it : ";

	private static final String REP_FAILED = "Report failed ";

	private static ReportManager sInstance = null;

	/**
	 * Static and volatile because the queue-draining thread reads it in its loop without holding
	 * the lock.
	 */
	protected static volatile boolean isConnected = false;

	private boolean isBind;

	private Intent intent;

	private IReportService mIReportService;

	/**
	 * Holds at most 100 messages. Once it is full, offer returns false and the message is dropped,
	 * which the log line records.
	 */
	private BlockingQueue<SavedMsg> msgQueue = new LinkedBlockingQueue<SavedMsg>(
			100);

	private Context mContext = null;

	/**
	 * -1 means the value has not been read yet. It is fetched from the Agnes config on the first
	 * send and then cached.
	 */
	private int ext = -1;

	private ReportManager() {
	}

	static ReportManager getInstance() {
		if (sInstance == null) {
			sInstance = new ReportManager();
		}
		return sInstance;
	}

	/**
	 * 设置Application Context，onReport之前执行
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.mContext = context;
		connectToService();
	}

	/**
	 * startService runs only when a new intent is created, while bindService runs on every call.
	 * If binding fails, the intent is cleared so the next onReport starts over.
	 */
	private void connectToService() {
		isBind = false;
		if (mContext != null) {
			if (intent == null) {
				intent = new Intent("com.letv.agnes.REPORT_SERVICE");
				intent.setPackage("com.letv.agnes");
				mContext.startService(intent);
			}
			isBind = mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		} else {
			TrackerLog.log(TAG, "", "mContext is null");
		}
		if (!isBind) {
			TrackerLog.log(TAG, "", "Cannot bind to agnes service!");
			intent = null;
		}
	}

	private int getExt() {
		if (ext == -1) {
			ext = Agnes.getInstance().getConfig().getExt();
		}
		return ext;
	}

	public synchronized void onReport(IApp app) {
		// A null intent means the service was never bound or the state was reset after a failure.
		if (intent == null) {
			connectToService();
		}
		if (!isBind) {
			TrackerLog.error(TAG, "", REP_FAILED);
			return;
		}
		// The binding exists but the connection callback has not arrived yet, so the message is
		// stored with type code 3 to be sent later.
		if (!isConnected) {
			try {
				boolean putS = msgQueue.offer(new SavedMsg(3,
						app));
				TrackerLog.log(TAG, "", CACHE_MSG + putS);
			} catch (Exception e) {
				TrackerLog.error(TAG, "", "", e);
			}
			return;
		}
		try {
			mIReportService.reportApp(getExt(), app);
			TrackerLog.log(TAG, "", "Report app : " + app.getId());
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "", e);
			// Clearing all four fields makes the next onReport rebind instead of reusing a broken
			// service reference.
			isBind = false;
			isConnected = false;
			intent = null;
			mIReportService = null;
		}
	}

	public synchronized void onReport(IEvent eve) {
		if (intent == null) {
			connectToService();
		}
		if (!isBind) {
			TrackerLog.error(TAG, "", REP_FAILED);
			return;
		}
		if (!isConnected) {
			try {
				boolean putS = msgQueue.offer(new SavedMsg(4,
						eve));
				TrackerLog.log(TAG, "", CACHE_MSG + putS);
			} catch (Exception e) {
				TrackerLog.error(TAG, "", "", e);
			}
			return;
		}
		try {
			mIReportService.reportEvent(getExt(), eve);
			TrackerLog.log(TAG, "", "Report event : " + eve.getId());
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "", e);
			isBind = false;
			isConnected = false;
			intent = null;
			mIReportService = null;
		}
	}

	public synchronized void onReport(IVideoPlay videoPlay) {
		if (intent == null) {
			connectToService();
		}
		if (!isBind) {
			TrackerLog.error(TAG, "", REP_FAILED);
			return;
		}
		if (!isConnected) {
			try {
				boolean putS = msgQueue.offer(new SavedMsg(
						5, videoPlay));
				TrackerLog.log(TAG, "", CACHE_MSG + putS);
			} catch (Exception e) {
				TrackerLog.error(TAG, "", "", e);
			}
			return;
		}
		try {
			mIReportService.reportVideoPlay(getExt(), videoPlay);
			TrackerLog.log(TAG, "", "Report video play : " + videoPlay.getId());
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "", e);
			isBind = false;
			isConnected = false;
			intent = null;
			mIReportService = null;
		}
	}

	public synchronized void onReport(IMusicPlay musicPlay) {
		if (intent == null) {
			connectToService();
		}
		if (!isBind) {
			TrackerLog.error(TAG, "", REP_FAILED);
			return;
		}
		if (!isConnected) {
			try {
				boolean putS = msgQueue.offer(new SavedMsg(
						6, musicPlay));
				TrackerLog.log(TAG, "", CACHE_MSG + putS);
			} catch (Exception e) {
				TrackerLog.error(TAG, "", "", e);
			}
			return;
		}
		try {
			mIReportService.reportMusicPlay(getExt(), musicPlay);
			TrackerLog
					.log(TAG, "", "Report music play : " + musicPlay.getId());
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "", e);
			isBind = false;
			isConnected = false;
			intent = null;
			mIReportService = null;
		}
	}

	public synchronized void onReport(IWidget widget) {
		if (intent == null) {
			connectToService();
		}
		if (!isBind) {
			TrackerLog.error(TAG, "", REP_FAILED);
			return;
		}
		if (!isConnected) {
			try {
				boolean putS = msgQueue.offer(new SavedMsg(7,
						widget));
				TrackerLog.log(TAG, "", CACHE_MSG + putS);
			} catch (Exception e) {
				TrackerLog.error(TAG, "", "", e);
			}
			return;
		}
		try {
			mIReportService.reportWidget(getExt(), widget);
			TrackerLog.log(TAG, "", "Report widget : " + widget.getId());
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "", e);
			isBind = false;
			isConnected = false;
			intent = null;
			mIReportService = null;
		}
	}

	// 建立连接
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Held under the lock so the service reference and the flag change together as far as
			// the synchronized onReport methods are concerned.
			synchronized (ReportManager.this) {
				mIReportService = IReportService.Stub.asInterface(service);
				isConnected = true;
			}
			TrackerLog.log(TAG, "", "Connected with agnes service!");
			// The queue is drained on a new thread, so this callback returns without making the
			// queued remote calls itself.
			new Thread(new Runnable() {
				@Override
				public void run() {
					proccessMsgInQueue();
				}
			}).start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (ReportManager.this) {
				isBind = false;
				isConnected = false;
				intent = null;
				mIReportService = null;
			}
			TrackerLog.log(TAG, "", "Disconnected with agnes service!");
		}
	};

	public void proccessMsgInQueue() {
		// The loop stops when the connection drops or when no message arrives within 2 seconds. An
		// interrupt also leaves msg null and ends it.
		while (isConnected) {
			SavedMsg msg = null;
			try {
				msg = msgQueue.poll(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				TrackerLog.error(TAG, "",
						"Failed to get message from cached queue!", e);
			}
			if (msg == null) {
				break;
			}
			int type = msg.getType();
			TrackerLog.log(TAG, "", "Process msg in cached queue " + type);
			// 3: app, 4: event, 5: video play, 6: music play, 7: widget
			switch (type) {
			case 3:
				// While the connection is up these calls send directly. If it dropped in the
				// meantime, onReport queues or discards the message again.
				onReport((IApp) msg.getMsg());
				break;
			case 4:
				onReport((IEvent) msg.getMsg());
				break;
			case 5:
				onReport((IVideoPlay) msg.getMsg());
				break;
			case 6:
				onReport((IMusicPlay) msg.getMsg());
				break;
			case 7:
				onReport((IWidget) msg.getMsg());
			default:
				break;
			}
		}
	}

	/**
	 * Pairs a message with the type code that tells the replay loop which onReport overload to
	 * call.
	 */
	static class SavedMsg {
		private int type;

		private Object msg;

		SavedMsg(int type, Object msg) {
			this.type = type;
			this.msg = msg;
		}

		int getType() {
			return type;
		}

		Object getMsg() {
			return msg;
		}
	}
}
