/*
 * Keeps the state of one air-conditioner remote and turns it into infrared patterns. loadRemote
 * looks up the device's IR data and hands its remote id, ext map and keys to initIRData, which
 * builds a CodeHelper. It then restores the saved state as JSON, or builds a default one. Most
 * public methods simply delegate to mAcStateV2. getIRPattern encodes the current state, the
 * expand-key states and the static functionId, then resets functionId to -1. onPause releases the
 * CodeHelper and onResume rebuilds it from the stored fields, so encoding only works between those
 * calls.
 */
package com.hzy.tvmao.ir.ac;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.hzy.tvmao.ir.IRControl;
import com.hzy.tvmao.ir.IrSender;
import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.ir.control.objects.IRPannel;
import com.hzy.tvmao.ir.encode.CodeHelper;
import com.hzy.tvmao.model.dao.AcRemoteStateDao;
import com.hzy.tvmao.model.database.entity.AcRemoteState;
import com.hzy.tvmao.utils.JSONUtil;
import com.hzy.tvmao.utils.LogUtil;
import com.seldeno.app.data.IrData;
import com.seldeno.sdk.bean.IRFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KKACManagerV2 {

    /**
     * Remote ids consulted by isUpgradeIR; the list is static and mutable, so it is shared by
     * every instance.
     */
    public static List<Integer> upgradeList = new ArrayList<>();

    /**
     * Static, so one pending function id is shared by all instances. Callers set it before
     * encoding. getAllExpandKeyState reads it, and getIRPattern resets it to -1 after each encode.
     * It is 0 until first assigned.
     */
    public static int functionId;
    private ArrayList<IrData.IrKey> mKeys;
    private CodeHelper mCodeHelper;
    private HashMap<Integer, String> mExtMap;
    private int mRemoteId;
    private ACStateV2 mAcStateV2;
    /**
     * Taken from irData.fre in loadRemote; it stays 0 if initIRData is called directly. sendIR
     * transmits at this frequency.
     */
    private int mFrequency;

    static {
        upgradeList.add(2);
        upgradeList.add(2607);
        upgradeList.add(2877);
        upgradeList.add(6502);
        upgradeList.add(10727);
        upgradeList.add(10737);
        upgradeList.add(11672);
        upgradeList.add(11707);
        upgradeList.add(11717);
        upgradeList.add(11772);
        upgradeList.add(11862);
        upgradeList.add(11867);
        upgradeList.add(12250);
    }

    /**
     * Returns false only when no IR data is found, because the device, its panel or the panel's
     * data is null. When data exists, it returns true even if no saved state row exists or the
     * saved state cannot be parsed.
     */
    public boolean loadRemote(int deviceId) {
        boolean suc = false;
        IrData irData = getDranoBexData(deviceId);
        if (irData != null) {
            mFrequency = irData.fre;
            initIRData(irData.rid, irData.exts, irData.keys);
            //加载保存的空调状态
            AcRemoteState acRemoteState = AcRemoteStateDao.getInstance().findByDeviceId(deviceId);
            String state;
            // A missing row becomes an empty string, which makes setACStateV2FromString build a
            // default state from the ext map.
            if (acRemoteState == null) {
                state = "";
            } else {
                state = acRemoteState.getState();
            }
            setACStateV2FromString(state);
            suc = true;
        }
        return suc;
    }

    /**
     * 获取irData
     */
    private IrData getDranoBexData(int deviceId) {
        // Each missing link in device to panel to data is logged and yields null, so callers need
        // only one null check.
        IrData irData = null;
        Device device = IRControl.i().getDeviceById(deviceId);
        if (device == null) {
            LogUtil.e("device is null");
        } else {
            IRPannel irPannel = device.getIRPannel();
            if (irPannel == null) {
                LogUtil.e("irPannel is null");
            } else {
                irData = irPannel.getIRData();
            }
        }
        return irData;
    }

    /**
     * 初始空调码库
     *
     * @param remoteId 遥控器ID
     * @param extMap   码库扩展信息（必须传递）
     * @param keys     码库扩展功能信息
     */
    public void initIRData(int remoteId, HashMap<Integer, String> extMap, ArrayList<IrData.IrKey>
            keys) {
        LogUtil.d("initIRData");
        this.mRemoteId = remoteId;
        this.mExtMap = extMap;
        this.mKeys = keys;
        // Clearing the state here matters. If the later setACStateV2FromString gets empty or
        // unreadable data, its null check builds a fresh state from the new ext map instead of
        // keeping the previous remote's state.
        mAcStateV2 = null;
        // Releases any existing CodeHelper before it is replaced, so the old one is not leaked.
        onPause();
        mCodeHelper = new CodeHelper(remoteId, extMap, createExpandKeyMap(keys));
    }

    /**
     * 将扩展功能放入map
     */
    private Map<Integer, Map<Integer, String>> createExpandKeyMap(ArrayList<IrData.IrKey> keys) {
        // Null rather than an empty map is returned for no keys. For duplicate fids, the later
        // key's exts overwrite the earlier entry.
        if (keys == null || keys.size() == 0) {
            return null;
        }
        Map<Integer, Map<Integer, String>> expandKeyMap = new HashMap<>();
        for (IrData.IrKey irkey : keys) {
            expandKeyMap.put(irkey.fid, irkey.exts);
        }
        if (expandKeyMap.size() == 0) {
            return null;
        }
        return expandKeyMap;
    }

    /**
     * Activity执行appResume时，需要调用该方法
     */
    public void onResume() {
        // Rebuilds only after onPause has released the helper and only if initIRData ran earlier,
        // which is when mExtMap is non-null. Otherwise there is nothing to rebuild from.
        if (mCodeHelper == null && mExtMap != null) {
            mCodeHelper = new CodeHelper(mRemoteId, mExtMap, createExpandKeyMap(mKeys));
        }
    }

    /**
     * Activity执行appPause时，需要调用该方法
     */
    public void onPause() {
        if (mCodeHelper != null) {
            mCodeHelper.release();
            mCodeHelper = null;
        }
    }

    /**
     * 根据空调状态区获取红外数据
     */
    public String getACIRPattern() {
        // Each call encodes anew and consumes functionId. Every row is flattened into one
        // comma-separated string: rows {9000,4500} and {560} give "9000,4500,560". Returns null
        // when no helper exists or nothing was written.
        int[][] delays = getIRPattern();
        if (delays != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < delays.length; i++) {
                int[] pattern = delays[i];
                for (int j = 0; j < pattern.length; j++) {
                    sb.append(pattern[j]).append(",");    //序列与次数之间用逗号分开，次数之间也用逗号分开
                }
            }
            if (sb.length() > 0) {
                // Drops the comma appended after the last value.
                return sb.substring(0, sb.length() - 1);
            }
        }
        return null;
    }

    /**
     * 获取int[]
     */
    public int[] getACIRPatternIntArray() {
        // Only the first row of the encoded pattern is returned; any further rows are ignored.
        int[] patternIntArray = null;
        int[][] delays = getIRPattern();
        if (delays != null && delays.length > 0) {
            patternIntArray = delays[0];
        }
        return patternIntArray;
    }


    private int[][] getIRPattern() {
        int[][] pattern = null;
        // With no helper (after onPause), no encoding happens, null is returned and functionId is
        // left untouched for the next call.
        if (mCodeHelper != null) {
            // Must run before functionId is reset below, since single-state keys and the timing
            // entry depend on its current value.
            SparseIntArray expandKeyMap = getAllExpandKeyState();
            // Requires mAcStateV2 to be non-null. The power, mode, temperature, wind speed,
            // up-down direction, pressed function and expand-key states all go into one encode
            // call.
            pattern = mCodeHelper.encode(mAcStateV2.getCurPowerState(), mAcStateV2.getCurModelType(), mAcStateV2.getCurTemp(),
                    mAcStateV2.getCurWindSpeed(), -1, mAcStateV2.getCurUDDirect(), functionId, null,
                    expandKeyMap);
            // The log labels power state 1 as off and any other value as on.
            LogUtil.d("power：" + (mAcStateV2.getCurPowerState() == 1 ? "关" : "开") + "\n" + "模式：" + mAcStateV2.getCurModelType() + "\n" + "温度：" + mAcStateV2.getCurTemp() + "\n" +
                    "风速：" + mAcStateV2.getCurWindSpeed() + "\n" + "风向：" + mAcStateV2.getCurUDDirect() + "\n" + getStringByExpandKey(expandKeyMap) + "function：" +
                    functionId);
            // Reset so that a later encode without a new key press does not repeat the previous
            // function.
            functionId = -1;
        }
        return pattern;
    }

    /**
     * 设置当前AC状态
     */
    public void setACStateV2(ACStateV2 acStateV2) {
        // A null argument is replaced by a default state built from the current mExtMap, so the
        // state is never null after this call.
        mAcStateV2 = acStateV2;
        if (mAcStateV2 == null) {
            LogUtil.d("ACManagerV2: initizalizing acstate!");
            mAcStateV2 = new ACStateV2(mExtMap);
        }
    }

    /**
     * 获取空调状态(Json)
     */
    public String getACStateV2InString() {
        return JSONUtil.writeValueAsString(mAcStateV2);
    }

    /**
     * 设置当前AC状态
     */
    public void setACStateV2FromString(String data) {
        // Empty or null data leaves the current state as it is. A parse failure is printed and
        // also keeps the current state, which is null right after initIRData and is then replaced
        // by a default below.
        if (!TextUtils.isEmpty(data)) {
            LogUtil.d("ACManagerV2: reading acstate!");
            try {
                mAcStateV2 = JSONUtil.readValue(ACStateV2.class, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mAcStateV2 == null) {
            LogUtil.d("ACManagerV2: initizalizing acstate!");
            mAcStateV2 = new ACStateV2(mExtMap);
        }
    }

    /**
     * Builds a default state from the given ext map without touching this instance.
     */
    public static ACStateV2 createMatchACState(HashMap<Integer, String> extMap) {
        return new ACStateV2(extMap);
    }

    /**
     * 当前空调状态是否为空
     */
    public boolean stateIsEmpty() {
        return mAcStateV2 == null;
    }

    /**
     * 保存空调当前状态
     */
    public void saveRemoteSate(int deviceId) {
        // Saved under deviceId only when serialization produced a non-empty string; loadRemote
        // reads it back through the same DAO.
        String acStateV2InString = getACStateV2InString();
        LogUtil.d("空调保存的状态：" + acStateV2InString);
        if (!TextUtils.isEmpty(acStateV2InString)) {
            AcRemoteStateDao.getInstance().saveOrUpdate(deviceId, acStateV2InString);
        }
    }

    /**
     * 改变power状态
     */
    public void changePowerState() {
        // This and the delegating methods below call mAcStateV2 without a null check, so
        // loadRemote or a setACStateV2 method must run first.
        mAcStateV2.changePowerState();
    }

    /**
     * 获取当前电源状态
     */
    public int getPowerState() {
        return mAcStateV2.getCurPowerState();
    }

    /**
     * 设置power状态
     */
    public void setPowerState(boolean open) {
        mAcStateV2.setPowerState(open);
    }

    /**
     * 获取当前模式
     */
    public ACModelV2 getACCurModel() {
        return mAcStateV2.getACCurModel();
    }

    /**
     * 获取当前模式type
     */
    public int getCurModelType() {
        return mAcStateV2.getCurModelType();
    }

    /**
     * 切换AC模式
     */
    public void changeACModel() {
        mAcStateV2.changeModel();
    }


    /**
     * 切换到目标模式
     */
    public boolean changeACTargetModel(int targetType) {
        return mAcStateV2.changeToTargetModel(targetType);
    }

    /**
     * 改模式码库是否包含此模式
     */
    public boolean isContainsTargetModel(int targetType) {
        return mAcStateV2.isContainsTargerModel(targetType);
    }

    /**
     * 获取当前上下风向状态
     */
    public ACStateV2.UDWindDirectType getCurUDDirectType() {
        return mAcStateV2.getCurUDDirectType();
    }


    /**
     * 获取当前上下风向
     */
    public int getCurUDDirect() {
        return mAcStateV2.getCurUDDirect();
    }

    /**
     * 切换上下风向
     */
    public void changeUDWindDirect(ACStateV2.UDWindDirectKey key) {
        mAcStateV2.changeUDWindDirect(key);
    }

    /**
     * 设置指定风向
     */
    public boolean setTargetUDWindDirect(int value) {
        return mAcStateV2.setTargetUDWindDirect(value);
    }

    /**
     * 检查风速是否可以控制
     */
    public boolean isWindSpeedCanControl() {
        return mAcStateV2.windSpeedIsCanControl();
    }

    /**
     * 当前风速
     */
    public int getCurWindSpeed() {
        return mAcStateV2.getCurWindSpeed();
    }

    /**
     * 改变风速
     */
    public int changeWindSpeed() {
        return mAcStateV2.changeWindSpeed();
    }

    /**
     * 设置指定风速
     */
    public boolean setTargetWindSpeed(int targetSpeed) {
        return mAcStateV2.setTargetWindSpeed(targetSpeed);
    }

    /**
     * 检查温度是否可以控制
     */
    public boolean isTempCanControl() {
        return mAcStateV2.tempIsCanControl();
    }

    /**
     * 获取当前温度
     */
    public int getCurTemp() {
        return mAcStateV2.getCurTemp();
    }


    /**
     * 升高温度
     */
    public int increaseTmp() {
        return mAcStateV2.increaseTmp();
    }

    /**
     * 降低温度
     */
    public int decreaseTmp() {
        return mAcStateV2.decreaseTmp();
    }

    /**
     * 设置指定温度
     */
    public boolean setTargetTemp(int targetTemp) {
        return mAcStateV2.setTemperature(targetTemp);
    }

    /**
     * 获取当前模式的最小温度
     */
    public int getMinTemp() {
        return mAcStateV2.modelMinTemp();
    }

    /**
     * 获取当前模式的最大温度
     */
    public int getMaxTemp() {
        return mAcStateV2.modelMaxTemp();
    }

    /**
     * 获得扩展遥控keys
     *
     * @return ArrayList<IrData.IrKey>
     */
    public ArrayList<IrData.IrKey> getExpandKeys(ArrayList<IrData.IrKey> keys) {
        // Works on the passed list, not on mKeys. It returns a new list without fids 22, 9 and 10,
        // which is empty for null or empty input.
        ArrayList<IrData.IrKey> realKeys = new ArrayList<>();
        if (keys != null && keys.size() > 0) {
            realKeys = new ArrayList<>();
            for (IrData.IrKey irkey : keys) {
                if (irkey.fid == 22 || irkey.fid == 9 || irkey.fid == 10)
                    continue;
                realKeys.add(irkey);
            }
        }
        return realKeys;
    }


    /**
     * 获得拓展遥控keys
     *
     * @return ArrayList<IRFunction>
     */
    public ArrayList<IRFunction> getExtIRFunctions() {
        // Applies the same fid filter as getExpandKeys to mKeys and wraps each remaining key's
        // fkey, fid and fname in an IRFunction. Returns an empty list when there are no keys.
        ArrayList<IRFunction> irFunctions = new ArrayList<>();
        if (mKeys != null && mKeys.size() > 0) {
            for (IrData.IrKey irkey : mKeys) {
                if (irkey.fid == 22 || irkey.fid == 9 || irkey.fid == 10) continue;
                IRFunction irFunction = new IRFunction(irkey.fkey, irkey.fid, irkey.fname);
                irFunctions.add(irFunction);
            }
        }
        return irFunctions;
    }

    /**
     * 检查指定fid是否可用
     */
    public boolean isExpandCanUse(int fid) {
        boolean canUse;
        // Fids 10 and 9 are checked as timing on/off keys; all other fids use the generic
        // expand-key check.
        if (fid == 10 || fid == 9) {
            canUse = mAcStateV2.timingOnOrOffCanUse(fid);
        } else {
            canUse = mAcStateV2.isExpandKeyCanUse(fid);
        }
        return canUse;
    }

    /**
     * 指定fid是否可以在当前电源状态使用
     */
    public boolean isUsedAtCurPower(int fid) {
        return mAcStateV2.isUsedAtCurPower(fid);
    }

    /**
     * 指定fid是否可以在当前模式使用
     */
    public boolean isUsedAcCurModel(int fid) {
        return mAcStateV2.isUsedAtCurModel(fid);
    }

    /**
     * 返回指定扩展功能的状态
     */
    public int getExpandKeyState(int fid) {
        return mAcStateV2.getExpandKeyState(fid);
    }

    /**
     * 修改扩展功能的状态
     */
    public void changeExpandKeyState(int fid) {
        mAcStateV2.changeExpandKeyState(fid);
    }

    /**
     * 检查指定扩展功能是否可以关闭
     */
    public boolean isExpandKeyCanClose(int fid) {
        return mAcStateV2.isExpandKeyClosed(fid);
    }

    /**
     * 检查指定扩展功能是否为单一状态
     */
    public boolean isSingleStateKey(int fid) {
        return mAcStateV2.isSingleStateKey(fid);
    }

    /**
     * 检查指定扩展功能是否多于两种状态
     */
    public boolean isMoreTwoStateKey(int fid) {
        return mAcStateV2.isMoreTwoStateKey(fid);
    }

    /**
     * 扩展功能支持的模式
     */
    public List<Integer> getExpandKeySupportModel(int fid) {
        return mAcStateV2.getExpandKeySupportModel(fid);
    }

    /**
     * 定时功能状态检测 .
     *
     * @return boolean
     */
    public boolean isTimeingCanUse() {
        return mAcStateV2.timeingIsCanUse();
    }

    /**
     * 判断定时 hs 段是否设定过数值
     */
    public boolean isHsBeenSet() {
        return mAcStateV2.timeIsHsBeenSet();
    }

    /**
     * 操作时间
     *
     * @return void
     */
    public void operateTimeing(int fid) {
        mAcStateV2.operateTimeing(fid);
    }

    /**
     * 获取对应定时功能的当前显示时长
     *
     * @return int
     */
    public int getDisplayTime(int fid) {
        return mAcStateV2.getDisplayTime(fid);
    }


    /**
     * 时间增加
     */
    public int increaseTime(int hs) {
        return mAcStateV2.increaseTime(hs);
    }

    /**
     * 时间减少
     */
    public int decreaseTime(int hs) {
        return mAcStateV2.decreaseTime(hs);
    }

    /**
     * 获取定时时间 .
     *
     * @return long
     */
    public long getTimeingEndTime(int fid) {
        return mAcStateV2.getTimeingEndTime(fid);
    }


    /**
     * 定时器检测
     */
    public void timeingCheck() {
        mAcStateV2.timeingCheck();
    }


    /**
     * 获取所有扩展功能状态
     */
    private SparseIntArray getAllExpandKeyState() {
        // Builds the fid-to-state map passed to the encoder, using the current power state and
        // mode type.
        SparseIntArray stateMap = new SparseIntArray();
        for (Map.Entry<Integer, ACExpandKey> entry : mAcStateV2.getExpandKeysMap().entrySet()) {
            ACExpandKey expandKey = entry.getValue();
            // Single-state keys are included only in the encode triggered by their own fid. For
            // example, with functionId 5, a single-state key with fid 7 is skipped.
            if (expandKey.keyIsSingleState()) {
                if (functionId != expandKey.getFid()) {
                    //当前单独按键fid不相等时，跳过
                    continue;
                }
            }
            int state = expandKey.getExpandKeyState(getPowerState(), mAcStateV2.getCurModelType());
            // A state of -1 means the key has no value for this power state and mode, so it is
            // left out of the map.
            if (state != -1) {
                stateMap.append(expandKey.getFid(), state);
            }
        }

        //定时
        if (mAcStateV2.timeingIsCanUse()) {
            ACTimeKey timeKey = mAcStateV2.getCurTimeKey();
            int fid = timeKey.getFid();
            int time = timeKey.getCurSetTime();
            // When the pressed function is 9 or 10, the set time is sent unchanged; for any other
            // function, the value from cutTimeing replaces it.
            if (functionId == 10 || functionId == 9) {
                //定时键直接使用设定时间
            } else {
                time = mAcStateV2.cutTimeing();
            }
            stateMap.append(fid, time);
        }

        return stateMap;
    }

    /**
     * 获取空调当前状态，String打印用
     */
    private String getStringByExpandKey(SparseIntArray expandKeyMap) {
        // Formats each entry as "fid=state" on its own line, so key 5 with state 1 gives "5=1\n".
        // A null map gives an empty string.
        if (expandKeyMap != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < expandKeyMap.size(); i++) {
                int key = expandKeyMap.keyAt(i);
                int value = expandKeyMap.get(key);
                sb.append(key).append("=").append(value).append("\n");
            }
            return sb.toString();
        }
        return "";
    }

    public boolean isUpgradeIR(IrData irData) {
        // True only when the remote id is in upgradeList, exts contains key 1511 and exts lacks
        // key 1518. For example, rid 2607 with 1511 and without 1518 gives true.
        return upgradeList.contains(irData.rid) && irData.exts.containsKey(1511) && !irData.exts.containsKey
                (1518);
    }

    /**
     * 发送红外
     */
    public boolean sendIR() {
        // Encodes the current state, which consumes functionId, and sends only the first pattern
        // row at mFrequency. It returns IrSender's result.
        int[] pattern = getACIRPatternIntArray();
        return IrSender.getInstance().sendPattern(mFrequency, pattern, 300L);
    }

}
