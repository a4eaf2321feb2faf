/*
 * Extends the shared BrandInfo entity with an integer brand index, set by the constructor or
 * setter and read back through the getter.
 */
package com.letv.ixtetro.biz;

import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

public class TQ_BrandInfo extends BrandInfo {

    public int getBrandIndex() {
        return brandIndex;
    }

    public void setBrandIndex(int brandIndex) {
        this.brandIndex = brandIndex;
    }

    private int brandIndex;

    public TQ_BrandInfo(String name, int brandIndex) {
        super(name);
        this.brandIndex = brandIndex;
    }

}
