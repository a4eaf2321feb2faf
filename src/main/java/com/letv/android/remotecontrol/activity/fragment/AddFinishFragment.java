/*
 * Shows the final step of adding a device: a tip built from the time taken and a device name, one
 * of two images, and a button that returns the added device id to the host activity and closes it.
 * The host, AddDeviceActivity, supplies the selected type, brand name, time and id. The button's
 * click is passed through a Handler message to handleClick, guarded so only the first tap counts.
 * Back is refused with a toast, and the host is closed anyway.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.AddDeviceActivity;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.study.DeviceButtonSaveMemory;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.utils.ToastType;

/**
 * 设备添加完成页面
 * **/
public class AddFinishFragment extends LetvBaseFragment {
	
	public static final String LOGTAG = AddFinishFragment.class.getSimpleName();
	private AddDeviceActivity parentActivity;
	private Button mBtn;
	/**
	 * Never reset, so the button acts once per fragment instance.
	 */
	private boolean hasAdded = false;
	private ImageView letv,all;
	/**
	 * Counts accepted clicks for the log only; with the hasAdded guard it stays at most 1.
	 */
	int count = 0;
	private static final int MSG_CLICK = 0x01000000;

	@Override
	public void clickEvent(View v) {

	}

	@Override
	public void onAttach(Activity activity) {
		// The host is cast before super.onAttach; any host other than AddDeviceActivity throws
		// ClassCastException here.
		parentActivity = (AddDeviceActivity) activity;
		super.onAttach(activity);
	}

	
	/**
	 * Clicks arrive as MSG_CLICK, so handleClick runs in a later main-thread message rather than
	 * inside onClick.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_CLICK){
				handleClick();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_add_finish, null);
		if(parentActivity.getSelectAddType() == null){//未选择添加类型时直接返回空页面
			Log.e("ss", " return !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			return contentView;
		}
		mBtn = (Button) contentView.findViewById(R.id.add_finish_btn);
		TextView tipText = (TextView) contentView.findViewById(R.id.add_finish_tip);
		int addUseTime = parentActivity.getAddUseTime();
		String mDeviceName = getDeviceName();
		Log.e("ss", " mDeviceName "+mDeviceName);
		// A null or empty name falls back to the selected type's name; finish_tip takes two format
		// arguments, the time and the name.
		if(!TextUtils.isEmpty(mDeviceName)){
			tipText.setText(getString(R.string.finish_tip, addUseTime,mDeviceName));
		}else{		
			tipText.setText(getString(R.string.finish_tip, addUseTime,parentActivity.getSelectAddType().name));
		}
		letv = (ImageView) contentView.findViewById(R.id.add_finish_letv);
		all = (ImageView) contentView.findViewById(R.id.add_finish_all);
		initIvShow(parentActivity.isAddLetvDevice());
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//只处理第一次点击
				if(!hasAdded){
					hasAdded  = true;
					mHandler.sendEmptyMessage(MSG_CLICK);
					count ++;
					LogUtil.d(LOGTAG, "Add Letv Device "+count);
				}
			}
		});
		
		return contentView;
	}
	
	/**
	 * Returns RESULT_OK with "target_id" to whoever started the host; finish only schedules the
	 * close, so clear still runs afterwards.
	 */
	private void handleClick(){
		Intent data = new Intent();
		int targetId = parentActivity.getAddedDeviceId();
		data.putExtra("target_id", targetId);
		IR_Log.e("返回完成 目标 "+targetId);
		parentActivity.setResult(Activity.RESULT_OK, data);
		parentActivity.finish();
		DeviceButtonSaveMemory.clear();
	}

	private String getDeviceName(){
		// Devices of type ALLUSE take their name from DeviceButtonSaveMemory; every other type
		// uses the selected brand name.
		if(LetvDeviceType.ALLUSE.equals(parentActivity.getSelectAddType())){
			return DeviceButtonSaveMemory.getDeviceName();
		}
		return parentActivity.getselectAddBrandName();
	}
	
	/**
	 * Exactly one of the two images is visible: letv when true, all otherwise.
	 */
	private void initIvShow(boolean isLetv){
		if(isLetv){
			letv.setVisibility(View.VISIBLE);
			all.setVisibility(View.GONE);
		}else{
			letv.setVisibility(View.GONE);
			all.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * fragment的回退监听：提示不可返回上一页并关闭页面。
	 */
	@Override
	public void performBackKey() {
		ToastType.NO_FEATURE.show(parentActivity, getString(R.string.toast_forbidden_return));//功能不支持
		LogUtil.d(LOGTAG, "Add finish can't back to the last page!");
		// No result is set on this path, so the host returns its default result unless setResult
		// ran earlier.
		parentActivity.finish();
	}


}
