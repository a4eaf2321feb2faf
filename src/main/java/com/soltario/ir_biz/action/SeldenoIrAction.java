/*
 * Wraps one remote-control key of a KK_Device and sends it by infrared. send() picks a path by
 * device type. For an air conditioner, selectIr changes the AC state held by the device's
 * KKACManagerV2 according to the key name and then transmits that whole state, and a background
 * status refresh follows. For any other device, the stored functionId goes out through
 * KKSDK.sendIR. The name held here is also what SeldenoActionBinder matches to put the action in a
 * key slot.
 */
package com.soltario.ir_biz.action;

import com.hzy.tvmao.ir.ac.ACStateV2;
import com.hzy.tvmao.ir.ac.KKACManagerV2;
import com.seldeno.sdk.KKSDK;
import com.soltario.ir_biz.KK_Device;
import com.soltario.ir_biz.SeldenoBiz;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;

public class SeldenoIrAction implements IIRAction
{
  /**
   * These lowercase key names are the same strings SeldenoActionBinder matches for power, home,
   * back, menu, channel, volume, setting, the arrows and ok.
   */
  public static final String BACK = "back";
  public static final String CHDOWN = "chdown";
  public static final String CHUP = "chup";
  public static final String DOWN = "down";
  public static final String HOME = "home";
  public static final String LEFT = "left";
  public static final String MENU = "menu";
  public static final String OK = "ok";
  public static final String POWER = "power";
  public static final String RIGHT = "right";
  public static final String SETTING = "setting";
  public static final String TAG = SeldenoIrAction.class.getSimpleName();
  public static final String UP = "up";
  public static final String VOLDOWN = "voldown";
  public static final String VOLUP = "volup";
  /**
   * functionId is used only on the non-AC path; AC keys are chosen by name instead.
   */
  private int functionId;
  /**
   * name can change through setName, and a new name changes both the branch selectIr takes and the
   * slot a binder assigns.
   */
  private String name;

  private final KK_Device device;

  private SeldenoBiz irBiz;

  public SeldenoIrAction(SeldenoBiz biz, String name, int fid, KK_Device dev) {
      this.irBiz = biz;
      this.name = name;
      this.functionId = fid;
      this.device = dev;
  }

  public void send()
  {
    // Example: an AC action named "Temperature Up" never uses functionId. It raises the stored
    // temperature and sends the full AC state.
    if (LetvDeviceType.AIR.equals(device.getLetvDeviceType())) {
        selectIr(getFunctionName());
        updateAirStatus();
    } else {
        // The result of sendIR is only logged, never returned to the caller.
        boolean sent = KKSDK.sendIR(device.getID(),functionId);
        if (sent) {
            IR_Log.e("seldeno send ir successful!");
        } else {
            IR_Log.e("seldeno send ir fail !  "+ getFunctionName() + "<"+ functionId + "@" + device.getID() +">");
        }
    }
  }

  private void updateAirStatus() {
      // Each send starts a new thread, so send() returns without waiting for
      // device.updateAirStatus. The thread starts only after selectIr has finished, including
      // after its early returns.
      new Thread() {
          @Override
          public void run() {
              super.run();
              device.updateAirStatus();
          }
      }.start();

  }

  /**
   * The manager is fetched from the device on every call, so selectIr always acts on the manager
   * the device holds at that moment.
   */
  private KKACManagerV2 getKKACManager() {
      return this.device.getKKACManager();
  }

  /**
   * stop and setEnabled do nothing, and isEnabled always reports true.
   */
  public void stop()
  {
  }

  @Override
  public void setEnabled(boolean enabled) {

  }

  @Override
  public boolean isEnabled() {
      return true;
  }

  public String getFunctionName()
  {
    return this.name;
  }

  public void setName(String name) {
      this.name = name;
  }

  @Override
  public String toString() {
    return "SeldenoIrAction{" +
        "name='" + name + '\'' +
        ", functionId=" + functionId +
        '}';
  }

