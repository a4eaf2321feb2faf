package com.hzy.tvmao.ir.ac;

import java.util.ArrayList;
import java.util.List;

/**
 * An extra function of an air conditioner (sleep, turbo, ...): its states (state 0 is off; a key
 * with one state sends a one-time command) and the modes it works in (all when empty).
 */
public class ACExpandKey {

    public int fid;
    public int states;
    public List<Integer> modes = new ArrayList<Integer>();
    public int curState;

    public int getFid() {
        return fid;
    }

    public boolean keyIsSingleState() {
        return states <= 1;
    }

    public boolean usableIn(int model) {
        return modes.isEmpty() || modes.contains(model);
    }

    /** The state to send at this power state (0 on) and mode, or -1 when the key is off there. */
    public int getExpandKeyState(int power, int model) {
        if (power != 0 || !usableIn(model)) {
            return -1;
        }
        return keyIsSingleState() ? 1 : curState;
    }
}
