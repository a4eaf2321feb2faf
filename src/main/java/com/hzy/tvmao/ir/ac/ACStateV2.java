package com.hzy.tvmao.ir.ac;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of an air conditioner that a combined-code remote (type 2) sends whole with each key:
 * power, mode with its temperature and wind speed, up/down wind, extra functions and a timer. It
 * is built from the remote's ext entries and saved as JSON (its public fields).
 * <p>
 * Ext entries read (tag = value):
 * <ul>
 * <li>1501 = the modes in the order the mode key goes through them, e.g. "0,1,2,3,4" (0 cool,
 * 1 heat, 2 auto, 3 fan, 4 dry); cool alone when missing;</li>
 * <li>1502 = temperature ranges by mode, e.g. "0=16-30;1=16-30"; a mode not named has none;</li>
 * <li>1503 = wind speeds by mode, e.g. "0=0,1,2,3;2=0" (0 auto, 1 low, 2 medium, 3 high);</li>
 * <li>1504 = up/down wind: "0" swing only, "1" fixed only, "2,n" swing or one of n fixed
 * positions;</li>
 * <li>1505 = extra functions "fid:states:modes" joined by "|", e.g. "22:2:0,1|41:2:0"; states 1
 * is a one-time command; no modes means all;</li>
 * <li>1506 = timer keys, e.g. "9,10" (9 timed on, 10 timed off).</li>
 * </ul>
 */
@JSONType(ignores = {"curPowerState", "curModelType", "curTemp", "curWindSpeed", "curUDDirect", "ACCurModel",
        "aCCurModel", "curUDDirectType", "expandKeysMap", "curTimeKey"})
public class ACStateV2 {

    public enum UDWindDirectType {
        UDDIRECT_ONLY_SWING, UDDIRECT_ONLY_FIX, UDDIRECT_FULL
    }

    public enum UDWindDirectKey {
        UDDIRECT_KEY_SWING
    }

    public static final int TAG_MODES = 1501;
    public static final int TAG_TEMPS = 1502;
    public static final int TAG_SPEEDS = 1503;
    public static final int TAG_UD_WIND = 1504;
    public static final int TAG_EXPAND_KEYS = 1505;
    public static final int TAG_TIMERS = 1506;

    private static final int TIMER_ON = 9;
    private static final int MAX_TIMER_MINUTES = 24 * 60;

    /** 0 on, 1 off. */
    public int power = 1;
    public int modelIndex;
    public List<ACModelV2> models = new ArrayList<ACModelV2>();
    public UDWindDirectType udType = UDWindDirectType.UDDIRECT_ONLY_SWING;
    public int udPositions;
    /** 0 swing, 1..udPositions a fixed position. */
    public int udDirect;
    public Map<Integer, ACExpandKey> expandKeys = new LinkedHashMap<Integer, ACExpandKey>();
    public List<Integer> timerFids = new ArrayList<Integer>();
    /** The duration the user chose for the next timer, in minutes. */
    public int timerSetTime;
    public ACTimeKey timeKey;

    public ACStateV2() {
    }

    public ACStateV2(HashMap<Integer, String> exts) {
        Map<Integer, String> ext = exts == null ? new HashMap<Integer, String>() : exts;
        Map<Integer, String> temps = byMode(ext.get(TAG_TEMPS));
        Map<Integer, String> speeds = byMode(ext.get(TAG_SPEEDS));
        for (int type : ints(ext.containsKey(TAG_MODES) ? ext.get(TAG_MODES) : "0")) {
            ACModelV2 model = new ACModelV2();
            model.type = type;
            if (temps.containsKey(type)) {
                String[] range = temps.get(type).split("-");
                model.minTemp = Integer.parseInt(range[0].trim());
                model.maxTemp = Integer.parseInt(range[1].trim());
                model.curTemp = Math.max(model.minTemp, Math.min(26, model.maxTemp));
            }
            if (speeds.containsKey(type)) {
                model.speeds = ints(speeds.get(type));
                model.curSpeed = model.speeds.get(0);
            }
            models.add(model);
        }
        List<Integer> ud = ints(ext.containsKey(TAG_UD_WIND) ? ext.get(TAG_UD_WIND) : "0");
        udType = UDWindDirectType.values()[ud.get(0)];
        udPositions = ud.size() > 1 ? ud.get(1) : 1;
        String keys = ext.get(TAG_EXPAND_KEYS);
        if (keys != null && !keys.isEmpty()) {
            for (String item : keys.split("\\|")) {
                String[] parts = item.split(":", -1);
                ACExpandKey key = new ACExpandKey();
                key.fid = Integer.parseInt(parts[0].trim());
                key.states = Integer.parseInt(parts[1].trim());
                key.modes = parts.length > 2 ? ints(parts[2]) : new ArrayList<Integer>();
                expandKeys.put(key.fid, key);
            }
        }
        if (ext.containsKey(TAG_TIMERS)) {
            timerFids = ints(ext.get(TAG_TIMERS));
        }
    }

