/*
 * A fragment with four tappable rows, each of which asks the connected TV to switch its input
 * signal. A click first passes three checks in order: Wi-Fi is in use, the engine has finished
 * initialising, and a network (not IR) TV connection exists. It then vibrates and maps the clicked
 * row to a command string sent through TVConnectionManager. A lazily created static instance is
 * offered beside a constructor that takes a context and arguments.
 */
package com.letv.android.remotecontrol.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.BaseFragment;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.SystemUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.RemoteDeviceManager;

/**
 * 切换电视信号的协助类
 */
@Deprecated
public class SignalFragment extends BaseFragment {

	private final String TAG = "SignalFragment";

	// 外部获取该类对象
	public static synchronized SignalFragment getInstance() {
		if (mInstance == null) {
			mInstance = new SignalFragment();
		}
		return mInstance;
	}

	private static SignalFragment mInstance = null;

	// 向外提供的构造函数
	public SignalFragment(Context context, Bundle args) {
		super(context, args);
	}

	// 单例模式使用的构造函数
	@Deprecated
	public SignalFragment() {
		super();
	}

	private View mTvLL, mVideoLL, mCompLL, mHdmiLL;
	private RemoteDeviceManager mRemoteDeviceManager = null;
	private DeviceInfo mDevice = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout parameters are not resolved
		// against the container.
		View rootView = inflater.inflate(R.layout.fragment_signal, null);
		initView(rootView);
		initListener();
		return rootView;
	}

	private void initView(View rootView) {
		mTvLL = rootView.findViewById(R.id.signal_tv_ll);
		mVideoLL = rootView.findViewById(R.id.signal_video_ll);
		mCompLL = rootView.findViewById(R.id.signal_computer_ll);
		mHdmiLL = rootView.findViewById(R.id.signal_hdmi_ll);
	}

	private void initListener() {
		// This fragment is the listener for all four rows; onClickEvent tells them apart by
		// comparing the clicked view's reference with these fields.
		mTvLL.setOnClickListener(this);
		mVideoLL.setOnClickListener(this);
		mCompLL.setOnClickListener(this);
		mHdmiLL.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {

		// Each check returns early with a toast, so no command is sent unless all three hold.
		if (!Utils.isWifiUsed(getActivity())) {
			ToastType.CONNECT_WIFI_DIALOG.show(getActivity());
			return;
		}

		if (!Engine.getInstance().isInitFinished()) {// 初始化未完成
			ToastType.INVALID.show(getActivity(), "未初始化完毕");
			return;
		}

		// Manager and device are re-read on every click rather than at view creation, so a
		// connection made later is still picked up.
		mRemoteDeviceManager = TVConnectionManager
				.getInstance(getActivity()).getRemoteDeviceManager();
		mDevice = Engine.getInstance().getmCurrentDevice();

		// IR control mode is rejected as well, so switching only goes over the network connection.
		if (mRemoteDeviceManager == null || mDevice == null
				|| Engine.getInstance().isIRControl()) { // IR控制的情况
			ToastType.INVALID.show(getActivity(), "未连接电视");
			return;
		}

		SystemUtil.myshake(RMApplication.getContext(), true);

		// A view other than the four rows sends nothing, though the vibration has already
		// happened.
		if (view == mTvLL) {
			switchSignal("switch_tv");
		} else if (view == mVideoLL) {
			switchSignal("switch_cvbs");
		} else if (view == mCompLL) {
			switchSignal("switch_vga");
		} else if (view == mHdmiLL) {
			switchSignal("switch_hdmi_0");
		}
	}

	/**
	 * 整合切换电视信号功能
	 */
	private void switchSignal(String keycode) {
		// The command string, such as "switch_hdmi_0", is passed unchanged to the connection
		// manager.
		TVConnectionManager.getInstance(getActivity()).sendControlAction(
				keycode);
	}

}
