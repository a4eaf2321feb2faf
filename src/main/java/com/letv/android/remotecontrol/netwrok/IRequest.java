/*
 * Holds the settings of one request, filled through Builder and read by HttpRequestAsyncTask.
 * Builder writes straight into the single IRequest that create returns. A setter called after
 * create therefore changes the request already handed out, and calling create twice returns the
 * same object. The API path and the listener are set on the request itself, not through Builder.
 */
package com.letv.android.remotecontrol.netwrok;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * One request of the video API: where it goes, its query parameters, how often it is tried, and the
 * listener that gets the raw body back. T is the model the caller reads the body into.
 */
public class IRequest<T>
{
    public enum RequestMethod
    {
        GET
    }

    public enum RequestProtocol
    {
        HTTP, HTTPS
    }

    private RequestMethod requestMethod = RequestMethod.GET;
    private RequestProtocol requestProtocol = RequestProtocol.HTTP;
    private String urlString;
    /**
     * Defaults to one try; HttpRequestAsyncTask also turns any number below 1 into one try.
     */
    private int retryNumber = 1;
    /**
     * Target type for reading the body. HttpRequestAsyncTask passes the raw body on and leaves
     * reading it to the listener.
     */
    private Type modelType;
    /**
     * Query parameters; when this is null, the URL is used as it stands.
     */
    private Map<String, String> paramsMap;
    private Object tag;
    private String apiPath;
    /**
     * Receives the success or failure callback; when it is null, HttpRequestAsyncTask reports
     * nothing.
     */
    private OnNetworkCompleteListener<?> onNetworkCompleteListener;

    public RequestMethod getRequestMethod()
    {
        return requestMethod;
    }

    public RequestProtocol getRequestProtocol()
    {
        return requestProtocol;
    }

    public String getUrlString()
    {
        return urlString;
    }

    public int getRetryNumber()
    {
        return retryNumber;
    }

    public Type getModelType()
    {
        return modelType;
    }

    public Map<String, String> getParamsMap()
    {
        return paramsMap;
    }

    public Object getTag()
    {
        return tag;
    }

    public String getApiPath()
    {
        return apiPath;
    }

    public void setApiPath(String apiPath)
    {
        this.apiPath = apiPath;
    }

    public OnNetworkCompleteListener<?> getOnNetworkCompleteListener()
    {
        return onNetworkCompleteListener;
    }

    public void setOnNetworkCompleteListener(OnNetworkCompleteListener<?> onNetworkCompleteListener)
    {
        this.onNetworkCompleteListener = onNetworkCompleteListener;
    }

    public static class Builder<T>
    {
        private final IRequest<T> request = new IRequest<T>();

        public Builder<T> setRequestMethod(RequestMethod requestMethod)
        {
            request.requestMethod = requestMethod;
            return this;
        }

        public Builder<T> setRequestProtocol(RequestProtocol requestProtocol)
        {
            request.requestProtocol = requestProtocol;
            return this;
        }

        public Builder<T> setUrlString(String urlString)
        {
            request.urlString = urlString;
            return this;
        }

        public Builder<T> setRetryNumber(int retryNumber)
        {
            request.retryNumber = retryNumber;
            return this;
        }

        public Builder<T> setModelType(Type modelType)
        {
            request.modelType = modelType;
            return this;
        }

        public Builder<T> setParamsMap(Map<String, String> paramsMap)
        {
            request.paramsMap = paramsMap;
            return this;
        }

        public Builder<T> setTag(Object tag)
        {
            request.tag = tag;
            return this;
        }

        public IRequest<T> create()
        {
            return request;
        }
    }
}
