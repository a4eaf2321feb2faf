package com.letv.android.remotecontrol.activity.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.letv.android.remotecontrol.activity.AddDeviceActivity;

/**
 * Base of the add-device wizard's pages: the host AddDeviceActivity is known once attached, clicks
 * go to clickEvent, and the host calls performBackKey when the user goes back from the page.
 */
public abstract class LetvBaseFragment extends Fragment implements View.OnClickListener {
	protected AddDeviceActivity parentActivity;

	@Override
	public void onAttach(Activity activity) {
		parentActivity = (AddDeviceActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		clickEvent(v);
	}

	public abstract void clickEvent(View v);

	public abstract void performBackKey();
}
