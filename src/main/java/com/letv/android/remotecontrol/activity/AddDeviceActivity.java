/*
 * Runs the add-remote flow as a chain of fragments swapped into one container. Choices made along
 * the way (device type, brand, province, cached brand list, added device, start time) live in one
 * AddParam object, which the fragments read and write through the public getters and setters.
 * onCreate starts at the type grid, or goes straight to the panel editor after loading the device
 * into DeviceButtonSaveMemory when editAllUseDevice passed a target id. The back key and the
 * action-bar home arrow both go through isFragmentBack, which maps the current fragment to the one
 * before it. finish resets AddParam and DeviceButtonSaveMemory.
 */
package com.letv.android.remotecontrol.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.activity.fragment.AddFinishFragment;
import com.letv.android.remotecontrol.activity.fragment.BrandListFragment;
import com.letv.android.remotecontrol.activity.fragment.FunctionTestFragment;
import com.letv.android.remotecontrol.activity.fragment.STBProviderFragment;
import com.letv.android.remotecontrol.activity.fragment.STBProvinceFragment;
import com.letv.android.remotecontrol.activity.fragment.TypeGridFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.Step1_CustomNewDeviceFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.Step2_SetPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.Step3_SetFunctionFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.Step4_AllUseFunctionTryFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.study.DeviceButtonSaveMemory;
import com.letv.android.remotecontrol.activity.fragment.morebrand.MoreBrandListFragment;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

public class AddDeviceActivity extends BaseUIActivity {

    public static final String LOGTAG = "AddDeviceActivity";
    public static String lastSystemLanguage = "";

    private Fragment currentFragment;
    private FragmentManager mFragmentManager;
    private Handler mHandler;

    private IIRControlBiz irBiz;
    private boolean isFindLetvDevice;
    private int backDeviceIndex = -1;
    /**
     * Request code that action passes to startActivityForResult, so the caller can recognise this
     * activity's result.
     */
    public static final int ADD_DEVICE_REQ = 0x3d;// 添加设备

    public static void action(Activity context) {
        Intent i = new Intent();
        i.setClass(context, AddDeviceActivity.class);
        context.startActivityForResult(i, ADD_DEVICE_REQ);
    }




    public static final String IS_EDIT_ALLUSE = "is_edit_alluse";
    public static final String TARGET_ID = "target_id";

    @Override
    public void finish() {
        // Clearing comes after super.finish, so getters called afterwards see a fresh AddParam
        // with every field null or zero.
        super.finish();
        clearAddParam();
    }

    /**
     * 以编辑模式打开指定的全能遥控器
     */
    public static void editAllUseDevice(Activity context, int alluseDeviceId) {
        // onCreate reads TARGET_ID only when IS_EDIT_ALLUSE is true. If the id is -1, the normal
        // type-grid flow starts instead. This launch uses startActivity, so no result comes back.
        Intent intent = new Intent(context, AddDeviceActivity.class);
        intent.putExtra(TARGET_ID, alluseDeviceId);
        intent.putExtra(IS_EDIT_ALLUSE, true);
        context.startActivity(intent);
    }

    /**
     * 标记当前添加的设备
     */
    public void setAddedDevice(LetvIRDevice addedDevice) {
        param.addedDevice = addedDevice;
    }

    /**
     * 获取当前添加的deviceId
     */
    public int getAddedDeviceId() {
        // 假如是全能遥控，那么ID就是当前编辑的ID
        // 否则ID，如果param.addedDevice不为空，那就是param.addedDevice.getID，反之才是-1
        return LetvDeviceType.ALLUSE.equals(getSelectAddType()) ? DeviceButtonSaveMemory.getDeviceId() : param.addedDevice != null ? param.addedDevice.getID() : -1;
    }

    public LetvDeviceType getSelectAddType(){
        return param.selectAddType;
    }


    /**
     * Holds every choice made during one pass through the flow. clearAddParam swaps in a new
     * instance instead of resetting each field.
     */
    private class AddParam {
        public LetvDeviceType selectAddType;
        public long addStartTime;
        public String province_name;
        public BrandInfo[] mBrands;
        public BrandInfo selectBrand;
        public LetvIRDevice addedDevice;
    }

    private AddParam param = new AddParam();// 放置添加参数

    /**
     * 获取所有品牌
     */
    public BrandInfo[] getAllBrands(IIRControlBiz.DataCallBack<BrandInfo[]> callBack) {
        // The value irBiz returns for the currently selected type overwrites the cache, whatever
        // it is. getCacheBrands returns it until setCacheBrands or clearAddParam replaces it.
        param.mBrands = irBiz.getBrands(getSelectAddType(), callBack);
        return param.mBrands;
    }

