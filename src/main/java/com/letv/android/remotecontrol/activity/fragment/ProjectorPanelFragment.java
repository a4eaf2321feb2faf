/*
 * Projector remote panel built on the TV panel: it inflates its own layout, fills the inherited
 * button fields, hides the bottom function row and then lets the parent wire the IR actions. The
 * second long button is relabelled ZOOM and given a touch listener that splits each press at half
 * the button's height. The top half sends the plus or zoom-out action and the bottom half sends
 * the minus or zoom-in action. Inside onCreateView, IR function ids are bound and views are found
 * before bindIRViews runs, because that call attaches listeners to the fields filled in here.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.widget.CentralControlPanel;
import com.letv.android.remotecontrol.widget.LongControlButton;
import com.letv.android.remotecontrol.widget.ProjectorLongControlButton;

/**
 * 投影仪界面
 * 
 */
public class ProjectorPanelFragment extends TVPanelFragment {

	private static final String LOGTAG = ProjectorPanelFragment.class.getSimpleName();
	@SuppressWarnings("unused")
	private boolean hasShowPop = false;
	@SuppressWarnings("unused")
	private String iRDeviceId;
	private String remoteDeviceId;

	private LinearLayout bottomFunctionLayout;
	private View contentView;

	@Override
	public void setArguments(Bundle args) {
		// The remote id is read from the engine's current device when arguments are set, and
		// becomes an empty string when no device is current. A later setDeviceId call overwrites
		// it.
		remoteDeviceId = Engine.getInstance().getmCurrentDevice() == null ? ""
				: Engine.getInstance().getmCurrentDevice().deviceId;
		Log.d(LOGTAG, "deviceId==>" + remoteDeviceId);
		super.setArguments(args);
	}

	/**
	 * Accepts either "irId<;>remoteId", a remote id containing "uuid", or an IR id.
	 * 
	 * @param id
	 */
	public void setDeviceId(String id) {
		// The whole id is stored first as the remote id, so a plain IR id such as "ir01" ends up
		// as both iRDeviceId and remoteDeviceId. For "ir01<;>uuid-42" the id is split, giving IR
		// id "ir01" and remote id "uuid-42".
		this.remoteDeviceId = id;
		if (id.contains("<;>")) {
			String[] ids = id.split("<;>");
			this.iRDeviceId = ids[0];
			this.remoteDeviceId = ids[1];
		} else if (id.contains("uuid")) {
			this.remoteDeviceId = id;
		} else {
			this.iRDeviceId = id;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The steps must run in this order: IR function ids and view fields must exist before
		// bindIRViews attaches listeners to them.
		contentView = inflater.inflate(R.layout.fragment_projector, container, false);
		bindIRFunctionId();
		initViews();
		bottomFunctionLayout = (LinearLayout) contentView.findViewById(R.id.bottom_function);
		bottomFunctionLayout.setVisibility(View.GONE);
		bindIRViews();
		return contentView;
	}

	@Override
	protected void bindIRViews() {
		super.bindIRViews();
		// This runs after the parent's binding, so it replaces any touch listener the parent set
		// on zoomButton.
		zoomButton.setOnTouchListener(longButtonListener);
	}

	private void initViews() {

		voicePadView = contentView.findViewById(R.id.layout_voice_panel);
		powerButton = (ImageButton) contentView.findViewById(R.id.power);
		menuButton = (ImageButton) contentView.findViewById(R.id.menu);

		backButton = (ImageButton) contentView.findViewById(R.id.back);
		settingButton = (ImageButton) contentView.findViewById(R.id.setting);
		backButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.back_in_touch);
		powerButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.power_in_touch);

		menuButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.menu_in_touch);

		menuButtonInMousePad = (ImageButton) contentView.findViewById(R.id.menu_in_mouse);
		backButtonInMousePad = (ImageButton) contentView.findViewById(R.id.back_in_mouse);
		controlPanel = (CentralControlPanel) contentView.findViewById(R.id.centrol_control);
		volButton = (LongControlButton) contentView.findViewById(R.id.vol);

		// The view with id ch serves as the zoom control on this panel, while vol keeps its volume
		// role.
		zoomButton = (ProjectorLongControlButton) contentView.findViewById(R.id.ch);
		volButton.setText("VOL");
		zoomButton.setText("ZOOM");
		zoomButton.setIsVol(false);
		numPadView = contentView.findViewById(R.id.layout_num_panel);
	}

	private View.OnTouchListener longButtonListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true on ACTION_DOWN consumes the gesture, so the matching up or cancel
			// event arrives and resets the button. Those events return false.
			boolean result = true;
			ProjectorLongControlButton lcb = (ProjectorLongControlButton) v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handleDown(lcb, event);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				Log.d(LOGTAG, "panel--action:up");
				lcb.toInitialState();
				result = false;
				break;

			}
			return result;
		}

		private void handleDown(ProjectorLongControlButton lcb, MotionEvent event) {
			// The height is halved with integer division. For a 120-pixel button, a touch at y =
			// 40 is below 60 and counts as the top half, so it calls pressUp and sends vol+ or
			// zoom-out. A touch at y = 60 falls through to the bottom half.
			if (event.getY() < lcb.getHeight() / 2) {
				lcb.pressUp();
				switch (lcb.getId()) {
				case R.id.vol:
					sendIRAction(actionBinder.volPlusId);
					break;
				case R.id.ch:
					sendIRAction(actionBinder.zoomOut);
					break;
				default:
					break;
				}
			} else {
				lcb.pressDown();

				switch (lcb.getId()) {
				case R.id.vol:
					sendIRAction(actionBinder.volMinusId);
					break;
				case R.id.ch:
					sendIRAction(actionBinder.zoomIn);
					break;
				default:
					break;
				}
			}
		}
	};
}
