package com.elvora.control;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordinary remote kept by the QuickSet service: the ids of the functions it sends, and each
 * function's label and id in KeyFunctions, in the same order.
 */
public class Device implements IDevice {
    public int Id;
    public String Name;
    public String Brand;
    public String Model;
    public String DeviceTypeName;
    public int[] Functions = new int[0];
    public List<KeyFunction> KeyFunctions = new ArrayList<KeyFunction>();

    public static class KeyFunction {
        public int Id;
        public String Name;

        public KeyFunction(int id, String name) {
            Id = id;
            Name = name;
        }
    }

    public int getId() { return Id; }

    public String getName() { return Name; }

    public String getBrand() { return Brand; }

    public String getModel() { return Model; }

    public String getDeviceTypeName() { return DeviceTypeName; }

    @Override
    public String toString() {
        return "Device [Id=" + Id + ", Name=" + Name + ", Brand=" + Brand + ", Model=" + Model + ", Type="
                + DeviceTypeName + ", functions=" + Functions.length + "]";
    }
}
