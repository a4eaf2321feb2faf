package com.hzy.tvmao.ir.encode;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The air conditioner encoder of combined-code remotes (type 2): it turns a whole AC state into
 * an IR frame, from the remote's ext entries:
 * <ul>
 * <li>1511 = timing in microseconds "headerMark,headerSpace,bitMark,zeroSpace,oneSpace";</li>
 * <li>1512 = the remote's address bytes in hex, e.g. "4D,B2".</li>
 * </ul>
 * The frame's bytes follow the address: state (bit 0 power off, bits 1-3 mode, 4-5 wind speed,
 * 6-7 up/down wind), temperature in degrees, the key pressed (0 for none), then the two bytes
 * (low first) of the function word, then a checksum (the sum of all bytes before it). Each
 * function's state is placed in the word at the bit its key's ext 1 names; a timer (fid 9 or 10)
 * places its minutes there in half hours. Bytes go low bit first: header mark and space, for each
 * bit the bit mark and a zero or one space, and a final bit mark.
 */
public class CodeHelper {

    public static final int TAG_TIMING = 1511;
    public static final int TAG_ADDRESS = 1512;
    /** Key ext: the bit of the function word that holds the function's state. */
    public static final int KEY_TAG_BIT = 1;

    private HashMap<Integer, String> extMap;
    private Map<Integer, Map<Integer, String>> expandKeyMap;

    public CodeHelper(int remoteId, HashMap<Integer, String> extMap, Map<Integer, Map<Integer, String>> expandKeyMap) {
        this.extMap = extMap;
        this.expandKeyMap = expandKeyMap;
    }

    /**
     * The frames for this state, or null when the remote has no timing or this helper was
     * released. lrDirect (left/right wind, -1 for none) and reserved are not used by this encoder.
     */
    public int[][] encode(int power, int mode, int temp, int windSpeed, int lrDirect, int udDirect, int functionId,
            Object reserved, SparseIntArray expandKeyStates) {
        if (extMap == null || extMap.get(TAG_TIMING) == null) {
            return null;
        }
        List<Integer> bytes = new ArrayList<Integer>();
        String address = extMap.get(TAG_ADDRESS);
        if (address != null && !address.isEmpty()) {
            for (String hex : address.split(",")) {
                bytes.add(Integer.parseInt(hex.trim(), 16));
            }
        }
        bytes.add((power & 1) | (mode & 7) << 1 | (windSpeed & 3) << 4 | (udDirect & 3) << 6);
        bytes.add(temp & 0xff);
        bytes.add(functionId < 0 ? 0 : functionId & 0xff);
        int word = 0;
        for (int i = 0; expandKeyStates != null && i < expandKeyStates.size(); i++) {
            int fid = expandKeyStates.keyAt(i);
            Map<Integer, String> keyExts = expandKeyMap == null ? null : expandKeyMap.get(fid);
            if (keyExts != null && keyExts.get(KEY_TAG_BIT) != null) {
                int state = expandKeyStates.valueAt(i);
                int value = fid == 9 || fid == 10 ? (state + 29) / 30 : state;
                word |= value << Integer.parseInt(keyExts.get(KEY_TAG_BIT).trim());
            }
        }
        bytes.add(word & 0xff);
        bytes.add(word >> 8 & 0xff);
        int sum = 0;
        for (int b : bytes) {
            sum += b;
        }
        bytes.add(sum & 0xff);

        String[] timing = extMap.get(TAG_TIMING).split(",");
        int[] t = new int[5];
        for (int i = 0; i < t.length; i++) {
            t[i] = Integer.parseInt(timing[i].trim());
        }
        int[] pattern = new int[2 + bytes.size() * 16 + 1];
        int n = 0;
        pattern[n++] = t[0];
        pattern[n++] = t[1];
        for (int b : bytes) {
            for (int bit = 0; bit < 8; bit++) {
                pattern[n++] = t[2];
                pattern[n++] = (b >> bit & 1) == 1 ? t[4] : t[3];
            }
        }
        pattern[n] = t[2];
        return new int[][]{pattern};
    }

    public void release() {
        extMap = null;
        expandKeyMap = null;
    }
}
