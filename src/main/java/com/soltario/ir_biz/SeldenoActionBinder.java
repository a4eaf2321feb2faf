package com.soltario.ir_biz;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.List;

/**
 * Maps IR actions to the key slots inherited from IIRActionBinder by matching each action's
 * function name against Chinese and English aliases.
 */
public class SeldenoActionBinder extends IIRActionBinder
{
  public static final String TAG = SeldenoActionBinder.class.getSimpleName();

  public static SeldenoActionBinder create()
  {
    return new SeldenoActionBinder();
  }

  /**
   * Each action is tested down the chain with equalsIgnoreCase and stops at its first match, so
   * the order of the tests decides which slot an alias fills. Across the list the last matching
   * action wins: for ["电源", "Power"], powerId ends up holding the second action. Slots are never
   * cleared here, so a slot with no match keeps its earlier value, and an empty list changes
   * nothing. A null element or a null function name throws NullPointerException.
   */
  public void bindIRFunctionId(List<IIRAction> iirActions)
  {
    IIRAction functionId;
    for (int i = 0; i < iirActions.size(); i++)
    {
      String functionName = iirActions.get(i).getFunctionName();
      functionId = iirActions.get(i);
      // Every action is logged at error level before matching, including actions that bind
      // nothing.
      IR_Log.e(" functionName " + functionName + "   " + functionId.toString());
      boolean bool = functionName.equalsIgnoreCase("电源");
      if (bool)
      {
        this.powerId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("确认");
      if (bool)
      {
        this.okId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("频道+");
      if (bool)
      {
        this.chPlusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("频道-");
      if (bool)
      {
        this.chMinusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("菜单");
      if (bool)
      {
        this.menuId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("上");
      if (bool)
      {
        this.upId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("下");
      if (bool)
      {
        this.downId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("左");
      if (bool)
      {
        this.leftId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("右");
      if (bool)
      {
        this.rightId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("音量+");
      if (bool)
      {
        this.volPlusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("音量-");
      if (bool)
      {
        this.volMinusId = functionId;
        continue;
      }
      // Digit slots follow keypad order, 1 to 9 and then 0. Digit d goes to irDigitArray[d - 1]
      // and 0 goes to index 9, so "3" fills [2] and "0" fills [9]. The array must therefore hold
      // at least ten entries, or this throws ArrayIndexOutOfBoundsException.
      bool = functionName.equalsIgnoreCase("0");
      if (bool)
      {
        this.num_0_id = functionId;
        this.irDigitArray[9] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("1");
      if (bool)
      {
        this.num_1_id = functionId;
        this.irDigitArray[0] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("2");
      if (bool)
      {
        this.num_2_id = functionId;
        this.irDigitArray[1] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("3");
      if (bool)
      {
        this.num_3_id = functionId;
        this.irDigitArray[2] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("4");
      if (bool)
      {
        this.num_4_id = functionId;
        this.irDigitArray[3] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("5");
      if (bool)
      {
        this.num_5_id = functionId;
        this.irDigitArray[4] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("6");
      if (bool)
      {
        this.num_6_id = functionId;
        this.irDigitArray[5] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("7");
      if (bool)
      {
        this.num_7_id = functionId;
        this.irDigitArray[6] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("8");
      if (bool)
      {
        this.num_8_id = functionId;
        this.irDigitArray[7] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("9");
      if (bool)
      {
        this.num_9_id = functionId;
        this.irDigitArray[8] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("静音");
      if (bool)
      {
        this.muteId = functionId;
        continue;
      }
      // "信号源" fills inputId, while "电视/视频" and "Input" fill inputSourceId.
      bool = functionName.equalsIgnoreCase("信号源");
      if (bool)
      {
        this.inputId = functionId;
        continue;
      }
      // "Settings", "设置", "setting" and "Setup Menu" all land in settingId, and whichever comes
      // last in the list is kept.
      bool = functionName.equalsIgnoreCase("Settings");
      if (bool)
      {
        this.settingId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("返回");
      if (bool)
      {
        this.backId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("退出");
      if (bool)
      {
        this.exitId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("主页");
      if (bool)
      {
        this.homeId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("电视/视频");
      if (bool)
      {
        this.inputSourceId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("快退");
      if (bool)
      {
        this.backwardId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("播放");
      if (bool)
      {
        this.playId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("快进");
      if (bool)
      {
        this.forwardId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("停止");
      if (bool)
      {
        this.stopId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("暂停");
      if (bool)
      {
        this.pauseId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("上一曲");
      if (bool)
      {
        this.previousId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("下一曲");
      if (bool)
      {
        this.nextId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("设置");
      if (bool)
      {
        this.settingId = functionId;
        continue;
      }
      // Because matching ignores case, this test also catches "POWER" and "Power".
      bool = functionName.equalsIgnoreCase("power");
      if (bool)
      {
        this.powerId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("home");
      if (bool)
      {
        this.homeId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("back");
      if (bool)
      {
        this.backId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("menu");
      if (bool)
      {
        this.menuId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("chup");
      if (bool)
      {
        this.chPlusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("chdown");
      if (bool)
      {
        this.chMinusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("volup");
      if (bool)
      {
        this.volPlusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("voldown");
      if (bool)
      {
        this.volMinusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("setting");
      if (bool)
      {
        this.settingId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("up");
      if (bool)
      {
        this.upId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("down");
      if (bool)
      {
        this.downId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("left");
      if (bool)
      {
        this.leftId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("right");
      if (bool)
      {
        this.rightId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("ok");
      if (bool)
      {
        this.okId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Power");
      if (bool)
      {
        this.powerId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Power On");
      if (bool)
      {
        this.powerOnId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Power Off");
      if (bool)
      {
        this.powerOffId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Home");
      if (bool)
      {
        this.homeId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Exit");
      if (bool)
      {
        this.exitId = functionId;
        // Exit also fills the back slot when no Back key came first: the STB panel's exit
        // button sends backId (TVPanelFragment), as UEI_IR_ActionBinder binds Exit to both.
        if (this.backId == null)
          this.backId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Back");
      if (bool)
      {
        this.backId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Setup Menu");
      if (bool)
      {
        this.settingId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Input");
      if (bool)
      {
        this.inputSourceId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Channel +");
      if (bool)
      {
        this.chPlusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Channel -");
      if (bool)
      {
        this.chMinusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Volume +");
      if (bool)
      {
        this.volPlusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Volume -");
      if (bool)
      {
        this.volMinusId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Menu");
      if (bool)
      {
        this.menuId = functionId;
        continue;
      }
      // These menu variants are folded into menuId together with the plain menu key.
      bool = functionName.equalsIgnoreCase("POPUP MENU");
      if (bool)
      {
        this.menuId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("PVR MENU");
      if (bool)
      {
        this.menuId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("TOP MENU");
      if (bool)
      {
        this.menuId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Cursor Up");
      if (bool)
      {
        this.upId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Cursor Down");
      if (bool)
      {
        this.downId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Cursor Left");
      if (bool)
      {
        this.leftId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Cursor Right");
      if (bool)
      {
        this.rightId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Menu Select (OK)");
      if (bool)
      {
        this.okId = functionId;
        continue;
      }
      // "Digit n" names fill the same slots and array indices as the bare digits, so a list
      // holding both keeps whichever comes later.
      bool = functionName.equalsIgnoreCase("Digit 1");
      if (bool)
      {
        this.num_1_id = functionId;
        this.irDigitArray[0] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Digit 2");
      if (bool)
      {
        this.num_2_id = functionId;
        this.irDigitArray[1] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Digit 3");
      if (bool)
      {
        this.num_3_id = functionId;
        this.irDigitArray[2] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Digit 4");
      if (bool)
      {
        this.num_4_id = functionId;
        this.irDigitArray[3] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Digit 5");
      if (bool)
      {
        this.num_5_id = functionId;
        this.irDigitArray[4] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Digit 6");
      if (bool)
      {
        this.num_6_id = functionId;
        this.irDigitArray[5] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Digit 7");
      if (bool)
      {
        this.num_7_id = functionId;
        this.irDigitArray[6] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Digit 8");
      if (bool)
      {
        this.num_8_id = functionId;
        this.irDigitArray[7] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Digit 9");
      if (bool)
      {
        this.num_9_id = functionId;
        this.irDigitArray[8] = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Digit 0");
      if (bool)
      {
        this.num_0_id = functionId;
        this.irDigitArray[9] = functionId;
        continue;
      }
      // Only these English names fill the zoom fields; no Chinese alias exists for them.
      bool = functionName.equalsIgnoreCase("Zoom In");
      if (bool)
      {
        this.zoomIn = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Zoom Out");
      if (bool)
      {
        this.zoomOut = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Zoom");
      if (bool)
      {
        this.zoom = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Play");
      if (bool)
      {
        this.playId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Stop");
      if (bool)
      {
        this.stopId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Pause");
      if (bool)
      {
        this.pauseId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Rewind");
      if (bool)
      {
        this.backwardId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Fast Forward");
      if (bool)
      {
        this.forwardId = functionId;
        continue;
      }
      // Skip Forward and Skip Reverse share nextId and previousId with 下一曲 and 上一曲.
      bool = functionName.equalsIgnoreCase("Skip Forward");
      if (bool)
      {
        this.nextId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Skip Reverse");
      if (bool)
      {
        this.previousId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Exit");
      if (bool)
      {
        this.exitId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Popup Menu");
      if (bool)
      {
        this.popupId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Title (Top) Menu");
      if (bool)
      {
        this.titleId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Input");
      if (bool)
      {
        this.inputId = functionId;
        continue;
      }
      bool = functionName.equalsIgnoreCase("Mute");
      if (bool)
      {
        this.muteId = functionId;
        continue;
      }
      // A name matching no alias is only logged. The action is dropped and no slot changes.
      IR_Log.e("未能绑定任何 按键 " + functionName
          + " -----------------------------------------");
    }
  }
}
