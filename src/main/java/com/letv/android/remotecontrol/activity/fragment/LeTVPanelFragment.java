/*
 * Turns every input of the Letv remote into an action name and sends it through sendKey: buttons
 * carry the name as a tag, the D-pad, VOL and CH rockers and the pads' seek strips derive it from
 * the touch, and gestures and hardware volume keys map to it directly. sendKey chooses IR through
 * irActionOf or Wi-Fi through TVConnectionManager, as Engine reports. connect and connectClose
 * switch Engine's current device and update the popups and the host's menu; scan results fill the
 * connect sheet and may reconnect a known TV. onCreateView registers a broadcast receiver, a
 * network callback and a DLNA callback, and onDestroyView removes all three.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.view.DpkkGridView;
import com.cymetra.view.WarpContentAverageGridView;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.MainUIActivity;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.adapter.ConnectDeviceAdapter;
import com.letv.android.remotecontrol.db.BindLetvDeviceUtils;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.interfases.DLNACallBack;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.NetStatusLisenterUtil;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.SystemUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.CentralControlPanel;
import com.letv.android.remotecontrol.widget.DlnaPowerBottomSheet;
import com.letv.android.remotecontrol.widget.LongControlButton;
import com.letv.android.remotecontrol.widget.MorePopupwindow;
import com.letv.android.remotecontrol.widget.MouseTouchPad;
import com.letv.android.remotecontrol.widget.MultiDirectionSlidingDrawer;
import com.letv.android.remotecontrol.widget.TVPlayPopupwindow;
import com.letv.android.remotecontrol.widget.TopSheet;
import com.letv.android.remotecontrol.widget.TouchPadView;
import com.letv.android.remotecontrol.widget.TouchSeekView;
import com.letv.android.remotecontrol.widget.VoicePopupwindow;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.issdk.ChatActivity;
import com.letv.shared.widget.LeBottomSheet;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote of the Letv TV and box. A key goes over Wi-Fi to the TV chosen in the connect sheet
 * (TVConnectionManager), or by IR while no TV is connected. Key pad, gesture pad and mouse pad
 * (Wi-Fi only) take turns; the bottom bar opens the digits, the video guide, voice, more TV
 * functions and the chat.
 */
