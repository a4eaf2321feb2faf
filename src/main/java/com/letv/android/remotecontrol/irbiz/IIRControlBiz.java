/*
 * Abstract entry point for an infrared-control backend. Callers init it with a context,
 * PlatformParams and an InitCallBack, check isReady() before other calls, then list brands, look
 * up, list and remove LetvIRDevice objects, and obtain the learning (IIRStudy) and test-add
 * helpers. Brand lookups take a DataCallBack as well as returning an array. A few members have
 * defaults a subclass may override: no LeTV sound bar, device adding allowed, no extension
 * actions, and an identity DataTranslateTool built on first use. That tool is the only state held
 * in this class, and subclasses read it through getDataTranslateTool().
 */
package com.letv.android.remotecontrol.irbiz;

import android.content.Context;

import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.irbiz.entity.ExtData;
import com.letv.android.remotecontrol.irbiz.entity.PlatformParams;

import java.util.ArrayList;

public abstract class IIRControlBiz
{
    /**
     * Status codes intended for InitCallBack.initFinish; the Stub ignores whichever it receives.
     */
    public static final int INIT_STATUS_SUCCESS = 1;
    public static final int INIT_STATUS_FAIL = 2;
    /**
     * A single shared no-op callback, an instance of InitCallBack.Stub, for an init caller that
     * has nothing to do when initialization ends.
     */
    public static InitCallBack emptyCallBack = new InitCallBack.Stub();

    /**
     * 初始化
     *
     * @param applicationContext
     * @param platformParams
     * @param staticCallBack
     */
    public abstract void init(Context applicationContext, PlatformParams platformParams, InitCallBack staticCallBack);

    /**
     * 接口当前是否准备好，可以调用其他功能
     *
     * @return
     */
    public abstract boolean isReady();

    /**
     * 销毁biz
     *
     * @param applicationContext
     */
    public abstract void destory(Context applicationContext);

    public abstract IIRStudy getIRStudy();

    public abstract BrandInfo[] getBrands(LetvDeviceType dt, DataCallBack<BrandInfo[]> cb);

    /**
     * Default for backends without a LeTV sound bar; a subclass returns true to report one.
     */
    public boolean hasLetvSoundBar()
    {
        return false;
    }

    ;

    /**
     * 是否支持添加智能设备
     *
     * @return
     */
    public boolean canAddIrDevice()
    {
        return true;
    }

    public abstract LetvIRDevice addLetvSoundBar();

    public abstract BrandInfo[] getSTBBrand(String stationName, DataCallBack<BrandInfo[]> cb);

    public abstract LetvIRDevice getDeviceById(int id);

    public abstract void removeDevice(LetvIRDevice device);

    public abstract ArrayList<LetvIRDevice> getDeviceLoaders(boolean isFillProperty);

    public abstract ArrayList<LetvIRDevice> getDeviceLoaders();

    public abstract ITestAddIRDeviceBiz getTestAddDeviceUtil();

    ;

    public abstract LetvIRDevice getDefaultLetvDevice();

    public abstract LetvDeviceType[] getCanUseDeviceType(LetvDeviceType[] lts);

    /**
     * Receives a result of type T, for example the BrandInfo[] passed back by getBrands and
     * getSTBBrand.
     */
    public static interface DataCallBack<T>
    {
        public void onDataGetBack(T t);
    }

    public abstract boolean hasCustomProviceSelect();

    public abstract String[] getProvinceArray();

    public abstract void useCustomProviceSelect(String selectedName, CustomProviceSelectCallBack selectCallBack);

    public static interface InitCallBack
    {

        /**
         * Biz 初始化结束，status为结果
         *
         * @param status
         */
        public void initFinish(int status, String result);

        /**
         * No-op implementation, so a caller can pass a callback object without handling the
         * result.
         */
        public static class Stub implements InitCallBack
        {

            @Override
            public void initFinish(int status, String errorMessage)
            {
            }
        }
    }

    public static interface CustomProviceSelectCallBack
    {
        public void selected(String name);
    }

    private DataTranslateTool dataTranslateTool;

    /**
     * On the first call, builds an identity tool whose translate returns its argument unchanged
     * and whose checkUseAble accepts every device. Later calls reuse that tool unless
     * setDataTranslateTool has replaced it.
     */
    protected DataTranslateTool getDataTranslateTool()
    {
        if (dataTranslateTool == null)
        {
            dataTranslateTool = new DataTranslateTool()
            {

                @Override
                public LetvIRDevice translate(LetvIRDevice letvIrData)
                {
                    return letvIrData;
                }

                @Override
                public boolean checkUseAble(LetvIRDevice letvIrData)
                {
                    return true;
                }
            };
        }
        return dataTranslateTool;
    }

    /**
     * Replaces the current tool. Passing null makes the next getDataTranslateTool call build the
     * identity default again.
     */
    public void setDataTranslateTool(DataTranslateTool tool)
    {
        dataTranslateTool = tool;
    }

    ;

    public static interface DataTranslateTool
    {

        /**
         * letv dvFile ==> ExternalIRData 数据转换
         *
         * @param letvIrData
         * @return
         */
        public LetvIRDevice translate(LetvIRDevice letvIrData);

        /**
         * letv dvFile 数据在本app生效模式下 兼容 返回 TRUE
         *
         * @param letvIrData
         * @return
         */
        public boolean checkUseAble(LetvIRDevice letvIrData);
    }

    /**
     * Returns a new empty array rather than null, so callers can loop over the result without a
     * null check.
     */
    public ExtData[] getExtendAction()
    {
        return new ExtData[0];
    }


}
