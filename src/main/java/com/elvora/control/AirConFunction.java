package com.elvora.control;

/**
 * One function of an air conditioner's remote: a key (WidgetType 1) or a state it shows
 * (WidgetType 2); FunctionType is the StateDataType a state reports under.
 */
public class AirConFunction {
    public int Id;
    public String Name;
    public int WidgetType;
    public int FunctionType;

    public AirConFunction(int id, String name, int widgetType, int functionType) {
        Id = id;
        Name = name;
        WidgetType = widgetType;
        FunctionType = functionType;
    }
}
