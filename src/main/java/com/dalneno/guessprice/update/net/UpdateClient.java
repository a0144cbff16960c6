/*
 * Builds the Retrofit clients for the update flow and starts the version check. A lazily created
 * singleton holds one API for checks. getApi builds a separate client whose response bodies are
 * wrapped with a download listener. A check builds query parameters and signs them with
 * HeaderProvider. It runs the request on the io scheduler and delivers the result on the main
 * thread, either to a caller's observer or to an UpdateListener.
 */
package com.dalneno.guessprice.update.net;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.dalneno.guessprice.update.UpdateListener;
import com.dalneno.guessprice.update.UpdateService;
import com.dalneno.guessprice.update.bean.UpdateBodyInfo;
import com.dalneno.guessprice.update.util.HeaderProvider;
import com.dalneno.guessprice.update.util.UpdateUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateClient {
    /**
     * Created on first use inside getInstance, under a class lock with a second null check.
     */
    private static UpdateClient mInstance;
    /**
     * Built once in the constructor and shared by both check methods. Downloads use getApi
     * instead.
     */
    private UpdateApi mApi;

    private UpdateClient() {
        if (mApi == null) {
            //日志过滤器
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            //关于这个LEVEL有如下的几个选项
            //NONE   不打印log
            //BODY   打印所有log
            //HEADER 只打印请求和响应头log信息
            //BASIC  只打印请求行和状态行log信息
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Returns each response unchanged, by rebuilding it from its own builder.
            Interceptor rewriteCacheControlInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originResponse = chain.proceed(chain.request());
                    return originResponse.newBuilder().build();
                }
            };

            // Both timeouts are 10 seconds. The logging interceptor is added first, so it wraps
            // the pass-through one, and at BODY level it logs full request and response bodies.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS) // 连接超时10s
                    .readTimeout(10, TimeUnit.SECONDS) // 读取超时10s
                    .addInterceptor(logging)
                    .retryOnConnectionFailure(true)//设置出现错误进行重新连接。
                    .addInterceptor(rewriteCacheControlInterceptor)
                    .build();

            // The Gson converter maps JSON replies onto UpdateBodyInfo. The RxJava2 adapter lets
            // UpdateApi methods return Observable.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl("http://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            mApi = retrofit.create(UpdateApi.class);
        }
    }

    public static UpdateClient getInstance() {
        if (mInstance == null) {
            synchronized (UpdateClient.class) {
                if (mInstance == null) {
                    mInstance = new UpdateClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sends the same request as checkUpdate but hands the raw result to the caller's observer,
     * which then owns all success and failure handling.
     */
    public void checkVersion(BaseObserver<UpdateBodyInfo> observer) {
        ArrayMap<String, String> urlParams = new ArrayMap<>();
        // The same map is signed and also supplies the query values, so the values sent always
        // match the values signed.
        urlParams.put("versioncode", String.valueOf(UpdateUtil.getVersionCode()));
        urlParams.put("packagename", UpdateUtil.getPackageName());

        // The header map holds every common field plus a sign built from these URL parameters and
        // those fields. UpdateUtil.splitJson turns it into the single string sent as the common
        // header.
        String commonParams = UpdateUtil.splitJson(HeaderProvider.getInstance().getHeader(urlParams));// 封装公参

        // The request runs on the io scheduler and the result arrives on the main thread, so the
        // observer may touch the UI.
        mApi.checkUpdate(commonParams, urlParams.get("versioncode"), urlParams.get("packagename"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 接口请求
     *
     * @param listener
     */
    public void checkUpdate(final UpdateListener listener) {
        ArrayMap<String, String> urlParams = new ArrayMap<>();
        urlParams.put("versioncode", String.valueOf(UpdateUtil.getVersionCode()));
        urlParams.put("packagename", UpdateUtil.getPackageName());

        String commonParams = UpdateUtil.splitJson(HeaderProvider.getInstance().getHeader(urlParams));// 封装公参

        mApi.checkUpdate(commonParams, urlParams.get("versioncode"), urlParams.get("packagename"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateBodyInfo>() {

                    // Logs the whole reply, re-serialized to JSON, then passes it on. With a null
                    // listener the request still runs but the result is dropped.
                    @Override
                    public void onSuccess(UpdateBodyInfo value) {
                        if (listener != null) {
                            Gson gson = new Gson();
                            String result = gson.toJson(value);
                            Log.e("UpdateManager", "result = " + result);
                            listener.showDialog(value);
                        }
                    }

                    // A failure reaches the listener as showDialog(null), so listener code must
                    // treat null as a failed check.
                    @Override
                    public void onFail(Throwable e) {
                        if (listener != null) {
                            Log.e("UpdateManager", String.valueOf(e.getMessage()));
                            listener.showDialog(null);
                        }
                    }
                });
    }

    /**
     * 创建响应体带下载进度回调的接口
     *
     * @param listener
     * @return
     */
    public UpdateApi getApi(final UpdateService.DownloadListener listener) {
        // Each call builds a new OkHttp client and Retrofit instance, nothing is cached. Every
        // response body is wrapped in UpdateResponseBody together with the listener before
        // Retrofit reads it.
        Interceptor rewriteResponseInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse
                        .newBuilder()
                        .body(new UpdateResponseBody(originalResponse.body(), listener))
                        .build();
            }
        };

        //日志过滤器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //关于这个LEVEL有如下的几个选项
        //NONE   不打印log
        //BODY   打印所有log
        //HEADER 只打印请求和响应头log信息
        //BASIC  只打印请求行和状态行log信息
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS) // 连接超时10s
                .readTimeout(10, TimeUnit.SECONDS) // 读取超时10s
                .addInterceptor(logging)
                .retryOnConnectionFailure(true)//设置出现错误进行重新连接。
                .addInterceptor(rewriteResponseInterceptor)
                .build();

        // Retrofit requires a base URL even though downloadFile passes a full URL through @Url.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(UpdateApi.class);
    }
}
