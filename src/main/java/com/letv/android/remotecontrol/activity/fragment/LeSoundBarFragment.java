/*
 * Runs a sound-bar remote-control panel: it builds keys, gesture and mouse pads, and funnels every
 * key name through sendDlnaAction, which either maps it to an infrared code or sends it over the
 * network through TVConnectionManager. Device discovery runs through
 * TVConnectionManager.scanDevice, whose results come back in onScanDeviceCompleted; it keeps only
 * ids containing "soundbar", fills the top-sheet list and may connect automatically to a
 * remembered device. The current device and the infrared/network mode live in the Engine
 * singleton, which almost every handler reads before acting. Holding a direction, volume or
 * channel key repeats it through a Timer whose delay shrinks per repeat. onCreateView must find
 * the views in initViews before buttons are bound or a panel type is chosen, and the top sheet is
 * built only after the first layout pass.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymetra.view.DpkkGridView;
import com.cymetra.view.SelectButton;
import com.cymetra.view.WarpContentAverageGridView;
import com.letv.android.remotecontrol.AppConstant;
import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.MainUIActivity;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.slidmenu.MainControlActivity;
import com.letv.android.remotecontrol.activity.tv.TVAssistant;
import com.letv.android.remotecontrol.adapter.ConnectDeviceAdapter;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.db.BindLetvDeviceUtils;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.entity.WareInfo;
import com.letv.android.remotecontrol.interfases.DLNACallBack;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.netwrok.HttpRequestManager;
import com.letv.android.remotecontrol.netwrok.IRequest;
import com.letv.android.remotecontrol.netwrok.OnNetworkCompleteListener;
import com.letv.android.remotecontrol.netwrok.RequestMaker;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.NetStatusLisenterUtil;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.SystemUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.Utils;
import com.letv.android.remotecontrol.widget.CentralControlPanel;
import com.letv.android.remotecontrol.widget.DlnaPowerBottomSheet;
import com.letv.android.remotecontrol.widget.LongControlButton;
import com.letv.android.remotecontrol.widget.MouseTouchPad;
import com.letv.android.remotecontrol.widget.MultiDirectionSlidingDrawer;
import com.letv.android.remotecontrol.widget.TVPlayPopupwindow;
import com.letv.android.remotecontrol.widget.TopSheet;
import com.letv.android.remotecontrol.widget.TouchPadView;
import com.letv.android.remotecontrol.widget.TouchSeekView;
import com.letv.android.remotecontrol.widget.VoicePopupwindow;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.issdk.ChatActivity;
import com.letv.issdk.TvPlayDistinguishUtils;
import com.letv.shared.widget.LeBottomSheet;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LeSoundBarFragment extends LeTVPanelFragment implements View.OnClickListener, TouchPadView.TouchActionListener, NetStatusLisenterUtil.NetworkDisconnectedCallBack, TVConnectionManager.TVConnectionInterface, TVPlayPopupwindow.StatusChangedCallBack, SelectButton.SelectChangeCallBack, DLNACallBack {

    private static final String LOGTAG = "LeSoundBarFragment";

    /**
     * Gesture pad found in initViews; its swipes and taps arrive in onAction with this fragment as
     * listener.
     */
    private TouchPadView tpv;
    private MultiDirectionSlidingDrawer mDrawer;

    /**
     * Receiver created and registered in registerBroadCast during onCreateView and unregistered in
     * onDestroyView, so each created view gets its own receiver.
     */
    private BinnerBroadCast mReceiver;

    private LeBottomSheet wifiNotConnectDialog;
    /**
     * Set back to null by its own dismiss listener, so the next request builds a fresh sheet with
     * the current candidate's name in the message.
     */
    private LeBottomSheet autoCheckDeviceDialog;

    private LeBottomSheet goConnectDialog;
    private BottomAdapter bottomAdapter;
    /**
     * Set by BottomAdapter.getView to the view of the middle grid item; it stays null until the
     * grid builds its views, which is why showVoicePop, bindIRViews and updateVoiceTouch check it.
     */
    private View mVoiceButton;
    private View contentView;
    private DlnaPowerBottomSheet dlnaPowerBottomSheet;
    private View mConnectBody;
    /**
     * Built by initTopSheet, which runs in a Runnable posted from onCreateView, so it is null for
     * a while after the view exists; every user of it checks for null.
     */
    private TopSheet mConnectPop;
    private ListView mDeviceListView;
    /**
     * Initial backing list handed to the adapter; scans later replace the adapter's data through
     * setData rather than editing this list.
     */
    private List<DeviceInfo> mConnectDevices = new ArrayList<DeviceInfo>();
    private PullToRefreshListView mPullRefreshListView;
    private ConnectDeviceAdapter mConnectAdapter;
    private View emptyView;
    /**
     * Candidate device picked by the auto-match in onScanDeviceCompleted; the Voice and Chat
     * buttons and the auto-connect sheet connect to it.
     */
    private DeviceInfo mChangeDevice;
    private TVPlayPopupwindow playPopupwindow;
    private VoicePopupwindow voicePopupwindow;
    private View touchPadView;
    private View mousePadView;
    private MouseTouchPad mouseTouchView;
    private ImageButton touchPadButton;
    /**
     * Becomes true when a scan matches a remembered sound bar; the shown code sets it only to
     * true, so once set it holds for the rest of the fragment's life and later scans reuse the
     * first candidate.
     */
    private boolean hasCanUseDevice=false;

    /**
     * The infrared list leaves out the mouse type, in line with onCreateView turning a stored
     * mouse panel into the key panel while in infrared mode.
     */
    private static List<SelectButton.SeletctType> irUseType = new ArrayList<SelectButton.SeletctType>();
    private static List<SelectButton.SeletctType> dlnaUseType = new ArrayList<SelectButton.SeletctType>();
    /**
     * The numbers 0, 1 and 2 line up with the cases in changeControlType; choiceCtrlType compares
     * types by reference, so only these instances show a pad.
     */
    private static SelectButton.SeletctType telecontrol = new SelectButton.SeletctType(R.drawable.mini_ic_telecontrol, 0);
    private static SelectButton.SeletctType gesture = new SelectButton.SeletctType(R.drawable.mini_ic_gesture, 1);
    private static SelectButton.SeletctType mouse = new SelectButton.SeletctType(R.drawable.mini_ic_mouse, 2);

    /**
     * Package name the SoundBar bottom button looks for among installed packages and launches.
     */
    private static final String WIFI_SOUNDBAR = "com.le.wifisoundbar";

    @Override
    public boolean isConnectPopShow() {

        return mConnectPop != null && mConnectPop.isShowing();
    }

    @Override
    public void showConnectPop() {
        if (mConnectPop != null && !mConnectPop.isShowing()) {
            mConnectPop.showDialog(mConnectBody);
            mConnectPop.setCancelable(false);
            mConnectPop.setCanceledOnTouchOutside(true);
        }

    }

    @Override
    public void hideConenctPop() {
        if (mConnectPop != null && mConnectPop.isShowing()) {
            DismissConnectPop();
        }

    }

    /**
     * Dismisses only while the activity is in the foreground, so a sheet left open in the
     * background stays open; any exception is logged and swallowed.
     */
    private void DismissConnectPop() {
        try {
            if (!mActivity.isForeground()) {

            } else {
                if (mConnectPop != null) {
                    mConnectPop.dismiss();
                }
            }
        } catch (Exception e) {
            Log.e("ss", e.getMessage(), e);
        }

    }

    /**
     * Installed on the voice button after a manual disconnect: lifting the finger asks the user to
     * connect, and returning true consumes every touch event so the button's normal handling does
     * not run.
     */
    class VoiceTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    showGoConnectDialog();
                    break;
            }
            return true;
        }
    }

    @Override
    public void onSelectChange(SelectButton selectButton, SelectButton.SeletctType beforType, SelectButton.SeletctType afterType) {
        Log.e("kk", "    " + afterType);
        choiceCtrlType(afterType, true);
    }

    static {

        irUseType.add(telecontrol);
        irUseType.add(gesture);

        dlnaUseType.add(telecontrol);
        dlnaUseType.add(gesture);
        dlnaUseType.add(mouse);

    }

    @Override
    public void clearTvPlayInfo() {
        if (playPopupwindow != null)
            playPopupwindow.clearPlayInfo();
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app through the same manager
     * reach the receiver; a failure is printed and leaves mReceiver possibly null, which
     * onDestroyView tolerates.
     */
    private void registerBroadCast() {
        try {
            IntentFilter updateIF = new IntentFilter();
            updateIF.addAction("com.letv.android.remotecontrol.ACTION_DIVICE_CONNECT");
            updateIF.addAction("com.letv.android.remotecontrol.ACTION_DIVICE_DISCONNECT");
            updateIF.addAction("com.letv.android.remotecontrol.ACTION_SHOW_AD_VIEW");
            mReceiver = new BinnerBroadCast();
            LocalBroadcastManager.getInstance(RMApplication.getSingleton()).registerReceiver(mReceiver, updateIF);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the network connection: the Engine's current device is cleared first so every later
     * step sees no device, then the play popup is closed and the no-wifi sheet offered.
     */
    private void connectClose() {
        Engine.getInstance().setmCurrentDevice(null);
        if (playPopupwindow != null) {
            playPopupwindow.clearPlayInfo();
            playPopupwindow.dismiss();
        }
        // Shows nothing in infrared mode, since showNowifiDialog checks the Engine flag itself.
        showNowifiDialog();
        bindIRViews();
        // The menu refresh is posted so it runs later on the handler's thread instead of inside
        // the current call; without a handler it is skipped.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.updaeConnectMenu();
                    } catch (Exception e) {
                        Log.e("ss", e.getMessage(), e);
                    }

                }
            });

        }
        List<SelectButton.SeletctType> canUseTypeList = new ArrayList<SelectButton.SeletctType>();
        canUseTypeList.add(telecontrol);
        canUseTypeList.add(new SelectButton.SeletctType(R.drawable.mini_ic_gesture, 5));
        canUseTypeList.add(new SelectButton.SeletctType(R.drawable.mini_ic_mouse, 6));
        // Rebuilds the activity's control list after the current device has been cleared.
        mActivity.initControlList();


    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);

    }

    /**
     * Returns an empty string when no device is connected; used only as a reporting id.
     */
    private String getRemoteDeviceId() {
        return Engine.getInstance().getmCurrentDevice() == null ? "" : Engine.getInstance().getmCurrentDevice().deviceId;
    }

    @Override
    public void onResume() {

        super.onResume();
        if (mConnectBody != null) {
            mConnectBody.setVisibility(View.VISIBLE);

        }
        if (playPopupwindow != null)
            playPopupwindow.clearPlayInfo();
        try {
            if (contentView != null) {
                if (!SystemUtil.isWifiEnable(getActivity())) {
                    connectClose();
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOGTAG, " onResume WIFI 不可用 切换连接方式 异常 " + e.getMessage(), e);
        }
        // Builds without the IS_NA flag ask for what the TV is currently playing each time the
        // fragment resumes.
        if (!AppVersion.IS_NA) {
            TvPlayDistinguishUtils.getInstans(getActivity()).getTVPlay();
        }
        try {
            // The wifi control page is reported only while in network mode; an exception from
            // reporting is logged and ignored.
            if (!Engine.getInstance().isIRControl()) {
                ReportUtil.showWifiControlPage();
            }
        } catch (Exception e) {
            Log.e("ss", e.getMessage(), e);
        }


    }

    @Override
    public void onPause() {

        Log.e("ss", "onPause ");

        if (mConnectBody != null) {
            mConnectBody.setVisibility(View.GONE);

        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_letv, container, false);
        mDrawer = (MultiDirectionSlidingDrawer) contentView.findViewById(R.id.drawer);
        Engine.getInstance().setDLNACallBack(this);

        // Order matters: initViews must run before bindDLNAFunction and changeControlType, which
        // use the buttons and pad views it finds.
        bindIRFunctionId();
        initViews();
        registerBroadCast();
        initBottomButton((WarpContentAverageGridView) contentView.findViewById(R.id.bottom_function));


        // In infrared mode a scan is started only when wifi is usable, so a sound bar on the
        // network can be offered; in network mode the voice popup is shown at once.
        if (Engine.getInstance().isIRControl()) {
            Log.e("ss", "当前处于红外状态");
            if (Utils.isWifiUsed(mActivity)) {
                Log.e("ss", " wlan 状态良好 ");
                TVConnectionManager.getInstance(mActivity).scanDevice(LeSoundBarFragment.this);
            } else {
                Log.e("ss", " wlan 不可用 ");
            }
        } else {
            showVoicePop();
            Log.e("ss", "当前处于 dlna 状态");
        }

        NetStatusLisenterUtil.addNetCallBack(LeSoundBarFragment.this);
        bindDLNAFunction();
        // Posted so it runs after the first layout, when the action bar has its measured height;
        // TopSheet is placed using that height.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                AppConstant.ACTIONBAR_HEIGHT = mActivity.getActionBar().getHeight();
                IR_Log.e("init topsheet ab height is " + AppConstant.ACTIONBAR_HEIGHT);

                initTopSheet();
            }
        });
        int ctrlPanelType = PreferencesUtil.getCtrlPanelType();
        // the mouse panel is not available in IR mode
        if (ctrlPanelType == 2 && Engine.getInstance().isIRControl()) {
            ctrlPanelType = 0;
        }
        // Passes false so no toast appears when the panel is restored at start-up; example: a
        // stored 2 in infrared mode becomes 0 and the key panel is shown.
        changeControlType(ctrlPanelType, false);


        return contentView;

    }

    /**
     * Builds the top sheet that lists found sound bars; the click handler treats row 0 as a
     * disconnect entry and every other row as a device.
     */
    private void initTopSheet() {
        mConnectPop = new TopSheet(mActivity, AppConstant.ACTIONBAR_HEIGHT);
        mConnectBody = View.inflate(mActivity, R.layout.layout_topsheet, null);

        mPullRefreshListView = (PullToRefreshListView) mConnectBody.findViewById(R.id.connect_devices_listView);
        mDeviceListView = mPullRefreshListView.getRefreshableView();

        mConnectAdapter = new ConnectDeviceAdapter(mActivity, mConnectDevices);

        mDeviceListView.setAdapter(mConnectAdapter);

        // The empty view is attached here only when wifi is unusable at build time; otherwise
        // onScanDeviceCompleted attaches it after a scan that finds no sound bar.
        if (!Utils.isWifiUsed(mActivity)) {
            emptyView = mConnectBody.findViewById(R.id.connect_empty_view);
            mDeviceListView.setEmptyView(emptyView);
        }

        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 disconnects; any other row with no device behind it returns early, for
                // example row 3 with a null item, without marking a user choice or closing the
                // sheet.
                if (mConnectAdapter != null) {
                    DeviceInfo deviceInfo = mConnectAdapter.getItem(position);
                    if (position != 0 && deviceInfo == null) {
                        return;
                    } else {
                        if (position == 0) {
                            ReportUtil.dlnaTvSelect("disconnect");
                            connectClose();
                            updateVoiceTouch();
                        } else {
                            ReportUtil.dlnaTvSelect("connect");
                            dealWithChoose(deviceInfo);
                            initPlayPopwindow();
                        }
                        // Marks a manual choice, which makes later scans skip automatic matching.
                        Engine.getInstance().setHasUserSelected(true);

                        mActivity.updaeConnectMenu();
                        DismissConnectPop();
                    }
                }

            }
        });

        mConnectPop.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                ReportUtil.mainPageDeviceSelect();
                // Waits 350 ms after the sheet shows before putting the list into its refreshing
                // state.
                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView.setRefreshing();
                    }
                }, 350);

            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Each pull starts a new scan; the spinner is stopped when the results reach
            // onScanDeviceCompleted.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ReportUtil.dlnaTvReflush();
                TVConnectionManager.getInstance(mActivity).scanDevice(LeSoundBarFragment.this);

            }
        });

        // Cancel and dismiss both stop the spinner, so a scan still pending does not leave it
        // running the next time the sheet opens.
        mConnectPop.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mPullRefreshListView != null) {
                    mPullRefreshListView.onRefreshComplete();
                }
                mActivity.updaeConnectMenu();
            }
        });
        mConnectPop.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override

            public void onDismiss(DialogInterface dialog) {
                if (mPullRefreshListView != null) {
                    mPullRefreshListView.onRefreshComplete();
                }
                mActivity.updaeConnectMenu();
            }
        });


        mConnectBody.setBackgroundColor(Color.WHITE);

    }

    /**
     * Handles a manual pick: saves it as the last device, makes it current and adds it to the
     * bound list before rebuilding controls; the play popup is closed here and the caller reopens
     * it for the new device.
     */
    private void dealWithChoose(DeviceInfo deviceInfo) {
        if (playPopupwindow != null) {
            playPopupwindow.dismiss();
        }
        PreferencesUtil.saveLastDevice(deviceInfo);
        Engine.getInstance().setmCurrentDevice(deviceInfo);
        BindLetvDeviceUtils.saveDevice(deviceInfo);
        mActivity.initControlList();
        RMApplication.getDeviceInfo();
    }

    /**
     * Connects to a device without saving it as last or bound; skipped when the activity is
     * missing or finishing.
     */
    private void dealWithIR2Wifi(DeviceInfo di) {

        if (mActivity != null && !mActivity.isFinishing()) {
            Engine.getInstance().setmCurrentDevice(di);

            mActivity.updaeConnectMenu();
            initPlayPopwindow();

            RMApplication.getDeviceInfo();

            mActivity.initControlList();
        }

    }

    @Override
    protected void bindIRViews() {

        if (mVoiceButton != null) {
            mVoiceButton.setOnTouchListener(null);
        }
    }

    /**
     * Builds the bottom grid only while the fragment is added; the column count equals the number
     * of actions, so five actions give five columns and the IS_NA list gives three.
     */
    private void initBottomButton(WarpContentAverageGridView bottomwidget) {
        if (isAdded()) {
            // With five actions Voice sits at index 2 and with three at index 1, so in both lists
            // it is the middle item BottomAdapter inflates as mVoiceButton.
            BottomAction[] actions = {BottomAction.SoundBar, BottomAction.Live, BottomAction.Voice, BottomAction.SystemUtil, BottomAction.Chat};

            if (AppVersion.IS_NA) {
                actions = new BottomAction[]{BottomAction.SoundBar, BottomAction.Voice, BottomAction.SystemUtil,};
            }

            bottomAdapter = new BottomAdapter(actions);
            bottomwidget.setColumnCount(actions.length);
            bottomwidget.setLineGravity(Gravity.BOTTOM);
            bottomwidget.setAdapter(bottomAdapter);
            bottomwidget.setOnItemClickListener(new DpkkGridView.OnItemClickListener() {
                @Override
                public void onItemClick(DpkkGridView parentView, int position) {
                    // Every case except SoundBar first looks at the Engine's current device and
                    // offers the connect sheet when there is none and nothing better applies.
                    BottomAction action = (BottomAction) parentView.getAdapter().getItem(position);
                    switch (action) {
                        case Live:
                            if (Engine.getInstance().getmCurrentDevice() != null) {
                                startVieo();
                            } else {
                                showGoConnectDialog();
                            }
                            break;
                        case Voice:
                            // Connected: the tap is only reported. Not connected: a matched
                            // candidate from a scan is connected through dealWithIR2Wifi; without
                            // one the user is asked to connect.
                            if (Engine.getInstance().getmCurrentDevice() != null) {
                                ReportUtil.useWifiControlKey("voice");
                            } else {
                                if (hasCanUseDevice) {
                                    if (Engine.getInstance().getmCurrentDevice() != null) {
                                        LogUtil.d(LOGTAG, "alerday connected device " + Engine.getInstance().getmCurrentDevice());
                                    } else {
                                        dealWithIR2Wifi(mChangeDevice);
                                    }
                                } else {
                                    showGoConnectDialog();
                                }
                            }
                            break;
                        case Chat:
                            Log.e("ss", "go chat");
                            // Opens chat only when a play popup exists to supply the last play and
                            // channel info; when not connected a matched candidate is connected
                            // first, then chat opens the same way.
                            if (Engine.getInstance().getmCurrentDevice() != null) {
                                if (playPopupwindow != null) {
                                    ChatActivity.action(getActivity(), playPopupwindow.getLastPlayInfo(), playPopupwindow.getLastChannleInfo());
                                }
                            } else {
                                if (hasCanUseDevice) {
                                    if (Engine.getInstance().getmCurrentDevice() != null) {
                                        LogUtil.d(LOGTAG, "alerday connected device " + Engine.getInstance().getmCurrentDevice());
                                    } else {
                                        dealWithIR2Wifi(mChangeDevice);
                                    }
                                    if (playPopupwindow != null) {
                                        ChatActivity.action(getActivity(), playPopupwindow.getLastPlayInfo(), playPopupwindow.getLastChannleInfo());
                                    }
                                } else {
                                    showGoConnectDialog();
                                }
                            }

                            break;
                        case SystemUtil:
                            if (Engine.getInstance().getmCurrentDevice() != null) {
                                // Opens the TV assistant screen only while a device is connected.
                                getActivity().startActivity(new Intent(getActivity(), TVAssistant.class));
                            } else {
                                showGoConnectDialog();
                            }
                            break;
                        case SoundBar:
                            // Launches the sound bar app when its package is installed, otherwise
                            // shows a no-feature toast.
                            if (checkSoundBarExist(WIFI_SOUNDBAR)) {
                                startSoudBar(WIFI_SOUNDBAR);
                            } else {
                                ToastType.NO_FEATURE.show(mActivity, "WIFI_SoundBar 没有安装");
                            }
                            break;
                    }

                }
            });
        }
    }

    /**
     * Looks the package up, asks the package manager for its ACTION_MAIN activities and starts the
     * first one returned; a missing package is printed and nothing starts.
     */
    private void startSoudBar(String packageName) {
        PackageInfo pi;
        try {
            pi = mActivity.getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = mActivity.getPackageManager().queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String activityPackageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);

                intent.setComponent(new ComponentName(activityPackageName, className));
                startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every installed package and compares names ignoring case; returns false when none
     * matches.
     */
    public boolean checkSoundBarExist(String packageName) {
        PackageManager packageManager = mActivity.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void changeControlType(int index, boolean showToast) {
        switch (index) {
            case 0:
                choiceCtrlType(telecontrol, showToast);
                break;
            case 1:
                choiceCtrlType(gesture, showToast);
                break;
            case 2:
                choiceCtrlType(mouse, showToast);
                break;
            default:
                choiceCtrlType(telecontrol, showToast);
                break;
        }
    }

    /**
     * Reports the switch, hides both pads and stores the new type before showing one pad again;
     * the key panel shows neither pad.
     */
    private void choiceCtrlType(SelectButton.SeletctType type, boolean showToast) {
        ReportUtil.useWifiControlKey("swich");
        ReportUtil.controlHubLetvTouchMode();
        hideTouchPadView();
        hideMousePadView();
        saveCtrlType(type.getKey());

        boolean isCurrentControl = false;
        try {
            // A toast is shown only when the caller asked for one and the activity is a
            // MainControlActivity in sound bar mode; an exception leaves the flag false.
            if (mActivity != null && mActivity instanceof MainControlActivity && mActivity.isSoundBar()) {
                isCurrentControl = true;
            } else {
                isCurrentControl = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showToast = showToast && isCurrentControl;

        // Types are compared by reference, so a new SeletctType with equal values would save its
        // key yet show no pad.
        if (type == telecontrol) {
            if (showToast) {
                ToastType.HAS_PIC.show(RMApplication.getContext(), RMApplication.getContext().getString(R.string.remote_type_telecontrol), R.drawable.mini_ic_telecontrol);
            }
            ReportUtil.useWifiControl();
        } else if (type == gesture) {
            if (showToast) {
                ToastType.HAS_PIC.show(RMApplication.getContext(), RMApplication.getContext().getString(R.string.remote_type_gesture), R.drawable.mini_ic_gesture);
            }

            showTouchPadView();
        } else if (type == mouse) {
            if (showToast) {
                ToastType.HAS_PIC.show(RMApplication.getContext(), RMApplication.getContext().getString(R.string.remote_type_mouse), R.drawable.mini_ic_mouse);
            }
            showMousePadView();

        }

    }

    @Override
    protected void saveCtrlType(int type) {
        PreferencesUtil.setCtrlPanelType(type);
    }

    /**
     * Creates the voice popup once and reuses it; the voice button is attached only if the grid
     * has already built it.
     */
    private void showVoicePop() {
        if (voicePopupwindow == null) {
            voicePopupwindow = new VoicePopupwindow();
        }
        voicePopupwindow.showPopupWindow(mActivity);
        if (mVoiceButton != null) {
            voicePopupwindow.setOnTouchListener(mVoiceButton);
        }
    }

    /**
     * Passes the current device's name to the video screen, or the default device type's name when
     * none is connected.
     */
    private void startVieo() {
        ReportUtil.videoPageShow();

        Intent intent = new Intent(mActivity, MainUIActivity.class);
        intent.putExtra("device_name", Engine.getInstance().getmCurrentDevice() == null ? LetvDeviceType.LETV.name : Engine.getInstance().getmCurrentDevice().deviceName);
        mActivity.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        initPlayPopwindow();
        try {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    AppConstant.ACTIONBAR_HEIGHT = mActivity.getActionBar().getHeight();
                }
            });
        } catch (Exception e) {
            Log.e(LOGTAG, e.getMessage(), e);
        }


    }

    /**
     * Builds with the IS_NA flag never show the play popup; otherwise it is created once and shown
     * anchored to the drawer with this fragment as its status callback.
     */
    private void initPlayPopwindow() {
        try {
            if (AppVersion.IS_NA) {
                Log.e("ss", "NA 版本不启动识别逻辑 return");
            } else {
                if (playPopupwindow == null) {
                    playPopupwindow = TVPlayPopupwindow.create();
                }
                playPopupwindow.showPopupWindow(mActivity, mDrawer, this);
            }
        } catch (Exception e) {
            Log.e("ss", e.getMessage(), e);
        }


    }

    @Override
    public void onDestroyView() {
        try {
            if (mReceiver != null) {
                LocalBroadcastManager.getInstance(RMApplication.getSingleton()).unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetStatusLisenterUtil.removeNetCallBack(LeSoundBarFragment.this);
        super.onDestroyView();

    }

    /**
     * Each tag is the action name onClick sends, so the back keys carry "return"; must run after
     * initViews, which finds all these buttons.
     */
    private void bindDLNAFunction() {

        powerButton.setTag("power");
        powerButton.setOnClickListener(this);
        menuButton.setTag("menu");
        settingButton.setTag("setting");
        homeButton.setTag("home");
        backButton.setTag("return");

        homeButtonInTouchPad.setTag("home");
        backButtonInTouchPad.setTag("return");

        settingButtonInTouchPad.setTag("setting");
        powerButtonInTouchPad.setTag("power");

        menuButtonInTouchPad.setTag("menu");
        settingButtonInTouchPad.setOnClickListener(this);
        powerButtonInTouchPad.setOnClickListener(this);
        menuButtonInTouchPad.setOnClickListener(this);

        menuButtonInMousePad.setTag("menu");
        homeButtonInMousePad.setTag("home");
        backButtonInMousePad.setTag("return");

        menuButtonInMousePad.setOnClickListener(this);
        homeButtonInMousePad.setOnClickListener(this);
        backButtonInMousePad.setOnClickListener(this);

        menuButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        homeButtonInTouchPad.setOnClickListener(this);
        backButtonInTouchPad.setOnClickListener(this);

        // The centre pad and the volume and channel keys use touch listeners instead of clicks so
        // that holding them repeats the command.
        controlPanel.setOnTouchListener(centerPanelListener);

        volButton.setOnTouchListener(longButtonListener);
        chButton.setOnTouchListener(longButtonListener);

    }

    /**
     * Finds the panel views in contentView and wires the pads; the vol and ch keys share one type
     * and setIsVol(false) sets the ch key apart.
     */
    private void initViews() {
        voicePadView = contentView.findViewById(R.id.layout_voice_panel);
        powerButton = (ImageButton) contentView.findViewById(R.id.power);
        menuButton = (ImageButton) contentView.findViewById(R.id.menu);
        settingButton = (ImageButton) contentView.findViewById(R.id.setting);
        homeButton = (ImageButton) contentView.findViewById(R.id.home);
        backButton = (ImageButton) contentView.findViewById(R.id.back);
        homeButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.home_in_touch);
        backButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.back_in_touch);

        settingButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.setting_in_touch);
        powerButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.power_in_touch);
        menuButtonInTouchPad = (ImageButton) contentView.findViewById(R.id.menu_in_touch);

        menuButtonInMousePad = (ImageButton) contentView.findViewById(R.id.menu_in_mouse);
        homeButtonInMousePad = (ImageButton) contentView.findViewById(R.id.home_in_mouse);
        backButtonInMousePad = (ImageButton) contentView.findViewById(R.id.back_in_mouse);

        controlPanel = (CentralControlPanel) contentView.findViewById(R.id.centrol_control);
        volButton = (LongControlButton) contentView.findViewById(R.id.vol);
        chButton = (LongControlButton) contentView.findViewById(R.id.ch);

        volButton.setText("VOL");
        chButton.setText("CH");

        chButton.setIsVol(false);

        voicePadView = contentView.findViewById(R.id.layout_voice_panel);

        numPadView = contentView.findViewById(R.id.layout_num_panel);
        digitGrid = (GridView) contentView.findViewById(R.id.numpanel_grid);
        Log.d(LOGTAG, "digitGrid = " + digitGrid);

        touchPadView = contentView.findViewById(R.id.layout_touch_panel);
        mousePadView = contentView.findViewById(R.id.layout_mouse_panel);

        touchPadView.setClickable(true);

        tpv = (TouchPadView) contentView.findViewById(R.id.touchapad_view);

        tpv.setActionListener(this);

        touchPadView.setTag("mouse_press");

        mouseTouchView = (MouseTouchPad) mousePadView.findViewById(R.id.layout_mouse_view);

        // Every event goes to the mouse pad's one-finger handler; returning false lets the view's
        // own touch handling still run.
        mouseTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mouseTouchView.oneFinger(event);
                return false;
            }
        });

        TouchSeekView mouseRoller = (TouchSeekView) contentView.findViewById(R.id.mouse_pad_roller);
        mouseRoller.setTouchColor(Color.WHITE);
        mouseRoller.setTouchActionListener(new TouchSeekView.TouchActionListener() {
            @Override
            public void onAction(TouchSeekView view, int action) {
                // A touch or button up scrolls up and a touch or button down scrolls down; other
                // codes are ignored.
                switch (action) {
                    case TouchSeekView.ACTION_UP_TOUCH:
                    case TouchSeekView.ACTION_UP_BUTTON:
                        sendDlnaAction("mouse_wheel_up");
                        break;
                    case TouchSeekView.ACTION_DOWN_TOUCH:
                    case TouchSeekView.ACTION_DOWN_BUTTON:
                        sendDlnaAction("mouse_wheel_down");
                        break;
                }
            }
        });

        TouchSeekView volTouchView = (TouchSeekView) contentView.findViewById(R.id.touch_pad_vol_view);
        TouchSeekView chTouchView = (TouchSeekView) contentView.findViewById(R.id.touch_pad_ch_view);

        // Volume strips on the gesture pad report each action before sending; codes other than the
        // four listed send nothing.
        volTouchView.setTouchActionListener(new TouchSeekView.TouchActionListener() {
            @Override
            public void onAction(TouchSeekView view, int action) {
                ReportUtil.useHand("volum");
                switch (action) {
                    case TouchSeekView.ACTION_UP_TOUCH:
                    case TouchSeekView.ACTION_UP_BUTTON:
                        sendDlnaAction("volume_up");
                        break;
                    case TouchSeekView.ACTION_DOWN_TOUCH:
                    case TouchSeekView.ACTION_DOWN_BUTTON:
                        sendDlnaAction("volume_down");
                        break;
                }
            }
        });
        chTouchView.setTouchActionListener(new TouchSeekView.TouchActionListener() {
            @Override
            public void onAction(TouchSeekView view, int action) {
                ReportUtil.useHand("channel");
                switch (action) {
                    case TouchSeekView.ACTION_UP_TOUCH:
                    case TouchSeekView.ACTION_UP_BUTTON:
                        sendDlnaAction("channel_up");
                        break;
                    case TouchSeekView.ACTION_DOWN_TOUCH:
                    case TouchSeekView.ACTION_DOWN_BUTTON:
                        sendDlnaAction("channel_down");
                        break;
                }
            }
        });

        // The tip layout is hidden on every creation of the view.
        contentView.findViewById(R.id.tip_layout).setVisibility(View.GONE);
    }

    /**
     * Delay in milliseconds before the next repeat; createTimer resets it to 400 and SendTimerTask
     * lowers it.
     */
    long period;
    /**
     * Timer of the current press; createTimer replaces it on each press and the up handlers cancel
     * it.
     */
    Timer timer;

    /**
     * Sends the action at once and schedules one repeat after the current period; the task calls
     * back into this method, which forms the repeat chain. Once the timer is cancelled, schedule
     * throws IllegalStateException, which is caught and ends the chain.
     */
    private void startCommand(String action, Timer timer) {
        sendDlnaAction(action);
        try {
            timer.schedule(new SendTimerTask(timer, action), period);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the fragment, the same lock SendTimerTask takes, so resetting the period and
     * swapping timers cannot interleave with a task lowering the period.
     */
    private synchronized void createTimer() {
        period = 400;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
    }

    // Repeats the command while the key is held, shortening the delay each time down to a minimum
    private class SendTimerTask extends TimerTask {

        /**
         * The timer this task was scheduled on, used to detect whether its press is still the
         * current one.
         */
        private Timer timer;
        private String action;
        private final int minDelay = 60;
        private final int changeDelay = 130;

        public SendTimerTask(Timer timer, String action) {
            super();
            this.timer = timer;
            this.action = action;
        }

        /**
         * Runs on the Timer's own thread, so sendDlnaAction runs off the main thread here. Example
         * from a press: the first repeat comes after 400 ms and schedules the next with 400 before
         * lowering it to 270; later gaps are 270, 140, then 60 each, since 140 - 130 = 10 is
         * raised to the 60 minimum.
         */
        @Override
        public void run() {
            startCommand(action, timer);
            synchronized (LeSoundBarFragment.this) {
                // Only the task of the current timer may lower the period, so a late task of an
                // old press cannot speed up a new one.
                if (timer == LeSoundBarFragment.this.timer && period > minDelay) {
                    period -= changeDelay;
                    if (period < minDelay) {
                        period = minDelay;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Key presses are reported only in network mode; all modes then send the tag, and a view
        // without a tag sends nothing.
        if (!Engine.getInstance().isIRControl()) {
            switch (v.getId()) {
                case R.id.home:
                    ReportUtil.useWifiControlKey("home");
                    break;
                case R.id.power:
                    ReportUtil.useWifiControlKey("power");
                    break;
                case R.id.menu:
                    ReportUtil.useWifiControlKey("menu");
                    break;
                case R.id.back:
                    ReportUtil.useWifiControlKey("back");
                    break;
                case R.id.setting:
                    ReportUtil.useWifiControlKey("setting");
                    break;
                case R.id.home_in_touch:
                    ReportUtil.useHand("home");
                    break;
                case R.id.back_in_touch:
                    ReportUtil.useHand("back");
                    break;
            }
        }
        if (v.getTag() != null)
            sendDlnaAction(v.getTag().toString());
    }

    /**
     * Reports gesture use and shows the gesture pad.
     */
    private void showTouchPadView() {
        ReportUtil.showHandUse();
        touchPadView.setVisibility(View.VISIBLE);

    }

    /**
     * Reports mouse use and shows the mouse pad.
     */
    private void showMousePadView() {
        ReportUtil.useMouse();
        mousePadView.setVisibility(View.VISIBLE);

    }

    private void hideTouchPadView() {
        touchPadView.setVisibility(View.GONE);
    }

    private void hideMousePadView() {

        mousePadView.setVisibility(View.GONE);
    }

    /**
     * Single route for every action name: infrared mode picks an IR code; in network mode "power"
     * opens the power sheet instead of sending, and every other name is sent, followed by a
     * vibration (skipped for "move_cursor") and a report.
     */
    private void sendDlnaAction(String action) {
        if (Engine.getInstance().isIRControl()) {
            selectIRAction(action);
        } else if (action.equals("power")) {
            showDlanDialog();
        } else {
            TVConnectionManager.getInstance(mActivity).sendControlAction(action);
            if (!"move_cursor".equals(action)) {
                SystemUtil.myshake(RMApplication.getContext());
            }
            ReportUtil.controlHubCtrlButtonClick(LeSoundBarFragment.this, getRemoteDeviceId(), action);
        }
    }

    /**
     * Maps action names to the IR ids held in actionBinder; names with no IR mapping, such as
     * "mouse_wheel_up" or "channel_down"'s mouse counterparts, are only logged.
     */
    private void selectIRAction(String action) {
        Log.e("ss", "选择红外发送");
        if (action.equals("down")) {
            sendIRAction(actionBinder.downId);
        } else if (action.equals("up")) {
            sendIRAction(actionBinder.upId);
        } else if (action.equals("left")) {
            sendIRAction(actionBinder.leftId);
        } else if (action.equals("right")) {
            sendIRAction(actionBinder.rightId);
        } else if (action.equals("ok")) {
            sendIRAction(actionBinder.okId);
        } else if (action.equals("channel_down")) {
            sendIRAction(actionBinder.chMinusId);
        } else if (action.equals("channel_up")) {
            sendIRAction(actionBinder.chPlusId);
        } else if (action.equals("volume_down")) {
            sendIRAction(actionBinder.volMinusId);
        } else if (action.equals("volume_up")) {
            sendIRAction(actionBinder.volPlusId);
        } else if (action.equals("return")) {
            sendIRAction(actionBinder.backId);
        } else if (action.equals("home")) {
            sendIRAction(actionBinder.homeId);
        } else if (action.equals("power")) {
            sendIRAction(actionBinder.powerId);
        } else if (action.equals("setting")) {
            sendIRAction(actionBinder.settingId);
        } else if (action.equals("menu")) {
            sendIRAction(actionBinder.menuId);
        } else {
            Log.e("ss", "没有匹配到适合的id " + action);
        }
    }

    /**
     * Creates the power sheet once and shows the same instance each time.
     */
    private void showDlanDialog() {
        if (dlnaPowerBottomSheet == null) {
            dlnaPowerBottomSheet = new DlnaPowerBottomSheet(mActivity);
        }
        dlnaPowerBottomSheet.show();

    }

    @Override
    public boolean handlVolKeyDown(int keyCode) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                sendDlnaAction("volume_up");
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                sendDlnaAction("volume_down");
                break;
        }

        return true;
    }

    @Override
    public boolean handlVolKeyUp(int keyCode) {

        return super.handlVolKeyUp(keyCode);
    }

    @Override
    public void onAction(TouchPadView v, int action) {
        ReportUtil.useHand("slide");
        switch (action) {
            case TouchPadView.ACTON_OK:
                sendDlnaAction("ok");
                break;
            case TouchPadView.ACTON_UP:
                sendDlnaAction("up");
                break;
            case TouchPadView.ACTON_RIGHT:
                sendDlnaAction("right");
                break;
            case TouchPadView.ACTON_DOWN:
                sendDlnaAction("down");
                break;
            case TouchPadView.ACTON_LEFT:
                sendDlnaAction("left");
                break;
        }
    }

    /**
     * A press creates a fresh timer and starts repeating; up, cancel or outside stops it and
     * resets the drawing and returns false, while other events return true so the gesture keeps
     * coming here.
     */
    private View.OnTouchListener centerPanelListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            CentralControlPanel cv = (CentralControlPanel) v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(LOGTAG, "Letv--DOWN");
                    createTimer();
                    handleDown(event, cv);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    Log.d(LOGTAG, "panel--action:up");
                    if (timer != null) {
                        timer.cancel();
                    }
                    cv.toInitialState();
                    return false;
            }
            return true;
        }

        // A side matching none of the five cases sends nothing, though the timer made on press
        // still exists until release.
        private void handleDown(MotionEvent event, CentralControlPanel v) {
            // 判断按下的区域
            int side = Utils.getButtonSide(event.getX(), event.getY(), v.getWidth() / 2);
            switch (side) {
                case CentralControlPanel.UP:
                    ReportUtil.useWifiControlKey("up");
                    v.pressUp();
                    startCommand("up", timer);
                    break;
                case CentralControlPanel.RIGHT:
                    ReportUtil.useWifiControlKey("right");
                    v.pressRight();
                    startCommand("right", timer);
                    break;
                case CentralControlPanel.LEFT:
                    ReportUtil.useWifiControlKey("left");
                    v.pressLeft();
                    startCommand("left", timer);
                    break;
                case CentralControlPanel.DOWN:
                    ReportUtil.useWifiControlKey("down");
                    v.pressDown();
                    startCommand("down", timer);
                    break;
                case CentralControlPanel.OK:
                    ReportUtil.useWifiControlKey("ok");
                    v.pressOK();
                    startCommand("ok", timer);
                    break;
            }
        }

    };
    /**
     * Same press-and-hold pattern as the centre pad, for the volume and channel keys.
     */
    private View.OnTouchListener longButtonListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LongControlButton lcb = (LongControlButton) v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    createTimer();
                    handleDown(lcb, event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    Log.d(LOGTAG, "panel--action:up");
                    timer.cancel();
                    lcb.toInitialState();
                    return false;
            }
            return true;
        }

        // The top half means up and the bottom half down, split at height / 2 in integer math; for
        // a height of 101, y 49.9 is up and y 50 is down.
        private void handleDown(LongControlButton lcb,
                                MotionEvent event) {
            if (event.getY() < lcb.getHeight() / 2) {
                lcb.pressUp();
                switch (lcb.getId()) {
                    case R.id.vol:
                        ReportUtil.useWifiControlKey("voiceUp");
                        Log.d(LOGTAG, "vol up");
                        startCommand("volume_up", timer);
                        break;
                    case R.id.ch:
                        ReportUtil.useWifiControlKey("channelUp");
                        Log.d(LOGTAG, "ch up");
                        startCommand("channel_up", timer);
                        break;
                }
            } else {
                lcb.pressDown();
                switch (lcb.getId()) {
                    case R.id.vol:
                        ReportUtil.useWifiControlKey("voiceDown");
                        Log.d(LOGTAG, "vol down");
                        startCommand("volume_down", timer);
                        break;
                    case R.id.ch:
                        Log.d(LOGTAG, "ch down");
                        ReportUtil.useWifiControlKey("channelDown");
                        startCommand("channel_down", timer);
                        break;
                }
            }

        }
    };

    /**
     * Only for network mode: builds the sheet once with a single OK button; OK closes it and
     * rescans if wifi is usable again. It appears only when not already showing.
     */
    private void showNowifiDialog() {
        if (!Engine.getInstance().isIRControl()) {
            if (wifiNotConnectDialog == null) {
                wifiNotConnectDialog = new LeBottomSheet(mActivity);
                wifiNotConnectDialog.setStyle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wifiNotConnectDialog.disappear();
                        if (Utils.isWifiUsed(RMApplication.getContext())) {
                            TVConnectionManager.getInstance(RMApplication.getContext()).scanDevice(LeSoundBarFragment.this);
                        }
                    }
                }, null, null, new String[]{getString(R.string.ok), null}, null, getString(R.string.wifi_close_disconnect));
                wifiNotConnectDialog.getCheckBox().setVisibility(View.GONE);
                wifiNotConnectDialog.getBtn_cancel().setVisibility(View.GONE);
            }

            if (!wifiNotConnectDialog.isShowing()) {
                wifiNotConnectDialog.appear();
            }
        }


    }

    @Override
    public void disconnected() {
        connectClose();
        showNowifiDialog();
    }

    @Override
    public boolean closePop() {
        return false;
    }

    @Override
    public void onScanDeviceCompleted(List<DeviceInfo> deviceInfos) {

        // A null or empty scan result empties the list and ends the pull-to-refresh spinner.
        if ((deviceInfos == null || deviceInfos.isEmpty()) && mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
            if (mConnectAdapter != null) {
                mConnectAdapter.setData(new ArrayList<DeviceInfo>());
                mConnectAdapter.notifyDataSetChanged();
            }
        }
        if (deviceInfos != null && !deviceInfos.isEmpty()) {

            List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

            // Only ids containing "soundbar" are kept; for example ids "tv-1" and "x-soundbar"
            // leave one entry.
            for (DeviceInfo di : deviceInfos) {
                if (di.deviceId.contains("soundbar")) {
                    deviceList.add(di);
                }
            }

            DeviceInfo currentDeviceInfo = Engine.getInstance().getmCurrentDevice();
            // Called for its side effect before reading the last device; its return value is not
            // used.
            PreferencesUtil.getInstance(mActivity);
            DeviceInfo lastDevice = PreferencesUtil.getLastDevice();
            // The list is refreshed only while the popup is open. When no sound bar is found, the
            // list is emptied and the empty view is attached.
            if (isConnectPopShow()) {
                if (mConnectAdapter != null) {
                    mConnectAdapter.setData(deviceList);
                    mConnectAdapter.notifyDataSetChanged();
                }
                if (deviceList.size() > 0) {
                    LogUtil.d(LOGTAG, "device size is " + deviceList.size());
                } else {
                    emptyView = mConnectBody.findViewById(R.id.connect_empty_view);
                    mPullRefreshListView.setEmptyView(emptyView);
                }
            }

            if (mPullRefreshListView != null) {
                mPullRefreshListView.onRefreshComplete();
            }


            // A manual pick in the sheet turns automatic matching off for later scans.
            if (Engine.getInstance().hasUserSelected()) {
                Log.e("ss", " 用户手动点击过选择设备 不进行自动匹配 选择设备 防止混乱 ");
            } else {

                Log.e("ss", " 没有用户手动点击操作 自动匹配 设备 ");

                List<String> storageList = BindLetvDeviceUtils.getBindLetvDeviceList();
                // The whole match needs a non-null bound list; the last device is tried first and
                // otherwise the first bound id, in stored order, that appears in the filtered
                // list. Example: found ids a and b, last device b, bound list [a] picks b and
                // never reads the bound list.
                if (storageList != null) {
                    if (lastDevice != null) {
                        for (int i = 0; i < deviceList.size(); i++) {
                            if (lastDevice.deviceId.equals(deviceList.get(i).deviceId)) {
                                hasCanUseDevice = true;
                                // The stored last-device object becomes the candidate, not the
                                // instance from the scan.
                                mChangeDevice = lastDevice;
                                break;
                            }
                        }
                    }


                    if (hasCanUseDevice == false) {
                        for (int i = 0; i < storageList.size(); i++) {
                            for (DeviceInfo di : deviceList) {
                                if (di.deviceId.equals(storageList.get(i))) {
                                    hasCanUseDevice = true;
                                    mChangeDevice = di;
                                    break;
                                }
                            }
                            if (hasCanUseDevice) {
                                break;
                            }
                        }

                    }


                }
                Log.e("ss", " 匹配目标 是否找到目标 " + hasCanUseDevice + " 当前正在连接的设备 " + currentDeviceInfo + " 目标的设备 " + mChangeDevice);
                // After a match: if the last control type was network and the candidate is the
                // last device, it connects at once; otherwise a confirmation sheet is offered
                // unless the connect sheet is open. In infrared mode the sheet is offered in the
                // same way.
                if (hasCanUseDevice) {
                    LogUtil.d(LOGTAG, "上次是 " + PreferencesUtil.getLastControlType(mActivity) + " 连接则直接连接");
                    if (PreferencesUtil.getLastControlType(mActivity) == PreferencesUtil.CONTROL_TYPE_LETV_DLNA) {
                        if (lastDevice != null && mChangeDevice.deviceId.equals(lastDevice.deviceId)) {
                            LogUtil.d(LOGTAG, "找到了上次连过的设备直接连接");
                            dealWithIR2Wifi(mChangeDevice);
                        } else {
                            LogUtil.d(LOGTAG, "找到了以前连过的设备,弹出自动连接对话框");
                            if (!isConnectPopShow()) {
                                showAutoCheckDeviceDialog();
                            }

                        }
                    } else if (Engine.getInstance().isIRControl()) {
                        if (!isConnectPopShow()) {
                            showAutoCheckDeviceDialog();
                        }
                    }
                }


            }

        }


    }

    /**
     * Skipped when the activity is gone. The sheet is built and shown only when none exists;
     * because dismissing it sets the field to null, a call while one is open does nothing. Connect
     * joins the candidate and cancel saves the current device, if any, to the bound list.
     */
    private void showAutoCheckDeviceDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {

            if (autoCheckDeviceDialog == null) {
                autoCheckDeviceDialog = new LeBottomSheet(getActivity());
                autoCheckDeviceDialog.setStyle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoCheckDeviceDialog.disappear();
                        dealWithIR2Wifi(mChangeDevice);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //保存
                        DeviceInfo currentDeviceInfo = Engine.getInstance().getmCurrentDevice();
                        if (currentDeviceInfo != null)
                            BindLetvDeviceUtils.saveDevice(currentDeviceInfo);
                        autoCheckDeviceDialog.disappear();
                    }
                }, null, new String[]{mActivity.getString(R.string.connect), mActivity.getString(R.string.cancel)}, null, String.format(getString(R.string.auto_check_device_dialog), mChangeDevice.deviceName));
                autoCheckDeviceDialog.getCheckBox().setVisibility(View.GONE);

                autoCheckDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        autoCheckDeviceDialog = null;
                    }
                });

                if (!autoCheckDeviceDialog.isShowing()) {
                    autoCheckDeviceDialog.appear();
                }
            }

        }
    }

    /**
     * Asks the user to connect; Connect opens the activity's connect menu and, if that throws,
     * starts a scan instead. Built once and shown only if not already showing.
     */
    private void showGoConnectDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {

            if (goConnectDialog == null) {
                goConnectDialog = new LeBottomSheet(mActivity);
                goConnectDialog.setStyle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mActivity.operateConnectMenu();
                        } catch (Exception e) {
                            Log.e("ss", "打开搜索页出错 " + e.getMessage(), e);
                            TVConnectionManager.getInstance(mActivity).scanDevice(LeSoundBarFragment.this);
                        }
                        goConnectDialog.disappear();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goConnectDialog.disappear();
                    }
                }, null, new String[]{getString(R.string.connect), getString(R.string.cancel)}, null, getString(R.string.letv_device_no_letv_text1));
                goConnectDialog.getCheckBox().setVisibility(View.GONE);
            }

            if (!goConnectDialog.isShowing()) {
                goConnectDialog.appear();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0x1001:
                if (resultCode == Activity.RESULT_OK) {
                    data.getData();
                    Log.e("ss", data.getDataString());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each bottom button pairs an icon resource with a title resource; initBottomButton decides
     * which ones appear and in what order.
     */
    private enum BottomAction {
        SystemUtil(R.drawable.home_ic_tv, R.string.letv_bottom_btn_title_systemutil), Live(R.drawable.home_ic_video,
                R.string.letv_bottom_btn_title_video), Voice(R.drawable.btn_voice,
                R.string.letv_bottom_btn_title_empty), Chat(R.drawable.home_ic_interaction, R.string.letv_bottom_btn_title_chat), SoundBar(R.drawable.ic_audio, R.string.letv_bottom_btn_title_soundbar);
        int iconRes;
        int titleRes;

        BottomAction(int icon_res, int titleRes) {
            this.iconRes = icon_res;
            this.titleRes = titleRes;
        }
    }

    /**
     * Each item maps to one BottomAction; getView inflates a new view every time and does not
     * reuse convertView.
     */
    private class BottomAdapter extends BaseAdapter {
        BottomAction[] actions;

        public BottomAdapter(BottomAction[] actions) {
            this.actions = actions;
        }

        @Override
        public int getCount() {
            return actions.length;
        }

        @Override
        public BottomAction getItem(int position) {
            return actions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean isCenter = isCenter(position);
            BottomAction action = getItem(position);
            View view;
            // The middle item uses its own layout and is kept as mVoiceButton, so the last build
            // of the middle view wins.
            if (isCenter) {
                view = View.inflate(getActivity(), R.layout.item_remote_bottom_button_center, null);
                mVoiceButton = view;

            } else {
                view = View.inflate(getActivity(), R.layout.item_remote_bottom_button, null);
            }
            ImageView iv = (ImageView) view.findViewById(R.id.remote_bottom_img);
            TextView tv = (TextView) view.findViewById(R.id.remote_bottom_tv);
            tv.setText(action.titleRes);
            iv.setImageResource(action.iconRes);
            return view;
        }

        /**
         * Only an odd count has a middle item: 5 actions give index 2, 3 give index 1, and 4 give
         * none.
         */
        private boolean isCenter(int position) {
            return actions.length % 2 != 0 && position == actions.length / 2;
        }

    }

    @Override
    public void onOpened() {
        showShadeView();
    }

    private void showShadeView() {
    }

    @Override
    public void onClosed() {
        hideShadeView();
    }

    private void hideShadeView() {
    }

    @Override
    public void onDLNAConnect() {
        showVoicePop();
    }

    private void updateVoiceTouch() {
        // After a manual disconnect, makes the voice button ask the user to connect; needs both
        // the button and the popup to exist.
        if (mVoiceButton != null && voicePopupwindow != null) {
            voicePopupwindow.updateTouchListener(mVoiceButton, new VoiceTouch());
        }
    }

    /**
     * The connect broadcast is ignored; a disconnect drops the connection only in network mode;
     * the ad broadcast fetches product data and shows it in the play popup.
     */
    class BinnerBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.letv.android.remotecontrol.ACTION_DIVICE_CONNECT")) {
            } else if (action.equals("com.letv.android.remotecontrol.ACTION_DIVICE_DISCONNECT")) {
                if (!Engine.getInstance().isIRControl()) {
                    connectClose();
                }
            } else if (action.equals("com.letv.android.remotecontrol.ACTION_SHOW_AD_VIEW")) {
                final String option = intent.getStringExtra("option");
                // The "showTime" extra must be a decimal string of milliseconds, and
                // Long.parseLong runs before the network check.
                final long pushTime = Long.parseLong(intent.getStringExtra("showTime"));
                // The request goes out only when the network is up; failures are ignored.
                if (AccountUtils.isNetworkConnected(getActivity())) {// 有网络的联网动作
                    HttpRequestManager.getInstance().start(RequestMaker.getInstance().getWareInfo(option), new OnNetworkCompleteListener<WareInfo>() {
                        @Override
                        public void onNetworkCompleteSuccess(IRequest<WareInfo> result, String resultString) {
                            LogUtil.d("lhl", "get ad resultString =" + resultString);
                            Gson gson = new Gson();
                            WareInfo wareInfo = null;
                            try {
                                wareInfo = gson.fromJson(resultString, WareInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Unparsable JSON leaves wareInfo null and no ad is shown.
                            if (wareInfo == null) {
                                return;
                            }
                            String actionUrl = wareInfo.getWareDetailUrl();
                            String picUrl = wareInfo.getIcon();
                            String title = wareInfo.getWareName();
                            double money = wareInfo.getPrice();
                            // The display time is the pushed time minus now; a push time 5000 ms
                            // ahead gives 5000, and a time in the past gives a negative value.
                            long showTime = pushTime - System.currentTimeMillis();
                            playPopupwindow.showAd(actionUrl, picUrl, title, money, showTime);
                        }

                        @Override
                        public void onNetworkCompleteFailed(IRequest<WareInfo> result, String resultString) {

                        }
                    });
                }
            }

        }

    }

}
