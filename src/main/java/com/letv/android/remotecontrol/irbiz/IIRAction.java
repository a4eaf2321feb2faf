/*
 * Defines one sendable infrared action: a set of string keys naming remote-control functions, plus
 * methods to enable or disable the action, read its function name, send it and stop it. The
 * constants are plain string values that callers can compare against getFunctionName(); nothing in
 * this interface ties a constant to a signal. How send() and stop() transmit is left to each
 * implementation.
 */
package com.letv.android.remotecontrol.irbiz;

public interface IIRAction {
    /**
     * Key labels for TV, player and air-conditioner buttons. Several contain spaces, parentheses
     * or a pipe, such as "Display (INFO | OSD)", so a match needs the exact text, case included.
     */
    public static final String  FUNCTION_POWER           = "POWER",
                                FUNCTION_VOLUME_PLUS     = "Volume +",
                                FUNCTION_VOLUME_MINUS    = "Volume -",
                                FUNCTION_CHANNEL_PLUS    = "Channel +",
                                FUNCTION_CHANNEL_MINUS   = "Channel -",
                                FUNCTION_INPUT           = "Input",
                                FUNCTION_ZOOM_UP         = "Zoom_Up",
                                FUNCTION_ZOOM_DOWN       = "Zoom_Down",
                                FUNCTION_MUTE            = "Mute",
                                FUNCTION_BACK            = "Back",
                                FUNCTION_PLAY_PAUSE      = "Play_Pause",
                                FUNCTION_FORWARD         = "Forward",
                                FUNCTION_DIGIT_1         = "Digit 1",
                                FUNCTION_TEMP_UP         = "Temp_Up",
                                FUNCTION_TEMP_DOWN       = "Temp_Down",
                                FUNCTION_OPEN            = "Open",
                                FUNCTION_DISPLAY         = "Display (INFO | OSD)",
                                FUNCTION_PAUSE           = "Pause",
                                FUNCTION_RIGHT           = "Right",
                                FUNCTION_EXIT            = "Exit",
                                FUNCTION_MENU            = "Menu";

    /**
     * A second group of key labels. FUNCTION_MODE and FUNCTION_NAME_MODE hold the same text
     * "Mode". FUNCTION_NAME_POWER "Power" differs from FUNCTION_POWER "POWER" only by case, so
     * equals tells these two apart but equalsIgnoreCase does not.
     */
    public static final String  FUNCTION_MODE           = "Mode",
                                FUNCTION_NAME_POWER     = "Power",
                                FUNCTION_NAME_MODE      = "Mode",
                                FUNCTION_NAME_SLEEP     = "Sleep",
                                FUNCTION_NAME_POWERFUL  = "Powerful",
    							FUNCTION_NAME_TURBO     = "Turbo",
                                FUNCTION_NAME_FAN       = "Fan Speed",
                                FUNCTION_NAME_SWING_UP_DOWN   = "Swing Up/Down",
                                FUNCTION_NAME_AUXILIARY_HEAT  = "Auxiliary Heat",
                                FUNCTION_NAME_HEALTH    = "Health(Heat)",
                                FUNCTION_NAME_HEALTH_ENERGY   = "Health/Energy",
                                FUNCTION_NAME_SWING     =  "Swing, Swing Up/Down",
                                FUNCTION_NAME_CLEAN     = "Clean",
                                FUNCTION_NAME_LED_DISPLAY     = "LED_Display",

                                FUNCTION_NAME_TEMPER_UP    =  "Temperature Up",
                                FUNCTION_NAME_TEMPER_DOWN  =  "Temperature Down";


    /**
     * The enabled flag is only read and written through this pair; nothing declared here makes
     * send() consult it.
     */
    public boolean isEnabled();
    public void setEnabled(boolean isEnabled);
    public String getFunctionName();
    public void send();
    public void stop();

}
