/*
 * Shows the saved remote-control devices in a drag-sortable grid and lets the user open, add,
 * delete and reorder them. getDevices rebuilds mTotalDevices from UEITransaction's loader list,
 * minus its first entry, and mirrors it into RMApplication.deviceMap and the Engine device count.
 * Deletes from the local broadcast, the delete button and notifyInitFinish all go through
 * UIHandler's MSG_DELETE_DEVICE to mDeleteAction. mDeleteAction removes the remote and saved
 * records, renumbers sort ids and posts MSG_UPDATE_LIST to reload the grid. A long press enters a
 * drag mode that lasts until back is pressed; leaving it writes the new order through saveDevices.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;

import com.letv.android.remotecontrol.MainUIActivity;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.AddDeviceActivity;
import com.letv.android.remotecontrol.activity.AllDeviceListActivity;
import com.letv.android.remotecontrol.activity.ControlHubActivity;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.transaction.UEITransaction;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.widget.DragSortDeviceAdapter;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.shared.widget.DragSortGridView;
import com.letv.shared.widget.LeBottomWidget;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyDeviceFragment extends Fragment implements View.OnClickListener {
    private static final String LOGTAG = "MyDeviceActivity";
    public Context mContext;

    private View rootView;
    private DragSortGridView deviceGridView;

    private DragSortDeviceAdapter deviceAdapter;

    /**
     * Device list behind the grid; getDevices clears and refills it, and drag moves and deletes
     * change it in place.
     */
    private ArrayList<DeviceLoader> mTotalDevices = new ArrayList<DeviceLoader>();

    private static final int MSG_UPDATE_LIST = 1001;
    private static final int MSG_DELETE_DEVICE = 1002;
    private static final int MSG_SHOW_TOAST = 1003;
    /**
     * Static so other code can post to it; init creates it on the main looper, and onDestroyView
     * sets it to null, after which the broadcast receiver skips posting.
     */
    public static UIHandler mHandler;

    /**
     * Gates both add-device buttons; set by notifyInitFinish and by bindViews on each list update.
     */
    private boolean isInitFinished = false;

    private List<DeviceInfo> mDeviceInfos = new ArrayList<DeviceInfo>();
    /**
     * One less than the loaded list size, so an empty list gives -1; passed to AddDeviceActivity
     * as device_count.
     */
    private int mDeviceCount;

    private DeleteDeviceBroadcast mDeleteBroadcast;
    private boolean hasRegistered;
    /**
     * True from an item long press until back is pressed or a device is deleted; it enables
     * starting a drag on the next touch.
     */
    private boolean gridViewItemCanDrag = false;
    private int selectedItemIndex = -1;

    private LeBottomWidget bw;
    private ActionBar mActionBar;
    private DeviceInfo mLastDevice;
    private boolean hasLetvDevice = false;
    private boolean hasLetv = false;

    @SuppressWarnings("unused")
    private boolean isCDEInited;
    /**
     * When non-null and hasLetvDevice is false, goAddDeviceActivity flags the add intent with
     * IS_FIRST_USE.
     */
    private static DeviceInfo mLetvDevice;
    private static final int REQUEST_ADD_DEVICE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ReportUtil.appStart();
        // Inflated with no parent, so the layout's root layout params are not applied against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_ir_devices, null);
        mContext = getActivity();
        init();
        return rootView;
    }

    private Button addBtn;

    @Override
    public void onResume() {
        // Refreshes only once the UEI control interface is available; before that the loader list
        // is not read.
        if (UEITransaction.getInstance().mIControl != null) {
            mHandler.sendEmptyMessage(MSG_UPDATE_LIST);
        }
        ReportUtil.myDeviceOtherShow();
        super.onResume();
    }

    private void init() {
        // Bound to the main looper so messages posted from broadcasts or other threads update
        // views on the UI thread.
        mHandler = new UIHandler(getActivity().getMainLooper());
        initViews();
        registerBroadcastReceiver();
    }

    /**
     * Called when initialization completes; if the view is not created yet only the flag is set,
     * and the list loads later through onResume's MSG_UPDATE_LIST.
     */
    public void notifyInitFinish() {
        isInitFinished = true;
        if (rootView != null) {
            if (Engine.getInstance().isLetvPhone()) {
                getDevices();
                updateGridView();
                // Rebuilds the adapter over the freshly loaded list and re-registers the delete
                // receiver, which replaces the receiver registered by init.
                initViews();
                registerBroadcastReceiver();

                // drop the first "AllUse" device that has no custom buttons
                for (int i = 0; i < mTotalDevices.size(); i++) {
                    // Integer.parseInt throws NumberFormatException if realId is not numeric.
                    if (mTotalDevices.get(i).deviceTypeName.equals("AllUse")
                            && !DeviceDataTransaction.hasCustomButton(Integer.parseInt(mTotalDevices.get(i).realId))) {
                        if (mHandler != null) {
                            // dispatchMessage runs handleMessage synchronously, so the delete and
                            // the list reload it posts happen before the loop breaks; stopping
                            // after one removal avoids iterating over shifted indices.
                            mHandler.dispatchMessage(mHandler.obtainMessage(MSG_DELETE_DEVICE, i));
                        }
                        break;
                    }
                }
                int lastIrDeviceId = PreferencesUtil.getLastIRDeviceId(getActivity());
                boolean isIr = PreferencesUtil.getLastIsIR(getActivity());
                if (lastIrDeviceId != -1 && isIr) {
                    for (int i = 0; i < mTotalDevices.size(); i++) {
                        // There is no break, so every entry whose _id matches opens
                        // ControlHubActivity when the engine asks for a jump.
                        if (mTotalDevices.get(i)._id == lastIrDeviceId && Engine.getInstance().isNeedJump()) {
                            // The sort id is list index plus one, matching saveDevices numbering:
                            // index 2 opens device_sort_id 3.
                            goControlHub(i + 1);
                        }
                    }
                }
            }
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter dleteIF = new IntentFilter("com.letv.android.remotecontrol.ACTION_DELETE_DEVICE");
        // init and notifyInitFinish both register, so the old receiver is removed first to avoid
        // handling each delete broadcast twice.
        if (hasRegistered && mDeleteBroadcast != null) {
            LocalBroadcastManager.getInstance(RMApplication.getSingleton()).unregisterReceiver(mDeleteBroadcast);
        }
        mDeleteBroadcast = new DeleteDeviceBroadcast();
        LocalBroadcastManager.getInstance(RMApplication.getSingleton()).registerReceiver(mDeleteBroadcast, dleteIF);
        hasRegistered = true;
    }

    @Override
    public void onDestroyView() {
        if (hasRegistered) {
            LocalBroadcastManager.getInstance(RMApplication.getSingleton()).unregisterReceiver(mDeleteBroadcast);
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_LIST);
            mHandler = null;
        }
        TVConnectionManager.getInstance(mContext).unBindService();
        super.onDestroyView();
    }

    class DeleteDeviceBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to position 0.
            final int position = intent.getIntExtra("Device_Position", 0);
            // Reloads first so the range check runs against the current list rather than a stale
            // copy.
            getDevices();
            if (position < 0 || position >= mTotalDevices.size()) {
                LogUtil.d(LOGTAG, " position " + position + " out of length ");
                return;
            }
            LogUtil.d(LOGTAG, "delete position is " + position);
            if (mHandler != null) {
                // Posted rather than dispatched, so the delete runs later on the main looper.
                mHandler.obtainMessage(MSG_DELETE_DEVICE, position).sendToTarget();
            }
        }

    }

    class UIHandler extends Handler {

        public UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_LIST) {
                // bindViews calls getDevices again when mDeviceCount is above zero and marks
                // initialization finished.
                getDevices();
                bindViews();
                updateGridView();
            } else if (msg.what == MSG_DELETE_DEVICE) {
                int position = (Integer) msg.obj;
                if (!mTotalDevices.isEmpty() && position < mTotalDevices.size()) {
                    // The map entry for the device's type name is dropped before the delete so the
                    // shared map no longer offers it.
                    if (RMApplication.deviceMap.containsKey(mTotalDevices.get(position).deviceTypeName)) {
                        RMApplication.deviceMap.remove(mTotalDevices.get(position).deviceTypeName);
                    }
                }
                mDeleteAction.delete(position);
                // Lowered by one here; the MSG_UPDATE_LIST that delete posts then resets the count
                // to the reloaded list size through initApplicationData, unless that list is
                // empty.
                Engine.getInstance().setDeviceCount(Engine.getInstance().getDeviceCount() - 1);
            } else if (msg.what == MSG_SHOW_TOAST) {
                String content = (String) msg.obj;
                ToastType.NO_FEATURE.show(mContext, content);
            }
        }
    }

    private void initViews() {
        deviceGridView = (DragSortGridView) rootView.findViewById(R.id.device_gridview);
        deviceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Three columns only when more than four devices are loaded; updateGridView later sets the
        // adapter and grid to one column.
        int columnCount = mTotalDevices.size() > 4 ? 3 : 1;
        bw = (LeBottomWidget) rootView.findViewById(R.id.bottom_function);
        bw.setTopStripDrawable(new ColorDrawable(getResources().getColor(R.color.common_global_divider)));
        bw.setTopStripHeight(1);
        bw.setModeAndTabCount(LeBottomWidget.MODE_ICON_TEXT, 1);
        bw.addTab(0, "0", R.drawable.mini_ic_next_channe_bll, R.drawable.mini_ic_next_channe_bll,
                getString(R.string.add_device));
        bw.setTitleTextColor(getResources().getColor(R.color.common_text_color));
        bw.setOnClickAndLongClickListener(new LeBottomWidget.OnClickAndLongClickListener() {
            @Override
            public void onClick(int pos, String tag) {
                switch (pos) {
                case 0:
                    if (isInitFinished) {
                        goAddDeviceActivity();
                    } else {
                        Activity activity = getActivity();
                        if (activity != null && activity instanceof AllDeviceListActivity) {
                            ((AllDeviceListActivity) activity).initService();
                        }
                        ToastType.NO_FEATURE.show(mContext, R.string.toast_init_not_finish);
                    }
                    break;
                default:
                    break;
                }
            }

            @Override
            public boolean onLongClick(int pos, String tag) {
                // A long press on the tab behaves exactly like a click.
                onClick(pos, tag);
                return true;
            }
        });

        // The adapter gets mDeleteAction, so deletes started inside the adapter follow the same
        // path as handler deletes.
        deviceAdapter = new DragSortDeviceAdapter(mContext, mTotalDevices, columnCount, mDeleteAction);
        deviceGridView.setAdapter(deviceAdapter);

        deviceAdapter.setEmptyCountListener(new DragSortDeviceAdapter.EmptyCountListener() {

            @Override
            public void isEmptyData(boolean emptyStatus) {
            }
        });

        deviceGridView.setEmptyView(rootView.findViewById(R.id.device_gridview_empty));
        rootView.findViewById(R.id.empty_add_device_button).setOnClickListener(this);

        setListener();

    }

    private void setListener() {
        // set drag sort grid view listener
        deviceGridView.setOnDropListener(new DragSortGridView.OnDropListener() {
            @Override
            public void onActionDrop() {

            }
        });

        deviceGridView.setOnDragListener(new DragSortGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // The moved order lives only in memory until saveDevices runs on back; the
                // selection is cleared so no item stays highlighted during the drag.
                updateDeviceList(oldPosition, newPosition);
                ReportUtil.deviceEvent("sort");
                deviceAdapter.setSelectedPosition(-1);
                deviceAdapter.notifyDataSetChanged();
            }
        });
        deviceGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                deviceAdapter.setSelectedPosition(position);
                view.setBackgroundColor(getResources().getColor(R.color.common_bg_blue));
                // The listener stays on the item view until the drag mode ends; onBackPress and
                // the back key handler then remove it from every visible child.
                view.setOnTouchListener(new View.OnTouchListener() {
                    boolean startOnce = true;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        deviceAdapter.setSelectedPosition(-1);
                        deviceAdapter.notifyDataSetChanged();
                        // startOnce allows one drag start per long press, on the first touch-down
                        // while drag mode is on; every touch also clears the adapter's selection.
                        if (startOnce && event.getAction() == MotionEvent.ACTION_DOWN && gridViewItemCanDrag) {
                            v.setBackgroundResource(R.drawable.device_letv_bg_selector);
                            startOnce = false;
                            deviceGridView.startDragSort(deviceAdapter.getSelectPos());
                            ToastType.INVALID.show(getActivity(), R.string.start_drag_device_toast);
                        }
                        // Returning false lets the grid keep receiving the touch events.
                        return false;
                    }
                });
                View deleteImage = view.findViewById(R.id.delete_device_button);
                deleteImage.setVisibility(View.VISIBLE);
                deleteImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at long-press time.
                        mHandler.obtainMessage(MSG_DELETE_DEVICE, position).sendToTarget();
                    }
                });
                gridViewItemCanDrag = true;
                selectedItemIndex = position;
                return true;
            }
        });
        deviceGridView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back released in drag mode saves the order and leaves the mode the same way
                // onBackPress does, and consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && gridViewItemCanDrag) {
                    saveDevices();
                    deviceAdapter.setSelectedPosition(-1);
                    gridViewItemCanDrag = false;
                    deviceGridView.stopDragSort();
                    deviceGridView.undoAllModifications();
                    deviceAdapter.notifyDataSetChanged();
                    int chridCount = deviceGridView.getChildCount();
                    for (int i = 0; i < chridCount; i++) {
                        deviceGridView.getChildAt(i).setOnTouchListener(null);
                    }
                    return true;
                }
                return false;
            }
        });

        deviceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                DeviceLoader dloader = (DeviceLoader) adapter.getItem(position);

                // An _id of -1 marks a placeholder entry; clicking it opens AddDeviceActivity for
                // its device type instead of the control hub.
                if (dloader._id != -1) {
                    PreferencesUtil.setLastIRDeviceId(getActivity(), dloader._id);
                    goControlHub(position + 1);
                } else {
                    // add device
                    AddDeviceActivity.lastSystemLanguage = "";
                    Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                    intent.putExtra("device_type", dloader.iRDevice.getDeviceTypeName());
                    intent.putExtra("device_count", mDeviceCount);
                    startActivityForResult(intent, REQUEST_ADD_DEVICE);
                }

            }
        });
    }

    private void saveDevices() {
        for (int i = 0; i < mTotalDevices.size(); i++) {
            DeviceLoader dloader = mTotalDevices.get(i);
            // Sort ids start at 1 here: the first item gets 1, the second 2.
            dloader.sortId = i + 1;
            DeviceDataTransaction.updateSavedDevice(dloader);
        }
    }

    private void gotoMainUI(String deviceId) {
        Intent intent = new Intent(getActivity(), MainUIActivity.class);
        intent.putExtra("device_name", deviceId);
        startActivity(intent);
    }

    private void goControlHub(int sortId) {
        Intent intent = new Intent(getActivity(), ControlHubActivity.class);
        intent.putExtra("device_sort_id", sortId);
        ReportUtil.useOtherControl();
        startActivity(intent);

    }

    /*
     * move the device at one position to another in the list
     */
    private void updateDeviceList(int from, int to) {
        // remove returns the item, which is inserted into the shortened list: moving 0 to 2 in
        // [A,B,C,D] gives [B,C,A,D].
        mTotalDevices.add(to, mTotalDevices.remove(from));
    }

    private void bindViews() {
        if (mDeviceCount > 0) {
            getDevices();
        }
        isInitFinished = true;
    }

    @SuppressWarnings("unchecked")
    private void getDevices() {
        // Clears first, so the list holds only the current loaders after each call.
        mTotalDevices.clear();
        ArrayList<DeviceLoader> alldevices = UEITransaction.getInstance().getDeviceLoaders();
        if (alldevices != null && alldevices.size() > 0) {
            // The first loader in the list returned by getDeviceLoaders is dropped here and never
            // shown; this changes the returned list itself.
            alldevices.remove(0);
        }
        mTotalDevices.addAll(alldevices);
        // Example: five loaders returned, four kept, so mDeviceCount is 3.
        mDeviceCount = mTotalDevices.size() - 1;

        initApplicationData();

    }

    private void initApplicationData() {
        // On an empty list the shared map and the engine count are left as they were.
        if (mTotalDevices == null || mTotalDevices.isEmpty()) {
            return;
        }

        DeviceLoader mAllUseDevice = mTotalDevices.get(0);
        // Rebuilt from scratch and keyed by type name, so a later device with the same type name
        // replaces an earlier one.
        RMApplication.deviceMap.clear();
        RMApplication.deviceMap.put(mAllUseDevice.deviceTypeName, mAllUseDevice);
        for (int i = 1; i < mTotalDevices.size(); i++) {
            RMApplication.deviceMap.put(mTotalDevices.get(i).deviceTypeName, mTotalDevices.get(i));
        }
        Engine.getInstance().setDeviceCount(mTotalDevices.size());
    }

    private void updateGridView() {
        // Any exception is swallowed, leaving the grid unchanged.
        try {

            deviceAdapter.setColumnCount(1);
            deviceAdapter.set(mTotalDevices);
            deviceGridView.setNumColumns(1);
        } catch (Exception ex) {

        }
    }

    private AllDeviceListActivity getAllDeviceListActivity() {
        // Assumes the host is AllDeviceListActivity; any other host throws ClassCastException.
        return (AllDeviceListActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.empty_add_device_button:
            // Same readiness check as the bottom tab, but without asking the host to start its
            // service.
            if (isInitFinished) {
                goAddDeviceActivity();
            } else {
                ToastType.NO_FEATURE.show(mContext, R.string.toast_init_not_finish);
            }
            break;

        default:
            break;
        }
    }

    private void goAddDeviceActivity() {
        AddDeviceActivity.lastSystemLanguage = "";
        final Intent addDeviceIntent = new Intent(mContext, AddDeviceActivity.class);
        // Needs the host's setup interface; without it the add screen is not opened.
        if (getAllDeviceListActivity().mISetup == null) {
            ToastType.NO_FEATURE.show(mContext, R.string.init_fail);
        } else if (Engine.getInstance().getDeviceCount() >= 12) {
            ToastType.NO_FEATURE.show(mContext, R.string.toast_device_max);
        } else {
            if (mLetvDevice != null && !hasLetvDevice) {
                addDeviceIntent.putExtra("IS_FIRST_USE", true);
            }
            startActivityForResult(addDeviceIntent, REQUEST_ADD_DEVICE);
        }
    }

    public interface DeleteAction {
        /**
         * delete the device at the given index
         * 
         * @param index
         */
        public void delete(int index);
    }

    private DeleteAction mDeleteAction = new DeleteAction() {

        @Override
        public void delete(int index) {
            // Out-of-range indices return without changes.
            if (index >= mTotalDevices.size() || index < 0) {
                return ;
            }
            // Type index 0 marks the device whose removal clears the engine's control flag.
            if (mTotalDevices.get(index).deviceTypeIndex == 0) {
                Engine.getInstance().setHasLetvControl(false);
            }
            if (mTotalDevices.get(index).iRDevice != null && getAllDeviceListActivity().mISetup != null) {
                try {
                    // Removes the device on the remote side using the application's session and
                    // auth key; a RemoteException is only printed, and the local delete still goes
                    // ahead.
                    getAllDeviceListActivity().mISetup.removeDevice(RMApplication.getSession(), RMApplication.getAuthKey(),
                            mTotalDevices.get(index).iRDevice.getId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            DeviceDataTransaction.deleteSavedDeviceById(mTotalDevices.get(index)._id);
            mTotalDevices.remove(index);
            ReportUtil.deviceEvent("delete");
            /* update sort id */
            for (int i = 0; i < mTotalDevices.size(); i++) {
                DeviceLoader dloader = mTotalDevices.get(i);
                dloader.sortId = i;
                DeviceDataTransaction.updateSavedDevice(dloader);
            }
            selectedItemIndex = -1;
            deviceAdapter.setSelectedPosition(-1);
            gridViewItemCanDrag = false;
            // Reloads the list and grid through the handler after the drag state is reset.
            mHandler.sendEmptyMessage(MSG_UPDATE_LIST);

        }
    };

    /**
     * For the host's back handling; returns true when it consumed back to leave drag mode, false
     * otherwise.
     */
    public boolean onBackPress() {
        if (gridViewItemCanDrag) {
            saveDevices();
            deviceAdapter.setSelectedPosition(-1);
            gridViewItemCanDrag = false;
            deviceGridView.stopDragSort();
            deviceGridView.undoAllModifications();
            deviceAdapter.notifyDataSetChanged();
            int chridCount = deviceGridView.getChildCount();
            for (int i = 0; i < chridCount; i++) {
                deviceGridView.getChildAt(i).setOnTouchListener(null);
            }
            return true;
        }
        return false;
    }

}
