/*
 * Drives an infrared remote-control screen. onCreate starts IR initialization, and the result
 * arrives at initFinish, which retries on failure and, on success, posts MSG_INIT_FINISH to a
 * Handler on the main thread. That handler gets the default Letv IR device, takes its
 * IIRActionBinder and tags the on-screen buttons with their IR actions. From then on, button
 * touches, touch-pad gestures and, when enabled in preferences, the hardware volume keys send
 * those actions. binder stays null until binding, so the input paths that can run earlier check it
 * first.
 */
package com.letv.android.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.SystemUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.CentralControlPanel;
import com.letv.android.remotecontrol.widget.LongControlButton;
import com.letv.android.remotecontrol.widget.TouchPadView;
import com.letv.android.remotecontrol.widget.TouchSeekView;
import com.letv.android.remotedevice.DeviceInfo;

import java.util.List;

@SuppressLint("NewApi")
public class MyDeviceActivity extends Activity implements
		TouchPadView.TouchActionListener, View.OnTouchListener, IIRControlBiz.InitCallBack {

	private static final String LOGTAG = "MyDeviceActivity";
	private static DeviceInfo mLetvDevice;
	private ImageButton menuButton,menuButtonInTouchPad,menuButtonInMousePad;
	private ImageButton powerButton,powerButtonInTouchPad;
	private ImageButton settingButton,settingButtonInTouchPad;
	private ImageButton homeButton, backButton, homeButtonInTouchPad,
			backButtonInTouchPad,homeButtonInMousePad,backButtonInMousePad;

	private CentralControlPanel controlPanel;
	private LongControlButton volButton, chButton;

	/**
	 * the padview
	 */
	private View voicePadView, numPadView, touchPadView;

	private TouchPadView tpv;
	private IIRControlBiz irBiz;
	private ActionBar mActionBar;

	/**
	 * Title key passed to initActionBar; setTitle swaps the value matching
	 * LetvDeviceType.LETV.name for a localized string.
	 */
	private String currentTypeName = "letv";

	/**
	 * What codes for UIHandler; initFinish posts them so UI work runs on the main thread.
	 */
	static private int MSG_INIT_FINISH = 0X00010101;
	private static int MSG_SHOW_TOAST = 0X00010102;

	/**
	 * Created in onCreate without a Looper argument, so it is bound to the main thread's Looper.
	 */
	private Handler mHandler;

	/**
	 * Since the window is shown over the lock screen, this receiver closes the activity when the
	 * screen turns off or system dialogs close; screen on and unlock are only logged.
	 */
	BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			IR_Log.e("屏幕变化广播 onReceive");
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
				IR_Log.e("屏幕变化广播 screen on");
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				IR_Log.e("屏幕变化广播 screen off");
				MyDeviceActivity.this.finish();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
				IR_Log.e("屏幕变化广播 screen unlock");
			} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent
					.getAction())) {
				IR_Log.e("屏幕变化广播 android.intent.action.CLOSE_SYSTEM_DIALOGS");
				MyDeviceActivity.this.finish();
			}
		}
	};
	


	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.acEnd(getClass());
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets the remote appear above the keyguard; the screen-off branch of mScreenReceiver then
		// removes it again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		setContentView(R.layout.fragment_letv);

		// Must exist before irBiz.init, because initFinish posts to mHandler and may be reached
		// from that call.
		mHandler = new UIHandler();

		// Views are looked up here, but IR actions are attached later in bindIRViews, after init
		// succeeds.
		initView();
		// 隐藏导航栏
		this.findViewById(R.id.bottom_function).setVisibility(View.INVISIBLE);

		// Without an IR biz object, init is never started and no buttons ever get IR tags.
		irBiz = ((RMApplication) getApplicationContext()).getIrControlBiz();
		if (irBiz != null) {
			irBiz.init(getApplicationContext(),
					RMApplication.getPlatformParams(), this);
		}

		// Registered here and unregistered in onDestroy, so it spans the activity's whole
		// lifetime.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT); // 解锁
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS); // Home键
		registerReceiver(mScreenReceiver, filter);

	}

	@SuppressLint("NewApi")
	private void initActionBar(String currentTypeName) {
		this.mActionBar = getActionBar();
		mActionBar.setHomeAsUpIndicator(R.drawable.mini_ic_back);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP);
		this.mActionBar.setDisplayHomeAsUpEnabled(true);

		// Compares references, not contents; showLetvRemoteControl passes the field itself, so on
		// that path changed is false and the menu is not invalidated.
		boolean changed = this.currentTypeName == currentTypeName ? false
				: true;

		this.currentTypeName = currentTypeName;
		// Resolves to this class's setTitle(String), which needs mActionBar, so it must come after
		// mActionBar is assigned above.
		this.setTitle(currentTypeName);
		if (changed)
			invalidateOptionsMenu(); // for updating the options menu
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (TextUtils.isEmpty(this.currentTypeName))
			return super.onCreateOptionsMenu(menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// The ActionBar up arrow closes the screen, the same as Back.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public Handler getHandler() {
		return this.mHandler;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// A plain broadcast each time the activity resumes; ReportUtil.acEnd in onPause closes the
		// pair that acStart opens.
		Intent i = new Intent("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE");
		sendBroadcast(i);
		ReportUtil.acStart(getClass());
	}

	@Override
	protected void onDestroy() {
		// Each teardown step has its own try, so a failure in super.onDestroy still lets the
		// receiver be unregistered.
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mScreenReceiver != null) {
				unregisterReceiver(mScreenReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only looks up and configures views; no IR actions or touch listeners for the remote keys are
	 * set here.
	 */
	private void initView() {
		voicePadView = this.findViewById(R.id.layout_voice_panel);
		// buttons
		powerButton = (ImageButton) this.findViewById(R.id.power);
		menuButton = (ImageButton) this.findViewById(R.id.menu);
		settingButton = (ImageButton) this.findViewById(R.id.setting);

		homeButton = (ImageButton) this.findViewById(R.id.home);
		backButton = (ImageButton) this.findViewById(R.id.back);

		homeButtonInTouchPad = (ImageButton) this.findViewById(R.id.home_in_touch);
		backButtonInTouchPad = (ImageButton) this.findViewById(R.id.back_in_touch);
		settingButtonInTouchPad = (ImageButton) this.findViewById(R.id.setting_in_touch);
		powerButtonInTouchPad = (ImageButton) this.findViewById(R.id.power_in_touch);
		menuButtonInTouchPad = (ImageButton) this.findViewById(R.id.menu_in_touch);
		
		menuButtonInMousePad = (ImageButton) this.findViewById(R.id.menu_in_mouse);
		homeButtonInMousePad = (ImageButton) this.findViewById(R.id.home_in_mouse);
		backButtonInMousePad = (ImageButton) this.findViewById(R.id.back_in_mouse);

		controlPanel = (CentralControlPanel) this
				.findViewById(R.id.centrol_control);
		volButton = (LongControlButton) this.findViewById(R.id.vol);
		chButton = (LongControlButton) this.findViewById(R.id.ch);
		// Both buttons share longButtonListener, which tells them apart by view id (R.id.vol or
		// R.id.ch), not by this text.
		volButton.setText("VOL");
		chButton.setText("CH");
		// true defaultly,others must set false

		chButton.setIsVol(false);
		// voice panel
		voicePadView = this.findViewById(R.id.layout_voice_panel);

		// 九宫格view
		numPadView = this.findViewById(R.id.layout_num_panel);

		// touch panel
		touchPadView = this.findViewById(R.id.layout_touch_panel);
		touchPadView.setClickable(true);
		// Swipes and taps on the pad reach onAction, which maps them to direction and OK IR
		// actions.
		tpv = (TouchPadView) this.findViewById(R.id.touchapad_view);
		tpv.setActionListener(this);
		touchPadView.setTag("mouse_press");
		
		TouchSeekView volSeekView = (TouchSeekView) findViewById(R.id.touch_pad_vol_view);
		TouchSeekView chSeekView = (TouchSeekView) findViewById(R.id.touch_pad_ch_view);
		// the tip layout stays hidden
		this.findViewById(R.id.tip_layout).setVisibility(View.GONE);

	}

	/**
	 * A null action means the binder had no code for that key, or init has not finished; the press
	 * is just logged.
	 */
	public void sendIRAction(IIRAction iirAction) {
		if (iirAction != null) {
			iirAction.send();
		} else {
			Log.e("ss", "action is null maybe ir init is not finish.");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Only triggers a vibration through SystemUtil.myshake; no IR code is sent.
	 */
	public void sendIRFunction(int functionId, int deviceId) {

		// for vibrate
		SystemUtil.myshake(RMApplication.getContext());

	}

	public void stopIRFunction(int deviceId) {

	}

	public void setTitle(String title) {

		// The match ignores case, so "letv" and "LETV" both show the R.string.ir_control text.
		if(title.equalsIgnoreCase(LetvDeviceType.LETV.name)){

			title=getString(R.string.ir_control);
		}

		// back indicator on the ActionBar
		mActionBar.setHomeAsUpIndicator(R.drawable.mini_ic_back);
		mActionBar.setTitle(title);

	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// true means the event was consumed; a branch that defers to super returns its result
		// instead.
		boolean handled = true;
		switch (key) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			// When the preference is off, volume keys keep their normal system behavior. When it
			// is on, they send IR volume codes unless handlVolKeyDown returns false because binder
			// is null.
			if (!PreferencesUtil.isUseVolButtonControl(this))
				handled = super.onKeyDown(key, event);
			else {
				if (!handlVolKeyDown(key))
					handled = super.onKeyDown(key, event);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			// The hardware Menu key opens GlobalSettingActivity and is always consumed.
			Intent in = new Intent(this.getApplicationContext(),
					GlobalSettingActivity.class);

			startActivity(in);

			break;

		default:
			handled = super.onKeyDown(key, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int key, KeyEvent event) {
		boolean handled = true;

		switch (key) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!PreferencesUtil.isUseVolButtonControl(this))
				handled = super.onKeyUp(key, event);
			else {
				// handlVolKeyUp always returns true, so while the preference is on, volume key-ups
				// are consumed and never reach the system.
				if (!handlVolKeyUp(key))
					handled = super.onKeyUp(key, event);
			}
			break;
		default:
			handled = super.onKeyUp(key, event);
			break;
		}
		return handled;

	}

	public void saveSmartDevice() {

	}

	/**
	 * Runs on the main thread after a successful init. It binds the default Letv device's actions
	 * to the views, then refreshes the ActionBar.
	 */
	private void showLetvRemoteControl() {

		currDevice = irBiz.getDefaultLetvDevice();
		bindIRViews();

		initActionBar(currentTypeName);
	}

	/**
	 * Returns false only while binder is null, which lets onKeyDown fall back to default volume
	 * handling before init finishes.
	 */
	public boolean handlVolKeyDown(int key) {
		boolean handled = true;

		// IR actions are not bound until init has finished
		if (binder == null) {
			return false;
		}

		switch (key) {
		case KeyEvent.KEYCODE_VOLUME_UP:

			sendIRAction(binder.volPlusId);

			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			sendIRAction(binder.volMinusId);

			break;
		default:

			break;

		}
		return handled;
	}

	/**
	 * Sends nothing on release; it exists so that key-ups are consumed in step with
	 * handlVolKeyDown.
	 */
	public boolean handlVolKeyUp(int key) {

		boolean handled = true;

		switch (key) {
		case KeyEvent.KEYCODE_VOLUME_UP:

			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			break;
		default:

			break;

		}
		return handled;
	}

	@Override
	public void onAction(TouchPadView v, int action) {
		// IR actions are not bound until init has finished
		if (binder == null) {
			return;
		}
		// Only the five ACTON_* codes send anything; any other action value is ignored.
		switch (action) {

		case TouchPadView.ACTON_OK:

			sendIRAction(binder.okId);

			break;
		case TouchPadView.ACTON_UP:

			sendIRAction(binder.upId);

			break;
		case TouchPadView.ACTON_RIGHT:

			sendIRAction(binder.rightId);

			break;
		case TouchPadView.ACTON_DOWN:

			sendIRAction(binder.downId);

			break;
		case TouchPadView.ACTON_LEFT:

			sendIRAction(binder.leftId);

			break;
		}
	}

	/**
	 * if you add custom button in IIRActionBinder, you must add key button
	 * here.
	 */
	
IIRActionBinder binder;	
	/**
	 * Sets binder, which onAction and handlVolKeyDown check. The panel and long-button listeners
	 * are attached only at the end of this method, so they never run with a null binder.
	 */
	protected void bindIRViews() {
		
		 // Throws if showLetvRemoteControl found no default Letv device, since currDevice is
		 // dereferenced directly.
		 binder = currDevice.getIRActionBinder();
		
		if (binder.powerId != null) {
			addTagOrHideButton(powerButton, binder.powerId);
		}

		addTagOrHideButton(menuButton, binder.menuId);

		addTagOrHideButton(settingButton, binder.settingId);

		addTagOrHideButton(homeButton, binder.homeId);

		addTagOrHideButton(backButton, binder.backId);
		if (homeButtonInTouchPad != null) {
			addTagOrHideButton(homeButtonInTouchPad, binder.homeId);
			homeButtonInTouchPad.setOnTouchListener(this);
		}
		
		if (backButtonInTouchPad != null) {
			addTagOrHideButton(backButtonInTouchPad, binder.backId);
			backButtonInTouchPad.setOnTouchListener(this);
		}
		
		if (settingButtonInTouchPad != null) {
			addTagOrHideButton(settingButtonInTouchPad, binder.settingId);
			settingButtonInTouchPad.setOnTouchListener(this);
		}
		
		if (powerButtonInTouchPad != null) {
			addTagOrHideButton(powerButtonInTouchPad, binder.powerId);
			powerButtonInTouchPad.setOnTouchListener(this);
		}
		if (menuButtonInTouchPad != null) {
			addTagOrHideButton(menuButtonInTouchPad, binder.menuId);
			menuButtonInTouchPad.setOnTouchListener(this);
		}

		// Each of these buttons goes to this activity's onTouch, which sends whatever IIRAction is
		// stored in its tag.
		powerButton.setOnTouchListener(this);
		menuButton.setOnTouchListener(this);
		settingButton.setOnTouchListener(this);
		if (homeButton != null) {
			homeButton.setOnTouchListener(this);
		}
		backButton.setOnTouchListener(this);

		// The central panel has its own listener because one view holds five keys, picked by touch
		// position.
		controlPanel.setOnTouchListener(centerPanelListener);

		volButton.setOnTouchListener(longButtonListener);
		if (chButton != null) {
			chButton.setOnTouchListener(longButtonListener);
		}

	}

	/**
	 * tags the view with its IR action and makes it visible, when both exist.
	 */
	private void addTagOrHideButton(View button, IIRAction irKey) {

		// A null action leaves the button's visibility and tag as they were, so onTouch sends
		// nothing for it.
		if (irKey != null && button != null) {
			button.setVisibility(View.VISIBLE);
			button.setTag(irKey);
		}

	}

	
	/**
	 * handle for common ImageButton
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Object tag = v.getTag();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// IR codes are sent on press, not on release; a button whose tag is not an IIRAction
			// sends nothing.
			if (v.getTag() != null && v.getTag() instanceof IIRAction) {
				sendIRAction((IIRAction) v.getTag());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (tag != null && tag instanceof Integer) {
			}
			break;
		}

		// Returning false lets the ImageButton keep its normal pressed-state and click handling.
		return false;
	}

	/**
	 * handler for centpanel
	 */
	private View.OnTouchListener centerPanelListener = new View.OnTouchListener() {

		private void handleDown(MotionEvent event, CentralControlPanel v) {
			// Utils.getButtonSide maps the touch point and half the panel width to a region code;
			// the cases below read 1 to 5 as up, right, left, down and OK.
			int location = Utils.getButtonSide(event.getX(), event.getY(),
					v.getWidth() / 2);
			switch (location) {
			case 1: // up

				sendIRAction(binder.upId);

				v.pressUp();
				break;
			case 2: // right
				sendIRAction(binder.rightId);
				v.pressRight();

				break;
			case 3: // left
				sendIRAction(binder.leftId);

				v.pressLeft();

				break;
			case 4: // down

				sendIRAction(binder.downId);

				v.pressDown();
				break;
			case 5: // ok

				sendIRAction(binder.okId);
				v.pressOK();

				break;

			default:
				break;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			CentralControlPanel cv = (CentralControlPanel) v;
			boolean handled = true;
			// Consuming ACTION_DOWN (handled stays true) makes sure the rest of the gesture is
			// delivered here, so the release can reset the panel's look.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handleDown(event, cv);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE: {
				Log.d(LOGTAG, "panel--action:up");

				cv.toInitialState();
				handled = false;
				break;
			}

			}
			return handled;
		}
	};

	private View.OnTouchListener longButtonListener = new View.OnTouchListener() {

		private void handleDown(LongControlButton lcb, MotionEvent event) {

			// Splits the button at half its height using integer division. For example, with
			// height 200 a touch at y=80 is below 100, so it counts as the upper half: VOL sends
			// volPlusId, CH sends chPlusId.
			if (event.getY() < lcb.getHeight() / 2) {
				lcb.pressUp();
				switch (lcb.getId()) {
				case R.id.vol:
					sendIRAction(binder.volPlusId);

					break;
				case R.id.ch:
					sendIRAction(binder.chPlusId);
					break;
				}
			} else {
				lcb.pressDown();
				switch (lcb.getId()) {
				case R.id.vol:
					sendIRAction(binder.volMinusId);
					break;
				case R.id.ch:

					sendIRAction(binder.chMinusId);

					break;
				}

			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LongControlButton lcb = (LongControlButton) v;

			// As with the central panel, consuming ACTION_DOWN keeps the gesture here until
			// release restores the button's initial state.
			boolean handled = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 监听下
				handleDown(lcb, event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE: {
				Log.d(LOGTAG, "panel--action:up");

				lcb.toInitialState();
				handled = false;
				break;
			}

			}
			return handled;
		}
	};

	public int initTryTimes = 2;

	/**
	 * INIT_STATUS_FAIL counts as failure; any other code is treated as success. With initTryTimes
	 * starting at 2, init runs at most three times in all: once from onCreate and twice from here.
	 */
	@Override
	public void initFinish(int code, String errorMessage) {
		// On failure, a toast is posted to the main thread and init is started again while retries
		// remain.
		if (code == IIRControlBiz.INIT_STATUS_FAIL) {
			Log.e("ss", getClass().getSimpleName() + " initFinish " + code);

			mHandler.obtainMessage(MSG_SHOW_TOAST,
					getString(R.string.init_fail)).sendToTarget();
			if (initTryTimes > 0) {
				Log.e("ss", "初始化失败 重试  initTryTimes" + initTryTimes + " 失败原因 "
						+ errorMessage);
				// Decremented before the next init, so each failure uses up one retry.
				initTryTimes--;
				irBiz.init(getApplicationContext(),
						RMApplication.getPlatformParams(), this);
			} else {
				Log.e("ss",
						"多任务快捷启动的 就不需要 无红外的方案了 直接放弃吧 别崩溃就行了 ⊙﹏⊙");
			}

		} else {

			LogUtil.d(LOGTAG, "UEI init finish! ");

			// Scans the loaded IR devices only to decide whether a Letv remote exists; a null list
			// counts as having none.
			List<LetvIRDevice> allIrDevices = irBiz.getDeviceLoaders();

			boolean hasLetv = false;

			if (allIrDevices != null) {
				LogUtil.d(LOGTAG, "红外遥控个数" + allIrDevices.size());
				for (LetvIRDevice dl : allIrDevices) {
					if (dl.isLetvDevice()) {
						LogUtil.d(LOGTAG, "存在乐视遥控 ");
						hasLetv = true;
					}
				}

			} else {
				LogUtil.d(LOGTAG, "List<DeviceLoader> 空列表");
			}

			if (!hasLetv) {
				LogUtil.d(LOGTAG, "需要添加乐视遥控 ");
				saveSmartDevice();
			}

			// Marks global init as done before posting, so the flag is already set when the
			// handler binds the views.
			Engine.getInstance().setInitFinished(true);

			// UI binding happens through the Handler rather than here, so it runs on the main
			// thread whatever thread reports the result.
			mHandler.sendEmptyMessage(MSG_INIT_FINISH);

			ReportUtil.appReady();

		}
	}

	/**
	 * Runs on the main thread; init success leads to view binding, and MSG_SHOW_TOAST shows
	 * msg.obj, which must be a String.
	 */
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_INIT_FINISH) {
				showLetvRemoteControl();
			} else if (msg.what == MSG_SHOW_TOAST) {
				String content = (String) msg.obj;
				ToastType.NO_FEATURE.show(MyDeviceActivity.this, content);
			}
		}
	}

	/**
	 * Assigned in showLetvRemoteControl; bindIRViews reads its IIRActionBinder.
	 */
	private LetvIRDevice currDevice;
	
	

}
