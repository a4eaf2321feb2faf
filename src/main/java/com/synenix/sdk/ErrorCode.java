package com.synenix.sdk;

/**
 * NONE means success, and callers test results with != NONE. Declaration order fixes ordinal(), so
 * inserting a value shifts every value after it.
 */
public enum ErrorCode {
	/**
	 * 成功
	 */
	NONE,
	
	/**
	 * 参数错误
	 */
	PARAM_INVALID,
	
	/**
	 * 账号信息
	 */
	APPID_MISSING,
	/**
	 * APPID_INVALID means appId is present but not numeric, as checked in LeleAccout.validate.
	 */
	APPID_INVALID,
	APPKEY_MISSING,
	APPSECRET_MISSING,
	SERVICEURL_INVALID,
	
	
	/**
	 * 工具类未初始化
	 */
	UTILITY_UNINITIALIZED,
	
	
	/**
	 * 录音失败：设备无法启动，已被占用或强制占用(部分设备可强制占用)
	 */
	RECORDER_DEVICE_START_FAILED,
	
	/**
	 * 录音时长太短
	 */
	RECORD_VOICE_NOT_ENOUGH,
	
	
	/**
	 * 动态链接库加载失败
	 */
	JNILIB_LOAD_FAILED,
	
	
	/**
	 * 云端响应失败
	 */
	CLOUD_RESPONSE_FAILD,
	/**
	 * 云端返回数据异常
	 */
	CLOUD_RESPONSE_DATA_ERROR,
	/**
	 * 空内容或空语义
	 */
	CLOUD_RESPONSE_EMPTY_RESULT,

	
	/**
	 * 云端请求连接失败
	 */
	CLOUD_REQUEST_CONNECT_FAILED,
	
	
	/**
	 * 云端请求超时
	 */
	CLOUD_REQUEST_TIME_OUT,
	
	
	/**
	 * 本地引擎未初始化
	 */
	LOCAL_ENGINE_UNINITIALIZED,
	
	/**
	 * 本地引擎初始化失败
	 */
	LOCAL_ENGINE_INIT_FAILED,
	
	
	/**
	 * 本地引擎工作失败
	 */
	LOCAL_ENGINE_FAILED,
	

	/**
	 * 资源文件不存在
	 */
	LOCAL_ENGINE_INIT_RES_NOT_FOUND,
	
	/**
	 * 资源文件格式错误
	 */
	LOCAL_ENGINE_INIT_RES_FORMAT_ERROR,
	
	
	/**
	 * 词典加载出错
	 */
	LOCAL_ENGINE_DIC_SET_ERROR,
	
	
	/**
	 * 配置信息缺失
	 */
	CONFIG_MISSING,
	
	
	/**
	 * TTS初始化失败
	 */
	SYNTH_INIT_FAILED,

	/**
	 * 空内容或空语义
	 */
	EMPTY_RESULT,

	/**
	 * 音频设备错误
	 */
	AUDIO_DEVICE_ERROR,
	
	
	/**
	 * 未知错误
	 */
	UNKNOWN
	
}
