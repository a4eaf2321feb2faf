/*
 * Remote panel built from fragment_pa on top of TVPanelFragment's IR wiring. onCreateView calls
 * bindIRFunctionId, then initViews to fill the inherited button fields, then bindIRViews to attach
 * listeners and tag or hide each button with its action id. initViews must come before
 * bindIRViews, which uses those fields. Ordinary buttons send the IIRAction in their tag on press.
 * The VOL button sends volume up or down depending on which half is pressed. Device ids come from
 * setArguments or setDeviceId.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.widget.CentralControlPanel;
import com.letv.android.remotecontrol.widget.PALongControlButton;

public class PAPanelFragment extends TVPanelFragment{

	private static final String LOGTAG = PAPanelFragment.class.getSimpleName();
	private String remoteDeviceId;
	private String iRDeviceId;	
	private View contentView;
	@Override
	public void setArguments(Bundle bundle)
	{
		// Takes the id of the Engine's current device, or an empty string when there is none.
		remoteDeviceId= Engine.getInstance().getmCurrentDevice()==null?"":Engine.getInstance().getmCurrentDevice().deviceId;
		Log.d(LOGTAG, "deviceId==>" + remoteDeviceId);
		super.setArguments(bundle);
	}

	// 设备Id，可能有IR设备Id，可能有视频设备Id，格式的规定：IR设备id<;>视频设备id（分隔符:<;>）
	public void setDeviceId(String id)
	{
		// "ir1<;>uuid-2" sets the IR id to "ir1" and the remote id to "uuid-2". An id containing
		// "uuid" only sets the remote id. Any other id becomes the IR id while also staying as the
		// remote id from this line.
		remoteDeviceId = id;
		if (id.contains("<;>")) {
			String[] ids = id.split("<;>");
			this.iRDeviceId = ids[0];
			this.remoteDeviceId = ids[1];
		} else if(id.contains("uuid")){
			this.remoteDeviceId = id;
		}else{
			iRDeviceId = id;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.fragment_pa, container, false);
		bindIRFunctionId();
		initViews();
		bindIRViews();

		return contentView;
	}
	
	/**
	 * Touch handling for the VOL button, split into a left half and a right half.
	 */
	private View.OnTouchListener longButtonListener = new View.OnTouchListener() {

		private void handleDown(PALongControlButton lcb, MotionEvent event) {
		    // The right half sends volume up. With width 200, x = 150 raises the volume, while x =
		    // 100 is not greater than half and lowers it.
		    if(event.getX() > lcb.getWidth() / 2) {
		        lcb.pressUp();
		        switch (lcb.getId()) {
					case R.id.vol:
						sendIRAction(actionBinder.volPlusId); break;
				}
		    }
		    else {
		        lcb.pressDown();
				switch (lcb.getId()) {
				case R.id.vol:
					sendIRAction(actionBinder.volMinusId); break;
				}
		    }
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			PALongControlButton lcb = (PALongControlButton)v;
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handleDown(lcb, event);
				return true;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				Log.d(LOGTAG, "panel--action:up");
				lcb.toInitialState();
				return false;
			default:
				return true;
			}
		}
	};
	
	@Override
	protected void bindIRViews() {
		super.bindIRViews();
		// VOL uses the split listener; the other buttons use onTouch, which sends the action
		// stored in their tag.
		paButton.setOnTouchListener(longButtonListener);
		exitButton.setOnTouchListener(this);
		// Each button gets its matching action id from actionBinder.
		addTagOrHideButton(exitButton, actionBinder.exitId);
		inputButton.setOnTouchListener(this);
		addTagOrHideButton(inputButton, actionBinder.inputId);
		muteButton.setOnTouchListener(this);
		addTagOrHideButton(muteButton, actionBinder.muteId);
		playButton.setOnTouchListener(this);
		addTagOrHideButton(playButton, actionBinder.playId);
		pauseButton.setOnTouchListener(this);
		addTagOrHideButton(pauseButton, actionBinder.pauseId);
		stopButton.setOnTouchListener(this);
		addTagOrHideButton(stopButton, actionBinder.stopId);
		recordButton.setOnTouchListener(this);
		addTagOrHideButton(recordButton, actionBinder.recordId);
		backwardButton.setOnTouchListener(this);
		addTagOrHideButton(backwardButton, actionBinder.backwardId);
		forwardButton.setOnTouchListener(this);
		addTagOrHideButton(forwardButton, actionBinder.forwardId);
		previousButton.setOnTouchListener(this);
		addTagOrHideButton(previousButton, actionBinder.previousId);
		nextButton.setOnTouchListener(this);
		addTagOrHideButton(nextButton, actionBinder.nextId);
	}

	/**
	 * Looks up every button field that bindIRViews later uses, plus the central control panel and
	 * the VOL button.
	 */
	private void initViews() {
		powerButton = (ImageButton) contentView.findViewById(R.id.power);
		menuButton = (ImageButton) contentView.findViewById(R.id.menu);
		backButton = (ImageButton) contentView.findViewById(R.id.back);
		exitButton = (ImageButton) contentView.findViewById(R.id.exit);
		inputButton = (ImageButton) contentView.findViewById(R.id.input);
		muteButton = (ImageButton) contentView.findViewById(R.id.mute);

		playButton = (ImageButton) contentView.findViewById(R.id.play);
		pauseButton = (ImageButton) contentView.findViewById(R.id.pause);
		stopButton = (ImageButton) contentView.findViewById(R.id.stop);
		recordButton = (ImageButton) contentView.findViewById(R.id.record);
		backwardButton = (ImageButton) contentView.findViewById(R.id.backward);
		forwardButton = (ImageButton) contentView.findViewById(R.id.forward);
		previousButton = (ImageButton) contentView.findViewById(R.id.previous);
		nextButton = (ImageButton) contentView.findViewById(R.id.next);
		
		controlPanel = (CentralControlPanel) contentView.findViewById(R.id.centrol_control);
		paButton = (PALongControlButton) contentView.findViewById(R.id.vol);
		paButton.setText("VOL");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtil.d(LOGTAG, "onTouch");
		int action = event.getAction();
		Object tag = v.getTag();
		LogUtil.d(LOGTAG, "onTouch action = " + action);
		LogUtil.d(LOGTAG, "onTouch tag" + tag);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (tag != null && tag instanceof IIRAction && getDeviceLoader() != null)
				{
					LogUtil.d(LOGTAG, "onTouch1");
					IIRAction actionId = (IIRAction) v.getTag();
					sendIRAction(actionId);
				}
				break;
		}
		return false;
	}
	
}
