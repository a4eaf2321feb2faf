package com.elvora.control;

/**
 * One reported state of an air conditioner: Id is its state function's id, StateDataType says
 * what it holds (AirConDefines), Value its value and Display the text shown for it.
 */
public class AirConState {
    public int Id;
    public int StateDataType;
    public int Value;
    public String Display;
    public boolean Enabled;

    public AirConState(int id, int stateDataType, int value, String display, boolean enabled) {
        Id = id;
        StateDataType = stateDataType;
        Value = value;
        Display = display;
        Enabled = enabled;
    }
}
