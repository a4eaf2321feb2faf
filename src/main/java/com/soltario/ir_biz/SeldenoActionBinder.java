/*
 * Binds a list of IR actions to the key slots inherited from IIRActionBinder by matching each
 * action's function name against Chinese and English key labels. bindIRFunctionId walks the list
 * once and puts each action in the slot of the first label it matches, ignoring case. Digit keys
 * fill both a num_N_id field and irDigitArray. Many labels share one slot, so when the list holds
 * several actions for the same slot, the later one in the list replaces the earlier. Actions whose
 * names match nothing are logged and skipped.
 */
package com.soltario.ir_biz;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.List;

/**
 * Declares no fields of its own; every slot written below, including irDigitArray, is inherited
 * from IIRActionBinder.
 */
public class SeldenoActionBinder extends IIRActionBinder
{
  public static final String TAG = SeldenoActionBinder.class.getSimpleName();

  /**
   * Factory with no setup beyond the constructor; each call returns a new binder whose slots start
   * as IIRActionBinder leaves them.
   */
  public static SeldenoActionBinder create()
  {
    return new SeldenoActionBinder();
  }

  /**
   * Precondition: iirActions and every function name in it must be non-null, because size() and
   * equalsIgnoreCase are called on them with no check. Slots are never cleared here, so an empty
   * list changes nothing, and a second call with a shorter list keeps every binding the new list
   * does not overwrite. Within one call each action goes into at most one slot, apart from Exit,
   * which may also fill backId.
   */
  public void bindIRFunctionId(List<IIRAction> iirActions)
  {
    IIRAction action;
    // The loop goes by index in list order, and that order matters. Example: for the list [A named
    // "电源", B named "Power"], A sets powerId first. B then matches "power" further down the chain
    // and overwrites it, so powerId ends as B.
    for (int i = 0; i < iirActions.size(); i++)
    {
      String functionName = iirActions.get(i).getFunctionName();
      action = iirActions.get(i);
      // Every action is logged at error level before matching, whether or not it binds.
      IR_Log.e(" functionName " + functionName + "   " + action.toString());
      // Each test compares the whole string and ignores case only, with no trimming. A name such
      // as " ok" with a leading space therefore matches nothing and ends at the unmatched log.
      boolean matched = functionName.equalsIgnoreCase("电源");
      if (matched)
      {
        // continue stops the chain at the first match, so the order of the tests, and not only the
        // set of labels, decides which slot an action takes.
        this.powerId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("确认");
      if (matched)
      {
        this.okId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("频道+");
      if (matched)
      {
        this.chPlusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("频道-");
      if (matched)
      {
        this.chMinusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("菜单");
      if (matched)
      {
        this.menuId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("上");
      if (matched)
      {
        this.upId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("下");
      if (matched)
      {
        this.downId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("左");
      if (matched)
      {
        this.leftId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("右");
      if (matched)
      {
        this.rightId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("音量+");
      if (matched)
      {
        this.volPlusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("音量-");
      if (matched)
      {
        this.volMinusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("0");
      if (matched)
      {
        // The digit slots use two layouts. num_N_id is named by the digit, while irDigitArray runs
        // in keypad order 1 to 9 and then 0. So "1" goes to index 0, "9" to index 8 and "0" to the
        // last index, 9. The "Digit N" labels further down use the same mapping.
        this.num_0_id = action;
        this.irDigitArray[9] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("1");
      if (matched)
      {
        this.num_1_id = action;
        this.irDigitArray[0] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("2");
      if (matched)
      {
        this.num_2_id = action;
        this.irDigitArray[1] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("3");
      if (matched)
      {
        this.num_3_id = action;
        this.irDigitArray[2] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("4");
      if (matched)
      {
        this.num_4_id = action;
        this.irDigitArray[3] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("5");
      if (matched)
      {
        this.num_5_id = action;
        this.irDigitArray[4] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("6");
      if (matched)
      {
        this.num_6_id = action;
        this.irDigitArray[5] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("7");
      if (matched)
      {
        this.num_7_id = action;
        this.irDigitArray[6] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("8");
      if (matched)
      {
        this.num_8_id = action;
        this.irDigitArray[7] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("9");
      if (matched)
      {
        this.num_9_id = action;
        this.irDigitArray[8] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("静音");
      if (matched)
      {
        this.muteId = action;
        continue;
      }
      // "信号源" fills inputId, while "电视/视频" and the English "Input" fill inputSourceId, which is a
      // separate slot.
      matched = functionName.equalsIgnoreCase("信号源");
      if (matched)
      {
        this.inputId = action;
        continue;
      }
      // "Settings", "设置", "setting" and "Setup Menu" all go to settingId. Matching is on the whole
      // string, so the plural and singular spellings each need their own test.
      matched = functionName.equalsIgnoreCase("Settings");
      if (matched)
      {
        this.settingId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("返回");
      if (matched)
      {
        this.backId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("退出");
      if (matched)
      {
        this.exitId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("主页");
      if (matched)
      {
        this.homeId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("电视/视频");
      if (matched)
      {
        this.inputSourceId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("快退");
      if (matched)
      {
        this.backwardId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("播放");
      if (matched)
      {
        this.playId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("快进");
      if (matched)
      {
        this.forwardId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("停止");
      if (matched)
      {
        this.stopId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("暂停");
      if (matched)
      {
        this.pauseId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("上一曲");
      if (matched)
      {
        this.previousId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("下一曲");
      if (matched)
      {
        this.nextId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("设置");
      if (matched)
      {
        this.settingId = action;
        continue;
      }
      // These lowercase labels are the same strings as the key constants in SeldenoIrAction, so an
      // action named with one of those constants binds here.
      matched = functionName.equalsIgnoreCase("power");
      if (matched)
      {
        this.powerId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("home");
      if (matched)
      {
        this.homeId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("back");
      if (matched)
      {
        this.backId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("menu");
      if (matched)
      {
        this.menuId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("chup");
      if (matched)
      {
        this.chPlusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("chdown");
      if (matched)
      {
        this.chMinusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("volup");
      if (matched)
      {
        this.volPlusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("voldown");
      if (matched)
      {
        this.volMinusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("setting");
      if (matched)
      {
        this.settingId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("up");
      if (matched)
      {
        this.upId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("down");
      if (matched)
      {
        this.downId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("left");
      if (matched)
      {
        this.leftId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("right");
      if (matched)
      {
        this.rightId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("ok");
      if (matched)
      {
        this.okId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Power");
      if (matched)
      {
        this.powerId = action;
        continue;
      }
      // "Power On" and "Power Off" get their own slots and never touch powerId, because the exact
      // match keeps "Power On" from equalling "power".
      matched = functionName.equalsIgnoreCase("Power On");
      if (matched)
      {
        this.powerOnId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Power Off");
      if (matched)
      {
        this.powerOffId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Home");
      if (matched)
      {
        this.homeId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Exit");
      if (matched)
      {
        this.exitId = action;
        // Exit also fills the back slot when no Back key came first: the STB panel's exit
        // button sends backId (TVPanelFragment), as UEI_IR_ActionBinder binds Exit to both.
        if (this.backId == null)
          this.backId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Back");
      if (matched)
      {
        this.backId = action;
        continue;
      }
      // Unlike the plain "menu" labels, "Setup Menu" binds to settingId and not to menuId.
      matched = functionName.equalsIgnoreCase("Setup Menu");
      if (matched)
      {
        this.settingId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Input");
      if (matched)
      {
        this.inputSourceId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Channel +");
      if (matched)
      {
        this.chPlusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Channel -");
      if (matched)
      {
        this.chMinusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Volume +");
      if (matched)
      {
        this.volPlusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Volume -");
      if (matched)
      {
        this.volMinusId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Menu");
      if (matched)
      {
        this.menuId = action;
        continue;
      }
      // "POPUP MENU", "PVR MENU" and "TOP MENU" all go into menuId along with "menu", so menuId
      // keeps whichever of these variants comes last in the list.
      matched = functionName.equalsIgnoreCase("POPUP MENU");
      if (matched)
      {
        this.menuId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("PVR MENU");
      if (matched)
      {
        this.menuId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("TOP MENU");
      if (matched)
      {
        this.menuId = action;
        continue;
      }
      // Cursor labels are another spelling of the arrow keys and share the up, down, left and
      // right slots with "上", "下", "左", "右" and the lowercase names.
      matched = functionName.equalsIgnoreCase("Cursor Up");
      if (matched)
      {
        this.upId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Cursor Down");
      if (matched)
      {
        this.downId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Cursor Left");
      if (matched)
      {
        this.leftId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Cursor Right");
      if (matched)
      {
        this.rightId = action;
        continue;
      }
      // "Menu Select (OK)" must match in full, brackets included, to reach okId.
      matched = functionName.equalsIgnoreCase("Menu Select (OK)");
      if (matched)
      {
        this.okId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 1");
      if (matched)
      {
        this.num_1_id = action;
        this.irDigitArray[0] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 2");
      if (matched)
      {
        this.num_2_id = action;
        this.irDigitArray[1] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 3");
      if (matched)
      {
        this.num_3_id = action;
        this.irDigitArray[2] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 4");
      if (matched)
      {
        this.num_4_id = action;
        this.irDigitArray[3] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 5");
      if (matched)
      {
        this.num_5_id = action;
        this.irDigitArray[4] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 6");
      if (matched)
      {
        this.num_6_id = action;
        this.irDigitArray[5] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 7");
      if (matched)
      {
        this.num_7_id = action;
        this.irDigitArray[6] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 8");
      if (matched)
      {
        this.num_8_id = action;
        this.irDigitArray[7] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 9");
      if (matched)
      {
        this.num_9_id = action;
        this.irDigitArray[8] = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Digit 0");
      if (matched)
      {
        this.num_0_id = action;
        this.irDigitArray[9] = action;
        continue;
      }
      // "Zoom In", "Zoom Out" and "Zoom" go to three separate slots. Since each test compares the
      // whole string, their order among themselves does not change the result.
      matched = functionName.equalsIgnoreCase("Zoom In");
      if (matched)
      {
        this.zoomIn = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Zoom Out");
      if (matched)
      {
        this.zoomOut = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Zoom");
      if (matched)
      {
        this.zoom = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Play");
      if (matched)
      {
        this.playId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Stop");
      if (matched)
      {
        this.stopId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Pause");
      if (matched)
      {
        this.pauseId = action;
        continue;
      }
      // The transport label names differ from the slot names: Rewind fills backwardId, Skip
      // Forward fills nextId and Skip Reverse fills previousId.
      matched = functionName.equalsIgnoreCase("Rewind");
      if (matched)
      {
        this.backwardId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Fast Forward");
      if (matched)
      {
        this.forwardId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Skip Forward");
      if (matched)
      {
        this.nextId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Skip Reverse");
      if (matched)
      {
        this.previousId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Exit");
      if (matched)
      {
        this.exitId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Popup Menu");
      if (matched)
      {
        this.popupId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Title (Top) Menu");
      if (matched)
      {
        this.titleId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Input");
      if (matched)
      {
        this.inputId = action;
        continue;
      }
      matched = functionName.equalsIgnoreCase("Mute");
      if (matched)
      {
        this.muteId = action;
        continue;
      }
      // Reached only when no test matched; the action is dropped and leaves every slot as it was.
      IR_Log.e("未能绑定任何 按键 " + functionName
          + " -----------------------------------------");
    }
  }
}
