/*
 * Sorts an air conditioner's actions into fixed slots by exact function name, and collects the
 * extra functions named in fSort into otherFunctions in fSort order; create builds the input list
 * from UEI_Device.getIRActions.
 */
package com.elvora.biz;

import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.List;

public class UEI_IR_AIR_ActionBinder extends IIRActionBinder {
	/**
	 * Sets both which names count as extra functions and the order in which they are shown.
	 */
	private String fSort[] = { "Turbo", "Health/Energy", "Sleep", "Clean" };
	public static final String TAG = UEI_IR_AIR_ActionBinder.class.getSimpleName();

	public static UEI_IR_AIR_ActionBinder create(UEI_Device ueiDevice) {
		UEI_IR_AIR_ActionBinder irActionBinder = new UEI_IR_AIR_ActionBinder();
		irActionBinder.bindIRFunctionId(ueiDevice.getIRActions());
		return irActionBinder;
	}

	@Override
	public void bindIRFunctionId(List<IIRAction> items) {
		for (int i = 0; i < items.size(); i++) {
			IIRAction item = items.get(i);
			// Names must match exactly; if two actions share a name, the later one takes the slot.
			if (item.getFunctionName().equals("Mode")) {
				modeId = item;
			} else if (item.getFunctionName().equals("Power")) {
				powerId = item;

			} else if (item.getFunctionName().equals("Temperature Up")) {
				temperUpId = item;

			} else if (item.getFunctionName().equals("Temperature Down")) {
				temperDownId = item;

			} else if (item.getFunctionName().equals("Swing, Swing Up/Down")) {
				windtoId = item;

			} else if (item.getFunctionName().equals("Fan Speed")) {
				windspeedId = item;

			} else if (isMoreFunction(item)) {
				otherFunctions.add(item);
			}
		}
		sortFunctions(otherFunctions);
	}

	private void sortFunctions(List<IIRAction> otherFunctions) {
		// Walks fSort from last to first and moves the first match of each name to the front; for
		// example, [Clean, Sleep, Turbo] becomes [Clean, Sleep, Turbo], then [Sleep, Clean,
		// Turbo], then [Turbo, Sleep, Clean].
		for (int i = 1; i <= fSort.length; i++) {
			for (int j = 0; j < otherFunctions.size(); j++) {
				IIRAction item = otherFunctions.get(j);
				if (fSort[fSort.length - i].equals(item.getFunctionName())) {
					otherFunctions.add(0, otherFunctions.remove(j));
					break;
				}
			}
		}
	}

	private boolean isMoreFunction(IIRAction iIRAction) {
		for (int i = 0; i < fSort.length; i++) {
			if (fSort[i].equals(iIRAction.getFunctionName())) {
				return true;
			}
		}
		return false;
	}
}
