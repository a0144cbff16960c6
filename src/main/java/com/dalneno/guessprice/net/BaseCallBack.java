/*
 * Adapts a Retrofit callback to a DataCallBack and removes the request's entry from the shared
 * call map once a response or failure arrives.
 */
package com.dalneno.guessprice.net;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @param <T> 数据实体类型
 */
public class BaseCallBack<T> implements Callback<T> {
    private Map<Class<?>, Call<?>> mCallList;
    private Class<?> mClazz;
    private DataCallBack<T> mDataCallBack;

    BaseCallBack(Map<Class<?>, Call<?>> callList, Class<?> clazz, DataCallBack<T> dataCallBack) {
        this.mCallList = callList;
        this.mClazz = clazz;
        this.mDataCallBack = dataCallBack;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (mCallList != null) {
            // Removing the entry makes isReqRunning false for this response type, even when the
            // call was cancelled.
            mCallList.remove(mClazz);
        }
        //请求被取消，不处理
        if (call.isCanceled()) {
            return;
        }
        if (mDataCallBack == null) {
            return;
        }
        //有返回数据则成功，否则按服务器异常处理
        if (response != null && response.body() != null) {
            mDataCallBack.onSuccess(response.body());
        } else {
            Log.e("BaseCallBack", "服务器异常");
            mDataCallBack.onFail(new Exception("服务器异常"));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (mCallList != null) {
            mCallList.remove(mClazz);
        }
        //请求被取消，不处理
        if (call.isCanceled()) {
            return;
        }
        if (mDataCallBack == null) {
            return;
        }
        Log.e("BaseCallBack", "t = " + t);
        // A Gson parse failure is replaced by a generic exception; every other failure is passed
        // on unchanged.
        if (t instanceof JsonSyntaxException) {
            //解析异常
            Log.e("BaseCallBack", "数据解析异常");
            mDataCallBack.onFail(new Exception("数据解析异常"));
            return;
        }
        mDataCallBack.onFail(t);
    }
}
