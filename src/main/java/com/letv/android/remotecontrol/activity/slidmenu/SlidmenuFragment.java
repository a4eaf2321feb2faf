/*
 * Builds and drives the left slide-out menu: a device list backed by LeftMenuDeviceAdapter,
 * followed by footer rows for adding a device, built-in extension actions and partner-app
 * entrances. A tap on a device row builds the matching control-panel fragment and hands it to
 * MainControlActivity.replaceView, then marks that row as chosen. A long press opens a reusable
 * bottom sheet offering rename or delete. Rename switches the adapter into edit mode, disables
 * list clicks and asks SlidmenuManager, through the SlidingListener set with setListener, to swap
 * in the editor fragment; cancelModifyDeviceName undoes those steps. Delete asks for confirmation
 * in a second sheet before calling the activity.
 */
package com.letv.android.remotecontrol.activity.slidmenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.moreappentrance.Entrance;
import com.cymetra.moreappentrance.EntranceManager;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.AddDeviceActivity;
import com.letv.android.remotecontrol.activity.fragment.AirConPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.AllUsePanelFragment;
import com.letv.android.remotecontrol.activity.fragment.ControlPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.DVDPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.LeSoundBarFragment;
import com.letv.android.remotecontrol.activity.fragment.LeTVPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.PAPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.ProjectorPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.STBPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.TVPanelFragment;
import com.letv.android.remotecontrol.adapter.LeftMenuDeviceAdapter;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.ExtData;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.shared.widget.LeBottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 左侧侧滑内容
 */
