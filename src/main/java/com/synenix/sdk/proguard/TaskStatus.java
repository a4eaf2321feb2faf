package com.synenix.sdk.proguard;

/**
 * Outcome of a request on a recognition task; NONE means no error.
 */
public enum TaskStatus {
	/**
	 * 无错误
	 */
	NONE,
	/**
	 * 无效参数
	 */
	PARAM_INVALID,
	/**
	 * 当前识别任务不存在
	 */
	NO_TASK_IN_WORK
}
