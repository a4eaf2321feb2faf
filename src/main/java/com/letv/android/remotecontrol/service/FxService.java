/*
 * Keeps a draggable floating button in a system overlay window for as long as the service lives.
 * Tapping it opens a control dialog aimed at the target device id given in the start intent.
 * Releasing a drag snaps it to the nearest screen edge and saves the position in preferences. At
 * creation the service registers with the application singleton, so the app-wide pause() and
 * resume() stop it or restart it through the static stop and start helpers. Every touch cancels
 * the background fade task, and the end of each gesture starts it again.
 */
package com.letv.android.remotecontrol.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.interfases.IRunningService;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.CtrlDialog;

import java.util.List;

public class FxService extends Service implements IRunningService {
	private static final String TAG = FxService.class.getSimpleName();
	WindowManager.LayoutParams wmParams;
	WindowManager mWindowManager;
	LinearLayout mFloatLayout;
	private long downTime = 0;
	private AutoHalfTask autoHalfTask;
	/**
	 * Extra key written by start() and read back in onStartCommand and onBind.
	 */
	private static final String TARGET_DEVICE_ID = "target_device_id";
	private String targetDeviceId;
	/**
	 * Last saved window position as {x, y}, written to preferences on every move and every
	 * release.
	 */
	private int[] saveXY = new int[2];
	private CtrlDialog dialog;

