/*
 * Drives an air-conditioner remote-control panel: onCreateView registers a status callback with
 * the IR device, then binds buttons, tagging each with the IIRAction it sends. Clicks, and touches
 * on the temperature button, turn those tags into sendIRAction calls. When the device reports a
 * new AirStatus, the callback posts an UpdateUiRunable to the activity handler. That runnable
 * redraws the power, mode, temperature, fan and swing indicators, then enables or shows only the
 * buttons whose actions the status lists. registerCallBack must run before bindViews, because
 * bindViews binds no actions while letvDevice is null.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;
import com.letv.android.remotecontrol.widget.LongControlButton;

import java.util.ArrayList;
import java.util.List;

public class AirConPanelFragment extends ControlPanelFragment implements
		View.OnClickListener {

	private static final String LOGTAG = "ss";
	
	/**
	 * Mode, power, wind-direction and wind-speed buttons, each tagged with its action; cleared and
	 * refilled in bindViews so a recreated view does not add duplicates.
	 */
	private List<View> mBaseButtonsList = new ArrayList<View>();
	/**
	 * Extra-function buttons that received an action in bindViews; a status update can make only
	 * these visible again.
	 */
	private List<View> mMoreButtonsList = new ArrayList<View>();
	/**
	 * Filled lazily by registerCallBack; while it is null, bindViews looks up views but binds no
	 * actions.
	 */
	LetvIRDevice letvDevice;
	private TextView modeTextView;

	private TextView temperText;
	private TextView windToText;
	private TextView openMode;
	private TextView windSpeedText;
	/**
	 * Set in bindViews; the touch listener and UpdateUiRunable read it, so they rely on bindViews
	 * having reached that point.
	 */
	private IIRActionBinder actionBinder;

	private LongControlButton tempButton;
	private View infoTemp;
	private View infoMore;
	private View infoSpeed;
	private View airTypeStrong;
	private View airTypeEnergy;
	private View airTypeFresh;
	private View airTypeHealthy;
	private View airTypeSleep;
	/**
	 * Six slots; slot i shows entry i of actionBinder.otherFunctions, so functions past the sixth
	 * get no button.
	 */
	private int[] useButtonId = { R.id.air_use_type_1, R.id.air_use_type_2,
			R.id.air_use_type_3, R.id.air_use_type_4, R.id.air_use_type_5,
			R.id.air_use_type_6 };
	private TextView[] useButton = new TextView[useButtonId.length];

	/**
	 * Sends only on ACTION_DOWN; holding the button sends nothing more here. Returns false for up,
	 * cancel and outside events, and true for all others.
	 */
	private View.OnTouchListener longButtonListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LongControlButton lcb = (LongControlButton) v;
			boolean used = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				handleDown(lcb, event);
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				Log.d(LOGTAG, "panel--action:up");
				lcb.toInitialState();
				used = false;
				break;
			default:
				break;
			}

			return used;
		}

		// upper half of the button raises the temperature, lower half lowers it
		private void handleDown(LongControlButton lcb, MotionEvent event) {
			// Integer division splits the button: with height 100, y=30 is below 50 and raises the
			// temperature, while y=50 or more lowers it.
			if (event.getY() < lcb.getHeight() / 2) {
				lcb.pressUp();
				sendIRAction(actionBinder.temperUpId);
			} else {
				lcb.pressDown();
				sendIRAction(actionBinder.temperDownId);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_aircon, container, false);
		// Runs before bindViews so letvDevice is already loaded when buttons are bound.
		registerCallBack();
		bindViews(view);
		return view;
	}

	@Override
	public void onResume() {
		// Re-registers on resume only while isCurrentFragment() is true, so status callbacks come
		// back to this panel when it is shown.
		if(isCurrentFragment()){
			registerCallBack();
		}
		super.onResume();
	}

	

	private void bindViews(View view) {

		temperText = (TextView) view.findViewById(R.id.temper_text);

		windToText = (TextView) view.findViewById(R.id.wind_to);
		openMode = (TextView) view.findViewById(R.id.open_mode);

		windSpeedText = (TextView) view.findViewById(R.id.wind_speed);
		modeTextView = (TextView) view.findViewById(R.id.air_mode);

		infoTemp = view.findViewById(R.id.air_info_temp);
		infoMore = view.findViewById(R.id.air_info_more);
		infoSpeed = view.findViewById(R.id.air_info_speed);
		for (int i = 0; i < useButton.length; i++) {
			useButton[i] = (TextView) view.findViewById(useButtonId[i]);
		}
		airTypeStrong = view.findViewById(R.id.air_type_strong);
		airTypeEnergy = view.findViewById(R.id.air_type_energy);
		airTypeFresh = view.findViewById(R.id.air_type_fresh);
		airTypeHealthy = view.findViewById(R.id.air_type_healthy);
		airTypeSleep = view.findViewById(R.id.air_type_sleep);

		if (letvDevice == null) {
			LogUtil.d(LOGTAG, "mDeviceLoader is null return ");
			return;
		}
		mBaseButtonsList.clear();
		mMoreButtonsList.clear();

		// These four are reset to disabled; findBaseButton and the tempButton setup below enable
		// each one again as it is bound.
		findViewAndSetUnuse(view, R.id.wind_to_button);
		findViewAndSetUnuse(view, R.id.wind_speed_button);
		findViewAndSetUnuse(view, R.id.mode_button);
		findViewAndSetUnuse(view, R.id.temp_button);

		tempButton = (LongControlButton) view.findViewById(R.id.temp_button);
		tempButton.setOnTouchListener(longButtonListener);
		tempButton.setText(getActivity().getResources()
				.getText(R.string.set_temper).toString());
		tempButton.setEnabled(true);

		actionBinder = letvDevice.getIRActionBinder();
		findBaseButton(view, R.id.mode_button, actionBinder.modeId);
		findBaseButton(view, R.id.power_button, actionBinder.powerId);
		findBaseButton(view, R.id.wind_to_button, actionBinder.windtoId);
		findBaseButton(view, R.id.wind_speed_button, actionBinder.windspeedId);

		// Example: with 4 otherFunctions, slots 0–3 get localized text, a tag and a click
		// listener; slots 4 and 5 are hidden.
		for (int i = 0; i < useButton.length; i++) {
			if (i < actionBinder.otherFunctions.size()) {
				useButton[i].setText(getI18NName(actionBinder.otherFunctions
						.get(i).getFunctionName()));
				useButton[i].setVisibility(View.VISIBLE);
				useButton[i].setOnClickListener(this);
				useButton[i].setTag(actionBinder.otherFunctions.get(i));
				mMoreButtonsList.add(useButton[i]);
			} else {
				useButton[i].setVisibility(View.INVISIBLE);
			}
		}
		
	}

	private void findBaseButton(View view, int id, IIRAction tag) {
		// No null check, so every id passed here must exist in the inflated layout.
		View button = view.findViewById(id);
		button.setTag(tag);
		button.setOnClickListener(this);
		mBaseButtonsList.add(button);
		button.setEnabled(true);
	}

	/**
	 * findView and setUnused
	 */
	private void findViewAndSetUnuse(View view, int id) {
		View v = view.findViewById(id);
		// Ids missing from the layout are skipped.
		if (v != null) {
			v.setEnabled(false);
		}
	}

	private void ssLog(String str) {
		Log.e(LOGTAG, str);
	}

	private void ssLog(String str, Throwable tr) {
		Log.e(LOGTAG, str, tr);
	}

	/**
	 * Case-sensitive exact match on five device function names; any other name is returned
	 * unchanged, so it is shown as reported.
	 */
	private String getI18NName(String modeName) {
		if (modeName.equals("Sleep")) {
			modeName = getString(R.string.air_mode_more_sleep);
		} else if (modeName.equals("Auxiliary Heat")) {
			modeName = getString(R.string.air_mode_more_auxiliary_heat);
		} else if (modeName.equals("Turbo")) {
			modeName = getString(R.string.air_mode_more_strong);
		} else if (modeName.equals("Clean")) {
			modeName = getString(R.string.air_mode_more_fresh);
		} else if (modeName.equals("Health/Energy")) {
			modeName = getString(R.string.air_mode_more_energy);
		}
		return modeName;
	}

	/**
	 * Holds one status snapshot and applies it to the views when the handler runs it.
	 */
	private class UpdateUiRunable implements Runnable {
		LetvIRDevice.AirStatus airStatus;

		public UpdateUiRunable(LetvIRDevice.AirStatus airStatus) {
			this.airStatus = airStatus;
		}

		@Override
		public void run() {
			// Clearing first hides the flags left by the previous status, because the checks below
			// only make flags visible. The info views come back only if the unit is powered on.
			clearSystemStatus();
			updateSystemStatus(airStatus.isPowerOn);
			
			if (airStatus.isSleep) {
				airTypeSleep.setVisibility(View.VISIBLE);
			}
			if (airStatus.isStrong) {
				airTypeStrong.setVisibility(View.VISIBLE);
			}
			if (airStatus.isFresh) {
				airTypeFresh.setVisibility(View.VISIBLE);
			}
			if (airStatus.isEnergy) {
				airTypeEnergy.setVisibility(View.VISIBLE);
			}
			// A mode not listed here leaves the previous text and icon in place.
			switch (airStatus.mode) {
			case Auto:
				modeTextView.setText(R.string.air_mode_auto);
				updateModeDrawable(R.drawable.air_control_ic_auto);
				break;
			case Cool:
				modeTextView.setText(R.string.air_mode_cold);
				updateModeDrawable(R.drawable.air_mode_ic_cold);
				break;
			case Heat:
				updateModeDrawable(R.drawable.air_mode_ic_hot);
				modeTextView.setText(R.string.air_mode_heat);
				break;
			case Fan:
				updateModeDrawable(R.drawable.mini_ic_blower);
				modeTextView.setText(R.string.air_mode_blower);
				break;
			case Dry:
				modeTextView.setText(R.string.air_mode_dry);
				updateModeDrawable(R.drawable.mini_ic_desiccant);
				break;
			default:
				break;
			}
			// Readings of 1 or below show blank: 26 gives "26", while 0 gives "".
			if (airStatus.tempr > 1) {
				temperText.setText("" + airStatus.tempr);
			} else {
				temperText.setText("");
			}
			switch (airStatus.getFanSpeed()) {
			case Auto:
				updateWindSizeDrawable(R.drawable.air_control_ic_auto);
				break;
			case small:
				updateWindSizeDrawable(R.drawable.air_wind_size_s);
				break;

			case middle:
				updateWindSizeDrawable(R.drawable.air_wind_size_m);

				break;
			case large:
				updateWindSizeDrawable(R.drawable.air_wind_size_l);

				break;
			default:
				break;
			}
			// Left-right swing wins when both swing flags are set.
			if (airStatus.isSwingLeftRight()) {
				updateWindDirectionDrawable(R.drawable.air_wind_to_ic_leftandright);
			} else if (airStatus.isSwingUpDown()) {
				updateWindDirectionDrawable(R.drawable.offered_height);
			} else {
				updateWindDirectionDrawable(R.drawable.air_control_ic_auto);
			}
			List<IIRAction> canUseActions = airStatus.canUseActions;
			// Without a usable-action list, buttons keep the enabled state that updateSystemStatus
			// just set.
			if (canUseActions == null) {
				return;
			}
			if (tempButton != null) {
				// The temperature button starts disabled and is turned on below only by an enabled
				// temperature up or down action, and only while powered on.
				tempButton.setEnabled(false);
			} else {
				return;
			}

			// All extra buttons are hidden first; only listed, enabled actions are shown again, so
			// unassigned slots stay hidden.
			for (View view : useButton) {
				view.setVisibility(View.INVISIBLE);
			}
			for (IIRAction action : canUseActions) {
				// Power is skipped so it keeps the always-enabled state from setAllButtonType.
				if (actionBinder.powerId.equals(action)) {
					continue;
				}
				if (action == null) {
					continue;
				}
				// Base buttons are searched first: an enabled action follows the power state, and
				// a disabled one turns the button off. Otherwise the extra buttons are searched,
				// and the action's enabled flag sets their visibility.
				View btn = findButtonByAction(mBaseButtonsList, action);
				if (btn != null) {
					if (action.isEnabled()) {
						btn.setEnabled(airStatus.isPowerOn);
					} else {
						btn.setEnabled(false);
					}
				} else {
					btn = findButtonByAction(mMoreButtonsList, action);
					if (btn != null) {
						btn.setVisibility(action.isEnabled() ? View.VISIBLE
								: View.INVISIBLE);
					}
				}
				if (action.equals(actionBinder.temperUpId)
						|| action.equals(actionBinder.temperDownId)) {
					if (action.isEnabled()) {
						tempButton.setEnabled(airStatus.isPowerOn);
					}
				}
			}
		}

		private void updateModeDrawable(int id) {
			if (getActivity() != null) {
				// setCompoundDrawables draws with the drawable's own bounds, so they must be set
				// first or the icon would have zero size; the icon sits above the text.
				Drawable icon = getActivity().getResources().getDrawable(id);
				icon.setBounds(0, 0, icon.getMinimumWidth(),
						icon.getMinimumHeight());
				modeTextView.setCompoundDrawables(null, icon, null, null);
			}
		}

		private void updateWindSizeDrawable(int id) {
			if (getActivity() != null) {
				Drawable icon = getActivity().getResources().getDrawable(id);
				icon.setBounds(0, 0, icon.getMinimumWidth(),
						icon.getMinimumHeight());
				windSpeedText.setCompoundDrawables(null, icon, null, null);
			}
		}

		private void updateWindDirectionDrawable(int id) {
			if (getActivity() != null) {
				Drawable icon = getActivity().getResources().getDrawable(id);
				icon.setBounds(0, 0, icon.getMinimumWidth(),
						icon.getMinimumHeight());
				windToText.setCompoundDrawables(null, icon, null, null);
			}
		}
	}

	private void handleAirConDeviceStates(LetvIRDevice.AirStatus airStatus) {
		// Moves the UI update onto the activity's handler rather than running it in the callback's
		// own call.
		mActivity.getHandler().post(new UpdateUiRunable(airStatus));
	}

	public View findButtonByAction(List<View> viewList, IIRAction action) {
		// Linear scan returning the first view whose tag equals the action; any exception is
		// logged and null is returned.
		try {
			for (int i = 0; i < viewList.size(); i++) {
				View view = viewList.get(i);
				Object tag = view.getTag();
				if (action.equals(tag)) {
					return view;
				}
			}
		} catch (Exception e) {
			ssLog(e.getMessage(), e);
		}
		return null;
	}

	private void updatePowerDrawable(int strRes, int drawableId) {
		// Skipped when getActivity() is null, since resources come from the activity.
		if (getActivity() != null) {
			Drawable icon = getActivity().getResources().getDrawable(
					drawableId);
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
			openMode.setCompoundDrawables(null, icon, null, null);
			openMode.setText(strRes);
		}
	}

	/**
	 * Sets the power label and icon, shows or hides the info views, and enables or disables the
	 * buttons, all from the one flag.
	 */
	protected void updateSystemStatus(boolean isOn) {
		if (isOn) {
			updatePowerDrawable(R.string.air_mode_open,
					R.drawable.mini_ic_open);
			updateSystemStatusInfo(true);
			setAllButtonType(true);
		} else {
			updatePowerDrawable(R.string.air_mode_close,
					R.drawable.mini_ic_closed);
			updateSystemStatusInfo(false);
			setAllButtonType(false);
		}
	}

	// the power button always stays enabled
	private void setAllButtonType(boolean isEnabled) {
		if (tempButton != null) {
			tempButton.setEnabled(isEnabled);
		}
		for (int i = 0; i < mBaseButtonsList.size(); i++) {
			View btn = mBaseButtonsList.get(i);
			if (btn.getId() != R.id.power_button) {
				btn.setEnabled(isEnabled);
			} else {
				btn.setEnabled(true);
			}
		}
	}

	protected void clearSystemStatus() {
		// Leaves the info views and type flags hidden; callers such as UpdateUiRunable show them
		// again as the status requires.
		updateSystemStatusInfo(false);
		hideAllTypeInfo();
	}

	private void hideAllTypeInfo() {
		// The exception handler keeps a call that comes before these views are bound from throwing
		// out of the update.
		try {
			airTypeStrong.setVisibility(View.INVISIBLE);
			airTypeEnergy.setVisibility(View.INVISIBLE);
			airTypeFresh.setVisibility(View.INVISIBLE);
			airTypeHealthy.setVisibility(View.INVISIBLE);
			airTypeSleep.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			ssLog(e.getMessage(), e);
		}

	}

	private void updateSystemStatusInfo(boolean isShow) {
		// INVISIBLE rather than GONE keeps the layout from shifting when the unit is off.
		int status = View.VISIBLE;
		if (!isShow) {
			status = View.INVISIBLE;
		}
		infoTemp.setVisibility(status);
		infoMore.setVisibility(status);
		infoSpeed.setVisibility(status);
		modeTextView.setVisibility(status);
	}

	@Override
	public void onClick(View v) {
		ssLog("onclick");
		// Only IIRAction tags are sent; a null or other tag is logged as an error and ignored.
		Object tag = v.getTag();
		if (tag == null) {
			Log.e(LOGTAG, "按键没有对应操作！");
			return;
		}
		if (tag instanceof IIRAction) {
			sendIRAction((IIRAction) tag);
		} else {
			Log.e(LOGTAG, "未知绑定" + tag.getClass().getSimpleName());
		}
	}

	@Override
	public boolean handlVolKeyDown(int keyCode) {

		return false;
	}

	@Override
	public boolean handlVolKeyUp(int keyCode) {
		
		return false;
	}

	/**
	 * Forwards each reported status to handleAirConDeviceStates.
	 */
	private LetvIRDevice.AirStatusCallBack airStatusCallBack = new LetvIRDevice.AirStatusCallBack() {
		
		@Override
		public void onStatusChange(LetvIRDevice.AirStatus airStatus) {
			handleAirConDeviceStates(airStatus);
		}
	};
	
	@Override
	public boolean closePop() {

		return false;
	}


	@Override
	public void sendActionFromActivity(int keycode, String event) {
		
	}
	
	public void registerCallBack(){
		// Loads the device once and attaches the callback; errors from either step are logged, not
		// thrown.
		try {
			if (letvDevice == null) {
				letvDevice = getDeviceLoader();
			}
			if (letvDevice != null) {
				letvDevice.setAirStatusCallBack(airStatusCallBack);
			}
		} catch (Exception e) {
			ssLog(e.getMessage(), e);
		}
		
	}

}
