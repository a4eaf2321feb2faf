/*
 * Builds the infrared remote panel for a TV-style device and turns touches on its buttons into IR
 * actions. onCreateView looks up the views, sets up a one-tab bottom bar that toggles the number
 * pad, and gets an IIRActionBinder from the device loader (or an empty one if there is no loader).
 * It then stores each button's IIRAction as that view's tag. Tagged buttons report to this
 * fragment's onTouch, which handles the power button itself and passes other views to the
 * superclass. The direction pad and the vol/ch rockers have their own listeners that choose an
 * action from the touch position.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.empty.EmptyActionBinder;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.CentralControlPanel;
import com.letv.android.remotecontrol.widget.LongControlButton;
import com.letv.android.remotecontrol.widget.PALongControlButton;
import com.letv.android.remotecontrol.widget.ProjectorLongControlButton;
import com.letv.android.remotecontrol.widget.RemoteBottomCtrler;

public class TVPanelFragment extends ControlPanelFragment implements
		View.OnClickListener {

	private static final String LOGTAG = "TVPanelFragment";
	CentralControlPanel controlPanel;
	GridView digitGrid;
	ImageButton powerButton;
	ImageButton menuButton;
	ImageButton settingButton;
	ImageButton inputButton;
	ImageButton numPadButton;
	ImageButton voicePadButton;
	ImageButton homeButton;
	ImageButton backButton;
	View titleButton;
	View popupButton;
	
	ImageButton homeButtonInTouchPad;
	ImageButton backButtonInTouchPad;
	ImageButton settingButtonInTouchPad;
	ImageButton powerButtonInTouchPad;
	ImageButton menuButtonInTouchPad;
	ImageButton backButtonInMousePad;
	ImageButton homeButtonInMousePad;
	ImageButton menuButtonInMousePad;
	
	ImageButton nextButton, previousButton, pauseButton, playButton, stopButton, recordButton,forwardButton,backwardButton;
	ImageButton muteButton,exitButton;
	LongControlButton chButton, volButton;
	ProjectorLongControlButton zoomButton;
	PALongControlButton paButton;
	
	/**
	 * Holds the IR actions of the current device. It stays null until bindIRFunctionId runs, and
	 * every listener and the digit adapter read it.
	 */
	IIRActionBinder actionBinder;
	private RemoteBottomCtrler remoteBottomCtrler;
	View numPadView;
	View voicePadView;
	
	/**
	 * initViews finds every child view through this root, so it must be inflated first.
	 */
	private View contentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_tv, container, false);	
		initViews();
		LinearLayout bw =(LinearLayout)contentView.findViewById(R.id.bottom_function);
		initBottomWidget(bw);
		// Must run before bindIRViews and the visibility checks below, since both dereference
		// actionBinder.
		bindIRFunctionId();
		bindIRViews();
		// check button visibility
		if (!(this instanceof LeTVPanelFragment)) {
			if(this instanceof STBPanelFragment){
				hideHomeButton();
			}else{
				if (actionBinder.settingId == null) {
					changeSettingButton2SourceButton();
				}
			}
		}
		
		return contentView;
	}

	private void initBottomWidget(LinearLayout bw) {
		remoteBottomCtrler = new RemoteBottomCtrler(bw);
		// A single icon-only tab. Position 0 is the only one the click listener handles, and it
		// toggles the number pad.
		remoteBottomCtrler.setModeAndTabCount(RemoteBottomCtrler.MODE_ICON_ONLY, 1);
		remoteBottomCtrler.setIconRes(0, R.drawable.mini_ic_number);
		remoteBottomCtrler.setClickLinsenter(new RemoteBottomCtrler.OnClickLinsenter() {

			@Override
			public void onclick(int pos, View im) {
				switch (pos) {
				case 0:
					showNumPad();
					break;

				default:
					break;
				}
			}
		});
		
	}
	private void hideHomeButton() {
		if (homeButton != null) {
			// INVISIBLE keeps the button's space in the layout, so the rows around it do not
			// shift.
			homeButton.setVisibility(View.INVISIBLE);
		}
	}

	private void changeSettingButton2SourceButton() {
		settingButton.setImageResource(R.drawable.svg_new_source);
		// If inputSourceId is also null, this returns without tagging. The button then shows the
		// source icon but carries no tag.
		addTagOrHideButton(settingButton, actionBinder.inputSourceId);
		if (settingButtonInTouchPad != null) {
			settingButtonInTouchPad.setImageResource(R.drawable.svg_new_source);
			addTagOrHideButton(settingButtonInTouchPad, actionBinder.inputSourceId);
		}
	}

	/**
	 * If there is no device loader, the panel gets an empty binder, so its keys send nothing.
	 */
	protected void bindIRFunctionId() {
		if (getDeviceLoader() == null) {
			LogUtil.d(LOGTAG, "mDeviceLoader is null return");
			actionBinder = EmptyActionBinder.create();
			return;
		}
		
		actionBinder = getDeviceLoader().getIRActionBinder();
	}

	// side: 1 up, 2 right, 3 left, 4 down, 5 ok
	private View.OnTouchListener centerPanelListener = new View.OnTouchListener() {
		// Utils.getButtonSide gets the touch point and half the view width, and returns one of the
		// CentralControlPanel side constants. Each side both highlights that part of the pad and
		// sends the matching action. Any other value does nothing.
		private void handleDown(MotionEvent event, CentralControlPanel v) {
			switch (Utils.getButtonSide(event.getX(), event.getY(),
					v.getWidth() / 2)) {
			case CentralControlPanel.UP:
				v.pressUp();
				sendIRAction(actionBinder.upId);
				break;
			case CentralControlPanel.RIGHT:
				sendIRAction(actionBinder.rightId);
				v.pressRight();
				break;
			case CentralControlPanel.LEFT:
				sendIRAction(actionBinder.leftId);
				v.pressLeft();
				break;
			case CentralControlPanel.DOWN:
				v.pressDown();
				sendIRAction(actionBinder.downId);
				break;
			case CentralControlPanel.OK:
				sendIRAction(actionBinder.okId);
				v.pressOK();
				break;
			default:
				// do nothing here
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			CentralControlPanel cv = (CentralControlPanel) v;
			boolean consume = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handleDown(event, cv);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				Log.d(LOGTAG, "panel--action:up");
				cv.toInitialState();
				consume = false;
				break;
			}
			return consume;
		}
	};

	private View.OnTouchListener longButtonListener = new View.OnTouchListener() {

		private void handleDown(LongControlButton lcb, MotionEvent event) {
			// Compares against half the height using integer division. The top half means plus and
			// the bottom half minus. For example, with a height of 200 and a touch at y=80, the
			// rocker shows pressUp and the vol button sends volPlusId. Views that are neither vol
			// nor ch only get the highlight.
			if (event.getY() < lcb.getHeight() / 2) {
				lcb.pressUp();
				switch (lcb.getId()) {
				case R.id.vol:
					sendIRAction(actionBinder.volPlusId);
					break;
				case R.id.ch:
					sendIRAction(actionBinder.chPlusId);
					break;
				}

			} else {
				lcb.pressDown();
				switch (lcb.getId()) {
				case R.id.vol:
					sendIRAction(actionBinder.volMinusId);
					break;
				case R.id.ch:
					sendIRAction(actionBinder.chMinusId);
					break;
				}

			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LongControlButton lcb = (LongControlButton) v;
			boolean consume = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handleDown(lcb, event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				Log.d(LOGTAG, "panel--action:up");
				lcb.toInitialState();
				consume = false;
			}
			return consume;
		}

	};
	
	/**
	 * Tags each button with its action so the shared onTouch can send it. Buttons whose action is
	 * null keep their layout visibility and get no tag.
	 */
	protected void bindIRViews() {
		// power button
		if (actionBinder.powerOnId != null && actionBinder.powerOffId != null) {
			addTagOrHideButton(powerButton, actionBinder.powerOnId);
		} else {
			addTagOrHideButton(powerButton, actionBinder.powerId);
		}
		addTagOrHideButton(menuButton, actionBinder.menuId);
		addTagOrHideButton(settingButton, actionBinder.settingId);
		addTagOrHideButton(homeButton, actionBinder.homeId);
		addTagOrHideButton(backButton, actionBinder.backId);
		if(this instanceof STBPanelFragment){
			// Only the icon changes; the button still sends backId.
			backButton.setImageResource(R.drawable.offered_exit);
			
		}
		// touchpanel bindings
		if (homeButtonInTouchPad != null) {
			addTagOrHideButton(homeButtonInTouchPad, actionBinder.homeId);
			homeButtonInTouchPad.setOnTouchListener(this);
		}
		if (backButtonInTouchPad != null) {
			addTagOrHideButton(backButtonInTouchPad, actionBinder.backId);
			backButtonInTouchPad.setOnTouchListener(this);
		}
		if (settingButtonInTouchPad != null) {
			addTagOrHideButton(settingButtonInTouchPad, actionBinder.settingId);
			settingButtonInTouchPad.setOnTouchListener(this);
		}
		if (powerButtonInTouchPad != null) {
			addTagOrHideButton(powerButtonInTouchPad, actionBinder.powerId);
			powerButtonInTouchPad.setOnTouchListener(this);
		}
		if (menuButtonInTouchPad != null) {
			addTagOrHideButton(menuButtonInTouchPad, actionBinder.menuId);
			menuButtonInTouchPad.setOnTouchListener(this);
		}
		
		// power, menu and back are used without a null check, so the layout must contain them.
		powerButton.setOnTouchListener(this);
		menuButton.setOnTouchListener(this);
		if (settingButton != null) {
			settingButton.setOnTouchListener(this);
		}
		if (homeButton != null) {
			homeButton.setOnTouchListener(this);
		}
		backButton.setOnTouchListener(this);

		// Control Panel binding
		controlPanel.setOnTouchListener(centerPanelListener);
		// vol button
		if (volButton != null) {
			volButton.setOnTouchListener(longButtonListener);
		}
		// ch button
		if (chButton != null) {
			chButton.setOnTouchListener(longButtonListener);
		}

		// num panel binding
		if (digitGrid != null) {
			// Ten digit cells in the grid.
			digitGrid.setAdapter(new IRNumberPanelAdapter(mActivity,
					R.drawable.function_button_bg, 10));
		}
	
	}

	/**
	 * This only shows and tags the view. A null action or view leaves it unchanged, so its
	 * visibility then comes from the layout.
	 */
	protected void addTagOrHideButton(View button, IIRAction irKey) {
		if (irKey == null || button == null) {
			return;
		}
		button.setVisibility(View.VISIBLE);
		button.setTag(irKey);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a tagged powerButton is handled here. On ACTION_DOWN it sends the tagged action and
		// swaps the tag between powerOnId and powerOffId, so the next press sends the other one.
		// It returns false so the event is not consumed. All other views, including an untagged
		// power button, go to ControlPanelFragment.onTouch.
		Object tag = v.getTag();
		// the power button toggles between power-on and power-off actions
		if (v != null && v.getTag() != null && v == powerButton) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With no device loader, nothing is sent and the tag is not swapped.
				if (tag != null && tag instanceof IIRAction && getDeviceLoader() != null) {
					IIRAction actionId = (IIRAction) tag;
					sendIRAction(actionId);
					if (actionId.equals(actionBinder.powerOnId)) {
						addTagOrHideButton(v, actionBinder.powerOffId);
					} else if (actionId.equals(actionBinder.powerOffId)) {
						addTagOrHideButton(v, actionBinder.powerOnId);
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
		return super.onTouch(v, event);
	}

	@Override
	public void sendActionFromActivity(int command, String msg) {
	}

	@Override
	public boolean closePop() {
		return false;
	}

	/**
	 * Builds the ten digit keys. Each key is tagged with its IR action and routed to the
	 * fragment's onTouch.
	 */
	class IRNumberPanelAdapter extends BaseAdapter {
		private int backgroundRes;
		private Context mContext;
		private int mCount;

		public IRNumberPanelAdapter(Context context, int bgRes, int count) {
			this.backgroundRes = bgRes;
			this.mContext = context;
			this.mCount = count;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int position) {
			return mCount;
		}

		@Override
		public long getItemId(int position) {
			return mCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_num_item, null);
			}
			// Only the label and tag change on each call, so recycled convertViews are rebound
			// correctly.
			Button numText = (Button) convertView.findViewById(R.id.num_text);
			String numStr = null;
			// Position 9 shows "0" and the others show position+1. For example, position 0 shows
			// "1" and is tagged irDigitArray[0], while the "0" key is tagged irDigitArray[9].
			// irDigitArray therefore needs at least ten entries.
			if (position == 9) {
				numStr = String.valueOf(0);
			} else {
				numStr = String.valueOf(position + 1);
			}
			numText.setText(numStr);
			numText.setTag(actionBinder.irDigitArray[position]);
			// These keys are not the power button, so onTouch hands them to the superclass.
			numText.setOnTouchListener(TVPanelFragment.this);
			return convertView;
		}
	}

	@Override
	public boolean handlVolKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			sendIRAction(actionBinder.volPlusId);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			sendIRAction(actionBinder.volMinusId);
			break;
		}
		return true;
	}
	
	private void hideNumPad(){
		// Restores the number icon at full opacity, which marks the pad as closed.
		numPadView.setVisibility(View.GONE);
		remoteBottomCtrler.setIconRes(0, R.drawable.mini_ic_number);
		((ImageView)remoteBottomCtrler.getIcon(0)).setAlpha(1f);
		remoteBottomCtrler.setBackgroundColor(getActivity().getResources().getColor((R.color.common_global_btn_color)));
	}
	
	private void showNumPad(){
		// Toggles the pad. While it is open, the tab shows a back icon at half opacity. The
		// background colour is the same in both states.
		if(numPadView.getVisibility() == View.VISIBLE){
			hideNumPad();
		}else{
			numPadView.setVisibility(View.VISIBLE);
			if(remoteBottomCtrler!=null){
				remoteBottomCtrler.setIconRes(0, R.drawable.svg_new_back);
				((ImageView)remoteBottomCtrler.getIcon(0)).setAlpha(0.5f);
				remoteBottomCtrler.setBackgroundColor(getActivity().getResources().getColor((R.color.common_global_btn_color)));
			}
		}
	}

	@Override
	public boolean handlVolKeyUp(int keyCode) {
		// Both branches return true, so every key-up is reported as handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		}
		return true;
	}

	/**
	 * Must run before any method that reads the view fields. The setup of the control panel, vol
	 * and ch listeners here is repeated in bindIRViews, which replaces each listener with the same
	 * one.
	 */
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
		controlPanel = (CentralControlPanel) contentView.findViewById(R.id.centrol_control);
		volButton = (LongControlButton) contentView.findViewById(R.id.vol);
		View tempCh = contentView.findViewById(R.id.ch);
		View tempVol = contentView.findViewById(R.id.vol);
		// The ch slot may hold a LongControlButton or a ProjectorLongControlButton. Either way it
		// is labelled CH and marked as not a volume rocker through setIsVol(false).
		if(tempCh instanceof LongControlButton){
			chButton = (LongControlButton) tempCh;
			chButton.setText("CH");
			chButton.setIsVol(false);
			chButton.setOnTouchListener(longButtonListener);
		}else{
			zoomButton = (ProjectorLongControlButton) tempCh;
			zoomButton.setText("CH");
			zoomButton.setIsVol(false);
			zoomButton.setOnTouchListener(longButtonListener);
		}
        if(tempVol instanceof LongControlButton){
        	volButton.setText("VOL");
        	volButton.setOnTouchListener(longButtonListener);
        }else{
        	paButton.setText("VOL");
        	paButton.setOnTouchListener(longButtonListener);
        }
		controlPanel.setOnTouchListener(centerPanelListener);
		
		numPadView = contentView.findViewById(R.id.layout_num_panel);
		voicePadView = contentView.findViewById(R.id.layout_voice_panel);
        digitGrid = (GridView) contentView.findViewById(R.id.numpanel_grid);
	}
	
}
