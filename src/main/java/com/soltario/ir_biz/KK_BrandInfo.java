package com.soltario.ir_biz;

import com.seldeno.app.data.BrandList;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

/**
 * Wraps a Seldeno brand. The display name is its ename, and brandIndex starts as its brandId, but
 * setBrandIndex changes only brandIndex, not the wrapped brand.
 */
public class KK_BrandInfo extends BrandInfo {

    public KK_BrandInfo(BrandList.Brand brand) {
        super(brand.ename);

        this.mBrand = brand;
        this.brandIndex = brand.brandId;
    }

    public BrandList.Brand getBrand() {
        return mBrand;
    }

    public int getBrandIndex() {
        return brandIndex;
    }

    public void setBrandIndex(int brandIndex) {
        this.brandIndex = brandIndex;
    }

    private BrandList.Brand mBrand;
    private int brandIndex;
}
