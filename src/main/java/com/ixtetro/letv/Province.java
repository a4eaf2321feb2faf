package com.ixtetro.letv;

/**
 * A province of the chip's set-top box provider list.
 */
public class Province {
    private final int province_id;
    private final String province_name;

    public Province(int provinceId, String provinceName) {
        province_id = provinceId;
        province_name = provinceName;
    }

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }
}
