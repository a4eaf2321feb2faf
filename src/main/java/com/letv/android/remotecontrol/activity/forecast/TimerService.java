/*
 * Keeps one countdown per saved reservation and alerts the user shortly before its start time. On
 * creation it registers a local receiver for "start_timer" and "delete_timer", loads reservations
 * from default shared preferences into mTimers, hands that list to Engine and starts a
 * ForecastTimer for each reservation whose start is still ahead. The receiver adds or removes
 * reservations in both preferences and mTimers and starts or cancels the matching entry in
 * mTimerMap. A finished countdown either posts a notification or opens TransParentActivity,
 * depending on whether the app is in the background.
 */
package com.letv.android.remotecontrol.activity.forecast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.TransParentActivity;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.interfases.IRunningService;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TimerService extends Service implements IRunningService{
	private static final String TAG = TimerService.class.getSimpleName();
	private ArrayList<TimerObj> mTimers;
	/**
	 * Running countdowns keyed by mTimerId; an id present here blocks a second timer for it, and
	 * entries leave only on "delete_timer" or in onDestroy.
	 */
	private Map<Integer, TimerService.ForecastTimer> mTimerMap = new HashMap<Integer, TimerService.ForecastTimer>(); 
	private TimerReceiver mReceiver;
	private String packageName = "com.letv.android.remotecontrol";
	private Context mContext;
	/**
	 * Alerted reservations keyed by mTitle, not id, so two reservations sharing a title alert once
	 * per service instance; the shown code never removes entries.
	 */
	private Map<String, TimerObj> mToastedTimer = new HashMap<String , TimerObj>();
	private SharedPreferences prefs;
	public static final String IS_NOTIFY = "isnotify";

	@Override
	public void resume() {
		// resume starts the service only when AppVersion.IS_NA is false, while pause stops it in
		// every case.
		if (!AppVersion.IS_NA) {
			Intent i = new Intent(RMApplication.getContext(), TimerService.class);
			RMApplication.getContext().startService(i);
		}
	}

	@Override
	public void pause() {
		Intent i = new Intent(RMApplication.getContext(), TimerService.class);
		RMApplication.getContext().stopService(i);
	}
	//首次进入app时初始化各个预约的计时器。
	private void initTimer() {
		// Reservations whose start time has already passed are deleted from preferences and get no
		// countdown. mTimerMap is keyed by mTimerId, so an id has one timer at a time.
		for(int i = 0; i < mTimers.size () ; i ++){
			long currentTime = System.currentTimeMillis();
			//删除过期记录
			if(mTimers.get(i).mStartTime < currentTime){
				LogUtil.d(TAG, "unuse timer delete it !");
				mTimers.get(i).deleteFromSharedPref(prefs);
			}else{
				if(mTimerMap.containsKey(mTimers.get(i).mTimerId)){
					LogUtil.d(TAG, "ft timer already exist");
				}else{
					// Example: a start 10 minutes away with a 60-minute length gives a delay of
					// 420000 ms and a last value of 180000.
					long []triggerMillisAndLastMillis = calculateForecastTriggerMillis(mTimers.get(i).mStartTime,mTimers.get(i).mOriginalLength);
					long interval = calculateInterval();
					ForecastTimer ft = new ForecastTimer(mTimers.get(i), triggerMillisAndLastMillis[0],interval,triggerMillisAndLastMillis[1]);
					ft.start();
					mTimerMap.put(mTimers.get(i).mTimerId, ft);
				}
			}
		}
	}
	
	//初始化新的预约时启动计时器。
	private void startForeCastTimer(TimerObj timer){
		if(mTimerMap.containsKey(timer.mTimerId)){
			LogUtil.d(TAG, "ft timer already exist");
		}else{
			long []triggerMillisAndLastMillis = calculateForecastTriggerMillis(timer.mStartTime,timer.mOriginalLength);
			long interval = calculateInterval();
			ForecastTimer ft = new ForecastTimer(timer, triggerMillisAndLastMillis[0],interval,triggerMillisAndLastMillis[1]);
			ft.start();
			mTimerMap.put(timer.mTimerId, ft);
		}
	}

	// 返回距提醒时刻（开始前3分钟）的毫秒数及剩余时长，参数错误时返回null
	private long[] calculateForecastTriggerMillis(long playMillis,long duration) {// 直播开始时的毫秒数
		long []triggerMillisAndLastMillis = null;
		if(-1 == playMillis){
			LogUtil.d(TAG, "prarmeter error");
		}else{
			final long currentMillis = System.currentTimeMillis();
			triggerMillisAndLastMillis = new long[2];
			Calendar calNext = Calendar.getInstance();
			calNext.setTimeInMillis(playMillis);
			// 180*1000 is the three-minute lead; only starts more than three minutes away are
			// moved back by it.
			if(playMillis - currentMillis > 180*1000) {
				calNext.add(Calendar.SECOND, -180);
				triggerMillisAndLastMillis[0] = calNext.getTimeInMillis() - currentMillis;
				if(duration >= 180000){
					triggerMillisAndLastMillis[1] = 180000;
				}else{
					triggerMillisAndLastMillis[1] = duration;
				}
			} else { 
				long lastMillis = playMillis - currentMillis;
				// An exact zero remainder is bumped to 2000 so the stored length is never zero.
				if(lastMillis == 0){
					lastMillis += 2000;
				}
				triggerMillisAndLastMillis[0] = 1000;
				triggerMillisAndLastMillis[1] = lastMillis;
			}
		}
		return triggerMillisAndLastMillis;
	}
	
	/**
	 * onTick does nothing, so this two-minute interval only sets how often an empty callback runs;
	 * the alert depends solely on millisInFuture.
	 */
	public static long calculateInterval() {
		return 120*1000;
	}
	
    @Override
    public void onCreate() {
    	mContext = this;
    	RMApplication.getSingleton().addService(this);
        final IntentFilter timerIF = new IntentFilter();
        timerIF.addAction("start_timer");
        timerIF.addAction("delete_timer");
        mReceiver = new TimerReceiver();
        // The receiver reads prefs and mTimers, which initTimerService sets up right after this.
        LocalBroadcastManager.getInstance(RMApplication.getSingleton()).registerReceiver(mReceiver, timerIF);
        initTimerService();
    }
	private void initTimerService() {
		if(mTimers == null) {
			mTimers = new ArrayList<TimerObj>();
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		LogUtil.d(TAG, " onCreate  before TimerObj");
		
		// Fills the existing list in place, which is why mTimers is created first.
		TimerObj.getTimersFromSharedPrefs(prefs, mTimers);
		
		// setOrderList is called again after each new reservation the receiver adds.
		Engine.getInstance().setOrderList(mTimers);
		
		if (mTimers != null && !mTimers.isEmpty()) {
			for (TimerObj to : mTimers) {
				LogUtil.d(TAG, "mTimers size is " + mTimers.size() + "  timer is " + to.mTitle);
			}
		}
		initTimer();
		LogUtil.d(TAG, " onCreate  after initTimer");
	}

	@Override
	public void onDestroy() {
        LocalBroadcastManager.getInstance(RMApplication.getSingleton()).unregisterReceiver(mReceiver);
        // Cancelling stops every pending alert; reservations stay in preferences, so the next
        // onCreate rebuilds their timers.
        for (ForecastTimer ft : mTimerMap.values()) {
            ft.cancel();
        }
        mTimerMap.clear();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY means the system does not recreate the service after killing it; timers
		// come back only when something starts it again, such as resume.
		return START_NOT_STICKY;
	}
	
	/**
	 * Counts down millisInFuture (the delay from calculateForecastTriggerMillis) and does all its
	 * work in onFinish.
	 */
	class ForecastTimer extends CountDownTimer{
		private long lastMillis;
		private TimerObj sTimer;

		public ForecastTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		public ForecastTimer(TimerObj timer, long millisInFuture, long countDownInterval,long last) {
			this(millisInFuture, countDownInterval);
			sTimer = timer;
			lastMillis = last;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (!mToastedTimer.containsKey(sTimer.mTitle)) {// prevent from show dialog or notification more than one time
				mToastedTimer.put(sTimer.mTitle, sTimer);
				// In the background the user gets a notification; in the foreground a transparent
				// activity receives the reservation as the "Timer_Obj" extra.
				if (Utils.isAtBack(mContext)) {
					startNotify(sTimer);
				} else {
					Intent i = new Intent(mContext, TransParentActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
					// context.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("Timer_Obj", sTimer);
					mContext.startActivity(i);
				}
			} else {
				LogUtil.d(TAG, "Timer alerday toasted!");
			}
		}
	}
	
	class TimerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Both actions expect the reservation as the "Order_Timer" parcelable extra.
			TimerObj timer = intent.getExtras().getParcelable("Order_Timer");
			LogUtil.d(TAG, "receive timer action is "+ action);
			ForecastTimer ft = null;
			if (action.equals("start_timer")) {
				// The reservation is always written to preferences, but added to mTimers only when
				// its id is new; startForeCastTimer then skips ids that already have a timer, so a
				// repeat does not reschedule.
				timer.writeToSharedPref(prefs);
				if(Timers.findTimer(mTimers, timer.mTimerId) != null){
					LogUtil.d(TAG, " timer already exist ");
				}else{
					mTimers.add(timer);
					Engine.getInstance().setOrderList(mTimers);
				}
				startForeCastTimer(timer);
			} else if (action.equals("delete_timer")) {
				timer.deleteFromSharedPref(prefs);
				// ArrayList.remove matches by TimerObj.equals, while the timer lookup below
				// matches by mTimerId.
				mTimers.remove(timer);
				if (mTimerMap.containsKey(timer.mTimerId)) {
					ft = mTimerMap.remove(timer.mTimerId);
				}
				if (ft != null) {
					ft.cancel();
				}
			}
		}
	}
	
	private void startNotify(TimerObj obj) {
		NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent openPic = createStartIntent(obj);
		Notification.Builder mNotificationBuilder = new Notification.Builder(this)
				.setTicker(getString(R.string.order_up_notify_text))
				.setContentTitle(getString(R.string.order_up_notify_text))
				.setContentText(String.format(getString(R.string.order_up_notify_content), obj.mTitle))
				.setContentIntent(openPic)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
				.setSmallIcon(R.drawable.logo_state_bl).setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		Notification notification = mNotificationBuilder.build();
		// The fixed id R.id.notification_id makes each new alert replace the previous one.
		nManager.notify(R.id.notification_id, notification);
		String url = obj.mStreamUrl;
		
		// pushLive is tried only when TVConnectionManager has a remote device manager.
		if (TVConnectionManager.getInstance(mContext).getRemoteDeviceManager() != null)
			TVConnectionManager.getInstance(mContext).pushLive(url);

	}
	
	private PendingIntent createStartIntent(TimerObj obj) {
		Intent sentIntent = new Intent(Intent.ACTION_MAIN);
		sentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(packageName, "com.letv.android.remotecontrol.activity.MyDeviceActivity");
		sentIntent.setComponent(cn);
		sentIntent.putExtra(IS_NOTIFY, true);
		sentIntent.putExtra("TimerObj", obj);
		// Request code 3 with FLAG_UPDATE_CURRENT means all reservations share one PendingIntent,
		// whose extras are replaced by the latest alert's.
		return PendingIntent.getActivity(this, 3, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
