package com.elvora.control;

/**
 * Whether an air conditioner's key (Id, Name) can be used in its present state.
 */
public class AirConWidgetStatus {
    public int Id;
    public boolean Enabled;
    public String Name;

    public AirConWidgetStatus(int id, boolean enabled, String name) {
        Id = id;
        Enabled = enabled;
        Name = name;
    }
}
