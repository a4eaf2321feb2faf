package com.letv.android.remotecontrol.netwrok;

/**
 * Both callbacks get the original request back, so one listener can serve several requests and
 * tell them apart.
 */
public interface OnNetworkCompleteListener<T>
{
    /**
     * 网络请示成功之后的回调方法
     *
     * @param request  具体请示Request
     * @param response 网络请示结果
     */
    public void onNetworkCompleteSuccess(IRequest<T> request, String response);

    /**
     * 网络请示失败之后的回调方法
     *
     * @param request  具体请示Request
     * @param response 网络请示结果
     */
    public void onNetworkCompleteFailed(IRequest<T> request, String response);

}
