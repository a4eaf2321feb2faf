package com.ixtetro.letv;

/**
 * One state of an air conditioner: Id 1 mode, 2 temperature, 3 fan speed, others flags named by
 * Display ("电源" power).
 */
public class AirConState {
    public int Id;
    public int Value;
    public String Display;
    public boolean Enabled;

    public AirConState(int id, int value, String display) {
        Id = id;
        Value = value;
        Display = display;
        Enabled = true;
    }
}
