/*
 * Drives the add-a-remote flow through the Seldeno KKMatch matcher and turns a confirmed match
 * into a saved KK_Device. The caller sets the UI callback, calls initTestParam to store the device
 * type, brand, province and name tag, then calls startTestPlan. The matcher reports each candidate
 * key through _matchCallBack. The user sends that key with testCurrentKey and answers with
 * postButtonWorks or postButtonNotWorks, which pass the answer back to KKMatch with the same
 * callback. A matcher success leads to saveDevice and then goAddFinish, while failure callbacks
 * and caught exceptions end in gotoBackUp.
 */
package com.soltario.ir_biz;

import android.text.TextUtils;

import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.utils.ui.TipsUtil;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.seldeno.sdk.ISDKCallback;
import com.seldeno.sdk.KKMatch;
import com.seldeno.sdk.bean.IRFunction;
import com.seldeno.sdk.match.IMatchResultCallBack;
import com.letv.android.remotecontrol.commons_utils.CommStringUtil;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

/**
 * Holds one test session's state in its fields, so a new initTestParam call replaces the previous
 * type, brand, province and name tag.
 */
public class KKTestAddDeviceUtil implements ITestAddIRDeviceBiz {

    private static final String TAG = KKTestAddDeviceUtil.class.getSimpleName();

    private BrandInfo addBrand;
    private LetvDeviceType addDeviceType;

    private ITestAddIRDeviceBiz.UICallBack uiCallBack;

    /**
     * Box chosen for a set-top-box brand, copied from the KK_STB_BrandInfo in initTestParam; it
     * stays null when none was chosen and is handed to the matcher as is.
     */
    private StbList.Stb stb;

    /**
     * Passed into every KK_Device that saveDevice builds.
     */
    private SeldenoBiz mIrBiz;

    public KKTestAddDeviceUtil(SeldenoBiz irBiz) {
        this.mIrBiz = irBiz;
    }

    /**
     * 是机顶盒
     */
    private boolean isSTB() {
        return LetvDeviceType.STB.equals(addDeviceType);
    }

    /**
     * 是 网络电视
     */
    private boolean isIPTV() {
        // Needs addBrand to be a KK_STB_BrandInfo; for any other BrandInfo the cast throws.
        KK_STB_BrandInfo stb_brandInfo = (KK_STB_BrandInfo) addBrand;
        return stb_brandInfo.getSp().type == Device.SP_TYPE_IPTV;
    }

    /**
     * Custom remote name; when it is null or empty, getAddDeviceName builds one from the brand
     * instead.
     */
    private String addNameTag;

    private String brandProvince;

    /**
     * 获取即将添加的遥控器名字
     */
    private String getAddDeviceName() {
        String name;
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the generated name: for
        // a brand named X the result is X_ followed by the value of
        // CommStringUtil.getRandomString(4).
        if (!TextUtils.isEmpty(addNameTag)) {
            name = addNameTag;
        } else {
            name = addBrand.getName() + "_" + CommStringUtil.getRandomString(4);
        }
        return name;
    }

    /**
     * @param addNameTag 设置自定义tag
     */
    @Override
    public void initTestParam(LetvDeviceType addDeviceType,
                              BrandInfo brand, String province, String addNameTag) {
        this.addDeviceType = addDeviceType;
        this.addBrand = brand;
        this.brandProvince = province;
        this.addNameTag = addNameTag;

        // The box must be cached here because matchIPTV reads the stb field rather than the brand;
        // in an STB session addBrand must be a KK_STB_BrandInfo or this cast throws.
        if (isSTB()) {
            KK_STB_BrandInfo stb_brandInfo = ((KK_STB_BrandInfo) addBrand);
            this.stb = stb_brandInfo.getStb();
        }
    }

    /**
     * 启动发现测试
     */
    @Override
    public void startTestPlan() {
        // Set-top boxes match by service provider and box. Other types match by brand and the
        // Seldeno type mapped from addDeviceType, so for them addBrand must be a KK_BrandInfo.
        if (isSTB()) {
            matchIPTV();
        } else {
            IR_Log.e("添加遥控 " + addBrand.getName() + " " + addDeviceType);
            // All progress and results of this match arrive in _matchCallBack.
            KKMatch.i().match((((KK_BrandInfo) addBrand).getBrand()),
                                        (KKDeviceTypeUtil.getKKTypeByLetvIRType(addDeviceType)),
                                        _matchCallBack);
        }
    }

    /**
     * One callback is shared by the first match call and every reportTestResult call, so the same
     * object receives each key prompt and the final result; uiCallBack must already be set before
     * any of them fire.
     */
    IMatchResultCallBack _matchCallBack = new IMatchResultCallBack() {
        @Override
        public void onSuccess(String tip) {
            IR_Log.e("保存遥控器");
            saveDevice();
        }

        @Override
        public void onFailure(int status, String message) {
            IR_Log.e("错误：" + status + "," + message);
            onTestFail();
            TipsUtil.toast("错误：" + status + "," + message);
        }

        @Override
        public void onTestKey(int index, int count, IRFunction irFunction) {
            // index is a zero-based key index and count is the total, so an index of 0 out of 5 is
            // shown as 1/5.
            IR_Log.e("onTestKey " + (index + 1) + "/" + count + "  " + irFunction.getFkey() + " " + irFunction.getName());
            uiCallBack.setTip(true, index + 1, count);
            // The translated name is used only for display; irFunction itself is left unchanged.
            uiCallBack.updateCurrentKeyLable(tarnsKeyName(irFunction.getName()));
        }
    };