public class SlidmenuFragment extends Fragment implements
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = SlidmenuFragment.class.getSimpleName();

    private View rootView;

    private ListView mListView;

    private IIRControlBiz irBiz;

    private LeftMenuDeviceAdapter mAdapter;

    private ControlPanelFragment mSelectFragment;

    MainControlActivity parentActivity;

    private Context mContext;

    private View mAddDeviceView;

    private MainControlActivity mActivity;

    /**
     * Chosen-row value passed to the adapter by refreshDeviceListView.
     */
    private int ALL_DEVICE_ID = -1;

    /**
     * Row index of the last long-pressed device; the rename branch of the bottom sheet reads it
     * later.
     */
    private int mLongClickPosition;

    /**
     * Created lazily on the first long press and reused afterwards; only its title and target
     * device change per press.
     */
    private LeBottomSheet mLongClickBottomSheet;

    /**
     * The host activity, held between onAttach and onDetach; the rename branch checks it for null
     * before use.
     */
    private ModifyDeviceNameListener listener;

    private LeBottomSheet mDeleteView;

    /**
     * Must be set through setListener before a rename is chosen, because changeToEditMode calls it
     * without a null check.
     */
    private SlidmenuManager.SlidingListener mSlidingListener;

    /**
     * 回调接口
     *
     */
    public interface ModifyDeviceNameListener {
        /**
         * Implemented by the host activity; onAttach rejects an activity that does not implement
         * it.
         */
        public void setBottomSheet(LeBottomSheet mShare);

        public void changeModify();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The add-device row is inflated once per view creation and kept in a field so edit mode
        // can dim it and detach its click listener.
        rootView = inflater.inflate(R.layout.fragment_left_menu, null);
        mAddDeviceView = inflater.inflate(R.layout.layout_left_menu_add_device,
                null);
        mListView = (ListView) rootView.findViewById(R.id.left_menu_List);
        if (mListView.getFooterViewsCount() > 0) {// 移除旧的视图
            mListView.removeFooterView(mAddDeviceView);
        }

        // The IR business object decides whether the add-device footer appears and supplies the
        // extension list.
        irBiz = ((RMApplication) getActivity().getApplicationContext())
                .getIrControlBiz();
        parentActivity = (MainControlActivity) getActivity();
        mAdapter = new LeftMenuDeviceAdapter(mContext, parentActivity);

        // Footers are added in order: add-device (optional), then extensions, then partner
        // entrances, so they all sit after the device rows.
        if (irBiz.canAddIrDevice()) {
            mListView.addFooterView(mAddDeviceView);
        }

        // 默认的扩展功能列表
        ExtData[] exts = irBiz.getExtendAction();
        // Each extension gets its own footer row whose click listener carries that ExtData.
        for (int i = 0; i < exts.length; i++) {
            View extView = inflater.inflate(R.layout.layout_left_menu_ext,
                    null);
            TextView tv = (TextView) extView.findViewById(R.id.ext_item_text);
            ExtData ext = exts[i];
            tv.setText(ext.getName());
            extView.setOnClickListener(new ExtOnClick(ext));
            mListView.addFooterView(extView);
        }

        // 增加合作应用扩展入口
        List<Entrance> entrancess = EntranceManager.getInstance().getEntrances(
                getActivity());
        // Each partner entrance gets a footer row showing its title and icon; the entrance object
        // is bound into its own listener.
        for (int i = 0; i < entrancess.size(); i++) {
            View extView = inflater.inflate(R.layout.layout_left_menu_ext,
                    null);
            TextView tv = (TextView) extView.findViewById(R.id.ext_item_text);
            ImageView iv = (ImageView) extView.findViewById(R.id.left_add_iv);
            final Entrance entrance = entrancess.get(i);
            tv.setText(entrance.title);
            iv.setImageDrawable(entrance.icon_res);
            extView.setOnClickListener(new EntranceOnClick(entrance));
            mListView.addFooterView(extView);
        }

        // The adapter is set after all footers are added.
        mListView.setAdapter(mAdapter);

        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);

        return rootView;
    }


    /**
     * 扩展功能
     */
    private class ExtOnClick implements View.OnClickListener {
        private ExtData extData;

        public ExtOnClick(ExtData extData) {
            this.extData = extData;
        }

        @Override
        public void onClick(View v) {
            // Any exception from the extension is caught and logged, so one failing action does
            // not crash the menu.
            Log.e("ss", "使用扩展功能   " +
                    extData.getName() + " ");
            try {
                extData.execExt(mContext);
            } catch (Exception e) {
                Log.e("ss", "检测到异常的扩展功能..." + e.getMessage(), e);
            }
        }

    }

    /**
     * 合作应用扩展入口
     */
    private class EntranceOnClick implements View.OnClickListener {
        private Entrance entrance;

        public EntranceOnClick(Entrance entrance) {
            this.entrance = entrance;
        }

        @Override
        public void onClick(View v) {
            // Installed partner apps are opened by explicit package and activity name; otherwise
            // the entrance's web URL is opened in a viewer, and an empty URL only logs.
            if (entrance.isInstalled) {
                Log.e("ss", "打开合作应用扩展功能   " +
                        entrance.title + " ");
                try {
                    Intent intent = new Intent();
                    intent.setClassName(entrance.pkgName, entrance.actName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.e("ss", "检测到异常的打开合作应用..." + e.getMessage(), e);
                }
            } else {
                Log.e("ss", "打开合作应用不存在 打开网站   " +
                        entrance.title + " ");
                if (TextUtils.isEmpty(entrance.webShowUrl)) {
                    Log.e("ss", "打开合作应用打开网站无网址   " +
                            entrance.title + " ");
                } else {
                    Log.e("ss", "打开合作应用打开网站 网址   " +
                            entrance.title + " " + entrance.webShowUrl);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(entrance.webShowUrl));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("ss", "检测到异常的合作应用打开网站..." + e.getMessage(), e);
                    }

                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainControlActivity; the instanceof check below
        // additionally requires the rename callback interface.
        mActivity = (MainControlActivity) activity;
        // 判断是否实现了回调接口
        if (!(activity instanceof ModifyDeviceNameListener)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }
        listener = (ModifyDeviceNameListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void changeToEditMode() {
        // The manager reads the first extra argument as an Integer row position and shows the
        // editor fragment at that row.
        mSlidingListener.action(
                SlidmenuManager.SlidingListener.Action.ACTION_CHANGE_TO_EDIT_MODE,
                mLongClickPosition);
    }

    public void setListener(SlidmenuManager.SlidingListener listener) {
        this.mSlidingListener = listener;
    }

    public void show() {
        // Show and hide each commit their own transaction on the activity's fragment manager;
        // SlidmenuManager calls them in pairs to swap this menu with the editor.
        FragmentTransaction transation = getActivity().getFragmentManager().beginTransaction();
        transation.show(this);
        transation.commit();
    }

    public void hide() {
        FragmentTransaction transation = getActivity().getFragmentManager().beginTransaction();
        transation.hide(this);
        transation.commit();
    }

    /**
     * Reverses the rename branch of the bottom sheet: leaves edit mode, restores the item click
     * and long-click listeners, gives the add-device row a click listener and full opacity.
     */
    public void cancelModifyDeviceName() {
        mListView.setOnTouchListener(null);
        mAdapter.setEditMode(false);
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mAddDeviceView.setOnClickListener(mAddDeviceListener);
        mAddDeviceView.setAlpha(1f);
    }

    private View.OnClickListener mAddDeviceListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            goAddDevice();
        }
    };

    private void goAddDevice() {
        ReportUtil.mainPageAddIRDevice();
        AddDeviceActivity.action(mActivity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Positions at or beyond the device count belong to footer rows, so they lead to adding a
        // device; with 3 devices, position 3 is the first footer.
        if (position >= parentActivity.getDeviceList().size()) {
            goAddDevice();
        } else {
            LetvIRDevice mSelectDevice = null;
            Bundle b = null;
            mSelectDevice = (LetvIRDevice) mAdapter.getItem(position);
            // Skips the panel switch when the activity is gone or finishing; the chosen row is
            // still updated below.
            if (mSelectDevice != null && mActivity != null && !mActivity.isFinishing()) {
                LetvDeviceType deviceTypeName = mSelectDevice.getLetvDeviceType();
                String deviceName = mSelectDevice.getName();
                b = new Bundle();
                b.putInt("device_id", mSelectDevice.getID());

                // Maps each device type to its panel fragment; SMARTBOX reuses the TV panel, LETV
                // shows a fixed localized name instead of the device name, and an unlisted type
                // leaves mSelectFragment as it was.
                switch (deviceTypeName) {
                    case LETV:
                        mSelectFragment = new LeTVPanelFragment();
                        deviceName = getString(R.string.letv);
                        break;
                    case TV:
                        mSelectFragment = new TVPanelFragment();
                        break;
                    case STB:
                        mSelectFragment = new STBPanelFragment();
                        break;
                    case AIR:
                        mSelectFragment = new AirConPanelFragment();
                        break;
                    case ALLUSE:
                        mSelectFragment = new AllUsePanelFragment();
                        break;
                    case PROJECTOR:
                        mSelectFragment = new ProjectorPanelFragment();
                        break;
                    case DVD:
                        mSelectFragment = new DVDPanelFragment();
                        break;
                    case AMPLIFIER:
                        mSelectFragment = new PAPanelFragment();
                        break;
                    case SMARTBOX:
                        mSelectFragment = new TVPanelFragment();
                        break;
                    case SOUNDBAR:
                        mSelectFragment = new LeSoundBarFragment();
                        break;
                    default:
                        break;
                }
                mActivity.replaceView(mSelectFragment, b, deviceName, mSelectDevice.getLetvDeviceType(), true, position);
            }

            // The tapped position becomes the adapter's chosen row so the list highlights it.
            mAdapter.setChooseId(position);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (position >= parentActivity.getDeviceList().size()) {
            goAddDevice();
        } else {
            mLongClickPosition = position;
            LetvIRDevice mUpdateDevice = (LetvIRDevice) mAdapter.getItem(position);
            // Le-branded devices get no bottom sheet, so they cannot be renamed or deleted from
            // here.
            if (!mUpdateDevice.isLetvDevice()) {// 过滤乐见电器
                initializeBottomSheet(mUpdateDevice);
            }
        }

        // Returning true consumes the long press so no ordinary item click follows it.
        return true;
    }

    private class FilterBottomSheetItemClickListener implements
            AdapterView.OnItemClickListener {
        private LetvIRDevice updateDevice;

        public void setUpdateDevice(LetvIRDevice updateDevice) {
            this.updateDevice = updateDevice;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Positions follow the order of the device_action_type array built by getData: 0
            // renames, 1 deletes.
            switch (position) {
                case 0:// 编辑设备名
                    showSoftInput();
                    // Order matters: the manager swaps in the editor before this adapter enters
                    // edit mode and list clicks are disabled, which blocks row taps until
                    // cancelModifyDeviceName runs.
                    changeToEditMode();
                    mAdapter.setEditMode(true);
                    mAdapter.setEditPosition(mLongClickPosition);
                    mAdapter.notifyDataSetChanged();
                    mListView.setOnItemClickListener(null);
                    mListView.setOnItemLongClickListener(null);
                    mAddDeviceView.setOnClickListener(null);
                    // The add-device row stays visible but is dimmed to 30% opacity and made inert
                    // while a name is being edited.
                    mAddDeviceView.setAlpha(0.3f);
                    if (listener != null) {
                        listener.changeModify();
                    }
                    break;

                case 1:// 删除设备
                    // The shared confirm listener is pointed at this device before the
                    // confirmation sheet is built.
                    pListener.setmUpdateDevice(updateDevice);
                    mDeleteView = new LeBottomSheet(mContext);
                    mDeleteView.setStyle(pListener, nListener, null,
                            new String[]{mContext.getString(R.string.delete),
                                    mContext.getString(R.string.cancel)},
                            null,
                            mContext.getString(R.string.delete_device_title,
                                    updateDevice.getName()),
                            getResources().getColor(R.color.common_global_red));
                    mDeleteView.getCheckBox().setVisibility(View.GONE);
                    mDeleteView.appear();
                    break;

                default:
                    break;
            }

            // The action sheet closes after either choice, including an unmatched position.
            mLongClickBottomSheet.disappear();

        }
    }

    /**
     * Single confirm and cancel listeners are reused across every delete confirmation; the confirm
     * one is retargeted per device.
     */
    private DeleteDeviceOnClick pListener = new DeleteDeviceOnClick();
    private View.OnClickListener nListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDeleteView.disappear();
        }
    };

    private class DeleteDeviceOnClick implements View.OnClickListener {
        private LetvIRDevice mUpdateDevice;

        public void setmUpdateDevice(LetvIRDevice mUpdateDevice) {
            this.mUpdateDevice = mUpdateDevice;
        }

        @Override
        public void onClick(View v) {
            boolean needChange = true;

            // Deletes through the activity with needChange set to true, then closes the
            // confirmation and selects row 0.
            mActivity.deleteDevice(mUpdateDevice, needChange);
            LogUtil.d("ss", "删除" + mUpdateDevice.toString());
            mDeleteView.disappear();

            mAdapter.setChooseId(0);//删除后跳到自己
            mAdapter.notifyDataSetChanged();
        }
    }

    private FilterBottomSheetItemClickListener mFilterBottomSheetItemClickListener = new FilterBottomSheetItemClickListener();

    /**
     * Builds one map per entry of the device_action_type array, keyed by the column name the
     * bottom sheet binds to its rows.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        String[] actionType = mContext.getResources().getStringArray(
                R.array.device_action_type);
        for (int i = 0; i < actionType.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("DEVICE_ACTION_TYPE", actionType[i]);
            result.add(map);
        }

        return result;
    }

    private void initializeBottomSheet(final LetvIRDevice irDevice) {
        // The sheet's style, rows and cancel button are set up only on first use; later presses
        // just retarget the listener and title.
        if (mLongClickBottomSheet == null) {
            mLongClickBottomSheet = new LeBottomSheet(mContext);
            mLongClickBottomSheet.setStyle(mContext, getData(),
                    new String[]{"DEVICE_ACTION_TYPE"},
                    mFilterBottomSheetItemClickListener, false, 1, false,
                    false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLongClickBottomSheet.disappear();
                        }
                    });
            mLongClickBottomSheet.getBtn_cancel().setText(
                    getResources().getString(R.string.cancel));
            mLongClickBottomSheet.setCheckIsOn(false);
            mLongClickBottomSheet.setUsePressEffect(false);
        }

        mFilterBottomSheetItemClickListener.setUpdateDevice(irDevice);
        mLongClickBottomSheet.getTitle().setText(irDevice.getName());
        mLongClickBottomSheet.appear();// 显示操作面板
    }

    @Override
    public void onResume() {
        super.onResume();

        mAdapter.notifyDataSetChanged();
    }

    private void showSoftInput() {
        LogUtil.d(TAG, "showSoftInput");
        View view = getActivity().getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for whichever view currently has focus in the activity.
        inputManager.showSoftInput(view, 0);
    }

    //左边的内容
    public void refreshDeviceListView() {
        // Resets the highlight to the ALL_DEVICE_ID value rather than a device row.
        mAdapter.setChooseId(ALL_DEVICE_ID);//设备id重新定位到全局的设备
        mAdapter.notifyDataSetChanged();
    }

    public void refreshDeviceList() {
        mAdapter.notifyDataSetChanged();
    }

    public LeftMenuDeviceAdapter getAdapter() {
        return mAdapter;
    }

    public void updateAdapterChooseId(int chooseId) {
        // A chooseId of -1 selects the last device; with 4 devices the chosen row becomes 3. Any
        // other value is used as a row index unchanged.
        mAdapter.setChooseId(chooseId == -1 ? parentActivity.getDeviceList().size() - 1 : chooseId);
        mAdapter.notifyDataSetChanged();
    }

    public void update() {
        mAdapter.notifyDataSetChanged();
    }
}
