/*
 * Wraps android.util.Log with per-name loggers and two global switches. getLogger hands out one
 * shared instance per name from a Hashtable. Each print method checks its switch (debugEnabled for
 * debug, info and verbose, logEnabled for the rest) and the static logLevel. logLevel starts at
 * INFO, so verbose output and funcEnter/funcLeave stay silent until DebugMode lowers it to
 * VERBOSE. Messages are tagged with the logger name, thread name and calling method found by
 * buildCallerTag.
 */
package com.synenix.common;

import android.util.Log;

import java.util.Hashtable;

public class LeleLog {
	final static private String Tag = "[LeleSDK]";
	static private boolean debugEnabled = true;
	static private boolean logEnabled = true;
	
	/**
	 * A lower value means more output. A call passes when logLevel is at or below the call's
	 * level, with Android's VERBOSE < INFO < WARN < ERROR.
	 */
	static private int logLevel = Log.INFO;
	
	
	private static Hashtable<String, LeleLog> loggers = new Hashtable<String, LeleLog>();
	
	
	private String name;
	
	static public void DebugMode(){
		// 调试模式下输出verbose级别日志
		logLevel = Log.VERBOSE;
	}
	
	static public void Disenable() {
		LeleLog.debugEnabled = false;
	}
	
	static public void Enable() {
		LeleLog.debugEnabled = true;
	}
	
	private LeleLog(String name) {
		this.name = name;
	}
	
	private String buildCallerTag() {
		String tag = null;
		// Skips native frames, the Thread.getStackTrace frame and LeleLog's own frames, so the
		// first remaining frame is the method that called the logger. Returns null if no such
		// frame is found.
		StackTraceElement elements[] = Thread.currentThread().getStackTrace();
		if(elements != null) {
			for(StackTraceElement e : elements) {
				if(e.isNativeMethod()) continue;
				if((e.getClassName().equals(Thread.class.getName())) || 
						(e.getClassName().equals(getClass().getName()))) {
					continue;
				}
				
				tag = this.name + "[ " + Thread.currentThread().getName() + ": " 
						+ e.getMethodName() + " ]";	
				break;
			}
		}
		return tag;
	}
	
	/**
	 * The same name always returns the same instance, so callers can keep loggers in static
	 * fields.
	 */
	static public LeleLog getLogger(String name) {
		LeleLog logger = loggers.get(name);
		if(logger == null) {
			logger = new LeleLog(name);
			loggers.put(name, logger);
		}
		return logger;
	}
	
	public void funcEnter() {
		if(logEnabled && (logLevel <= Log.VERBOSE)) {
			String tag = this.buildCallerTag();
			if(tag != null) {
				Log.e(Tag, tag + " - " + "enter");
			}
		}
	}
	
	public void funcLeave() {
		if(logEnabled && (logLevel <= Log.VERBOSE)) {	
			String tag = this.buildCallerTag();
			if(tag != null) {
				Log.e(Tag, tag + " - " + "leave");
			}
		}
	}
	
	public void funcPrint() {
		if(logEnabled && (logLevel <= Log.INFO)) {
			String tag = this.buildCallerTag();
			if(tag != null) {
				Log.e(Tag, tag);
			}
		}
	}
	
	public void performancePrint(String module){
		this.printVerbose("performance--" + module);
	}
	
	public void printDebug(Object msg) {
		if(debugEnabled && (logLevel <= Log.INFO)) {
			String tag = this.buildCallerTag();
			if(tag != null) {
				Log.i(Tag, tag + " - " + msg);
			} else {
				Log.i(Tag, msg.toString());
			}
		}
	}

	public void printError(Object msg)
	{
		if(logEnabled && (logLevel <= Log.ERROR)) {
			String tag = this.buildCallerTag();
			if(tag != null) {
				Log.e(Tag, tag + " - " + msg);
			} else {
				Log.e(Tag, msg.toString());
			}
		}
	}
	
	public void printException(Exception ex) {
		// Logs the exception with its stack trace and no caller tag.
		if(logEnabled && (logLevel <= Log.ERROR)) {
			Log.e(Tag, "error", ex);
		}
	}
	
	public void printInfo(Object msg) {
		if(debugEnabled && (logLevel <= Log.INFO)) {
			String tag = this.buildCallerTag();
			if(tag != null) {
				Log.i(Tag, tag + " - " + msg);
			} else {
				Log.i(Tag, msg.toString());
			}
		}
	}
	//必须输出的log
	public void printNecessityLog(Object msg){
		// Ignores logLevel and debugEnabled, so it prints even when debug output is disabled.
		if(logEnabled) {
			String tag = this.buildCallerTag();
			if(tag != null) {
				Log.i(Tag, tag + " - " + msg);
			} else {
				Log.i(Tag, tag + " - " + msg);
			}
		}
	}
	
	public void printVerbose(Object msg) {
		if(debugEnabled && (logLevel <= Log.VERBOSE)) {
			String tag = this.buildCallerTag();
			if(tag != null) {
				Log.v(Tag, tag + " - " + msg);
			} else {
				Log.v(Tag, msg.toString());
			}
		}
	}
	
	public void printWarn(Object msg) {
		if(logEnabled && (logLevel <= Log.WARN)) {
			String tag = this.buildCallerTag();
			if(tag != null) {
				Log.w(Tag, tag + " - " + msg);
			} else {
				Log.w(Tag, msg.toString());
			}
		}
	}
}
