/*
 * Declares two shared string constants for the widget code and nothing else.
 */
package com.letv.leui.common.recommend.widget;

/**
 * 该接口主要用来提供一些这个插件需要的一些公共的常量
 */
public interface WidgetConstants {

	public static final String VERSION_CODE = "15";
	public static final String VERSION_DATE = "2015年03月24日11:25:37";

	
}