  /**
   * Names are compared with equals, which is case-sensitive, unlike the binder's equalsIgnoreCase,
   * so an AC action named "power" falls through every branch here. A name that matches no branch
   * changes nothing but still reaches sendIr and transmits the current state. Each guard that
   * fails returns before sendIr, so nothing is sent.
   */
  public void selectIr(String funcName) {
      // With no AC state there is nothing to transmit, so this returns before any change or send.
      if (getKKACManager().stateIsEmpty()) {
          IR_Log.e("没有对应的 控制 KKACManager");
          return;
      }
      if (funcName.equals("Power")) {//电源
          IR_Log.e("切换开关机状态");
          getKKACManager().changePowerState();
      } else if (funcName.equals("Sleep")) {//睡眠
          // Sleep works through expand key type 22. If that key can't be used,
          // changeExpandWhenCanUse returns early, but selectIr still goes on to sendIr and sends
          // the unchanged state.
          changeExpandWhenCanUse(22);

      } else if (funcName.equals("Mode")) {//模式

          // The guarded branches treat power state 1 as off, as their log message says, and change
          // nothing in that state.
          if (getKKACManager().getPowerState() == 1) {//关机下不能使用
              IR_Log.e("关机下不能使用");
              return;
          }
          getKKACManager().changeACModel();
      }else if (funcName.equals("Temperature Up")) {//温度加加

          if (getKKACManager().getPowerState() == 1) {//关机下不能使用
              IR_Log.e("关机下不能使用");
              return;
          }
          if (!getKKACManager().isTempCanControl()) {
              IR_Log.e("在该模式下温度不能调节");
              return;
          }
          getKKACManager().increaseTmp();
      } else if (funcName.equals("Temperature Down")) {
          //温度减减

          if (getKKACManager().getPowerState() == 1) {//关机下不能使用
              IR_Log.e("关机下不能使用");
              return;
          }

          if (!getKKACManager().isTempCanControl()) {
              IR_Log.e("在该模式下温度不能调节");
              return;
          }

          getKKACManager().decreaseTmp();

      } else if (funcName.equals("Swing Up/Down")) {//风向

          if (getKKACManager().getPowerState() == 1) {//关机下不能使用
              IR_Log.e("关机下不能使用");
              return;
          }
          // Swing is refused both when the direction type is swing-only and when it is fixed-only;
          // only the other direction types reach changeUDWindDirect.
          if (getKKACManager().getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING) {
              IR_Log.e("没有风向可调节");
              return;
          }
          if (getKKACManager().getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_FIX) {
              IR_Log.e("扫风键不可用");
              return;
          }

          getKKACManager().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);

      }  else if (funcName.equals("Fan Speed")) {//风速

          if (getKKACManager().getPowerState() == 1) {//关机下不能使用
              IR_Log.e("关机下不能使用");
              return;
          }
          if (!getKKACManager().isWindSpeedCanControl()) {
              IR_Log.e("该模式下风速不能调节");
              return;
          }

          getKKACManager().changeWindSpeed();

      } else if (funcName.equals("Swing, Swing Up/Down")) {//扫风

          // Same checks and the same swing key as "Swing Up/Down"; the two labels behave
          // identically.
          if (getKKACManager().getPowerState() == 1) {//关机下不能使用
              IR_Log.e("关机下不能使用");
              return;
          }
          if (getKKACManager().getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING) {
              IR_Log.e("没有风向可调节");
              return;
          }
          if (getKKACManager().getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_FIX) {
              IR_Log.e("扫风键不可用");
              return;
          }

          getKKACManager().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);

      }

      //发射当前空调状态
      sendIr();
  }

  private void changeExpandWhenCanUse(int type) {
      if (!getKKACManager().isExpandCanUse(type)) {
          IR_Log.e(" 功能不可用 - " + type);
          return;
      }
      getKKACManager().changeExpandKeyState(type);
  }


  /**
   * Transmits the manager's whole current state rather than a single key, which is why every
   * accepted branch ends here.
   */
  private void sendIr() {
      IR_Log.e("空调红外发射 biu biu biu biu biu (\u2519>\u2227<)\u2519 ===--->>>   ");
      getKKACManager().sendIR();
  }
}
