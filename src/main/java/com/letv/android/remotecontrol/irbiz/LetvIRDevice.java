/*
 * Abstract base for a controllable infrared device. It keeps a LetvDeviceType and a name, and
 * leaves the id, the actions and the air-conditioner status callback to subclasses.
 * getContentValues flattens a device into a database row, and COMPARATOR orders lists with LeTV
 * devices first. The nested AirStatus holds an air conditioner's state, which is delivered to
 * AirStatusCallBack.onStatusChange.
 */
package com.letv.android.remotecontrol.irbiz;

import android.content.ContentValues;

import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;

import java.util.Comparator;
import java.util.List;

public abstract class LetvIRDevice {
    public int index;
    /**
     * The only constructor always overwrites this initializer. A null argument therefore leaves
     * the field null, and isLetvDevice and isLetvSoundBar then throw NullPointerException.
     */
    private LetvDeviceType letvDeviceType = LetvDeviceType.LETV;
    private String name;

    public LetvDeviceType getLetvDeviceType() {
        return letvDeviceType;
    }

    public void setLetvDeviceType(LetvDeviceType letvDeviceType) {
        this.letvDeviceType = letvDeviceType;
    }

    public LetvIRDevice(LetvDeviceType letvDeviceType) {
        this.letvDeviceType = letvDeviceType;
    }

    public boolean isLetvDevice() {
        return letvDeviceType.equals(LetvDeviceType.LETV);
    }

    public boolean isLetvSoundBar() {
        return letvDeviceType.equals(LetvDeviceType.SOUNDBAR);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract IIRActionBinder getIRActionBinder();

    public abstract IIRAction getIRActionByFunctionId(int funcId);

    public abstract List<IIRAction> getIRActions();

    // for db
    public ContentValues getContentValues() {
        // Only name, real_id (from getID()) and type come from the device. Type is the enum's
        // display text, for example "Sound bar" for SOUNDBAR. sort_id, type_index and remote_id
        // are always 0 and brand and model are empty, so a subclass that needs real values must
        // override this method or add to its result.
        ContentValues cv = new ContentValues();
        cv.put("sort_id", 0);
        cv.put("brand", "");
        cv.put("model", "");
        cv.put("type_index", 0);
        cv.put("name", getName());
        cv.put("real_id", getID());
        cv.put("remote_id", 0);
        cv.put("type", letvDeviceType.name);
        return cv;
    }

    public abstract int getID();

    public static Comparator<LetvIRDevice> COMPARATOR = new Comparator<LetvIRDevice>() {

        // A LeTV lhs returns -1 against a non-LeTV rhs. A non-LeTV lhs sorts after a LeTV rhs.
        // Two LeTV or two non-LeTV devices are ordered by ascending getID(), e.g. ids 3 and 7
        // give -4. A null rhs returns 0.
        @Override
        public int compare(LetvIRDevice lhs, LetvIRDevice rhs) {
            if (rhs == null)
                return 0;
            if (!lhs.isLetvDevice() && rhs.isLetvDevice())
                return 1;
            else if (lhs.isLetvDevice() && !rhs.isLetvDevice())
                return -1;
            return lhs.getID() - rhs.getID();
        }
    };


    public String toString() {
        // Every device gets this same fixed label whatever its name, unless a subclass overrides
        // toString.
        return "遥控器";
    }

    // ----------------------------------------
    public abstract void setAirStatusCallBack(AirStatusCallBack callBack);

    public static class AirStatus {
        public static enum MODE {
            Auto, Cool, Heat, Dry, Fan, Unkown
        }

        /**
         * Raw fanSpeed thresholds read by getFanSpeed: 0 means auto, from 1 small, from 3 middle
         * and from 5 large.
         */
        public static int fanSpeedAuto = 0, fanSpeed_s = 1, fanSpeed_m = 3,
                fanSpeed_l = 5;

        public static enum FanSpeed {
            Auto, small, middle, large
        }
        /**
         * Bit masks over fanSwing: value 16 marks up-down and value 1 marks left-right. Both can
         * be set at once, for example fanSwing 17 makes both checks true.
         */
        private static int FANSWING_UPDOWN = 1 << 4, FANSWING_LEFTRIGHT = 1;
        public float tempr;
        public int fanSpeed;// 0 自动 ， 1 - 2 ： 低 , 3 - 4 ： 中 , 5 - 6 ： 高
        public MODE mode=MODE.Auto;
        public boolean isSleep, isPowerOn, isStrong, isFresh, isEnergy;
        /**
         * Stays null until a caller assigns a list, and toString then prints "null".
         */
        public List<IIRAction> canUseActions;
        public int fanSwing = 0;

        /**
         * Tests thresholds from the largest down, so 6 gives large, 4 middle and 2 small, while 0
         * or any negative value gives Auto.
         */
        public FanSpeed getFanSpeed() {
            if (fanSpeed >= fanSpeed_l) {
                return FanSpeed.large;
            } else if (fanSpeed >= fanSpeed_m) {
                return FanSpeed.middle;
            } else if (fanSpeed >= fanSpeed_s) {
                return FanSpeed.small;
            }
            return FanSpeed.Auto;
        }

        public boolean isSwingUpDown() {
            return (FANSWING_UPDOWN & fanSwing) != 0;
        }

        public boolean isSwingLeftRight() {
            return (FANSWING_LEFTRIGHT & fanSwing) != 0;
        }

        public String toString() {
            return "AirStatus [canUseActions=" + canUseActions
                + ", isPowerOn=" + isPowerOn
                + ", isSleep="+ isSleep
                + ", isStrong=" + isStrong
                + ", isFresh="+ isFresh
                + ", isEnergy=" + isEnergy
                + ", tempr=" + tempr
                + ", fanSpeed=" + fanSpeed 
                + ", mode=" + mode
                + ", fanSwing=" + fanSwing 
            + "]";
        }

    }

    public static interface AirStatusCallBack {
        public void onStatusChange(AirStatus status);
    }
}
