/*
 * An immutable holder whose three names are fixed at construction and only read afterwards;
 * nothing is checked, so any of them may be null.
 */
package com.seldeno.sdk.bean;

/** A province, city and district by name. */
public class AreaLocation {

    private final String province;
    private final String city;
    private final String district;

    public AreaLocation(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
