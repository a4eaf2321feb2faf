package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** TV service providers of an area. */
public class SpList implements Serializable {

    public List<Sp> spList = new ArrayList<Sp>();

    public static class Sp implements Serializable {
        public int spId;
        /** 0 cable set-top box, 1 IPTV, -1 satellite. */
        public int type;
        public String spName;
    }
}