    /**
     * 把中文按键名转换为显示用的英文名
     */
    private String tarnsKeyName(String keyName) {
        // Lookup is by exact string, and any name not listed, including null, is logged and
        // returned unchanged.
        if ("电源".equals(keyName)) {
            keyName = "POWER";
        } else if ("静音".equals(keyName)) {
            keyName = "Mute";
        } else if ("频道-".equals(keyName)) {
            keyName = "Channel -";
        } else if ("频道+".equals(keyName)) {
            keyName = "Channel +";
        } else if ("音量+".equals(keyName)) {
            keyName = "Volume +";
        } else if ("音量-".equals(keyName)) {
            keyName = "Volume -";
        } else if ("数字1".equals(keyName)) {
            keyName = "Digit 1";
        } else if ("显示".equals(keyName)) {
            keyName = "Display (INFO | OSD)";
        } else if ("退出".equals(keyName)) {
            keyName = "Exit";
        } else if ("信号源".equals(keyName)) {
            keyName = "Input";
        } else if ("模式".equals(keyName)) {
            keyName = "Mode";
        } else if ("前进".equals(keyName)) {
            keyName = "Forward";
        } else if ("菜单".equals(keyName)) {
            keyName = "Menu";
        } else if ("暂停".equals(keyName)) {
            keyName = "Pause";
        } else if ("向右".equals(keyName)) {
            keyName = "Right";
        } else {
            IR_Log.e("  -------   没有转换的keyName " + keyName);
        }
        return keyName;
    }

    /**
     * Common exit for matcher failures and caught exceptions.
     */
    private void onTestFail() {
        uiCallBack.gotoBackUp();
    }

    private void matchIPTV() {
        // Exceptions here are logged and the UI is sent back through onTestFail.
        try {
            KK_STB_BrandInfo stb_brandInfo = (KK_STB_BrandInfo) addBrand;
            SpList.Sp sp = stb_brandInfo.getSp();

            StringBuffer sb = new StringBuffer();
            sb.append("匹配 stb " + sp.spId + "  " + sp.spName + " ___ ");
            if (stb == null) {
                sb.append(" 没有 stb ");
            } else {
                // stb.remotes must be non-null here, because a null list throws and lands in the
                // catch below.
                sb.append(stb.bid + "  " + stb.bname + " remote " + stb.remotes.size());
            }
            IR_Log.e(sb.toString());
            // A null stb is passed on unchanged.
            KKMatch.i().match(sp, stb, _matchCallBack);
        } catch (Exception e) {
            IR_Log.e("测试出错");
            onTestFail();
        }
    }

    /**
     * 报告按钮有作用。进入存储阶段
     */
    @Override
    public void postButtonWorks() {
        reportKeyResult(true);
    }

    /**
     * 报告按钮没作用。测试继续
     */
    @Override
    public void postButtonNotWorks() {
        reportKeyResult(false);
    }

    /**
     * 测试当前按键：
     */
    @Override
    public void testCurrentKey() {
        IR_Log.e("发送 测试红外 按键 ！！");
        // Asks the matcher to emit the current candidate key; the user's verdict then comes back
        // through postButtonWorks or postButtonNotWorks.
        KKMatch.i().testKey();
    }

    @Override
    public void stopTestKey() {

    }

    @Override
    public void setUiCallBack(ITestAddIRDeviceBiz.UICallBack _callBack) {
        this.uiCallBack = _callBack;
    }

    /**
     * Both answers take this path, and the matcher's reply arrives in _matchCallBack as onTestKey,
     * onSuccess or onFailure.
     */
    private void reportKeyResult(boolean isKeyWork) {
        IR_Log.e("添加遥控 报告测试结果 ... " + isKeyWork);
        try {
            KKMatch.i().reportTestResult(isKeyWork, _matchCallBack);
        } catch (Exception e) {
            IR_Log.e("出错 ... " + e.getMessage());
            onTestFail();
        }
    }

    /**
     * 存储阶段
     */
    private void saveDevice() {

        final String deviceName = getAddDeviceName();
        // Stores the matched remote under deviceName, then wraps the returned Device in a
        // KK_Device whose type is looked up from the SDK device type name.
        KKMatch.i().addMatchingRemote(deviceName, new ISDKCallback<Device>() {
            @Override
            public void onSuccess(Device ir) {
                IR_Log.e("保存遥控器成功");
                LetvDeviceType letvDeviceType = KKDeviceTypeUtil.getByName(ir.getDeviceType());
                LetvIRDevice resultDeice;

                // Example: a device that maps to TV and has brand id 312 is wrapped as LETV, while
                // a TV of any other brand, or brand 312 of another type, keeps its mapped type.
                if (LetvDeviceType.TV.equals(letvDeviceType) && ir.getBrandId() == 312) {
                    resultDeice = new KK_Device(LetvDeviceType.LETV, ir, mIrBiz);
                } else {
                    resultDeice = new KK_Device(letvDeviceType, ir, mIrBiz);
                }
                uiCallBack.goAddFinish(resultDeice);
            }

            @Override
            public void onFailure(int status, String message) {
                IR_Log.e("保存遥控器失败：" + message);
                uiCallBack.gotoBackUp();
            }
        });
    }
}
