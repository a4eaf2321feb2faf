/*
 * Binds a device's IR actions to the named slots of an IIRActionBinder by their function names,
 * which hold numeric codes. create takes the action list from the TQ_Device and runs
 * bindIRFunctionId once. The loop fills each slot whose code appears and leaves the rest
 * untouched; digit codes also fill irDigitArray. After the loop, zoomIn and zoomOut take the zoom
 * action if nothing bound them.
 */
package com.letv.ixtetro.biz;

import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.List;

/**
 * build a IRActionBinder used in IxteTro system.
 */
public class TQ_IR_ActionBinder extends IIRActionBinder {

	public final static String TAG = TQ_IR_ActionBinder.class.getSimpleName();

	public static TQ_IR_ActionBinder create(TQ_Device mDevice) {
		TQ_IR_ActionBinder binder = new TQ_IR_ActionBinder();
		binder.bindIRFunctionId(mDevice.getIRActions());
		return binder;
	}

	/**
	 * Each name is compared with the codes as text, so a name must be non-null and spelled exactly
	 * as the decimal number, e.g. "809" but not "0809". If two actions share a code, the later one
	 * overwrites the slot.
	 */
	public void bindIRFunctionId(List<IIRAction> iirActions) {
		String name = null;
		LogUtil.d(TAG, "l="+iirActions.size());
		IIRAction action = null;
		// The else-if chain gives each action to at most one slot: the first branch whose code
		// matches wins, and names that match no code are skipped.
		for (int i = 0; i < iirActions.size(); i++) {
			name = iirActions.get(i).getFunctionName();
			action = iirActions.get(i);
			// Codes follow the same numbering as TQ_IR_AIR_ActionBinder, e.g. 800 binds powerId in
			// both.
			if (name.equalsIgnoreCase(String.valueOf(800))) { // power
				powerId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(800))) { // power on
				powerOnId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(1800))) { // power off
				powerOffId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(1010))) { // home
				homeId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(806))) { // back
				backId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(1011))) { // setting
				settingId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(901))) { // inputSource
				inputSourceId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(807))) { // chPlus
				chPlusId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(808))) { // chMinus
				chMinusId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(809))) { // volPlus
				volPlusId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(810))) { // volMinus
				volMinusId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(822))) { // menu
				menuId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(818))) { // up
				upId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(819))) { // down
				downId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(820))) { // left
				leftId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(821))) { // right
				rightId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(817))) { // ok
				okId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(1))) {
				num_1_id = action;
				irDigitArray[0] = num_1_id;
			} else if (name.equalsIgnoreCase(String.valueOf(2))) {
				num_2_id = action;
				irDigitArray[1] = num_2_id;
			} else if (name.equalsIgnoreCase(String.valueOf(3))) {
				num_3_id = action;
				irDigitArray[2] = num_3_id;
			} else if (name.equalsIgnoreCase(String.valueOf(4))) {
				num_4_id = action;
				irDigitArray[3] = num_4_id;
			} else if (name.equalsIgnoreCase(String.valueOf(5))) {
				num_5_id = action;
				irDigitArray[4] = num_5_id;
			} else if (name.equalsIgnoreCase(String.valueOf(6))) {
				num_6_id = action;
				irDigitArray[5] = num_6_id;
			} else if (name.equalsIgnoreCase(String.valueOf(7))) {
				num_7_id = action;
				irDigitArray[6] = num_7_id;
			} else if (name.equalsIgnoreCase(String.valueOf(8))) {
				num_8_id = action;
				irDigitArray[7] = num_8_id;
			} else if (name.equalsIgnoreCase(String.valueOf(9))) {
				num_9_id = action;
				irDigitArray[8] = num_9_id;
			} else if (name.equalsIgnoreCase(String.valueOf(0))) {
				num_0_id = action;
				irDigitArray[9] = num_0_id;
			} else if (name.equalsIgnoreCase(String.valueOf(814))) {
				zoomIn = action;
			} else if (name.equalsIgnoreCase(String.valueOf(813))) {
				zoomOut = action;
			} else if (name.equalsIgnoreCase(String.valueOf(813))) {
				zoom = action;
			} else if (name.equalsIgnoreCase(String.valueOf(826))) {
				playId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(823))) {
				stopId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(826))) {
				pauseId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(825))) {
				backwardId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(824))) {
				forwardId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(829))) {
				nextId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(828))) {
				previousId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(823))) {
				exitId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(1012))) {
				popupId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(1013))) {
				titleId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(802))) {
				inputId = action;
			} else if (name.equalsIgnoreCase(String.valueOf(804))) {
				muteId = action;
			}
		}
		
		// Fallback: a remote with only a single zoom action still gets zoomIn and zoomOut; if zoom
		// is also null, both stay null.
		if(zoomIn == null){
			zoomIn = zoom;
		}
		
		if(zoomOut == null){
			zoomOut = zoom;
		}
		LogUtil.d(TAG, "ZoomOut is " + zoomOut);
	}
}
