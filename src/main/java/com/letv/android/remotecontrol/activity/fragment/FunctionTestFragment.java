/*
 * Runs the key-by-key test used when adding an IR remote. onCreateView takes the test biz from
 * parentActivity, registers this fragment as its UI callback, passes it the selected type, brand,
 * province and a display name, and starts the test plan. The biz then calls back into
 * updateCurrentKeyLable, setTip, goAddFinish and gotoBackUp. Touching the tagged key image or
 * background starts IR sending on press and stops it on release. A click plays a frame animation,
 * vibrates and shows yes/no buttons whose answer goes back to the biz. mCurrentKeyName and
 * currentTestKeyLabel are the state those callbacks and view updates share.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.BackUpActivity;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.activity.fragment.morebrand.ResourceContans;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.entity.CodesetFunction;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.utils.SceneAnimation;
import com.letv.android.remotecontrol.utils.SystemUtil;

/**
 * 自主添加控制功能测试
 */
@SuppressLint("NewApi")
public class FunctionTestFragment extends LetvBaseFragment implements
		View.OnTouchListener, ITestAddIRDeviceBiz.UICallBack {
	public static final String LOGTAG = "FunctionTestFragment";
	private static final String TAG_CURRENT_KEY = "TAG_CURRENT_KEY";
	/**
	 * Same string as TAG_CURRENT_KEY, so views tagged with it pass the tag check in onTouch that
	 * starts and stops IR sending.
	 */
	private static final String TAG_POWER_KEY = TAG_CURRENT_KEY;

	/**
	 * Localized name of the key under test. Comparing it with the power label decides whether the
	 * power icon is applied and the power hint is hidden.
	 */
	private String mCurrentKeyName = RMApplication.getContext().getString(
			R.string.function_key_power);
	/**
	 * Function label used to look up icon and label resources in ResourceContans.
	 * updateCurrentKeyLable replaces it.
	 */
	private String currentTestKeyLabel = "POWER";

	private View controlTestBg;
	private ImageView controlTestBgAnima;
	private ImageView mCurrentControlTest;
	private View controlTestBtnll;
	private TextView mTip;
	private TextView mKeyLable;
	private View mControlTestRL;
	private View mFirstTestNotice;
	private Button mFirstTestNoticeBtn;
	private View mOpenPower;
	private ImageView mOpenPowerIv;

	/**
	 * Joined for at most 500 ms in onDestroyView when it is non-null.
	 */
	private Thread retraveThread = null;

	ITestAddIRDeviceBiz testAddDeviceUtil;

	private CodesetFunction powerFunction = new CodesetFunction(
			"POWER", 1);

	/**
	 * Runnables posted here run on the looper of the thread that built the fragment, not on the
	 * thread that calls setTip.
	 */
	private Handler mHandler = new Handler();

	private SceneAnimation sceneAnimation;

	private AnimationDrawable mAnimtionDrawable;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * These getters read the selections held by parentActivity, so they need parentActivity to be
	 * set before they are called.
	 */
	private LetvDeviceType getAddDeviceType() {
		return parentActivity.getSelectAddType();
	}

	private BrandInfo getAddBrand() {
		return parentActivity.getselectAddBrand();
	}

	private String getProvince() {
		return parentActivity.getProvine();
	}

	private boolean isTypeBox() {
		return LetvDeviceType.STB.equals(getAddDeviceType());
	}

	private boolean isSmartBox() {
		return LetvDeviceType.SMARTBOX.equals(getAddDeviceType());
	}

	private boolean isTypeProjector() {
		return LetvDeviceType.PROJECTOR.equals(getAddDeviceType());
	}

	@Override
	public void onResume() {
		// Hides the yes/no buttons on resume, so a verdict is only offered after the key is tried
		// again with a click.
		if (controlTestBtnll != null) {
			controlTestBtnll.setVisibility(View.INVISIBLE);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops a running frame animation and drops the reference when the fragment pauses.
		if (mAnimtionDrawable != null && mAnimtionDrawable.isRunning()) {
			mAnimtionDrawable.stop();
			mAnimtionDrawable = null;
		}
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_control_test,
				container, false);
		// 初始化数据
		if (getAddDeviceType() != null) {
			// 初始化按钮
			initView(contentView);

			// The callback is registered before initTestParam and startTestPlan, so callbacks
			// raised while the plan starts already reach this fragment.
			testAddDeviceUtil = parentActivity.getIrBiz()
					.getTestAddDeviceUtil();
			testAddDeviceUtil.setUiCallBack(this);

			// Localized brand name and type name are joined with no separator; brand "Acme" and
			// type "TV" give "AcmeTV".
			String addTargetName = BrandInfo.ResourceUitl.getI18nName(
					getActivity(), getAddBrand())
					+ getActivity().getString(
							ResourceContans.getTypeResource(getAddDeviceType()).name);

			IR_Log.e("添加后使用的名字  - " + addTargetName);

			// Parameters must be set before startTestPlan, which runs the test with them.
			testAddDeviceUtil.initTestParam(getAddDeviceType(), getAddBrand(),
					getProvince(), addTargetName);

			testAddDeviceUtil.startTestPlan();
			parentActivity.setActionBarText(RMApplication.getContext()
					.getString(R.string.title_control_test));
		}
		return contentView;
	}

	/**
	 * Binds the views. The first-test notice starts visible and the test panel appears only after
	 * the notice button is clicked. The key image and background share one tag, so either one can
	 * drive IR sending.
	 */
	private void initView(View rootView) {
		mControlTestRL = rootView.findViewById(R.id.control_test_rl);
		mFirstTestNotice = rootView.findViewById(R.id.control_test_notice);
		mOpenPower = rootView.findViewById(R.id.control_test_power);
		mFirstTestNoticeBtn = (Button) rootView
				.findViewById(R.id.control_test_notice_btn);
		mOpenPowerIv = (ImageView) rootView
				.findViewById(R.id.control_test_power_iv);
		mFirstTestNoticeBtn.setOnClickListener(this);
		mOpenPowerIv.setOnTouchListener(this);
		mFirstTestNotice.setVisibility(View.VISIBLE);
		Button mYesBtn = (Button) rootView.findViewById(R.id.control_test_right);
		mYesBtn.setOnClickListener(this);
		Button mNoBtn = (Button) rootView.findViewById(R.id.control_test_wrong);
		mNoBtn.setOnClickListener(this);
		mTip = (TextView) rootView.findViewById(R.id.control_test_tip);
		mKeyLable = (TextView) rootView.findViewById(R.id.control_test_title);

		controlTestBg = rootView.findViewById(R.id.control_test_bg);
		controlTestBtnll = rootView.findViewById(R.id.control_test_btn_ll);
		mCurrentControlTest = (ImageView) rootView
				.findViewById(R.id.control_test);
		controlTestBgAnima = (ImageView) rootView
				.findViewById(R.id.control_test_bg_anima);
		// Called here so the power icon is applied after this view setup finishes, because the
		// work is posted to mHandler.
		initControlTestBackground();

		mCurrentControlTest.setOnTouchListener(this);
		mCurrentControlTest.setOnClickListener(this);
		mCurrentControlTest.setTag(TAG_POWER_KEY);

		controlTestBg.setOnClickListener(this);
		controlTestBg.setOnTouchListener(this);
		controlTestBg.setTag(TAG_POWER_KEY);
	}

	@Override
	public void performBackKey() {
	}

	/**
	 * 设置功能测试界面背景
	 */
	private void initControlTestBackground() {
		// Posted rather than run inline. Any exception, for example from a failed resource lookup,
		// is logged instead of propagating.
		mHandler.post(new Runnable() {
			public void run() {
				try {
					// Only the power key gets its icon here; for other keys the icon comes from
					// operateTestBg.
					if (mCurrentKeyName.equals(RMApplication.getContext()
							.getString(R.string.function_key_power))) {
						mCurrentControlTest.setBackgroundResource(ResourceContans
								.getFuncResource("POWER").iconRes);
						mOpenPower.setVisibility(View.GONE);
					} else {
						IR_Log.e("initControlTestBackground  " + mCurrentKeyName);
					}
				} catch (Exception e) {
					IR_Log.e("设置图标 出错 " + e.getMessage(), e);
				}
			}
		});
	}
	
	/**
	 * Shows mOpenPower for every key other than power and hides it for power, then sets the icon
	 * of currentTestKeyLabel. It is only called after the resource lookup for that label
	 * succeeded.
	 */
	private void operateTestBg() {
		if (!mCurrentKeyName.equals(RMApplication.getContext().getString(
				R.string.function_key_power))) {
			mOpenPower.setVisibility(View.VISIBLE);
			
		}else {
			mOpenPower.setVisibility(View.GONE);
		}
		mCurrentControlTest.setBackgroundResource(ResourceContans
				.getFuncResource(currentTestKeyLabel).iconRes);
	}

	private void testStopIrFunction() {
		testAddDeviceUtil.stopTestKey();
	}

	private void testStartIrFunction() {
		testAddDeviceUtil.testCurrentKey();
	}

	@Override
	public void setTip(boolean works, final int mCurrentFunction,
			final int mTotalFunctions) {
		mHandler.post(new Runnable() {
			public void run() {
				if (isAdded()) {
					mKeyLable.setText(String.format(RMApplication.getContext()
							.getString(R.string.control_test_title),
							mCurrentKeyName));
					// Re-applies the power icon whenever the key under test is power.
					if (mCurrentKeyName.equals(RMApplication.getContext()
							.getString(R.string.function_key_power))) {
						initControlTestBackground();
					}
					mTip.setText(String.format(
							RMApplication.getContext().getString(
									R.string.control_test_tip),
							mCurrentFunction, mTotalFunctions));
				}
			}
		});
	}

	@Override
	public void updateCurrentKeyLable(String currentTestKeyLabel) {
		this.currentTestKeyLabel = currentTestKeyLabel;
		ResourceContans.FuncResource funcResource = ResourceContans
				.getFuncResource(currentTestKeyLabel);
		if (funcResource != null) {
			mCurrentKeyName = getActivity().getString(funcResource.labelRes);
		} else {
			IR_Log.e(" 没有适合 i18n Name  --- " + currentTestKeyLabel);
			mCurrentKeyName = currentTestKeyLabel;
		}
        // The icon is only updated when a resource exists, so operateTestBg never looks up a
        // missing label.
        if (funcResource != null) {
			operateTestBg();
		} else {
			IR_Log.e(" funcResource is null currentTestKeyLabel "
					+ currentTestKeyLabel);
		}
	}

	/**
	 * Reports the user's verdict on the current key to the biz.
	 */
	private void buttonWorks() {
		testAddDeviceUtil.postButtonWorks();
	}

	private void buttonNotWorks() {
		testAddDeviceUtil.postButtonNotWorks();
	}

	private void showAnim() {
		// Created lazily and reused by every later click.
		if (sceneAnimation == null) {
			sceneAnimation = new SceneAnimation(controlTestBgAnima, pFrameRess, 60);
		}
		sceneAnimation.start();
		controlTestBgAnima.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Frame drawables played in this order by SceneAnimation; there are 25 entries.
	 */
	private int[] pFrameRess = {
			R.drawable.sequence_00000,
            R.drawable.sequence_00002,
            R.drawable.sequence_00004,
            R.drawable.sequence_00006,
            R.drawable.sequence_00008,
            R.drawable.sequence_00010,
            R.drawable.sequence_00012,
            R.drawable.sequence_00014,
            R.drawable.sequence_00016,
            R.drawable.sequence_00018,
            R.drawable.sequence_00020,
            R.drawable.sequence_00022,
            R.drawable.sequence_00024,
            R.drawable.sequence_00026,
            R.drawable.sequence_00028,
            R.drawable.sequence_00030,
            R.drawable.sequence_00032,
            R.drawable.sequence_00034,
            R.drawable.sequence_00036,
            R.drawable.sequence_00038,
            R.drawable.sequence_00040,
            R.drawable.sequence_00042,
            R.drawable.sequence_00044,
            R.drawable.sequence_00046,
            R.drawable.sequence_00048
	};
	
	private class BrandItem {
		public int Index;
		public String Name;

		public BrandItem(int index, String name) {
			Index = index;
			Name = name;
		}
	}

	@Override
	public void gotoBackUp() {
		if (parentActivity != null && !parentActivity.isFinishing()) {
			Intent i = new Intent(parentActivity, BackUpActivity.class);
			i.putExtra("device_province", getProvince());
			i.putExtra("device_provider", getAddBrand().getName());
			i.putExtra("device_type", getAddDeviceType().name);
			i.putExtra("is_aircon", false);
			i.putExtra("is_box", false);

			parentActivity.startActivity(i);
			parentActivity.finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		IR_Log.e("test fragment btn ontouch！");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v.getTag() != null
					&& TAG_CURRENT_KEY.equals(v.getTag())) {
				testStartIrFunction();
			}
			break;
		case MotionEvent.ACTION_UP:
		// Release, cancel and outside all stop sending, so a cancelled gesture does not leave the
		// key active.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (TAG_CURRENT_KEY.equals(v.getTag())) {
				testStopIrFunction();
			}
			break;
		}
		return false;
	}

	@Override
	public void clickEvent(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.control_test_notice_btn:
			// Dismisses the first-use notice and reveals the test panel.
			mFirstTestNotice.setVisibility(View.GONE);
			mControlTestRL.setVisibility(View.VISIBLE);
			break;
		case R.id.control_test:
		case R.id.control_test_bg:
			// Each click stamps startTime, and the delayed runnable stops the animation only if
			// its token still matches. With clicks at 0 ms and 2000 ms, the first runnable sees a
			// stale token at 4900 and the second stops the animation at 6900.
			showAnim();
			startTime = System.currentTimeMillis();
			mHandler.postDelayed(new StopAnmiRunable(startTime), 4900);
			SystemUtil.myshake(RMApplication.getContext(), true);
			// Shows the yes/no buttons after the key has been tried.
			controlTestBtnll.setVisibility(View.VISIBLE);
			break;
		case R.id.control_test_wrong:
			buttonNotWorks();
			// Hides the verdict buttons until the key is tried again.
			controlTestBtnll.setVisibility(View.INVISIBLE);
			break;
		case R.id.control_test_right:
			buttonWorks();
			controlTestBtnll.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 处理异步任务
		if (retraveThread != null) {
			try {
				retraveThread.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			retraveThread = null;
		}
	}

	@Override
	public void onDestroy() {
		// Stops the frame animation when the fragment is destroyed.
		if (sceneAnimation != null) {
			sceneAnimation.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public void goAddFinish(LetvIRDevice resultDevice) {

		Fragment finishFragment = new AddFinishFragment();

		// The result device is stored on the activity before AddFinishFragment replaces this
		// screen.
		parentActivity.setAddedDevice(resultDevice);
		parentActivity.replaceFragment(finishFragment);

	}
	
    /**
     * Time of the latest key click, used as the token that StopAnmiRunable checks.
     */
    private long startTime;
	/**
	 * Hides the animation after the delay, but only for the most recent click; older runnables
	 * find a different startTime and do nothing.
	 */
	private class StopAnmiRunable implements Runnable {
		long token;

		public StopAnmiRunable(long token) {
			this.token = token;
		}

		public void run() {
			if (token == startTime) {
				sceneAnimation.stop();
				controlTestBgAnima.setVisibility(View.INVISIBLE);
			}
		}
	}
	

}
