/*
 * Represents a TV service provider as a brand that can carry a chosen set-top box. For IPTV
 * providers hasMoreSetting is true, and useCostomMoreSetting opens SelectStbActivity with this
 * object and the biz given to setIrBiz. setStb stores the chosen box, which KKTestAddDeviceUtil
 * reads in initTestParam. Instances are ordered by service provider id.
 */
package com.soltario.ir_biz;

import android.content.Context;

import com.hzy.tvmao.ir.control.objects.Device;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.soltario.ir_biz.ui.SelectStbActivity;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

public class KK_STB_BrandInfo extends BrandInfo implements Comparable {

    public KK_STB_BrandInfo(String name, SpList.Sp sp) {
        super(name);
        this.sp = sp;
    }

    public void setIrBiz(SeldenoBiz irBiz) {
        this.biz = irBiz;
    }

    @Override
    public boolean hasMoreSetting() {
        return this.sp.type == Device.SP_TYPE_IPTV; // 1是网络电视
    }

    private SeldenoBiz biz;

    @Override
    public void useCostomMoreSetting(Context context, BrandInfoMoreSettingCallBack _callBack) {
        // setIrBiz must run before this call, otherwise the activity receives a null biz.
        SelectStbActivity.action(context, this, biz, _callBack);
    }

    public SpList.Sp getSp() {
        return sp;
    }

    private SpList.Sp sp;

    @Override
    public int compareTo(Object o) {
        int result = 0;
        if (o instanceof KK_STB_BrandInfo) {
            KK_STB_BrandInfo other = (KK_STB_BrandInfo) o;
            // Orders by the difference of the ids, so spId 3 against spId 7 gives -4; an object of
            // any other type compares as equal.
            result = sp.spId - other.sp.spId;
        }
        return result;
    }

    public void setStb(StbList.Stb stb) {
        this.stb = stb;
    }

    public StbList.Stb getStb() {
        return stb;
    }

    private StbList.Stb stb;
}
