package com.elvora.control;

import java.util.ArrayList;
import java.util.List;

/**
 * An air conditioner's remote kept by the QuickSet service: its keys (WidgetType 1) and the
 * states it reports (WidgetType 2) in AirConFunctions.
 */
public class AirConDevice implements IDevice {
    public int Id;
    public String Name;
    public String Brand;
    public String Model;
    public String DeviceTypeName = "Aircon";
    public List<AirConFunction> AirConFunctions = new ArrayList<AirConFunction>();

    public int getId() { return Id; }

    public String getName() { return Name; }

    public String getBrand() { return Brand; }

    public String getModel() { return Model; }

    public String getDeviceTypeName() { return DeviceTypeName; }
}
