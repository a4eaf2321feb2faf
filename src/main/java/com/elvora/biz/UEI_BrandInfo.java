/*
 * Extends the shared BrandInfo with an integer brand index, set at construction and changeable
 * through its setter.
 */
package com.elvora.biz;

import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;

public class UEI_BrandInfo extends BrandInfo {

	private int brandIndex;

	public int getBrandIndex() {
		return brandIndex;
	}

	public void setBrandIndex(int brandIndex) {
		this.brandIndex = brandIndex;
	}

	public UEI_BrandInfo(String brandName,int brandIndex) {
		super(brandName);
		this.brandIndex=brandIndex;
	}

}
