/*
 * Builds the DVD remote's view in onCreateView and wires its keys. bindIRFunctionId runs first,
 * initViews then fills the key fields the base class declares, and bindIRViews attaches listeners
 * and IR actions to them, so it must come after the views are found.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.widget.CentralControlPanel;
import com.letv.android.remotecontrol.widget.LongControlButton;

/**
 * Remote panel of a DVD player: the TV keys it shares (power, menu, back, D-pad, VOL) plus the
 * disc keys (title, popup menu, play, pause, stop, seek, previous, next, mute, exit). A key the
 * remote has no code for stays hidden.
 */
public class DVDPanelFragment extends TVPanelFragment {
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_dvd, container, false);
		bindIRFunctionId();
		initViews();
		bindIRViews();
		return contentView;
	}

	private void initViews() {
		powerButton = (ImageButton) contentView.findViewById(R.id.power);
		menuButton = (ImageButton) contentView.findViewById(R.id.menu);
		backButton = (ImageButton) contentView.findViewById(R.id.back);
		exitButton = (ImageButton) contentView.findViewById(R.id.exit);
		muteButton = (ImageButton) contentView.findViewById(R.id.mute);
		playButton = (ImageButton) contentView.findViewById(R.id.play);
		pauseButton = (ImageButton) contentView.findViewById(R.id.pause);
		stopButton = (ImageButton) contentView.findViewById(R.id.stop);
		backwardButton = (ImageButton) contentView.findViewById(R.id.backward);
		forwardButton = (ImageButton) contentView.findViewById(R.id.forward);
		previousButton = (ImageButton) contentView.findViewById(R.id.previous);
		nextButton = (ImageButton) contentView.findViewById(R.id.next);
		// Title and popup stay plain Views, so they need no ImageButton cast.
		titleButton = contentView.findViewById(R.id.title);
		popupButton = contentView.findViewById(R.id.popup);
		controlPanel = (CentralControlPanel) contentView.findViewById(R.id.centrol_control);
		volButton = (LongControlButton) contentView.findViewById(R.id.vol);
		// The rocker shows the VOL label; this panel has no channel rocker.
		volButton.setText("VOL");
	}

	@Override
	protected void bindIRViews() {
		// The base class binds its keys first; the loop below adds the disc keys.
		super.bindIRViews();
		// keys and actions are parallel: index i pairs a button with its action, from exit with
		// exitId to popup with popupId, so both arrays must keep the same order and length.
		View[] keys = { exitButton, muteButton, playButton, pauseButton, stopButton, backwardButton, forwardButton,
				previousButton, nextButton, titleButton, popupButton };
		IIRAction[] actions = { actionBinder.exitId, actionBinder.muteId, actionBinder.playId, actionBinder.pauseId,
				actionBinder.stopId, actionBinder.backwardId, actionBinder.forwardId, actionBinder.previousId,
				actionBinder.nextId, actionBinder.titleId, actionBinder.popupId };
		for (int i = 0; i < keys.length; i++) {
			// The fragment itself handles each key's touches.
			keys[i].setOnTouchListener(this);
			addTagOrHideButton(keys[i], actions[i]);
		}
	}
}
