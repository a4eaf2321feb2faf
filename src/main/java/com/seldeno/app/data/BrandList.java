package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Brands of a device type. */
public class BrandList implements Serializable {

    public List<Brand> brandList = new ArrayList<Brand>();

    public static class Brand implements Serializable {
        public int brandId;
        /** Pinyin initial of the Chinese name. */
        public String initial;
        public String cname;
        public String ename;
    }
}
