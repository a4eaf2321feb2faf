/*
 * Wraps any result, null included, in an ApiResponse whose code is 1, against the 0 used for
 * errors.
 */
package com.hzy.tvmao.ir.datasource;

import com.hzy.tvmao.model.legacy.api.ApiResponse;

public class ResultWrapper {

    public static <T> ApiResponse<T> wrap(final T result) {
        ApiResponse<T> response = new ApiResponse<T>();
        response.data = result;
        response.code = 1;
        return response;
    }

}
