package com.letv.leui.common.recommend.net;

/**
 * Told how a LeRecommendViewGroup's load goes: onStart, then onSuccess or onError, then
 * onFinish; the int is the recommendation server's HTTP status (0 when it gave none).
 */
public interface ILoadStatusListener {
    void onStart();

    void onSuccess(int status);

    void onError(int status, Exception error);

    void onFinish(int status);
}
