/*
 * Runs network requests on a shared pool of six threads through a lazily created singleton.
 * getInstance builds the single instance, and its constructor calls init to create the pool. start
 * then attaches the completion listener to the request and submits a new HttpRequestAsyncTask for
 * it on that pool.
 */
package com.letv.android.remotecontrol.netwrok;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestManager
{

    /**
     * 单例模式 模式HttpRequestManager
     */
    private static HttpRequestManager httpRequestManager = null;

    /**
     * Fixed pool created by init; while six requests are running, a seventh waits in the pool's
     * queue until a thread is free.
     */
    private ExecutorService executorService;

    /**
     * 初始化线程池
     */
    public void init()
    {
        executorService = Executors.newFixedThreadPool(6);
    }

    /**
     * 执行请求的过程的方法<br>
     *
     * @param request                    请示request
     * @param onNetworkCompleteListener 请示回调接口
     */
    public void start(IRequest<?> request, OnNetworkCompleteListener<?> onNetworkCompleteListener)
    {
        // The listener is attached before the task is submitted, so it is already on the request
        // when a pool thread picks the request up.
        request.setOnNetworkCompleteListener(onNetworkCompleteListener);
        HttpRequestAsyncTask httpRequestAsyncTask = new HttpRequestAsyncTask();
        httpRequestAsyncTask.executeOnExecutor(executorService, request);
    }

    /**
     * 单例模式<br>
     *
     * @return HttpRequestManager单例对象
     */
    public static synchronized HttpRequestManager getInstance()
    {
        if (httpRequestManager == null)
        {
            httpRequestManager = new HttpRequestManager();
        }
        return httpRequestManager;
    }

    /**
     * 私有的构造方法
     */
    private HttpRequestManager()
    {
        init();
    }


}