public class LeTVPanelFragment extends TVPanelFragment implements TouchPadView.TouchActionListener,
		NetStatusLisenterUtil.NetworkDisconnectedCallBack, TVConnectionManager.TVConnectionInterface,
		TVPlayPopupwindow.StatusChangedCallBack, DLNACallBack {

	private View contentView;
	private MultiDirectionSlidingDrawer mDrawer;
	private View touchPadView;
	private View mousePadView;
	private View morePanel;
	/**
	 * The Voice cell of the bottom bar, kept when the grid builds it so showVoicePop can attach
	 * the voice window's touch handling.
	 */
	private View mVoiceButton;
	/**
	 * Built in initTopSheet after the first layout pass; until then it is null, which is why the
	 * show, hide and query methods check it.
	 */
	private TopSheet mConnectPop;
	private View mConnectBody;
	private PullToRefreshListView mPullRefreshListView;
	private ConnectDeviceAdapter mConnectAdapter;
	/**
	 * Backing list handed to the sheet's adapter; scans replace the adapter's data through
	 * setData.
	 */
	private final List<DeviceInfo> mConnectDevices = new ArrayList<DeviceInfo>();
	/**
	 * Created on the first connect outside the NA edition; Chat needs it, and connectClose clears
	 * and hides it.
	 */
	private TVPlayPopupwindow playPopupwindow;
	private VoicePopupwindow voicePopupwindow;
	private MorePopupwindow morePopupwindow;
	/**
	 * Created on the first Wi-Fi power press and reused after that.
	 */
	private DlnaPowerBottomSheet dlnaPowerBottomSheet;
	/**
	 * Non-null while the reconnect question is open, which keeps a second one from opening.
	 */
	private LeBottomSheet autoConnectDialog;
	private BroadcastReceiver mReceiver;
	/** The TV this panel was opened for (argument device_info), tried first when a scan finds it. */
	private DeviceInfo mDeviceInfo;
	private String mDeviceId;

	/**
	 * Bottom bar buttons in full-edition order, each with its icon and title; the NA edition shows
	 * only Number, Voice and More.
	 */
	private enum BottomAction {
		Number(R.drawable.mini_ic_number, R.string.letv_bottom_btn_title_number), Live(R.drawable.home_ic_video,
				R.string.letv_bottom_btn_title_video), Voice(R.drawable.btn_voice,
				R.string.letv_bottom_btn_title_empty), More(R.drawable.home_ic_tv,
				R.string.letv_bottom_btn_title_systemutil), Chat(R.drawable.home_ic_interaction,
				R.string.letv_bottom_btn_title_chat);
		final int iconRes;
		final int titleRes;

		BottomAction(int iconRes, int titleRes) {
			this.iconRes = iconRes;
			this.titleRes = titleRes;
		}
	}

	/** The old home's pager names the device by id ("ir<;>video" or either one). */
	public void setDeviceId(String id) {
		mDeviceId = id;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		mDeviceInfo = deviceInfo;
	}

	@Override
	public void setArguments(Bundle args) {
		// mDeviceInfo is replaced only when the bundle carries device_info, so a value from
		// setDeviceInfo survives a bundle without it.
		super.setArguments(args);
		if (args != null && args.getParcelable("device_info") != null) {
			mDeviceInfo = args.getParcelable("device_info");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_letv, container, false);
		mDrawer = (MultiDirectionSlidingDrawer) contentView.findViewById(R.id.drawer);
		// Registered first; onDLNAConnect checks isAdded, and onDestroyView removes it.
		Engine.getInstance().setDLNACallBack(this);
		// Runs before bindKeys, which reads actionBinder for the digit grid.
		bindIRFunctionId();
		initViews();
		bindKeys();
		initBottomButton((WarpContentAverageGridView) contentView.findViewById(R.id.bottom_function));
		registerBroadCast();
		NetStatusLisenterUtil.addNetCallBack(this);
		// Already on Wi-Fi, the voice window opens; on IR with Wi-Fi available, a scan looks for
		// TVs to offer; on IR without Wi-Fi, neither happens.
		if (!Engine.getInstance().isIRControl()) {
			showVoicePop();
		} else if (Utils.isWifiUsed(mActivity)) {
			TVConnectionManager.getInstance(mActivity).scanDevice(this);
		}
		// Posted to run after layout, when the action bar has a height; the top sheet is placed
		// below that height.
		contentView.post(new Runnable() {
			@Override
			public void run() {
				AppConstant.ACTIONBAR_HEIGHT = mActivity.getActionBar().getHeight();
				initTopSheet();
			}
		});
		// Restores the saved pad without a toast; a saved mouse pad becomes the key pad under IR.
		changeControlType(PreferencesUtil.getCtrlPanelType(), false);
		return contentView;
	}

	private void initViews() {
		powerButton = (ImageButton) contentView.findViewById(R.id.power);
		menuButton = (ImageButton) contentView.findViewById(R.id.menu);
		settingButton = (ImageButton) contentView.findViewById(R.id.setting);
		homeButton = (ImageButton) contentView.findViewById(R.id.home);
		backButton = (ImageButton) contentView.findViewById(R.id.back);
		homeButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.home_in_touch);
		backButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.back_in_touch);
		settingButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.setting_in_touch);
		powerButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.power_in_touch);
		menuButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.menu_in_touch);
		menuButtonInMousePad = (ImageButton) contentView.findViewById(R.id.menu_in_mouse);
		homeButtonInMousePad = (ImageButton) contentView.findViewById(R.id.home_in_mouse);
		backButtonInMousePad = (ImageButton) contentView.findViewById(R.id.back_in_mouse);
		controlPanel = (CentralControlPanel) contentView.findViewById(R.id.centrol_control);
		volButton = (LongControlButton) contentView.findViewById(R.id.vol);
		chButton = (LongControlButton) contentView.findViewById(R.id.ch);
		volButton.setText("VOL");
		chButton.setText("CH");
		chButton.setIsVol(false);
		numPadView = contentView.findViewById(R.id.layout_num_panel);
		voicePadView = contentView.findViewById(R.id.layout_voice_panel);
		digitGrid = (GridView) contentView.findViewById(R.id.numpanel_grid);
		touchPadView = contentView.findViewById(R.id.layout_touch_panel);
		mousePadView = contentView.findViewById(R.id.layout_mouse_panel);
		morePanel = contentView.findViewById(R.id.layout_more_panel);
		contentView.findViewById(R.id.tip_layout).setVisibility(View.GONE);
		((TouchPadView) contentView.findViewById(R.id.touchapad_view)).setActionListener(this);
		final MouseTouchPad mouse = (MouseTouchPad) contentView.findViewById(R.id.layout_mouse_view);
		// Feeds each touch to the mouse pad and returns false, so the view's own touch handling
		// still runs.
		mouse.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mouse.oneFinger(event);
				return false;
			}
		});
		// The wheel and the pad's VOL and CH strips send their paired action names through
		// sendKey.
		seek(R.id.mouse_pad_roller, "mouse_wheel_up", "mouse_wheel_down");
		seek(R.id.touch_pad_vol_view, "volume_up", "volume_down");
		seek(R.id.touch_pad_ch_view, "channel_up", "channel_down");
	}

	/** A seek strip of the pads: a touch or button up goes up, a touch or button down goes down. */
	private void seek(int id, final String up, final String down) {
		TouchSeekView view = (TouchSeekView) contentView.findViewById(id);
		view.setTouchColor(Color.WHITE);
		view.setTouchActionListener(new TouchSeekView.TouchActionListener() {
			@Override
			public void onAction(TouchSeekView v, int action) {
				// Actions other than the four up and down kinds send nothing.
				if (action == TouchSeekView.ACTION_UP_TOUCH || action == TouchSeekView.ACTION_UP_BUTTON) {
					sendKey(up);
				} else if (action == TouchSeekView.ACTION_DOWN_TOUCH || action == TouchSeekView.ACTION_DOWN_BUTTON) {
					sendKey(down);
				}
			}
		});
	}

	/** Each key carries the name of its action; a click sends it over Wi-Fi or by IR. */
	private void bindKeys() {
		// keys and actions are parallel, 13 each: the copies of home, back, setting, power and
		// menu on the gesture and mouse pads send the same names, and every back key sends return.
		View[] keys = { powerButton, menuButton, settingButton, homeButton, backButton, homeButtonInTouchPad,
				backButtonInTouchPad, settingButtonInTouchPad, powerButtonInTouchPad, menuButtonInTouchPad,
				menuButtonInMousePad, homeButtonInMousePad, backButtonInMousePad };
		String[] actions = { "power", "menu", "setting", "home", "return", "home", "return", "setting", "power",
				"menu", "menu", "home", "return" };
		for (int i = 0; i < keys.length; i++) {
			keys[i].setTag(actions[i]);
			keys[i].setOnClickListener(this);
		}
		// The D-pad and both rockers act on touch-down through keyTouch rather than on click.
		controlPanel.setOnTouchListener(keyTouch);
		volButton.setOnTouchListener(keyTouch);
		chButton.setOnTouchListener(keyTouch);
		// The ten digit cells are set up only when actionBinder is present.
		if (digitGrid != null && actionBinder != null) {
			digitGrid.setAdapter(new IRNumberPanelAdapter(mActivity, R.drawable.function_button_bg, 10));
		}
	}

	/** The keys send action names, not IR tags: nothing to bind here. */
	@Override
	protected void bindIRViews() {
	}

	/** The D-pad by its side (1 up, 2 right, 3 left, 4 down, 5 ok) and the VOL and CH rockers by half. */
	private final View.OnTouchListener keyTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				if (v instanceof CentralControlPanel) {
					CentralControlPanel panel = (CentralControlPanel) v;
					// The side comes from the touch point, with half the panel's width passed in;
					// a value matching no case sends nothing.
					switch (Utils.getButtonSide(event.getX(), event.getY(), v.getWidth() / 2)) {
					case CentralControlPanel.UP:
						panel.pressUp();
						sendKey("up");
						break;
					case CentralControlPanel.RIGHT:
						panel.pressRight();
						sendKey("right");
						break;
					case CentralControlPanel.LEFT:
						panel.pressLeft();
						sendKey("left");
						break;
					case CentralControlPanel.DOWN:
						panel.pressDown();
						sendKey("down");
						break;
					case CentralControlPanel.OK:
						panel.pressOK();
						sendKey("ok");
						break;
					}
				} else {
					LongControlButton button = (LongControlButton) v;
					// Upper half means up: on a 200 px rocker a touch at y 80 is below 100 and
					// sends volume_up on VOL or channel_up on CH.
					boolean up = event.getY() < v.getHeight() / 2;
					if (up) {
						button.pressUp();
					} else {
						button.pressDown();
					}
					boolean vol = v.getId() == R.id.vol;
					sendKey(vol ? (up ? "volume_up" : "volume_down") : (up ? "channel_up" : "channel_down"));
				}
				// Consuming the down keeps the rest of the gesture coming to this listener.
				return true;
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_OUTSIDE) {
				// Release, cancel or outside restores the pressed look without sending another
				// key.
				if (v instanceof CentralControlPanel) {
					((CentralControlPanel) v).toInitialState();
				} else {
					((LongControlButton) v).toInitialState();
				}
				return false;
			}
			// Moves and other actions are consumed without effect.
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		// Only String tags are action names; any other tag is ignored.
		if (v.getTag() instanceof String) {
			sendKey((String) v.getTag());
		}
	}

	/**
	 * Over Wi-Fi the action goes to the connected TV ("power" asks first); by IR it is the code of
	 * the Letv remote for that key.
	 */
	protected void sendKey(String action) {
		// Under IR the name is turned into the Letv remote's action; irActionOf gives null when
		// there is none.
		if (Engine.getInstance().isIRControl()) {
			sendIRAction(irActionOf(action));
		} else if ("power".equals(action)) {
			// Over Wi-Fi, power opens a sheet instead of being sent; the sheet is built on first
			// use and reused.
			if (dlnaPowerBottomSheet == null) {
				dlnaPowerBottomSheet = new DlnaPowerBottomSheet(mActivity);
			}
			dlnaPowerBottomSheet.show();
		} else {
			// Every other action goes to the connected TV, then SystemUtil.myshake runs and the
			// press is reported with the current device id.
			TVConnectionManager.getInstance(mActivity).sendControlAction(action);
			SystemUtil.myshake(RMApplication.getContext());
			ReportUtil.controlHubCtrlButtonClick(this, Engine.getInstance().getmCurrentDeviceId(), action);
		}
	}

	private IIRAction irActionOf(String action) {
		// Without the action table every name maps to null.
		if (actionBinder == null) {
			return null;
		}
		// names and ids are parallel, 14 each: return maps to backId and volume_up to volPlusId; a
		// name not listed, such as mouse_wheel_up, gives null.
		String[] names = { "up", "down", "left", "right", "ok", "volume_up", "volume_down", "channel_up",
				"channel_down", "return", "home", "power", "setting", "menu" };
		IIRAction[] ids = { actionBinder.upId, actionBinder.downId, actionBinder.leftId, actionBinder.rightId,
				actionBinder.okId, actionBinder.volPlusId, actionBinder.volMinusId, actionBinder.chPlusId,
				actionBinder.chMinusId, actionBinder.backId, actionBinder.homeId, actionBinder.powerId,
				actionBinder.settingId, actionBinder.menuId };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(action)) {
				return ids[i];
			}
		}
		return null;
	}

	/** The gesture pad: 0 ok, 1 up, 2 right, 3 down, 4 left. */
	@Override
	public void onAction(TouchPadView v, int action) {
		String[] names = { "ok", "up", "right", "down", "left" };
		// Codes outside 0 to 4 are ignored.
		if (action >= 0 && action < names.length) {
			sendKey(names[action]);
		}
	}

	/** 0 key pad, 1 gesture pad, 2 mouse pad; the mouse pad needs Wi-Fi, so IR falls back to keys. */
	public void changeControlType(int index, boolean showToast) {
		// The IR fallback comes before the range check: index 2 under IR becomes 0, any index like
		// 5 or -1 becomes 0 too, and the checked value is what gets saved.
		if (index == 2 && Engine.getInstance().isIRControl()) {
			index = 0;
		}
		if (index < 0 || index > 2) {
			index = 0;
		}
		saveCtrlType(index);
		// Index 0 hides both the gesture and the mouse pad.
		touchPadView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		mousePadView.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		if (showToast) {
			// Texts and icons are indexed by the pad type, so both keep the order key, gesture,
			// mouse.
			int[] texts = { R.string.remote_type_telecontrol, R.string.remote_type_gesture, R.string.remote_type_mouse };
			int[] icons = { R.drawable.mini_ic_telecontrol, R.drawable.mini_ic_gesture, R.drawable.mini_ic_mouse };
			ToastType.HAS_PIC.show(RMApplication.getContext(), getString(texts[index]), icons[index]);
		}
	}

	protected void saveCtrlType(int type) {
		PreferencesUtil.setCtrlPanelType(type);
	}

	private void initBottomButton(WarpContentAverageGridView bottom) {
		final BottomAction[] actions = AppVersion.IS_NA ? new BottomAction[] { BottomAction.Number,
				BottomAction.Voice, BottomAction.More } : BottomAction.values();
		// One column per button, so all of them sit on a single row.
		bottom.setColumnCount(actions.length);
		bottom.setLineGravity(Gravity.BOTTOM);
		bottom.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return actions.length;
			}

			@Override
			public Object getItem(int position) {
				return actions[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				BottomAction action = actions[position];
				// The Voice cell uses the centre layout and is remembered in mVoiceButton.
				boolean center = action == BottomAction.Voice;
				View view = View.inflate(mActivity, center ? R.layout.item_remote_bottom_button_center
						: R.layout.item_remote_bottom_button, null);
				if (center) {
					mVoiceButton = view;
				}
				((ImageView) view.findViewById(R.id.remote_bottom_img)).setImageResource(action.iconRes);
				((TextView) view.findViewById(R.id.remote_bottom_tv)).setText(action.titleRes);
				return view;
			}
		});
		bottom.setOnItemClickListener(new DpkkGridView.OnItemClickListener() {
			@Override
			public void onItemClick(DpkkGridView parentView, int position) {
				// Clicks resolve through the same array the adapter shows, so positions match in
				// either edition.
				onBottomAction(actions[position]);
			}
		});
	}

	private void onBottomAction(BottomAction action) {
		switch (action) {
		case Number:
			// Number toggles the digit pad.
			numPadView.setVisibility(numPadView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case Live:
			// Without a connected TV the connect sheet opens instead of the guide.
			if (Engine.getInstance().getmCurrentDevice() == null) {
				showConnectPop();
				break;
			}
			ReportUtil.videoPageShow();
			Intent video = new Intent(mActivity, MainUIActivity.class);
			video.putExtra("device_name", Engine.getInstance().getmCurrentDevice() == null ? LetvDeviceType.LETV.name
					: Engine.getInstance().getmCurrentDevice().deviceName);
			startActivity(video);
			break;
		case Voice:
			// Voice does nothing here while a TV is connected; without one it opens the connect
			// sheet.
			if (Engine.getInstance().getmCurrentDevice() == null) {
				showConnectPop();
			}
			break;
		case More:
			if (morePopupwindow == null) {
				morePopupwindow = new MorePopupwindow();
			}
			// The window is shown only when dismiss returns false.
			if (!morePopupwindow.dismiss()) {
				morePopupwindow.showPopupWindow(mActivity, morePanel);
			}
			break;
		case Chat:
			// Chat also needs the now-playing window, whose last play and channel info are passed
			// to ChatActivity.
			if (Engine.getInstance().getmCurrentDevice() == null || playPopupwindow == null) {
				showConnectPop();
			} else {
				ChatActivity.action(getActivity(), playPopupwindow.getLastPlayInfo(),
						playPopupwindow.getLastChannleInfo());
			}
			break;
		}
	}

	private void initTopSheet() {
		// The runnable is posted, so the fragment may already be detached when it runs.
		if (!isAdded()) {
			return;
		}
		mConnectPop = new TopSheet(mActivity, AppConstant.ACTIONBAR_HEIGHT);
		mConnectBody = View.inflate(mActivity, R.layout.layout_topsheet, null);
		mConnectBody.setBackgroundColor(Color.WHITE);
		mPullRefreshListView = (PullToRefreshListView) mConnectBody.findViewById(R.id.connect_devices_listView);
		ListView list = mPullRefreshListView.getRefreshableView();
		mConnectAdapter = new ConnectDeviceAdapter(mActivity, mConnectDevices);
		list.setAdapter(mConnectAdapter);
		list.setEmptyView(mConnectBody.findViewById(R.id.connect_empty_view));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceInfo deviceInfo = mConnectAdapter.getItem(position);
				if (position == 0) {
					// the first row is IR
					ReportUtil.dlnaTvSelect("disconnect");
					// Choosing this row drops the Wi-Fi connection through connectClose.
					connectClose();
				} else if (deviceInfo != null) {
					// Any other row is saved as the last device and bound before connecting, which
					// is what later scans look up.
					ReportUtil.dlnaTvSelect("connect");
					PreferencesUtil.saveLastDevice(deviceInfo);
					BindLetvDeviceUtils.saveDevice(deviceInfo);
					connect(deviceInfo);
				} else {
					// A null row at another position does nothing, not even closing the sheet.
					return;
				}
				// Marks a user choice, which stops onScanDeviceCompleted from reconnecting on its
				// own.
				Engine.getInstance().setHasUserSelected(true);
				hideConenctPop();
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				ReportUtil.dlnaTvReflush();
				// Results come back through onScanDeviceCompleted, which also ends the refresh.
				TVConnectionManager.getInstance(mActivity).scanDevice(LeTVPanelFragment.this);
			}
		});
		mConnectPop.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				ReportUtil.mainPageDeviceSelect();
				// Each opening of the sheet shows the refreshing state.
				mPullRefreshListView.setRefreshing();
			}
		});
		mConnectPop.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mPullRefreshListView.onRefreshComplete();
				// Closing the sheet refreshes the host's connect menu.
				mActivity.updaeConnectMenu();
			}
		});
	}

	public boolean isConnectPopShow() {
		return mConnectPop != null && mConnectPop.isShowing();
	}

	public void showConnectPop() {
		if (mConnectPop != null && !mConnectPop.isShowing()) {
			mConnectPop.showDialog(mConnectBody);
		}
	}

	public void hideConenctPop() {
		if (mConnectPop != null && mConnectPop.isShowing()) {
			mConnectPop.dismiss();
		}
	}

	public void clearTvPlayInfo() {
		if (playPopupwindow != null) {
			playPopupwindow.clearPlayInfo();
		}
	}

	/** Wi-Fi control of the TV: the TV's address is asked for, then the voice and now-playing appear. */
	private void connect(DeviceInfo deviceInfo) {
		// Nothing happens once the host is gone or finishing.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// The chosen TV becomes Engine's current device before the host updates its menu and
		// control list.
		Engine.getInstance().setmCurrentDevice(deviceInfo);
		RMApplication.getDeviceInfo();
		mActivity.updaeConnectMenu();
		mActivity.initControlList();
		// The NA edition has no now-playing window; elsewhere it is created once and shown over
		// the drawer.
		if (!AppVersion.IS_NA) {
			if (playPopupwindow == null) {
				playPopupwindow = TVPlayPopupwindow.create();
			}
			playPopupwindow.showPopupWindow(mActivity, mDrawer, this);
		}
	}

	/** Back to IR: the mouse pad goes, as IR has none. */
	private void connectClose() {
		// Clearing the device returns control to IR, and the popups tied to the TV are closed.
		Engine.getInstance().setmCurrentDevice(null);
		if (playPopupwindow != null) {
			playPopupwindow.clearPlayInfo();
			playPopupwindow.dismiss();
		}
		if (voicePopupwindow != null) {
			voicePopupwindow.dismiss();
		}
		// A visible mouse pad switches to the key pad without a toast, which also saves type 0.
		if (mousePadView.getVisibility() == View.VISIBLE) {
			changeControlType(0, false);
		}
		mActivity.updaeConnectMenu();
		mActivity.initControlList();
	}

	private void showVoicePop() {
		// Created once; the voice button's touch is hooked up only after the bottom bar has built
		// it.
		if (voicePopupwindow == null) {
			voicePopupwindow = new VoicePopupwindow();
		}
		voicePopupwindow.showPopupWindow(mActivity);
		if (mVoiceButton != null) {
			voicePopupwindow.setOnTouchListener(mVoiceButton);
		}
	}

	/**
	 * The scan's TVs fill the sheet. Unless the user has chosen in the sheet, the TV this panel was
	 * opened for, or else the last one used, is taken up again: at once if the app was last on
	 * Wi-Fi, else after asking.
	 */
	@Override
	public void onScanDeviceCompleted(List<DeviceInfo> deviceInfos) {
		// The refresh spinner stops even if the fragment is no longer added.
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
		if (!isAdded()) {
			return;
		}
		if (mConnectAdapter != null) {
			// The adapter gets its own copy, or an empty list for null results.
			mConnectAdapter.setData(deviceInfos == null ? new ArrayList<DeviceInfo>()
					: new ArrayList<DeviceInfo>(deviceInfos));
			mConnectAdapter.notifyDataSetChanged();
		}
		// Auto-connect is tried only on IR, before any choice in the sheet, and with at least one
		// TV found.
		if (deviceInfos == null || deviceInfos.isEmpty() || Engine.getInstance().hasUserSelected()
				|| !Engine.getInstance().isIRControl()) {
			return;
		}
		DeviceInfo last = PreferencesUtil.getLastDevice();
		DeviceInfo found = null;
		// A match to the panel's own TV wins and ends the loop; otherwise the first match to the
		// last TV is kept. With scan [A, B], own TV B and last A: A is taken first, then B
		// replaces it and stops the loop.
		for (DeviceInfo di : deviceInfos) {
			if (mDeviceInfo != null && di.deviceId.equals(mDeviceInfo.deviceId)) {
				found = di;
				break;
			}
			if (found == null && last != null && di.deviceId.equals(last.deviceId)) {
				found = di;
			}
		}
		if (found == null) {
			return;
		}
		// If the app was last controlling over Wi-Fi it connects at once; otherwise it asks,
		// unless the sheet is open.
		if (PreferencesUtil.getLastControlType(mActivity) == PreferencesUtil.CONTROL_TYPE_LETV_DLNA) {
			connect(found);
		} else if (!isConnectPopShow()) {
			showAutoConnectDialog(found);
		}
	}

	private void showAutoConnectDialog(final DeviceInfo deviceInfo) {
		// At most one question at a time, and none on a finishing host.
		if (autoConnectDialog != null || mActivity.isFinishing()) {
			return;
		}
		autoConnectDialog = new LeBottomSheet(mActivity);
		// The first listener connects and the second only closes; the button labels follow the
		// same order.
		autoConnectDialog.setStyle(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoConnectDialog.disappear();
				connect(deviceInfo);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoConnectDialog.disappear();
			}
		}, null, new String[] { getString(R.string.connect), getString(R.string.cancel) }, null,
				String.format(getString(R.string.auto_check_device_dialog), deviceInfo.deviceName));
		autoConnectDialog.getCheckBox().setVisibility(View.GONE);
		autoConnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cleared on dismiss so a later scan can ask again.
				autoConnectDialog = null;
			}
		});
		autoConnectDialog.appear();
	}

	private void registerBroadCast() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A disconnect broadcast matters only while on Wi-Fi.
				if (!Engine.getInstance().isIRControl()) {
					connectClose();
				}
			}
		};
		// Registered on the application's local broadcast manager; onDestroyView unregisters it.
		LocalBroadcastManager.getInstance(RMApplication.getSingleton()).registerReceiver(mReceiver,
				new IntentFilter("com.letv.android.remotecontrol.ACTION_DIVICE_DISCONNECT"));
	}

	/** Wi-Fi is gone: the panel goes back to IR. */
	@Override
	public void disconnected() {
		// Only a Wi-Fi session is closed and announced; under IR nothing happens.
		if (!Engine.getInstance().isIRControl()) {
			connectClose();
			ToastType.INVALID.show(mActivity, R.string.wifi_close_disconnect);
		}
	}

	@Override
	public void onDLNAConnect() {
		// Ignored once the fragment is detached.
		if (isAdded()) {
			showVoicePop();
		}
	}

	@Override
	public void onOpened() {
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the first onCreateView there are no views to change.
		if (contentView == null) {
			return;
		}
		// Wi-Fi turned off while away ends the Wi-Fi session on return.
		if (!Engine.getInstance().isIRControl() && !SystemUtil.isWifiEnable(mActivity)) {
			connectClose();
		}
		if (!Engine.getInstance().isIRControl()) {
			ReportUtil.showWifiControlPage();
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the three registrations made in onCreateView.
		LocalBroadcastManager.getInstance(RMApplication.getSingleton()).unregisterReceiver(mReceiver);
		NetStatusLisenterUtil.removeNetCallBack(this);
		Engine.getInstance().removeDLNACallBack(this);
		super.onDestroyView();
	}

	@Override
	public boolean handlVolKeyDown(int keyCode) {
		// Any key code other than volume up sends volume_down; returning true marks the key
		// consumed.
		sendKey(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? "volume_up" : "volume_down");
		return true;
	}

	@Override
	public boolean closePop() {
		// True only when the more window exists and its dismiss returns true.
		return morePopupwindow != null && morePopupwindow.dismiss();
	}
}
