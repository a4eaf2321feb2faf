package com.hzy.tvmao.ir.ac;

import java.util.ArrayList;
import java.util.List;

/**
 * One mode of an air conditioner with the settings it keeps: its temperature range (none when
 * minTemp equals maxTemp) and current temperature, its wind speeds and current speed.
 */
public class ACModelV2 {

    /** 0 cool, 1 heat, 2 auto, 3 fan, 4 dry. */
    public int type;
    public int minTemp;
    public int maxTemp;
    public int curTemp;
    /** 0 auto, 1 low, 2 medium, 3 high. */
    public List<Integer> speeds = new ArrayList<Integer>();
    public int curSpeed;
}
