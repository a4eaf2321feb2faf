/*
 * Models one controllable appliance and loads its remote panels from PannelDao the first time a
 * panel getter runs while mPannels is null. initPannels fills mPannels for deviceId. For each IR
 * panel it finds, it asks the DAO for that panel's sub panel and keeps it in mSubIRPannel.
 * getIPPannel and getIRPannel then return the first panel of the wanted subclass in list order.
 * The other members hold identity, brand, rank and code-type values, and getTypeNameZH turns the
 * static type codes into Chinese labels.
 */
package com.hzy.tvmao.ir.control.objects;

import com.hzy.tvmao.model.dao.PannelDao;

import java.io.Serializable;
import java.util.List;

public class Device implements Serializable {

    private static final long serialVersionUID = -4552993655300776670L;

    /**
     * Null until initPannels runs, and the getters use null as the signal to load, so deviceId
     * must be set before the first panel getter call.
     */
    private List<Pannel> mPannels;

    private IRPannel mSubIRPannel;  // 子遥控器

    private int deviceId;

    private String deviceName;

    private int deviceType;

    private int rank;

    private String brandName;

    private int brandId;

    private String model;

    private int irType;  // 码类型
    public static final int IRCODE_TYPE_WAVEFORM = 1;
    public static final int IRCODE_TYPE_COMBINED = 2;

    /**
     * Replaces any list already held each time it runs, and also resets mSubIRPannel for every IR
     * panel in the new list.
     */
    public void initPannels() {
        mPannels = PannelDao.getInstance().getPannelsByDevice(deviceId);

        // 为子遥控器设置IRData
        for (Pannel pannel : mPannels) {
            if (pannel instanceof IRPannel) {
                int pannelId = pannel.getPannelId();
                Pannel subPannel = PannelDao.getInstance().getSubPannel(pannelId);
                // With several IR panels this assignment repeats, so the sub panel of the last one
                // in list order is kept. The cast expects getSubPannel to return an IRPannel or
                // null.
                mSubIRPannel = (IRPannel) subPannel;
            }
        }
    }

    public List<Pannel> getPannels() {
        if (mPannels == null) {
            initPannels();
        }
        return mPannels;
    }

    /**
     * Returns the first IPPannel in list order, or null when the device has none.
     */
    public IPPannel getIPPannel() {
        if (mPannels == null) {
            initPannels();
        }

        for (Pannel pannel : mPannels) {
            if (pannel instanceof IPPannel) {
                return (IPPannel) pannel;
            }
        }
        return null;
    }

    public IRPannel getIRPannel() {
        if (mPannels == null) {
            initPannels();
        }

        for (Pannel pannel : mPannels) {
            if (pannel instanceof IRPannel) {
                return (IRPannel) pannel;
            }
        }
        return null;
    }

    /**
     * Unlike the panel getters, this does not trigger loading. It stays null until initPannels or
     * setSubIRPannel has run.
     */
    public IRPannel getSubPannel() {
        return mSubIRPannel;
    }

    public void setSubIRPannel(IRPannel subIRPannel) {
        mSubIRPannel = subIRPannel;
    }

    public static final int TV = 2;

    public static final int AV = 7;

    public static final int STB = 1;

    public static final int BOX = 3;

    public static final int DVD = 4;

    public static final int AC = 5;

    public static final int PROJECTOR = 6;

    public static final int FAN = 8;

    public static final int SLR_CAMERA = 9;

    public static final int LIGHT = 10;

    public static final int SP_TYPE_LINE_STB = 0;
    public static final int SP_TYPE_IPTV = 1;
    public static final int SP_TYPE_DVBS = -1;
    public static final int SP_ID_DVBS = -1234;

    /**
     * Maps the type codes above to their Chinese display names. Any value outside 1 to 10 yields
     * an empty string.
     */
    public static String getTypeNameZH(int type) {
        switch (type) {
            case TV:
                return "电视";
            case AV:
                return "功放";
            case STB:
                return "机顶盒";
            case BOX:
                return "盒子";
            case DVD:
                return "DVD";
            case AC:
                return "空调";
            case PROJECTOR:
                return "投影仪";
            case FAN:
                return "风扇";
            case SLR_CAMERA:
                return "单反";
            case LIGHT:
                return "灯泡";
            default:
                return "";
        }
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Fills the field that getRank reads, and Room sorts its devices by this value in ascending
     * order.
     */
    public void setDeviceRank(int rank) {
        this.rank = rank;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getIrType() {
        return irType;
    }

    public void setIrType(int irType) {
        this.irType = irType;
    }

    @Override
    public String toString() {
        return "Device [mPannels=" + mPannels + ", mSubIRPannel=" + mSubIRPannel + ", deviceId="
                + deviceId + ", deviceName=" + deviceName + ", deviceType=" + deviceType
                + ", rank=" + rank + ", brandName=" + brandName + ", brandId=" + brandId + ", model="
                + model + ", irType=" + irType + "]";
    }
}
