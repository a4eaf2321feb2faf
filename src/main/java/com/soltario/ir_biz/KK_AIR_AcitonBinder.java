/*
 * Sorts an air conditioner's actions into the fixed slots of IIRActionBinder by their English
 * function name, and collects a small set of extra functions in a fixed order. KK_Device calls
 * transFuncName on each SDK action so that Chinese names become English. create then runs
 * bindIRFunctionId over the device's whole action list. Names that neither fill a slot nor appear
 * in fSort are only logged.
 */
package com.soltario.ir_biz;

import com.soltario.ir_biz.action.SeldenoIrAction;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.List;

/**
 * SeldenoIrAction--->IIRAction--->IIRActionBinder
 */
public class KK_AIR_AcitonBinder extends IIRActionBinder {

    public static final String TAG = KK_AIR_AcitonBinder.class.getSimpleName();

    /**
     * 把所以功能转换为特有的名字,然后按先后顺序排序
     */
    private String[] fSort = { "Turbo", "Health/Energy", "Sleep", "Clean", };

    public KK_AIR_AcitonBinder() {}

    /**
     * device.getIRActions needs the device to have its Device set.
     */
    public static KK_AIR_AcitonBinder create(KK_Device device) {
        KK_AIR_AcitonBinder result = new KK_AIR_AcitonBinder();
        result.bindIRFunctionId(device.getIRActions());
        return result;
    }

    @Override
    public void bindIRFunctionId(List<IIRAction> list) {
        for (int i = 0; i < list.size(); i++) {
            IIRAction fun = list.get(i);
            IR_Log.e(fun.getFunctionName() +" ");
            // Matching is exact and case-sensitive, and a later action with the same name replaces
            // an earlier one in its slot. KK_Device appends its own id-0 Power, Mode, Fan Speed,
            // Swing and Temperature actions after the SDK ones, so those are the ones left in the
            // slots.
            if (fun.getFunctionName().equals("Mode")) {
                modeId = fun;
            } else if (fun.getFunctionName().equals("Power")) {
                powerId = fun;
            } else if (fun.getFunctionName().equals("Temperature Up")) {
                temperUpId = fun;
            } else if (fun.getFunctionName().equals("Temperature Down")) {
                temperDownId = fun;
            } else if (fun.getFunctionName().equals("Swing Up/Down")) {
                windtoId = fun;
            } else if (fun.getFunctionName().equals("Fan Speed")) {
                windspeedId = fun;
            } else {
                if (isMoreFunction(fun)) {
                    otherFunctions.add(fun);
                } else {
                    IR_Log.e(" --------- 没有处理 " + fun.getFunctionName());
                }
            }
        }
        sortFunctions(otherFunctions);
    }

    /**
     * 把kookong的中文功能名转换为英文名
     */
    public static void transFuncName(IIRAction fun) {
        // Only SeldenoIrAction instances are renamed, and they are renamed in place; other actions
        // and unlisted names are left as they are.
        if (fun instanceof SeldenoIrAction) {

            SeldenoIrAction func = (SeldenoIrAction) fun;

            if ("超强".equals(fun.getFunctionName())) {
                func.setName("Powerful");
            } else if ("辅热".equals(fun.getFunctionName())) {
                func.setName("Auxiliary Heat");
            } else if ("健康".equals(fun.getFunctionName())) {
                func.setName("Health/Energy");
            } else if ("换气".equals(fun.getFunctionName())) {
                func.setName("Turbo");
            } else if ("灯光".equals(fun.getFunctionName())) {
                func.setName("LED_Display");
            } else if ("睡眠".equals(fun.getFunctionName())) {
                func.setName("Sleep");
            }
        }

    }

    private void sortFunctions(List<IIRAction> list) {
        // Walks fSort from its last entry to its first and moves the first list entry with that
        // name to the front, so the final order follows fSort. Example: [Sleep, Clean, Turbo]
        // becomes [Clean, Sleep, Turbo], then [Sleep, Clean, Turbo], then, with no Health/Energy
        // present, [Turbo, Sleep, Clean]. Only the first match for each name moves, so a duplicate
        // stays behind.
        for (int i = 1; i <= fSort.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                IIRAction f = list.get(j);
                if (fSort[fSort.length - i].equals(f.getFunctionName())) {
                    IIRAction f1 = list.remove(j);
                    list.add(0, f1);
                    break;
                }
            }
        }
    }

    /**
     * True when the name is one of the four fSort names, which is what puts an action into
     * otherFunctions.
     */
    private boolean isMoreFunction(IIRAction fun) {
        boolean result = false;
        for (int i = 0; i < fSort.length; i++) {
            if (fSort[i].equals(fun.getFunctionName())) {
                result = true;
                break;
            }
        }
        return result;
    }

}
