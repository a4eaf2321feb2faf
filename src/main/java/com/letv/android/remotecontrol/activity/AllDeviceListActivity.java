/*
 * Runs the app's home screen: a saved licence choice decides whether startup runs at once or waits
 * for the licence dialog. Accepting starts an update check, binds the remote-control services,
 * starts location setup and builds a two-tab pager. The services report back through
 * onUEIServiceInitFinish, which sets up the setup service and adds a LeTV device if no type-0
 * loader has functions. It then posts MSG_UPDATE_LIST to the static main-looper handler, which
 * mHandler shares with the static saveSmartDevice. hideProgress and bindViews share two flags, so
 * the loading dialog is dismissed by whichever of them runs second, or at the first refresh when
 * the last control type is an IR type.
 */
package com.letv.android.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.BaseUIActivity;
import com.letv.android.remotecontrol.activity.forecast.TimerService;
import com.letv.android.remotecontrol.activity.fragment.LetvDeviceListFragment;
import com.letv.android.remotecontrol.activity.fragment.MyDeviceFragment;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.service.NotifiyServer;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.transaction.UEITransaction;
import com.letv.android.remotecontrol.utils.CDEUtil;
import com.letv.android.remotecontrol.utils.GetAppUpdateTask;
import com.letv.android.remotecontrol.utils.LocationManagerUtil;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.TabColorUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.shared.widget.LeLicenceDialog;
import com.letv.shared.widget.LeLoadingDialog;
import com.letv.shared.widget.LeScrollStripTabWidget;
import com.elvora.control.Device;
import com.elvora.control.IControl;
import com.elvora.control.IControlCallback;
import com.elvora.control.ISetup;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class AllDeviceListActivity extends BaseUIActivity implements View.OnClickListener, UEITransaction.ServiceInitCallback {
    /**
     * Preference key for the licence choice, holding one of the three values below; only
     * LE_LICENSE_ACCEPT_FOREVER (2) skips the dialog at the next start.
     */
    public static final String LE_LICENSE_ACCEPT = "le_license_accept";
    public static final int LE_LICENSE_ACCEPT_FOREVER = 2;
    public static final int LE_LICENSE_ACCEPT_ONCE = 1;
    public static final int LE_LICENSE_REJECT = 0;
    private static final String LOGTAG = "MyDeviceActivity";
    /**
     * Message codes handled by UIHandler; MSG_SHOW_TOAST carries its text in obj.
     */
    private static final int MSG_SHOW_TOAST = 1003;
    private static final int MSG_UPDATE_LIST = 1001;
    /**
     * Static so the static saveSmartDevice can post to it; a new handler is made on each init and
     * it is set to null in onDestroy.
     */
    public static UIHandler mHandler = null;
    /**
     * saveSmartDevice reads this and adds it to deviceMap only when it is non-null.
     */
    private static DeviceInfo mLetvDevice;
    /**
     * Set by hideProgress and read by bindViews; together with isInitFinished it decides which of
     * the two dismisses the loading dialog.
     */
    private boolean devicesSearchFinish;
    private FragViewPagerAdapter fragViewPagerAdapter;
    private boolean isCDEInited;
    private ActionBar mActionBar;
    private String mAuthKey;
    public Context mContext;
    private IControl mIControl;
    public ISetup mISetup;
    private DeviceInfo mLastDevice;
    private LeLicenceDialog mLeLicenseDialog;
    private LeLoadingDialog mLoadProgressBar;
    private SharedPreferences mPrefs;
    private LeScrollStripTabWidget selectThreeTab;
    private ViewPager showSelectViewPager;
    private GetAppUpdateTask updateTask;
    /**
     * Set on the first MSG_UPDATE_LIST by bindViews; read by hideProgress.
     */
    private boolean isInitFinished = false;
    /**
     * Becomes true only when a type-0 loader has at least one function; it is never reset.
     */
    private boolean hasLetv = false;
    /**
     * Stays -1 until initView reads the saved control type; bindViews and the jump in
     * handleMessage compare against it.
     */
    private int lastCtrlType = -1;
    /**
     * Overwritten with 3 or 6 in showLeLicenseDialog before the dialog is built.
     */
    private int LeLicenceType = 1;
    /**
     * Passed to UEITransaction.initServices; devicesChanged does nothing here.
     */
    private IControlCallback _controlCallback = new IControlCallback.Stub() {
        @Override
        public void devicesChanged() {
        }
    };

    public void showLeLicenseDialog() {
        // Devices with the oversea libraries use a different licence text type
        if (this.mContext.getPackageManager().hasSystemFeature("com.letv.shared.widget.reference_to_oversea_libs")) {
            this.LeLicenceType = 6;
        } else {
            this.LeLicenceType = 3;
        }
        // Each dismiss path leads to a result: the agree button calls acceptLicence, while the
        // cancel button and a touch outside the dialog both call rejectLicence.
        this.mLeLicenseDialog = new LeLicenceDialog(this.mContext, this.mContext.getString(R.string.app_licence_title), this.LeLicenceType).setOnAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllDeviceListActivity.this.acceptLicence();
            }
        }).setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllDeviceListActivity.this.rejectLicence();
            }
        }).setOnTouchOutCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AllDeviceListActivity.this.rejectLicence();
            }
        }).show();
    }

    /**
     * A checked box stores 2, so later starts skip the dialog; an unchecked box stores 1, so the
     * dialog shows again next start. init runs in both cases, even when nothing is written.
     */
    private void acceptLicence() {
        SharedPreferences.Editor editor = this.mPrefs.edit();
        if ((this.mLeLicenseDialog != null) && this.mLeLicenseDialog.isChecked()) {
            editor.putInt(LE_LICENSE_ACCEPT, 2);
        } else if ((this.mLeLicenseDialog != null) && !this.mLeLicenseDialog.isChecked()) {
            editor.putInt(LE_LICENSE_ACCEPT, 1);
        }
        editor.apply();
        init();
    }

    /**
     * Removing the key, rather than storing 0, also makes initView show the dialog on the next
     * start; then the activity closes.
     */
    private void rejectLicence() {
        SharedPreferences.Editor editor = this.mPrefs.edit();
        editor.remove(LE_LICENSE_ACCEPT);
        editor.apply();
        finish();
    }

    /**
     * mHandler must exist before initService, because onUEIServiceInitFinish posts to it.
     * MSG_UPDATE_LIST uses mLoadProgressBar and fragViewPagerAdapter from initViews. That works
     * because the handler runs on the main looper, so messages posted during init are handled
     * after init returns.
     */
    private void init() {
        if (this.updateTask == null) {
            this.updateTask = new GetAppUpdateTask(this.mContext);
        }
        this.updateTask.execute(new Void[0]);
        mHandler = new UIHandler(getMainLooper());
        initService();
        initCDE();
        initViews();
        // onUEIServiceInitFinish reads mLastDevice, so a service callback that arrives before this
        // line sees null and leaves the loader names unchanged.
        initLastDevice();
        ReportUtil.homePageShow();
    }

    /**
     * Guarded by the activity flag and the application-wide flag, so CDE and location start at
     * most once per activity instance and not again if the application already did it.
     */
    private void initCDE() {
        if (!this.isCDEInited && !RMApplication.getSingleton().isLocationCDEInited()) {
            CDEUtil.getInstance().initCDE();
            LocationManagerUtil.getInstance().getLocation();
            this.isCDEInited = true;
        }
    }

    /**
     * MyDeviceFragment handles back first; only when it returns false does the activity's normal
     * back handling run.
     */
    @Override
    public void onBackPressed() {
        boolean result = false;
        if (this.fragViewPagerAdapter != null && this.fragViewPagerAdapter.getDeviceFragment() != null) {
            result = this.fragViewPagerAdapter.getDeviceFragment().onBackPress();
        }
        if (!result) {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the encryption key and binds services, then asks UEITransaction to start; the result
     * comes back through onUEIServiceInitFinish because this activity is passed as the
     * ServiceInitCallback.
     */
    public void initService() {
        RMApplication.getSingleton().initEncryptionKey();
        RMApplication.getSingleton().bindServices();
        UEITransaction.getInstance().initServices(this, this._controlCallback, new RMApplication.OnServiceDisconnectedListener() {
            @Override
            public void serviceDisconnected() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending refreshes are dropped, and nulling the handler makes saveSmartDevice and
        // onResume skip posting.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_LIST);
            mHandler = null;
        }
        if (this.updateTask != null) {
            this.updateTask.cancel(true);
            this.updateTask = null;
        }
        // Stops the helper services, drops the device callback, unbinds the TV connection and
        // exits the application singleton before the superclass teardown.
        stopNoticeService();
        RMApplication.getSingleton().unRegisterDeviceCallBack();
        TVConnectionManager.getInstance(this.mContext).unBindService();
        RMApplication.getSingleton().exit();
        super.onDestroy();
    }

    /**
     * stopService only returns false when a service isn't running, so calling this when neither
     * service runs is harmless.
     */
    private void stopNoticeService() {
        Intent intent = new Intent(this.mContext, NotifiyServer.class);
        this.mContext.stopService(intent);
        Intent timerIntent = new Intent(this.mContext, TimerService.class);
        this.mContext.stopService(timerIntent);
    }

    @Override
    public void initActionBar() {
        this.mActionBar = getActionBar();
        // This replaces every other display option, so only the title shows.
        this.mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        this.mActionBar.setTitle(R.string.title_my_control);
        this.mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_actionbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_more:
                gotoSetting();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    private <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    private void initViews() {
        // Shown at once and dismissed later by bindViews or hideProgress, both through mHandler.
        this.mLoadProgressBar = new LeLoadingDialog(this, 0, Gravity.TOP);
        this.mLoadProgressBar.show();
        this.selectThreeTab = findView(R.id.mydevice_tab);
        this.showSelectViewPager = findView(R.id.mydevice_view_pager);
        initTab();
    }

    private void initTab() {
        // Tab order must match the adapter's fragment order: index 0 is LetvDeviceListFragment and
        // index 1 is MyDeviceFragment.
        this.selectThreeTab.addView(getString(R.string.letv));
        this.selectThreeTab.addView(getString(R.string.other_device));
        this.selectThreeTab.setCurrentTab(0);
        this.selectThreeTab.setScrollStripHeight((int) getResources().getDimension(R.dimen.dp_2));
        // A fully transparent drawable hides the bottom strip.
        this.selectThreeTab.setBottomStripDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.selectThreeTab.setBottomStripHeight((int) getResources().getDimension(R.dimen.common_grid_divider));
        // The tab listener and the pager listener below keep tab and page in step both ways: a tab
        // click moves the pager, and a swipe moves the tab highlight and scroll strip.
        this.selectThreeTab.setOnTabClickListener(new LeScrollStripTabWidget.OnTabClickListener() {
            @Override
            public void onDoubleClickTabNotChanged(int tabIndex) {
            }

            @Override
            public void onClickTabNotChanged(int tabIndex) {
            }

            @Override
            public void onClickTabChanged(int tabIndex) {
                AllDeviceListActivity.this.showSelectViewPager.setCurrentItem(tabIndex);
                // Only tab clicks save the last tab index; swiping between pages does not save it.
                PreferencesUtil.setLastTabIndex(AllDeviceListActivity.this.getApplicationContext(), tabIndex);
            }
        });
        TabColorUtil.updateColor(this, AppConstant.PAGE_TYPE.length, this.selectThreeTab);
        this.showSelectViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AllDeviceListActivity.this.selectThreeTab.setCurrentTabButNotInvalidateScrollStrip(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AllDeviceListActivity.this.selectThreeTab.setScrollStripOffset(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // getCount uses AppConstant.PAGE_TYPE.length but fs holds two fragments, so that array
        // must not have more than two entries or getItem(2) throws.
        this.fragViewPagerAdapter = new FragViewPagerAdapter(getSupportFragmentManager());
        this.showSelectViewPager.setAdapter(this.fragViewPagerAdapter);
    }

    /**
     * Removes every type-0 loader from the setup service, logging and skipping each removal that
     * fails. It then adds a fresh LeTV device, and on success raises Engine's device count by one,
     * maps it under "LeTV" if that key is absent and mLetvDevice is set, and flags the LeTV
     * control. It posts a refresh if the handler still exists.
     */
    public static void saveSmartDevice() {
        try {
            List<DeviceLoader> mList = UEITransaction.getInstance().getDeviceLoaders(false);
            if (mList != null) {
                for (DeviceLoader dl : mList) {
                    if (dl.deviceTypeIndex == 0) {
                        try {
                            RMApplication.getSetup().removeDevice(RMApplication.getSession(), RMApplication.getAuthKey(), dl.iRDevice.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Device letvDevice = UEITransaction.getInstance().addLetvDevice();
        if (letvDevice != null) {
            Engine.getInstance().setDeviceCount(Engine.getInstance().getDeviceCount() + 1);
            if (!RMApplication.deviceMap.containsKey("LeTV") && mLetvDevice != null) {
                RMApplication.deviceMap.put("LeTV", new DeviceLoader(mLetvDevice));
            }
            Engine.getInstance().setHasLetvControl(true);
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_UPDATE_LIST);
        }
    }

    @Override
    public void onClickEvent(View v) {
    }

    /**
     * Called when the device search ends. If the first refresh has already run, the dialog is
     * dismissed now; otherwise only the flag is set, and bindViews dismisses it.
     */
    public void hideProgress() {
        if (this.isInitFinished) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AllDeviceListActivity.this.mLoadProgressBar.dismiss();
                }
            });
        }
        this.devicesSearchFinish = true;
    }

    /**
     * Runs on every MSG_UPDATE_LIST. For example, with lastCtrlType equal to CONTROL_TYPE_LETV_IR
     * the dialog goes away at the first refresh even though hideProgress has not run. Otherwise it
     * waits for devicesSearchFinish.
     */
    private void bindViews() {
        if (this.devicesSearchFinish || this.lastCtrlType == PreferencesUtil.CONTROL_TYPE_IR_OTHER || this.lastCtrlType == PreferencesUtil.CONTROL_TYPE_LETV_IR) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AllDeviceListActivity.this.mLoadProgressBar.dismiss();
                }
            });
        }
        this.isInitFinished = true;
    }

    @Override
    protected void onResume() {
        // Checks UEITransaction's control, not this activity's mIControl field; before the service
        // is ready the refresh is posted by onUEIServiceInitFinish instead.
        if (UEITransaction.getInstance().mIControl != null && mHandler != null) {
            mHandler.sendEmptyMessage(MSG_UPDATE_LIST);
        }
        super.onResume();
    }

    private void gotoSetting() {
        Intent i = new Intent(this, GlobalSettingActivity.class);
        startActivity(i);
    }

    /**
     * Read from preferences; its deviceName replaces the name of each type-0 loader once services
     * are ready.
     */
    private void initLastDevice() {
        this.mLastDevice = PreferencesUtil.getLastDevice();
    }

    @Override
    public void onUEIServiceInitFinish(int code) {
        // On -1 nothing is set up and hasLetv stays false. Only the init_fail toast
        // (MSG_SHOW_TOAST) is shown.
        if (code == -1) {
            mHandler.obtainMessage(MSG_SHOW_TOAST, getString(R.string.init_fail)).sendToTarget();
            return;
        }
        this.mIControl = RMApplication.getControl();
        this.mISetup = RMApplication.getSetup();
        this.mAuthKey = RMApplication.getAuthKey();
        try {
            // A failed activation or learning check only raises a toast; region and
            // air-conditioner expiration are still set, and a RemoteException skips the rest of
            // this block.
            if (this.mISetup.activateQuicksetService(this.mAuthKey) && this.mISetup.isLearningSupported()) {
                LogUtil.d(LOGTAG, "UEI init finish!");
            } else {
                mHandler.obtainMessage(MSG_SHOW_TOAST, getString(R.string.init_fail)).sendToTarget();
            }
            int regionCode = 8;
            this.mISetup.selectRegion(regionCode);
            this.mISetup.setExpirationForAirConStates(1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Each type-0 loader takes the saved device name and is saved again. Its function count
        // comes from Device.Functions, and a failed cast counts as zero. For example, with type-0
        // loaders of 0 and 5 functions, hasLetv becomes true and no device is added.
        List<DeviceLoader> mList = UEITransaction.getInstance().getDeviceLoaders();
        if (mList != null) {
            LogUtil.d(LOGTAG, "List<DeviceLoader> size" + mList.size());
            for (DeviceLoader dl : mList) {
                if (dl.deviceTypeIndex == 0) {
                    LogUtil.d(LOGTAG, "存在乐视遥控 ");
                    if (this.mLastDevice != null && this.mLastDevice.deviceName != null) {
                        dl.deviceName = this.mLastDevice.deviceName;
                        DeviceDataTransaction.updateSavedDevice(dl);
                    }
                    int functionCount = 0;
                    try {
                        int[] functions = ((Device) dl.iRDevice).Functions;
                        if (functions != null) {
                            functionCount = functions.length;
                        } else {
                            functionCount = 0;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (functionCount > 0) {
                        this.hasLetv = true;
                    }
                }
            }
        } else {
            LogUtil.d(LOGTAG, "List<DeviceLoader> 空列表");
        }
        // When no LeTV device with functions exists, saveSmartDevice adds one and posts its own
        // MSG_UPDATE_LIST, so two refreshes end up queued.
        if (!this.hasLetv) {
            LogUtil.d(LOGTAG, "需要添加乐视遥控 ");
            saveSmartDevice();
        } else {
            Engine.getInstance().setHasLetvControl(true);
        }
        // Marked finished before posting MSG_UPDATE_LIST, so the refresh sees it.
        Engine.getInstance().setInitFinished(true);
        mHandler.sendEmptyMessage(MSG_UPDATE_LIST);
        ReportUtil.appReady();
    }

    /**
     * lastCtrlType is read before init so that bindViews and the jump check have it; a stale
     * "le_licence_shown" key is removed if present.
     */
    @Override
    public void initView() {
        ReportUtil.appStart();
        this.lastCtrlType = PreferencesUtil.getLastControlType(this);
        setContentView(R.layout.activity_mydevices);
        initActionBar();
        // Must be set before init or showLeLicenseDialog, since both use mContext.
        this.mContext = this;
        this.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (this.mPrefs.contains("le_licence_shown")) {
            SharedPreferences.Editor editor = this.mPrefs.edit();
            editor.remove("le_licence_shown");
            editor.apply();
        }
        // A stored 1 (accepted once) does not pass this check, so those users see the dialog on
        // every start.
        if (this.mPrefs.contains(LE_LICENSE_ACCEPT) && this.mPrefs.getInt(LE_LICENSE_ACCEPT, 0) == 2) {
            init();
        } else {
            showLeLicenseDialog();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initActionBarTitle() {
    }

    /**
     * Builds both fragments once and returns the same instances from getItem; getDeviceFragment
     * relies on index 1 being MyDeviceFragment.
     */
    private class FragViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fs = new ArrayList<>();

        public FragViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fs.add(new LetvDeviceListFragment());
            this.fs.add(new MyDeviceFragment());
        }

        @Override
        public Fragment getItem(int pos) {
            return this.fs.get(pos);
        }

        public MyDeviceFragment getDeviceFragment() {
            return (MyDeviceFragment) this.fs.get(1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return AppConstant.PAGE_TYPE[position];
        }

        @Override
        public int getCount() {
            return AppConstant.PAGE_TYPE.length;
        }
    }

    /**
     * Non-static inner class, so it holds the activity; onDestroy removes pending MSG_UPDATE_LIST
     * messages but not MSG_SHOW_TOAST.
     */
    class UIHandler extends Handler {
        public UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Jumping to ControlHubActivity needs both Engine's jump flag and a last control type of
            // LETV_IR. The current device is cleared first.
            if (msg.what == MSG_UPDATE_LIST) {
                AllDeviceListActivity.this.bindViews();
                AllDeviceListActivity.this.fragViewPagerAdapter.getDeviceFragment().notifyInitFinish();
                if (Engine.getInstance().isNeedJump() && AllDeviceListActivity.this.lastCtrlType == PreferencesUtil.CONTROL_TYPE_LETV_IR) {
                    Engine.getInstance().setmCurrentDevice(null);
                    Intent intent = new Intent(AllDeviceListActivity.this.mContext, ControlHubActivity.class);
                    // ControlHubActivity receives device_sort_id 0 after the current device has
                    // been cleared.
                    intent.putExtra("device_sort_id", 0);
                    AllDeviceListActivity.this.startActivity(intent);
                }
            } else if (msg.what == MSG_SHOW_TOAST) {
                // Senders of MSG_SHOW_TOAST must put a String in obj.
                String content = (String) msg.obj;
                ToastType.NO_FEATURE.show(AllDeviceListActivity.this.mContext, content);
            }
        }
    }
}
