package com.ixtetro.letv;

/**
 * Whether the key with code Id can be used in the air conditioner's present state.
 */
public class AirConWidgetStatus {
    public int Id;
    public boolean Enabled;

    public AirConWidgetStatus(int id, boolean enabled) {
        Id = id;
        Enabled = enabled;
    }
}
