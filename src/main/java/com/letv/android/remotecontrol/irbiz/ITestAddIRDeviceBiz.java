/*
 * Runs a key-by-key test while adding a device. initTestParam sets the type, brand, model and
 * name, and setUiCallBack attaches the UI. startTestPlan then begins the plan, and postButtonWorks
 * or postButtonNotWorks carries the user's answer for the current key. Tips, key labels and the
 * finished LetvIRDevice go back through UICallBack.
 */
package com.letv.android.remotecontrol.irbiz;

import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

public interface ITestAddIRDeviceBiz {

    /**
     * 初始化设备信息
     */
    public void initTestParam(LetvDeviceType type, BrandInfo brandInfo, String modelId, String name);

    public void setUiCallBack(UICallBack uiCallBack);

    public void startTestPlan();

    public void testCurrentKey();

    public void stopTestKey();

    public void postButtonWorks();

    public void postButtonNotWorks();

    public static interface UICallBack {
        /**
         * 设置按钮可用
         * @param easyPlan 是简单模式
         * @param level    组号
         * @param stepNum  步骤
         */
        public void setTip(boolean easyPlan, int level, int stepNum);

        public void updateCurrentKeyLable(String lable);

        public void gotoBackUp();

        public void goAddFinish(LetvIRDevice device);


    }
}
