/*
 * Shared string keys for talking to the push app: its package, service class and send permission,
 * the broadcast actions it uses, and the Intent extra names and values that ForwardEngine,
 * RegistEngine and the receivers read and write.
 */
package com.letv.android.io.utils;

public class Constants {

	/**
	 * PUSH_PKG and PUSH_SERVICE_CLASS together form the explicit component that
	 * SystemUtils.getPushComp targets.
	 */
	public static final String PUSH_PKG = "com.stv.stvpush";
	public static final String PUSH_SERVICE_CLASS = "com.stv.stvpush.service.StvPushService";
	/**
	 * A receiver registered with this permission accepts broadcasts only from senders that hold
	 * it.
	 */
	public static final String PUSH_SEND_PERMISSION = "com.stv.stvpush.permission.SEND_PUSH";

	public static final String ACTION_SERVICE_PUSH = "com.stv.stvpush.ACTION_SERVICE_PUSH";
	public static final String ACTION_RECEIVE_PUSH_NOTIFICATION = "com.stv.stvpush.ACTION_RECEIVE_PUSH_NOTIFICATION";
	public static final String ACTION_RECEIVE_PUSH_MESSAGE = "com.stv.stvpush.ACTION_RECEIVE_PUSH_MESSAGE";
	public static final String ACTION_RECEIVE_PUSH_COMMAND = "com.stv.stvpush.ACTION_RECEIVE_PUSH_COMMAND";
	public static final String ACTION_CLICK_NOTIFICATION = "com.stv.stvpush.ACTION_CLICK_NOTIFICATION";

	public static final String EXTRA_MODULE = "module";
	public static final String EXTRA_VALUE_RESULT = "value_result";
	public static final String EXTRA_PKG = "pkg";
	public static final String EXTRA_MSG_TYPE = "msg_type";
	/**
	 * Prefix for request and command values; EXTRA_VALUE_REGISTER is both sent as the register
	 * request and matched against the command of incoming results.
	 */
	public static final String EXTRA_VALUE = "com.stv.stvpush.EXTRA_VALUE_";
	public static final String EXTRA_VALUE_COMMAND = "value_command";
	public static final String EXTRA_VALUE_REGISTER = EXTRA_VALUE
			+ "FORWARD_REGISTER";
	public static final String EXTRA_VALUE_TOPICS = "topics";
	public static final String EXTRA_VALUE_REGID = "value_regid";
	public static final String EXTRA_VALUE_ERROR_INFO = "value_error_info";
	public static final String EXTRA_VALUE_FORWARD_IN = EXTRA_VALUE
			+ "FORWARD_IN";
	public static final String EXTRA_VALUE_MESSAGE = "value_message";
	public static final String EXTRA_SDK_VERSION = "sdk_version";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_PUSH = "extra_push";
	public static final String EXTRA_SERVICE_ID = "service_id";

}
