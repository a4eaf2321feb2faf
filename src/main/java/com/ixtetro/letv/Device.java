package com.ixtetro.letv;

import java.util.List;

/**
 * A remote stored on the IR chip: its id, brand, model, type code (DeviceTypeName, "1" TV, "2" air
 * conditioner ...) and the key codes it can send.
 */
public class Device {
    public int Id;
    public String Name;
    public String Brand;
    public String Model;
    public String DeviceTypeName;
    public int[] Functions;
    public List<IRFunction> KeyFunctions;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getBrand() {
        return Brand;
    }

    public String getDeviceTypeName() {
        return DeviceTypeName;
    }
}
