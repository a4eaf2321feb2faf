/*
 * Base for remote panels hosted by MainControlActivity. onAttach stores the activity and its
 * Handler, and getDeviceLoader and getIRBiz read from that activity, so they only work after
 * attach. The default onTouch handles views tagged with an IIRAction: it sends the action on press
 * and stops it on release, cancel or outside. Subclasses supply key forwarding, volume key
 * handling and popup closing.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.slidmenu.MainControlActivity;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.utils.SystemUtil;

public abstract class ControlPanelFragment extends Fragment implements
		View.OnTouchListener {
	protected LetvIRDevice getDeviceLoader() {
		return mActivity.getCurrentIRDevice();
	}

	public IIRControlBiz getIRBiz() {
		return mActivity.getIrBiz();
	}

	public abstract void sendActionFromActivity(int keyType, String keyCode);

	public abstract boolean handlVolKeyDown(int keyCode);

	public abstract boolean handlVolKeyUp(int keyCode);

	protected MainControlActivity mActivity;

	protected Handler mHandler;
	

	@Override
	public void onAttach(Activity activity) {
		// The cast throws if the fragment is attached to any other activity.
		mActivity = (MainControlActivity) activity;
		mHandler = mActivity.getHandler();
		super.onAttach(activity);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		Object tag = v.getTag();
		// Views without an IIRAction tag are ignored; instanceof is already false for null.
		if (tag == null || !(tag instanceof IIRAction)) {
			return false;
		}
		IIRAction actionId = (IIRAction) v.getTag();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			sendIRAction(actionId);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			stopIRAction(actionId);
			break;
		}
		// Returning false lets the view still process the event itself.
		return false;
	}

	public abstract boolean closePop();
	
	public boolean isCurrentFragment() {
		return true;
	}

	/**
	 * A null action is skipped. Each send also calls SystemUtil.myshake with the application
	 * context.
	 */
	protected void sendIRAction(IIRAction action_ir) {
		if (action_ir != null) {
			action_ir.send();
			SystemUtil.myshake(RMApplication.getContext());
		}
	}

	protected void stopIRAction(IIRAction action_ir) {
		if (action_ir != null) {
			action_ir.stop();
		}
	}

}
