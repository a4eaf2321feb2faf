/*
 * Wraps the outcome of an API call as a response code, a message, optional decoded data and raw
 * bytes, built either directly from a code or from an ApiResponse. Callers test isSuccess, which
 * accepts only code 1, and read the message and data through the accessors.
 */
package com.hzy.tvmao.async.result;

import com.hzy.tvmao.model.legacy.api.ApiResponse;

import java.util.List;

public class ModelBean<T> {

	private String taskKey;

	private int respCode;

	private String respMsg;

	private byte[] rawData = null;

	private Object data = null;

	private List<?> items = null;

	public ModelBean(int code) {
		this.respCode = code;
	}

	public ModelBean(int code, String msg, Object data) {
		this.respCode = code;
		this.respMsg = msg;
		this.data = data;
	}

	/**
	 * A null response becomes a failed bean with code 0 and a fixed message instead of throwing,
	 * so callers can still check isSuccess.
	 */
	public ModelBean(ApiResponse<?> resp) {
		if (resp != null) {
			this.respCode = resp.code;
			this.respMsg = resp.msg;
			this.data = resp.data;
			this.rawData = resp.rawData;
		} else {
			this.respCode = 0;
			this.respMsg = "null was responsed";
		}
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return respCode == 1;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ModelBean")
			.append(" [ taskKey=")
			.append(taskKey)
			.append(", respCode=")
			.append(respCode)
			.append(", respMsg=")
			.append(respMsg)
			.append(", data=")
			.append(data).append("]");
		return sb.toString();
	}

}
