/*
 * Maps a device's IR actions onto named key slots by matching each action's function name. create
 * builds a binder and fills it straight away from the device's action list. bindIRFunctionId walks
 * that list once and assigns each recognised name to an inherited slot field. It then fills empty
 * zoom-in and zoom-out slots from a plain Zoom action. Matching ignores case, actions with
 * unrecognised names are skipped, and this method only ever assigns slots, so a slot with no
 * matching action keeps whatever it held before the call.
 */
package com.elvora.biz;

import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.List;

public class UEI_IR_ActionBinder extends IIRActionBinder {

    public static final String TAG = UEI_IR_ActionBinder.class.getSimpleName();

    /**
     * Reads the action list from the device and binds it in one step, so the returned binder
     * already has its slots set. A null device, or a null action list, fails here with a
     * NullPointerException.
     */
    public static UEI_IR_ActionBinder create(UEI_Device device) {
        UEI_IR_ActionBinder binder=new UEI_IR_ActionBinder();
        binder.bindIRFunctionId(device.getIRActions());
        return binder;
    }

    /**
     * Makes one pass over the list. When two actions share a recognised name, the later one
     * overwrites the earlier in the same slot. An action whose function name is null throws at the
     * first equalsIgnoreCase call, leaving the slots assigned so far in place.
     */
    @Override
    public void bindIRFunctionId(List<IIRAction> irActionList) {
        LogUtil.d(TAG, "l=" + irActionList.size());
        for (int i = 0; i < irActionList.size(); i++) {
            String functionName = irActionList.get(i).getFunctionName();
            IIRAction action = irActionList.get(i);
            if (functionName.equalsIgnoreCase("Power")) {
                powerId = action;
            } else if (functionName.equalsIgnoreCase("Power On")) {
                powerOnId = action;
            } else if (functionName.equalsIgnoreCase("Power Off")) {
                powerOffId = action;
            } else if (functionName.equalsIgnoreCase("Home")) {
                homeId = action;
            } else if (functionName.equalsIgnoreCase("Exit") || functionName.equalsIgnoreCase("Back")) {
                // Exit and Back both fill the back slot, but only Exit also fills the exit slot.
                // If the list holds both, backId ends up pointing at whichever came later.
                backId = action;
                if (functionName.equalsIgnoreCase("Exit")) {
                    exitId = action;
                }
            } else if (functionName.equalsIgnoreCase("Setup Menu")) {
                settingId = action;
            } else if (functionName.equalsIgnoreCase("Input")) {
                // Input fills two slots with the same action object.
                inputSourceId = action;
                inputId = action;
            } else if (functionName.equalsIgnoreCase("Channel +")) {
                chPlusId = action;
            } else if (functionName.equalsIgnoreCase("Channel -")) {
                chMinusId = action;
            } else if (functionName.equalsIgnoreCase("Volume +")) {
                volPlusId = action;
            } else if (functionName.equalsIgnoreCase("Volume -")) {
                volMinusId = action;
            } else if (functionName.equalsIgnoreCase("Menu") || functionName.equalsIgnoreCase("POPUP MENU")
                    || functionName.equalsIgnoreCase("PVR MENU")
                    || functionName.equalsIgnoreCase("TOP MENU")) {
                // Four different names share one menu slot. If several are present, the one latest
                // in the list wins.
                menuId = action;
            } else if (functionName.equalsIgnoreCase("Cursor Up")) {
                upId = action;
            } else if (functionName.equalsIgnoreCase("Cursor Down")) {
                downId = action;
            } else if (functionName.equalsIgnoreCase("Cursor Left")) {
                leftId = action;
            } else if (functionName.equalsIgnoreCase("Cursor Right")) {
                rightId = action;
            } else if (functionName.equalsIgnoreCase("Menu Select (OK)")) {
                okId = action;
            } else if (functionName.equalsIgnoreCase("Digit 1")) {
                num_1_id = action;
                // Each digit is stored one index below its number, and Digit 0 goes to the last
                // index: Digit 1 lands at 0, Digit 9 at 8 and Digit 0 at 9.
                irDigitArray[0] = action;
            } else if (functionName.equalsIgnoreCase("Digit 2")) {
                num_2_id = action;
                irDigitArray[1] = action;
            } else if (functionName.equalsIgnoreCase("Digit 3")) {
                num_3_id = action;
                irDigitArray[2] = action;
            } else if (functionName.equalsIgnoreCase("Digit 4")) {
                num_4_id = action;
                irDigitArray[3] = action;
            } else if (functionName.equalsIgnoreCase("Digit 5")) {
                num_5_id = action;
                irDigitArray[4] = action;
            } else if (functionName.equalsIgnoreCase("Digit 6")) {
                num_6_id = action;
                irDigitArray[5] = action;
            } else if (functionName.equalsIgnoreCase("Digit 7")) {
                num_7_id = action;
                irDigitArray[6] = action;
            } else if (functionName.equalsIgnoreCase("Digit 8")) {
                num_8_id = action;
                irDigitArray[7] = action;
            } else if (functionName.equalsIgnoreCase("Digit 9")) {
                num_9_id = action;
                irDigitArray[8] = action;
            } else if (functionName.equalsIgnoreCase("Digit 0")) {
                num_0_id = action;
                irDigitArray[9] = action;
            } else if (functionName.equalsIgnoreCase("Zoom In")) {
                zoomIn = action;
            } else if (functionName.equalsIgnoreCase("Zoom Out")) {
                zoomOut = action;
            } else if (functionName.equalsIgnoreCase("Zoom")) {
                zoom = action;
            } else if (functionName.equalsIgnoreCase("Play")) {
                playId = action;
            } else if (functionName.equalsIgnoreCase("Stop")) {
                stopId = action;
            } else if (functionName.equalsIgnoreCase("Pause")) {
                pauseId = action;
            } else if (functionName.equalsIgnoreCase("Rewind")) {
                backwardId = action;
            } else if (functionName.equalsIgnoreCase("Fast Forward")) {
                forwardId = action;
            } else if (functionName.equalsIgnoreCase("Skip Forward")) {
                nextId = action;
            } else if (functionName.equalsIgnoreCase("Skip Reverse")) {
                previousId = action;
            } else if (functionName.equalsIgnoreCase("Exit")) {
                exitId = action;
            } else if (functionName.equalsIgnoreCase("Popup Menu")) {
                popupId = action;
            } else if (functionName.equalsIgnoreCase("Title (Top) Menu")) {
                titleId = action;
            } else if (functionName.equalsIgnoreCase("Input")) {
                inputId = action;
            } else if (functionName.equalsIgnoreCase("Mute")) {
                muteId = action;
            }
        }
        // This runs after the loop, so the fallback sees the Zoom action wherever it sat in the
        // list. If no Zoom action was found either, the slot takes whatever zoom holds, which may
        // be null.
        if (zoomIn == null) {
            zoomIn = zoom;
        }
        if (zoomOut == null) {
            zoomOut = zoom;
        }
    }
}
