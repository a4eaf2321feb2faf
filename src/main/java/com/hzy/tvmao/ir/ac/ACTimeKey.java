package com.hzy.tvmao.ir.ac;

/**
 * A running timer: fid 9 turns the air conditioner on, fid 10 turns it off, after curSetTime
 * minutes, at endTime (ms).
 */
public class ACTimeKey {

    public int fid;
    public int curSetTime;
    public long endTime;

    public int getFid() {
        return fid;
    }

    public int getCurSetTime() {
        return curSetTime;
    }
}
