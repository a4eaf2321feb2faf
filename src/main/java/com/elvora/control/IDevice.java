package com.elvora.control;

/**
 * A remote that the QuickSet service keeps: an ordinary one (Device) or an air conditioner's
 * (AirConDevice).
 */
public interface IDevice {
    int getId();

    String getName();

    String getBrand();

    String getModel();

    String getDeviceTypeName();
}