    public void setCacheBrands(BrandInfo[] allBrands) {
        param.mBrands = allBrands;
    }

    public BrandInfo[] getCacheBrands() {
        return param.mBrands;
    }


    public int getBackDeviceIndex() {
        return backDeviceIndex;
    }

    public IIRControlBiz getIrBiz() {
        return irBiz;
    }

    @Override
    protected void onResume() {
        try {
            // An exception from the framework's onResume is logged and swallowed, so the activity
            // keeps running.
            super.onResume();
        } catch (Exception e) {
            Log.e("ss", "AddDeviceActivity onResume err  " + getSelectAddType(), e);
        }
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created only once and shared with the fragments through getHandler.
        if (mHandler == null)
            mHandler = new Handler();
        // The application context is cast to RMApplication, which supplies the IR business object
        // every fragment reaches through getIrBiz.
        irBiz = ((RMApplication) getApplicationContext()).getIrControlBiz();

        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();

        Intent receivedIntent = getIntent();

        // The layout has to be set before the first replaceFragment, because the transaction
        // targets R.id.fragment_framelayout inside it.
        setContentView(R.layout.activity_add_device);

        initActionBar();

        int deviceId = -1;
        // An edit launch carries both extras. Any other launch leaves deviceId at -1 and takes the
        // else branch.
        if (receivedIntent.getBooleanExtra(IS_EDIT_ALLUSE, false)) {
            deviceId = receivedIntent.getIntExtra(TARGET_ID, -1);
        }
        if (deviceId != -1) {
            //说明是“编辑”一个全能遥控器中的按键，那么我直接进入编辑页就好了
            Fragment setPanelFragment = new Step2_SetPanelFragment();
            // The edit parameters are loaded before the panel fragment is shown, so the fragment
            // finds the device's data in DeviceButtonSaveMemory.
            DeviceButtonSaveMemory.initAllUseEditParam(deviceId, irBiz);//初始化参数吧。
            replaceFragment(setPanelFragment);
        } else {
            Fragment typeGridFragment = new TypeGridFragment();
            replaceFragment(typeGridFragment);

        }

        // getAddUseTime measures from this moment.
        param.addStartTime = System.currentTimeMillis();

    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e("ss", "add act destory err");
        }
    }

    private ActionBar mActionBar;

    @Override
    public void initActionBar() {
        mActionBar = getActionBar();
        mActionBar.setHomeAsUpIndicator(R.drawable.mini_ic_back);
        showActionBarLeftLogo();
        mActionBar.setTitle(R.string.title_add_control_device);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(LOGTAG, newConfig.locale.getLanguage() + " onConfigurationChanged");
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow shares the back key's logic. Returning true for every item marks
            // every menu selection as handled here.
            case android.R.id.home:
                if (!isFragmentBack()) {
                    super.onBackPressed();
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onStart() {
        try {
            if (mFragmentManager == null)
                mFragmentManager = getSupportFragmentManager();
            super.onStart();
        } catch (Exception e) {
            Log.e("ss", "AddDeviceActivity onStart err  " + getSelectAddType());
        }
    }

    public void setActionBarText(String title) {
        mActionBar.setTitle(title);
    }

    public void showActionBarLeftLogo() {
        // setDisplayOptions replaces all display flags with these two, so any other option
        // previously set is cleared.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_HOME_AS_UP);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void hideActionBarLeftLogo() {
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    public void replaceFragment(Fragment target) {
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        if (currentFragment != null) {
            // Removing the tracked fragment before replace keeps the container from holding two
            // fragments. currentFragment is updated immediately, even though the commit runs
            // later.
            fragmentTransaction.remove(currentFragment);
        }
        fragmentTransaction.replace(R.id.fragment_framelayout, target);
        currentFragment = target;
        // Allowing state loss avoids an exception when committing after the state is saved. The
        // cost is that such a change may be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();// 不做轻易崩溃的提交
    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initActionBarTitle() {

    }

    @Override
    public void onBackPressed() {
        if (!isFragmentBack()) { // 与箭头处理同一逻辑
            super.onBackPressed();
        }
    }

    /**
     * 处理Fragment融合后的BACK之后的逻辑
     * 切换到了上一级Fragment时返回true
     */
    private boolean isFragmentBack() {

        boolean replaced = false;
        Fragment targetFragment = null;
        // A null current fragment, TypeGridFragment and AddFinishFragment all have no predecessor
        // here. targetFragment stays null, so the caller runs the default back handling.
        if (currentFragment != null
                && !(currentFragment instanceof TypeGridFragment)// 第一个Fragment后回车到上一级，是退出activity
                && !(currentFragment instanceof AddFinishFragment)// 最后一个Fragment后回车代表着回到主页
                ) {

            if (currentFragment instanceof BrandListFragment
                    || currentFragment instanceof Step1_CustomNewDeviceFragment// 这两个返回上级页面都是返回类型选择界面
                    || currentFragment instanceof STBProviderFragment// 选运营商也应该会退回
                    ) {
                targetFragment = new TypeGridFragment();
            } else if (currentFragment instanceof Step2_SetPanelFragment) {// setPanel
                // When DeviceButtonSaveMemory.isNew() is false, no target is set, and back falls
                // through to the default handling.
                if (DeviceButtonSaveMemory.isNew()) {
                    targetFragment = new Step1_CustomNewDeviceFragment();
                }
            } else if (currentFragment instanceof Step3_SetFunctionFragment) {// setDiy
                targetFragment = new Step2_SetPanelFragment();
            } else if (currentFragment instanceof Step4_AllUseFunctionTryFragment) {// functionTry
                targetFragment = new Step3_SetFunctionFragment();
            } else if (currentFragment instanceof MoreBrandListFragment) {// 更多品牌列表
                // With IS_NA set, back from the more-brands list skips the brand list and returns
                // to the type grid.
                if (AppVersion.IS_NA) {
                    targetFragment = new TypeGridFragment();
                } else {
                    targetFragment = new BrandListFragment();
                }
            } else if (currentFragment instanceof STBProvinceFragment) {// 省份列表
                targetFragment = new STBProviderFragment();
            } else if (currentFragment instanceof FunctionTestFragment) {
                if (LetvDeviceType.STB.equals(getSelectAddType())) {// 假如是机顶盒，那么应该回到运营商选择界面，而不是品牌
                    targetFragment = new STBProviderFragment();
                } else {
                    targetFragment = new BrandListFragment();
                }
            }

        }

        //退回事件
        if (currentFragment instanceof LetvBaseFragment) {
            // performBackKey runs on the current fragment before any replacement, including
            // fragments that have no predecessor.
            LetvBaseFragment f = (LetvBaseFragment) currentFragment;
            f.performBackKey();
        }

        // replaced is true only when a new fragment was actually swapped in.
        if (targetFragment != null) {
            replaceFragment(targetFragment);
            replaced = true;
        }

        return replaced;
    }


    /**
     * 返回添加使用的时长，秒
     */
    public int getAddUseTime() {
        // Example: started 95,400 ms ago gives 95400 / 1000 = 95. Integer division drops the
        // remainder.
        return (int) ((System.currentTimeMillis() - param.addStartTime) / 1000);
    }

    /**
     * 是否是添加了乐视盒子
     */
    public boolean isAddLetvDevice() {
        // Returns false while no type is selected, for example right after clearAddParam, since
        // selectAddType is then null.
        return param.selectAddType == LetvDeviceType.LETV;
    }

    /**
     * 这里是标记当前添加的设备类型
     */
    public void setSelectDeviceType(LetvDeviceType letvDeviceType) {
        Log.e("ss-------", "set type " + letvDeviceType);
        param.selectAddType = letvDeviceType;
    }


    public void setSelectAddBrand(BrandInfo brandInfo) {
        param.selectBrand = brandInfo;
    }

    public String getselectAddBrandName() {
        // Requires a non-null brand set through setSelectAddBrand since the last clearAddParam,
        // because getName is called on it directly.
        return param.selectBrand.getName();
    }

    public BrandInfo getselectAddBrand() {
        return param.selectBrand;
    }


    /**
     * 设置当前选择的省份
     */
    public void setProvince(String province_name) {
        param.province_name = province_name;
    }

    /**
     * 获取当前选择的省份，未设置时返回“未知”
     */
    public String getProvine() {
        return TextUtils.isEmpty(param.province_name) ? getString(R.string.province_unknown) : param.province_name;
    }

    /**
     * 清理添加时候的参数
     */
    public void clearAddParam() {
        IR_Log.e("清理添加遥控器参数。。。");
        // Replacing the object resets every field at once, including addStartTime, which becomes
        // 0.
        param = new AddParam();
        //这里释放了   全能遥控器  添加 编辑时使用的这些必须参数
        DeviceButtonSaveMemory.clear();
    }
}
