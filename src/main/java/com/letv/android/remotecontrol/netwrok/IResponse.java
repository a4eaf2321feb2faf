package com.letv.android.remotecontrol.netwrok;

/**
 * The envelope of every video API answer: an error number and message, and the data.
 */
public class IResponse<T>
{
    public int errno;
    public String errmsg;
    public T data;
}
