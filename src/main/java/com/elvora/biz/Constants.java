/*
 * Defines the device categories as name/index pairs, and text labels for common remote functions.
 * DeviceTypeUtil matches these names and indices against LetvDeviceType values, so a category's
 * name string is also its lookup key.
 */
package com.elvora.biz;

public class Constants {
	/**
	 * Pairs a category's display name with its index; DeviceTypeUtil compares name with
	 * String.equals and reads index directly.
	 */
	public static class UEI_Type {
		public UEI_Type(String name, int index){
			this.index = index;
			this.name = name;
		}
		public String name;
		public int index;
	}
	
	public static final UEI_Type DEVICE_TYPE_TV = new UEI_Type("TV", 0);
	public static final UEI_Type DEVICE_TYPE_IPTV = new UEI_Type("Cable, IPTV", 1);
	/**
	 * An alias of the IPTV instance, not a new object, so it shares the name "Cable, IPTV" and
	 * index 1; SMARTBOX likewise shares Video Accessory's name and index 2.
	 */
	public static final UEI_Type DEVICE_TYPE_WW_STB = DEVICE_TYPE_IPTV;
	public static final UEI_Type DEVICE_TYPE_VIDEO_ACCESSORY = new UEI_Type("Video Accessory", 2);
	public static final UEI_Type DEVICE_TYPE_SMARTBOX = DEVICE_TYPE_VIDEO_ACCESSORY;
	public static final UEI_Type DEVICE_TYPE_DSS = new UEI_Type("Satellite/DSS", 3);
	public static final UEI_Type DEVICE_TYPE_VCR = new UEI_Type("VCR", 4);
	public static final UEI_Type DEVICE_TYPE_DVD = new UEI_Type("DVD", 5);
	public static final UEI_Type DEVICE_TYPE_AUDIO = new UEI_Type("Receiver, Misc Audio", 6);
	public static final UEI_Type DEVICE_TYPE_AMPLIFIER = new UEI_Type("Amplifier", 7);
	public static final UEI_Type DEVICE_TYPE_CD = new UEI_Type("CD", 8);
	public static final UEI_Type DEVICE_TYPE_AIRCON = new UEI_Type("Aircon", 9);
	public static final UEI_Type DEVICE_TYPE_PROJECTOR = new UEI_Type("Projector", 10);
	/**
	 * These three categories use negative indices, keeping them outside the 0 to 10 range used by
	 * the others.
	 */
	public static final UEI_Type DEVICE_TYPE_LETV = new UEI_Type("LETV", -1);
	public static final UEI_Type DEVICE_TYPE_ALLUSE = new UEI_Type("AllUse", -2);
	public static final UEI_Type DEVICE_TYPE_STB = new UEI_Type("STB", -3);

	
	/**
	 * Function labels kept as exact strings, including case, spacing and punctuation such as the
	 * space in "Channel -".
	 */
	public static final String FUNCTION_POWER = "POWER";
	public static final String FUNCTION_DIGIT_1 = "Digit 1";
	public static final String FUNCTION_CHANNEL_MINUS = "Channel -";
	public static final String FUNCTION_CHANNEL_PLUS = "Channel +";
	public static final String FUNCTION_VOLUME_PLUS = "Volume +";
	public static final String FUNCTION_VOLUME_MINUS = "Volume -";
	
	public static final String FUNCTION_MENU = "Menu";
	public static final String FUNCTION_EXIT = "Exit";
	public static final String FUNCTION_DISPLAY = "Display (INFO | OSD)";
	
	public static final String FUNCTION_MUTE = "Mute";
	public static final String FUNCTION_PAUSE = "Pause";
	
	public static final String FUNCTION_INPUT = "Input";
	public static final String FUNCTION_MODE = "Mode";
}
