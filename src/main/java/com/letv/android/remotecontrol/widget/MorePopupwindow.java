/*
 * Runs an in-layout "more" panel: a grid of actions (seven normally, four when AppVersion.IS_NA)
 * that animates in and out and sends each tap to an activity launch, a TV control command or a
 * bottom sheet of signal sources. showPopupWindow must be called first: it stores the context,
 * builds the grid, adapter and animations on its first call, and creates the signal bottom sheet
 * that the Signal action later opens. The content view's visibility is the shown/hidden state:
 * isShowing reads it, dismiss starts the out-animation, and that animation's end listener hides
 * the view.
 */
package com.letv.android.remotecontrol.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.cymetra.view.WarpContentAverageGridView;
import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.MainUIActivity;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.WriteInputDialogAct;
import com.letv.android.remotecontrol.activity.screenshot.ScreenShotAcitivity;
import com.letv.android.remotecontrol.activity.video.ui.LoopActivity;
import com.letv.android.remotecontrol.activity.video.ui.TVAppActivity;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.SystemUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.shared.widget.LeBottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MorePopupwindow implements View.OnClickListener {

	private Context mContext;
	private View contentView;
	private Animation animation_in;
	private Animation animation_out;
	private OnDismissListener onDismissListener;
	public static final String ACTION_CAP_SCREEN = "com.letv.android.intent.action.capscreen";
	/**
	 * Time in milliseconds of the last accepted capture; it starts at 0, so the first capture
	 * always passes.
	 */
	private long lastCapTime;
	/**
	 * In seconds; canScreen multiplies it by 1000.
	 */
	private int capTimeInterval = 3;
	/**
	 * The array order is the order of the grid cells.
	 */
	private Action[] actions_cn = {Action.Loop, Action.Video, Action.App, Action.Signal, Action.Capscreen, Action.Input, Action.Tvfast};
	private Action[] actions_na = {Action.Signal, Action.Capscreen, Action.Input, Action.App}; // NA 美规版本不需要视频、一键加速、循环播放

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	public void showPopupWindow(Activity activity, View localContentView) {
		// Calling again while visible does nothing, so the in-animation is not restarted.
		if (isShowing()) {
			return;
		}

		ReportUtil.wifiControlMore();

		mContext = activity;
		// Setup runs only once; later calls reuse the first content view and its animations, and
		// only mContext is replaced.
		if (contentView == null) {
			contentView = localContentView;
			Action[] canUseAction = actions_cn;
			if (AppVersion.IS_NA) {
				canUseAction = actions_na;
			}
			WarpContentAverageGridView warpContentAverageGridView = ((WarpContentAverageGridView) localContentView.findViewById(R.id.pop_control_more_gridview));
			// E.g. the seven general actions give 4 columns, and the four NA actions give 3.
			if (canUseAction.length > 6) {
				warpContentAverageGridView.setColumnCount(4); // 如果item大于6个，表示有两排，每排最多4个
			} else {
				warpContentAverageGridView.setColumnCount(3); // 如果item小于等于6个，每排最多3个
			}

			int paddingDivder = mContext.getResources().getDimensionPixelSize(R.dimen.dimens_16dp);
			warpContentAverageGridView.setDividerColor(1, mContext.getColor(R.color.common_global_divider), paddingDivder);
			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.dimens_11dp);
			warpContentAverageGridView.setLinearPadding(0, // left
					padding, // top
					0, // right
					padding);// bottom

			warpContentAverageGridView.setAdapter(new ActionAdapter(canUseAction));
			// The root also gets this listener, but onClick handles only pop_dismiss, so taps on
			// the root are caught and do nothing.
			localContentView.findViewById(R.id.pop_dismiss).setOnClickListener(this);
			localContentView.setOnClickListener(this);
			animation_in = AnimationUtils.loadAnimation(activity, R.anim.anim_pw_in);
			animation_out = AnimationUtils.loadAnimation(activity, R.anim.anim_pw_out);
			animation_out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The view stays VISIBLE while the out-animation plays, so isShowing is still
					// true until this runs.
					viewGone();
				}
			});
		}
		contentView.startAnimation(animation_in);
		contentView.setVisibility(View.VISIBLE);

		// The sheet is created once, with the context current on the first show.
		if (bottomSheet == null) {
			initSignalBottomSheet();
		}
	}

	public void viewGone() {
		contentView.setVisibility(View.GONE);
	}

	/**
	 * Returns true only when the panel was visible and the out-animation started. It does not
	 * notify onDismissListener; only the dismiss button path does that.
	 */
	public boolean dismiss() {
		boolean result = false;
		if (contentView != null) {
			result = isShowing();
			if (result) {
				contentView.startAnimation(animation_out);
			}
		}
		return result;
	}

	public boolean isShowing() {
		return contentView != null && contentView.getVisibility() == View.VISIBLE;
	}

	public interface OnDismissListener {
		public void onDismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_dismiss:
			dismiss();
			if (onDismissListener != null) {
				onDismissListener.onDismiss();
			}
			break;
		}
	}

	private void onActionClick(Action action) {
		Intent i;
		switch (action) {
		// Requires Wi-Fi control (not IR) and an active Wi-Fi link; otherwise a toast is shown and
		// the panel stays open.
		case Input:
			ReportUtil.wifiControlMoreClick("input");
			if (!Engine.getInstance().isIRControl()) {
				if (Utils.isWifiUsed(mContext)) {
					ReportUtil.inputPageShow();
					i = new Intent(mContext, WriteInputDialogAct.class);
					mContext.startActivity(i);
					dismiss();
				} else {
					ToastType.CONNECT_WIFI_DIALOG.show(mContext, "");
				}
			} else {
				ToastType.INVALID.show(mContext, "未连接电视");
			}
			break;
		// Loop and App open their screens without checking the control mode, and leave the panel
		// open.
		case Loop:
			ReportUtil.wifiControlMoreClick("loop");
			jumpToDetail(LoopActivity.class);
			break;
		case App:
			ReportUtil.wifiControlMoreClick("app");
			jumpToDetail(TVAppActivity.class);
			break;
		case Video:
			ReportUtil.wifiControlMoreClick("video");
			if (!Engine.getInstance().isIRControl()) {
				ReportUtil.videoPageShow();
				i = new Intent(mContext, MainUIActivity.class);
				// Falls back to the LETV device type name when no current device is set.
				i.putExtra("device_name", Engine.getInstance().getmCurrentDevice() == null ? LetvDeviceType.LETV.name : Engine.getInstance().getmCurrentDevice().deviceName);
				mContext.startActivity(i);
			} else {
				ToastType.INVALID.show(mContext, "未连接电视");
			}
			break;
		case Signal:
			ReportUtil.wifiControlMoreClick("signal");
			// bottomSheet is non-null here because showPopupWindow creates it before any grid item
			// can be tapped.
			dismiss();
			ReportUtil.inputClick();
			bottomSheet.appear();
			break;
		case Capscreen:
			ReportUtil.wifiControlMoreClick("capscreen");
			if (!Engine.getInstance().isIRControl()) {
				if (Utils.isWifiUsed(mContext)) {
					i = new Intent(mContext, ScreenShotAcitivity.class);
					mContext.startActivity(i);
					dismiss();
				} else {
					ToastType.CONNECT_WIFI_DIALOG.show(mContext);
				}
			} else {
				ToastType.INVALID.show(mContext, "未连接电视");
			}
			break;
		// Sends the command without checking IR mode or Wi-Fi.
		case Tvfast:
			ReportUtil.wifiControlMoreClick("tvfast");
			acceleration();
			dismiss();
			break;
		}
	}

	private void jumpToDetail(Class<?> cls) {
		Intent i = new Intent(mContext, cls);
		mContext.startActivity(i);
	}

	@SuppressWarnings("unused")
	private void capScreen() {
		SystemUtil.myshake(RMApplication.getContext());
		ReportUtil.controlHubLetvCapScreenMode();
		if (canScreen()) {
			ToastType.INVALID.show(mContext, R.string.cap_screen_ing);
			Intent intent = new Intent(ACTION_CAP_SCREEN);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
			TVConnectionManager.getInstance(mContext).capScreen(pendingIntent);
		}
	}

	private boolean canScreen() {
		boolean result = false;
		// Throttle: with an interval of 3, a call 2500 ms after the last accepted one returns
		// false and keeps lastCapTime, while one 3001 ms after returns true and records the new
		// time; exactly 3000 ms still fails.
		if (lastCapTime < System.currentTimeMillis() - capTimeInterval * 1000) {
			result = true;
			lastCapTime = System.currentTimeMillis();
		}
		return result;
	}

	private void acceleration() {
		TVConnectionManager.getInstance(mContext).sendControlAction("clear_memory");
	}

	private enum Action {
		/**
		 * Each constant pairs the grid icon with its label resource.
		 */
		Loop(R.drawable.more_pop_layer_bg_loop, R.string.more_pop_loop),  // 循环播放
		Video(R.drawable.more_pop_layer_bg_video, R.string.signal_video), // 视频
		App(R.drawable.more_pop_layer_bg_app, R.string.second_tab_app), // 应用
		Signal(R.drawable.more_pop_layer_bg_source, R.string.second_tab_signal), // 信号源
		Capscreen(R.drawable.more_pop_layer_bg_capscreen, R.string.screen_cap), // 截屏
		Input(R.drawable.more_pop_layer_bg_input, R.string.second_tab_input), // 输入法
		Tvfast(R.drawable.more_pop_layer_bg_acceleration, R.string.second_tab_acceleration) // 一键加速
		;

		int icon;
		int textResId;

		Action(int icon, int textResId) {
			this.icon = icon;
			this.textResId = textResId;
		}
	}

	private class ActionAdapter extends BaseAdapter {

		private Action[] actions;

		public ActionAdapter(Action[] canUseAction) {
			actions = canUseAction;
		}

		@Override
		public int getCount() {
			return actions != null ? actions.length : 0;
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
			// convertView is not reused, so each call inflates a new item view.
			View resultView = View.inflate(mContext, R.layout.layout_action_button, null);
			Action action = actions[position];
			TopImageButton topImageButton = (TopImageButton) resultView.findViewById(R.id.pop_control_more_item_topimagebutton);
			topImageButton.setTopDrawable(action.icon);
			topImageButton.setText(action.textResId);
			// The tag carries the Action, so the shared click handler can tell which cell was
			// tapped.
			topImageButton.setTag(action);
			topImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag != null) {
						Action action = ((Action) tag);
						onActionClick(action);
					}
				}
			});
			return resultView;
		}
	}

	// signal source bottom bar
	private AdapterView.OnItemClickListener mItemListener;
	private View.OnClickListener mClickListener;
	private LeBottomSheet bottomSheet;
	private List<Map<String, Object>> data;

	private void initSignalBottomSheet() {
		bottomSheet = new LeBottomSheet(mContext);

		mItemListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map to fixed command strings, so the order of R.array.signal_type must
				// match these cases. A position above 6 sends nothing, but still closes the sheet.
				switch (position) {
				case 0:
					switchSignal("switch_cvbs");
					break;
				case 1:
					switchSignal("switch_tv");
					break;
				case 2:
					switchSignal("switch_vga");
					break;
				case 3:
					switchSignal("switch_hdmi_0");
					break;
				case 4:
					switchSignal("switch_hdmi_1");
					break;
				case 5:
					switchSignal("switch_hdmi_2");
					break;
				case 6:
					switchSignal("switch_hdmi_3");
					break;
				}
				bottomSheet.disappear();
			}
		};

		mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomSheet.disappear();
			}
		};

		data = new ArrayList<Map<String, Object>>();

		String[] singnalType = mContext.getResources().getStringArray(R.array.signal_type);

		for (int i = 0; i < singnalType.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each row is a one-entry map whose key matches the key array passed to setStyle
			// below.
			map.put("SIGNAL_TYPE", singnalType[i]);
			data.add(map);
		}

		bottomSheet.setStyle(mContext, data, new String[]{"SIGNAL_TYPE"}, mItemListener, false, null, mContext.getString(R.string.cancel), false, mClickListener);
		bottomSheet.setCheckIsOn(false);
	}

	/**
	 * Reports the choice before sending the command to the TV.
	 */
	private void switchSignal(String action) {
		ReportUtil.inputSwithClick(action);
		TVConnectionManager.getInstance(mContext).sendControlAction(action);
	}
}
