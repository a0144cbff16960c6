/*
 * Receives either the parsed result or the failure of one request.
 */
package com.dalneno.guessprice.net;

public abstract class DataCallBack<T> {

    public abstract void onSuccess(T obj);

    public abstract void onFail(Throwable t);
}