    private static List<Integer> ints(String text) {
        List<Integer> values = new ArrayList<Integer>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                values.add(Integer.parseInt(part.trim()));
            }
        }
        return values;
    }

    private static Map<Integer, String> byMode(String text) {
        Map<Integer, String> values = new HashMap<Integer, String>();
        if (text != null && !text.isEmpty()) {
            for (String item : text.split(";")) {
                String[] parts = item.split("=");
                values.put(Integer.parseInt(parts[0].trim()), parts[1]);
            }
        }
        return values;
    }

    // power

    public int getCurPowerState() {
        return power;
    }

    public void setPowerState(boolean open) {
        power = open ? 0 : 1;
    }

    public void changePowerState() {
        power = power == 0 ? 1 : 0;
    }

    // mode

    public ACModelV2 getACCurModel() {
        return models.get(modelIndex);
    }

    public int getCurModelType() {
        return getACCurModel().type;
    }

    public void changeModel() {
        modelIndex = (modelIndex + 1) % models.size();
    }

    public boolean isContainsTargerModel(int type) {
        return indexOf(type) >= 0;
    }

    public boolean changeToTargetModel(int type) {
        int index = indexOf(type);
        if (index >= 0) {
            modelIndex = index;
        }
        return index >= 0;
    }

    private int indexOf(int type) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    // temperature, in the current mode

    public boolean tempIsCanControl() {
        return getACCurModel().maxTemp > getACCurModel().minTemp;
    }

    public int getCurTemp() {
        return getACCurModel().curTemp;
    }

    public int modelMinTemp() {
        return getACCurModel().minTemp;
    }

    public int modelMaxTemp() {
        return getACCurModel().maxTemp;
    }

    public int increaseTmp() {
        ACModelV2 model = getACCurModel();
        if (tempIsCanControl() && model.curTemp < model.maxTemp) {
            model.curTemp++;
        }
        return model.curTemp;
    }

    public int decreaseTmp() {
        ACModelV2 model = getACCurModel();
        if (tempIsCanControl() && model.curTemp > model.minTemp) {
            model.curTemp--;
        }
        return model.curTemp;
    }

    public boolean setTemperature(int temp) {
        ACModelV2 model = getACCurModel();
        boolean valid = tempIsCanControl() && temp >= model.minTemp && temp <= model.maxTemp;
        if (valid) {
            model.curTemp = temp;
        }
        return valid;
    }

    // wind speed, in the current mode

    public boolean windSpeedIsCanControl() {
        return getACCurModel().speeds.size() > 1;
    }

    public int getCurWindSpeed() {
        return getACCurModel().curSpeed;
    }

    public int changeWindSpeed() {
        ACModelV2 model = getACCurModel();
        if (windSpeedIsCanControl()) {
            model.curSpeed = model.speeds.get((model.speeds.indexOf(model.curSpeed) + 1) % model.speeds.size());
        }
        return model.curSpeed;
    }

    public boolean setTargetWindSpeed(int speed) {
        ACModelV2 model = getACCurModel();
        boolean valid = windSpeedIsCanControl() && model.speeds.contains(speed);
        if (valid) {
            model.curSpeed = speed;
        }
        return valid;
    }

    // up/down wind

    public UDWindDirectType getCurUDDirectType() {
        return udType;
    }

    public int getCurUDDirect() {
        switch (udType) {
            case UDDIRECT_ONLY_SWING:
                return 0;
            case UDDIRECT_ONLY_FIX:
                return 1;
            default:
                return udDirect;
        }
    }

    /** The swing key: swinging stops at the first position, a fixed wind starts swinging. */
    public void changeUDWindDirect(UDWindDirectKey key) {
        if (udType == UDWindDirectType.UDDIRECT_FULL) {
            udDirect = udDirect == 0 ? 1 : 0;
        }
    }

    public boolean setTargetUDWindDirect(int value) {
        boolean valid = udType == UDWindDirectType.UDDIRECT_FULL && value >= 0 && value <= udPositions;
        if (valid) {
            udDirect = value;
        }
        return valid;
    }

    // extra functions

    public Map<Integer, ACExpandKey> getExpandKeysMap() {
        return expandKeys;
    }

    /** Extra functions work while the air conditioner is on; the timed-on timer while it is off. */
    public boolean isUsedAtCurPower(int fid) {
        return fid == TIMER_ON ? power == 1 : power == 0;
    }

    public boolean isUsedAtCurModel(int fid) {
        ACExpandKey key = expandKeys.get(fid);
        return key == null ? timerFids.contains(fid) : key.usableIn(getCurModelType());
    }

    public boolean isExpandKeyCanUse(int fid) {
        return expandKeys.containsKey(fid) && isUsedAtCurPower(fid) && isUsedAtCurModel(fid);
    }

    public int getExpandKeyState(int fid) {
        ACExpandKey key = expandKeys.get(fid);
        return key == null ? -1 : key.curState;
    }

    public void changeExpandKeyState(int fid) {
        ACExpandKey key = expandKeys.get(fid);
        if (key != null && !key.keyIsSingleState()) {
            key.curState = (key.curState + 1) % key.states;
        }
    }

    /** Whether the function can be turned off now: it has an off state and is not in it. */
    public boolean isExpandKeyClosed(int fid) {
        ACExpandKey key = expandKeys.get(fid);
        return key != null && !key.keyIsSingleState() && key.curState != 0;
    }

    public boolean isSingleStateKey(int fid) {
        ACExpandKey key = expandKeys.get(fid);
        return key != null && key.keyIsSingleState();
    }

    public boolean isMoreTwoStateKey(int fid) {
        ACExpandKey key = expandKeys.get(fid);
        return key != null && key.states > 2;
    }

    public List<Integer> getExpandKeySupportModel(int fid) {
        ACExpandKey key = expandKeys.get(fid);
        return key == null ? new ArrayList<Integer>() : key.modes;
    }

    // timer: fid 9 turns on and works while off, fid 10 turns off and works while on

    public boolean timingOnOrOffCanUse(int fid) {
        return timerFids.contains(fid) && isUsedAtCurPower(fid);
    }

    /** Whether a timer runs. */
    public boolean timeingIsCanUse() {
        return timeKey != null;
    }

    public ACTimeKey getCurTimeKey() {
        return timeKey;
    }

    public boolean timeIsHsBeenSet() {
        return timerSetTime > 0;
    }

    /** Changes the chosen duration by hs half hours (0 to 24 hours); returns it in minutes. */
    public int increaseTime(int hs) {
        timerSetTime = Math.min(MAX_TIMER_MINUTES, timerSetTime + 30 * hs);
        return timerSetTime;
    }

    public int decreaseTime(int hs) {
        timerSetTime = Math.max(0, timerSetTime - 30 * hs);
        return timerSetTime;
    }

    /** The timer key: stops its running timer, or starts it for the chosen duration. */
    public void operateTimeing(int fid) {
        if (timeKey != null && timeKey.fid == fid) {
            timeKey = null;
        } else if (timingOnOrOffCanUse(fid) && timerSetTime > 0) {
            timeKey = new ACTimeKey();
            timeKey.fid = fid;
            timeKey.curSetTime = timerSetTime;
            timeKey.endTime = System.currentTimeMillis() + timerSetTime * 60000L;
        }
    }

    /** Minutes left of the key's running timer, else the chosen duration. */
    public int getDisplayTime(int fid) {
        return timeKey != null && timeKey.fid == fid ? minutesLeft() : timerSetTime;
    }

    public long getTimeingEndTime(int fid) {
        return timeKey != null && timeKey.fid == fid ? timeKey.endTime : 0;
    }

    /** Ends a timer whose time has come, turning the air conditioner on or off as it did. */
    public void timeingCheck() {
        if (timeKey != null && System.currentTimeMillis() >= timeKey.endTime) {
            power = timeKey.fid == TIMER_ON ? 0 : 1;
            timeKey = null;
        }
    }

    /** The running timer cut to the minutes left, which are returned. */
    public int cutTimeing() {
        timeKey.curSetTime = minutesLeft();
        return timeKey.curSetTime;
    }

    private int minutesLeft() {
        long left = timeKey.endTime - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 59999) / 60000);
    }
}
