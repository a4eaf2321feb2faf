/*
 * Sorts an air-conditioner remote's IR actions into the binder's fixed slots by numeric function
 * code, and collects the six extra codes listed in fSort into otherFunctions. create fills the
 * static tqIR table of display labels before it binds, and bindIRFunctionId relies on that order.
 * For each extra action, isMoreFunction renames it to its label; sortFunctions then orders
 * otherFunctions to follow fSort, matching either the code or the label.
 */
package com.letv.ixtetro.biz;

import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TQ_IR_AIR_ActionBinder extends IIRActionBinder {

	public static final String TAG = TQ_IR_AIR_ActionBinder.class.getSimpleName();
	/**
	 * Codes of the extra functions, in display order; each one must have a tqIR entry, since
	 * sortFunctions looks them up.
	 */
	private String[] fSort = new String[]{String.valueOf(835),String.valueOf(872),String.valueOf(874),String.valueOf(873),String.valueOf(875),String.valueOf(879)};//if this device's functions is more than default;
	private static Map<String, String> tqIR = new HashMap<String,String>();

	public static TQ_IR_AIR_ActionBinder create(TQ_Device mDevice) {
		transLate();
		TQ_IR_AIR_ActionBinder binder = new TQ_IR_AIR_ActionBinder();
		binder.bindIRFunctionId(mDevice.getIRActions());
		return binder;
	}

	@Override
	public void bindIRFunctionId(List<IIRAction> iirActions) {
		IIRAction action;
		for (int i = 0; i < iirActions.size(); i++) {
			action = iirActions.get(i);
			if(action.getFunctionName().equals(String.valueOf(832))){
				modeId = action;
			}else if(action.getFunctionName().equals(String.valueOf(800))){
				powerId = action;
			}else if(action.getFunctionName().equals(String.valueOf(811))){
				temperUpId = action;
			}else if(action.getFunctionName().equals(String.valueOf(812))){
				temperDownId = action;
			}else if(action.getFunctionName().equals(String.valueOf(870))){
				windtoId = action;
			}else if(action.getFunctionName().equals(String.valueOf(833))){
				windspeedId = action;
			}else{
				if(isMoreFunction(action)){
					otherFunctions.add(action);
				}
			}
		}	
		sortFunctions(otherFunctions);
	}

	/**
	 * Walks fSort from its last code to its first and moves the first matching action to the
	 * front, so the matched actions end up in fSort order. E.g. [873, 835]: 873 moves to the front
	 * on its turn, then 835 does, giving [835, 873]. Comparing with the tqIR label is what finds
	 * actions that isMoreFunction has already renamed.
	 */
	private void sortFunctions(List<IIRAction> actions){
		IIRAction action;
		for(int i = 1; i <= fSort.length; i++){
			for(int j = 0; j< actions.size(); j++){
				action = actions.get(j);
				if(fSort[fSort.length - i].equals(action.getFunctionName()) || tqIR.get(fSort[fSort.length - i]).equals(action.getFunctionName())){
					actions.add(0, actions.remove(j));
					break;
				}
			}
		}
	}

	/**
	 * Returns true only for codes in fSort. For those it also replaces the action's name with its
	 * tqIR label, which needs a TQ_IR_Action; any other IIRAction type is caught, printed and kept
	 * under its code.
	 */
	private boolean isMoreFunction(IIRAction action){
		boolean isMore = false;
		for(int i = 0; i< fSort.length; i++){
			if(fSort[i].equals(action.getFunctionName())){
				isMore = true;
				try {
					TQ_IR_Action tqAction = (TQ_IR_Action) action;
					LogUtil.d(TAG, "tqIR.get(fSort[i]) is " + tqIR.get(fSort[i]));
					tqAction.setTQIRFunction(tqIR.get(fSort[i]));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return isMore;
	}

	private static void transLate(){
		tqIR.put(String.valueOf(835), "Swing Up/Down");
		tqIR.put(String.valueOf(872), "Powerful");
		tqIR.put(String.valueOf(874), "Sleep");
		tqIR.put(String.valueOf(873), "Clean");
		tqIR.put(String.valueOf(875), "Health(Heat)");
		tqIR.put(String.valueOf(879), "Health/Energy");
	}
}