	@Override
	public void onCreate() {
		super.onCreate();
		RMApplication.getSingleton().addService(this);
		createFloatView();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The id is only replaced when the extra is present, so a restart with a null intent keeps
		// the previous target.
		if (intent != null && intent.hasExtra(TARGET_DEVICE_ID)) {
			targetDeviceId = intent.getStringExtra(TARGET_DEVICE_ID);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (intent != null && intent.hasExtra(TARGET_DEVICE_ID)) {
			targetDeviceId = intent.getStringExtra(TARGET_DEVICE_ID);
		}
		return null;
	}

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		Log.i(TAG, "mWindowManager--->" + mWindowManager);
		// Top-left gravity makes x and y offsets from the screen's top-left corner. The
		// not-focusable flag lets key input reach the windows underneath.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		saveXY = PreferencesUtil.getFloatCtrlXY(getApplicationContext());
		wmParams.x = saveXY[0];
		wmParams.y = saveXY[1];
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
		// The layout is attached to the window here, and onDestroy detaches it.
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = mFloatLayout.findViewById(R.id.float_id);
		mFloatView.setOnTouchListener(onTouch);
		mFloatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The 200 ms window is measured from ACTION_DOWN. A down at t=1000 followed by a
				// click at t=1150 opens the dialog, while a drag released at t=1500 does not.
				if (System.currentTimeMillis() - downTime < 200) {
					showCtrl();
				}
			}
		});
		startAutoHalf();
	}

	private void showCtrl() {
		// The dialog is built once and reused. Its dismiss listener brings the hidden button back.
		if (dialog == null) {
			dialog = new CtrlDialog.Builder(this).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					showFloat();
				}
			});
		}
		dialog.setCtrlDeviceId(targetDeviceId);
		dialog.show();
		mFloatView.setVisibility(View.INVISIBLE);
	}

	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		// Raw screen coordinates of the previous event, refreshed at the end of every event so
		// that each move applies only the step since the last one.
		int startX = 0;
		int startY = 0;

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			boolean handled = false;
			if (v.getId() == R.id.float_id) {
				// Any touch stops a pending or running fade, so the button stays opaque while it
				// is being handled.
				stopAutoHalf();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mFloatView.getBackground().setAlpha(255);
					downTime = System.currentTimeMillis();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// A previous point of (100, 200) and a current point of (110, 195) shift the
					// window by +10 and -5.
					int changeX = (int) event.getRawX() - startX;
					int changeY = (int) event.getRawY() - startY;
					wmParams.x += changeX;
					wmParams.y += changeY;
					saveXY[0] = wmParams.x;
					saveXY[1] = wmParams.y;
					PreferencesUtil.setFloatCtrlXY(getApplicationContext(), saveXY);
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					int actionX = (int) event.getRawX();
					int actionY = (int) event.getRawY();
					int displayX = Utils.getScreenWidth(getApplicationContext());
					int displayY = Utils.getScreenHeight(getApplicationContext());
					boolean isGoToleftOrRight = findNearPosIsLeftOrRight(actionX, actionY, displayX, displayY);
					if (isGoToleftOrRight) {// 找距离左右最近的
						if (actionX < displayX / 2) {// 移动到左边
							wmParams.x = 0;
						} else {
							wmParams.x = displayX - v.getWidth();// 移动到右边
						}
						// Along the edge it snaps to, the button still follows the finger's last
						// step.
						int changeY = actionY - startY;
						wmParams.y += changeY;
					} else {
						if (actionY < displayY / 2) {// 移动到顶部
							wmParams.y = 0;
						} else {
							wmParams.y = displayY - v.getHeight();// 移动到底部
						}
						int changeX = actionX - startX;
						wmParams.x += changeX;
					}
					saveXY[0] = wmParams.x;
					saveXY[1] = wmParams.y;
					PreferencesUtil.setFloatCtrlXY(getApplicationContext(), saveXY);
					mWindowManager.updateViewLayout(mFloatLayout, wmParams); // 手指离开屏幕时将悬浮按钮位置定位到屏幕边缘
					startAutoHalf();// 3秒后开始自动半透明
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					startAutoHalf();
				}
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
			} else if (v.getId() == R.id.ctrl_view) {
				showFloat();
				handled = true;
			}
			return handled;
		}
	};
	private View mFloatView;

	/**
	 * Returns true when a side edge is closer than the top or bottom. On a 1080x1920 screen, a
	 * release at (100, 900) gives xMin=100 and yMin=900, so the button goes to x=0.
	 */
	protected boolean findNearPosIsLeftOrRight(int actionX, int actionY, int displayX, int displayY) {
		int xMin = Math.min(actionX, displayX - actionX);
		int yMin = Math.min(actionY, displayY - actionY);
		return xMin < yMin;
	}

	private void showFloat() {
		mFloatView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}

	/**
	 * Below M it starts the service directly. On M and above without overlay permission, it opens the settings
	 * page for this package instead of starting, and the caller must call again after permission
	 * is granted. NEW_TASK is needed because the context may not be an activity.
	 */
	public static void start(Context context, String targetDeviceId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent mIntent = new Intent();
			mIntent.setAction("com.letv.android.remotecontrol.FLOAT_CONTROL");
			// Services are started here through an explicit component, which is resolved from the
			// action by getExplicitIntent.
			Intent eintent = new Intent(getExplicitIntent(context, mIntent));
			eintent.putExtra(TARGET_DEVICE_ID, targetDeviceId);
			context.startService(eintent);
		}
	}

	public static void stop(Context context) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.letv.android.remotecontrol.FLOAT_CONTROL");
		Intent eintent = new Intent(getExplicitIntent(context, mIntent));
		context.stopService(eintent);
	}

	/**
	 * Builds a copy of the implicit intent that targets the matching service component. It returns
	 * null when zero services match or when more than one does.
	 */
	public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		Intent explicitIntent = null;
		if (resolveInfo != null && resolveInfo.size() == 1) {
			ResolveInfo serviceInfo = resolveInfo.get(0);
			String packageName = serviceInfo.serviceInfo.packageName;
			String className = serviceInfo.serviceInfo.name;
			ComponentName component = new ComponentName(packageName, className);
			explicitIntent = new Intent(implicitIntent);
			explicitIntent.setComponent(component);
		}
		return explicitIntent;
	}

	// 启动半透明任务
	public void startAutoHalf() {
		// Cancelling the previous task first keeps only one fade running at a time.
		stopAutoHalf();
		autoHalfTask = new AutoHalfTask();
		autoHalfTask.execute();
	}

	// 终止半透明任务
	private void stopAutoHalf() {
		if (autoHalfTask != null) {
			// cancel(true) interrupts the sleeping thread and the InterruptedException ends the
			// loop. A cancelled AsyncTask skips onPostExecute, so the alpha is not forced to its
			// final value.
			autoHalfTask.cancel(true);
		}
	}

	private class AutoHalfTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * After a 3000 ms delay, alpha steps from 255 by 4 every 40 ms while it stays above 90.
		 * That gives 42 values from 255 down to 91 over about 1.7 s, and then onPostExecute sets
		 * 90.
		 */
		private long startChangeTime = 3000;
		private int endAlpha = 90;
		private int changeSpeed = 4;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(startChangeTime);
				for (int i = 255; i > endAlpha; i -= changeSpeed) {
					publishProgress(i);
					Thread.sleep(40);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread, which is why the view may be touched here.
			if (mFloatView != null) {
				mFloatView.getBackground().setAlpha(values[0]);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mFloatView != null) {
				mFloatView.getBackground().setAlpha(endAlpha);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void resume() {

		// When the IS_NA flag is set nothing is restarted. Otherwise a restart needs a current
		// device id from Engine.
		if (AppVersion.IS_NA) {
			return;
		}
		if (Engine.getInstance().getmCurrentDeviceId() != null) {
			start(RMApplication.getContext(), Engine.getInstance().getmCurrentDeviceId());
		}

	}

	@Override
	public void pause() {
		// Stopping does not depend on the IS_NA flag.
		stop(RMApplication.getContext());
	}
}
