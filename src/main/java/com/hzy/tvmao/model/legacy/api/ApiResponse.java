package com.hzy.tvmao.model.legacy.api;

/**
 * A data request's answer: code 1 is success, with its data.
 */
public class ApiResponse<T> {

    public int code;
    public String msg;
    public T data;
    public byte[] rawData;

    public boolean isSuccess() {
        return code == 1;
    }

    public static <T> ApiResponse<T> error(int code, String msg) {
        ApiResponse<T> response = new ApiResponse<T>();
        response.code = code;
        response.msg = msg;
        return response;
    }
}
