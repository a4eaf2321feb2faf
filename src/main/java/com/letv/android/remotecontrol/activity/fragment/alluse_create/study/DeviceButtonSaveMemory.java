/*
 * Holds the state of the custom-remote create or edit flow in static fields: the button list, the
 * device name, the new-device flag and the IR study object. One of the two init methods must run
 * before getIrStudy, getDeviceId or save are used, since the latter two dereference the study
 * object. cache stores the list that the try and save steps read. clear resets everything and
 * unregisters the study callback.
 */
package com.letv.android.remotecontrol.activity.fragment.alluse_create.study;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.CustomButton;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.IIRStudy;

import java.util.ArrayList;

public class DeviceButtonSaveMemory {
    private static ArrayList<CustomButton> _buttons;
    private static String _deviceName;
    private static boolean _isNew = false;
    private static IIRStudy _irStudy;


    /**
     * The callback is unregistered before the reference is dropped.
     */
    public static void clear() {
        IR_Log.e("清理 添加万能遥控器 内存数据。");
        _buttons = null;
        _deviceName = "";
        _isNew = false;
        if (_irStudy != null) {
            _irStudy.unregistStudyCallBack();
        }
        _irStudy = null;
    }

    public static IIRStudy getIrStudy() {
        return _irStudy;
    }


    public static void initAllUseStudyParam(boolean isNew, String deviceName,IIRControlBiz mIRControlBiz) {
        _isNew = isNew;
        _deviceName = deviceName;
        initIRSudy(mIRControlBiz);
    }

    private static void initIRSudy(IIRControlBiz mIRControlBiz) {
        _irStudy = mIRControlBiz.getIRStudy();
    }

    /**
     * Editing forces the new flag off and asks the study object to locate the device by id.
     */
    public static void initAllUseEditParam(int deviceId, IIRControlBiz mIRControlBiz) {
        _isNew = false;
        initIRSudy(mIRControlBiz);
        _irStudy.findDevice(deviceId);
    }

    /**
     * device_id is only logged; the list is kept by reference.
     */
    public static void cache(int device_id, ArrayList<CustomButton> buttons) {
        IR_Log.e("cache device id " + device_id + " istudy id " + getDeviceId());
        _buttons = buttons;
    }

    public static ArrayList<CustomButton> getCacheButtons() {
        return _buttons;
    }

    /**
     * A null or empty list counts as finished; otherwise every button must report its learning as
     * finished.
     */
    public static boolean isAllFinish() {

        if (_buttons == null || _buttons.isEmpty()) {
            return true;
        }

        for (int i = 0; i < _buttons.size(); i++) {
            if (!_buttons.get(i).isLearnFinish()) {
                return false;
            }
        }

        return true;
    }


    /**
     * A full replace: all stored buttons for the device id are deleted, then the cached list is
     * inserted.
     */
    public static void save() {
        LogUtil.d("SetFunctionFragment_save_2", "DeviceButtonSaveMemory " + getDeviceId() + " " + (_buttons == null ? 0 : _buttons.size()));
        showAllButtonInLog();
        DeviceDataTransaction.delButtonsByDeviceId(getDeviceId());

        IR_Log.e("save device divice id " + getDeviceId());
        DeviceDataTransaction.insertButtonsOfDevice(_buttons);

    }

    public static void showAllButtonInLog() {

        if (_buttons == null || _buttons.isEmpty()) {
            LogUtil.d("SetFunctionFragment_save", "nohave button");
            return;
        }

        for (int i = 0; i < _buttons.size(); i++) {
            if (_buttons.get(i) != null) {
                LogUtil.d("SetFunctionFragment_save", _buttons.get(i).toIrString());
            }
        }

    }


    public static boolean isNew() {
        return _isNew;
    }

    public static String getDeviceName() {
        // A null name is returned as an empty string.
        return _deviceName == null ? "" : _deviceName;
    }

    public static int getDeviceId() {

        return _irStudy.getDeviceId();
    }


}
