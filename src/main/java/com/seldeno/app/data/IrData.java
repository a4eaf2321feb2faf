package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One remote's IR data: carrier frequency, code type (1 stored pulses, 2 an air conditioner's
 * state encoded from exts), its ext entries and its keys.
 */
public class IrData implements Serializable {

    public int rid;
    public int fre;
    public short type;
    public HashMap<Integer, String> exts = new HashMap<Integer, String>();
    public ArrayList<IrKey> keys = new ArrayList<IrKey>();

    /** One key: function id and name, and its pulse as comma-separated on/off microseconds. */
    public static class IrKey implements Serializable {
        public int fid;
        public String fkey;
        public String fname;
        public int format;
        public String scode;
        public String dcode;
        public String pulse;
        public HashMap<Integer, String> exts = new HashMap<Integer, String>();
    }
}
