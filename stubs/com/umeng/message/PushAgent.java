/*
 * Stand-in for UMeng push, which can't run here (its classes fail the JVM's bytecode
 * verification), and whose push server can't be had. register() answers with a device token made
 * once and kept on the device; the handlers given here can be had back, so that a run hands them
 * a message as the push service would.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final String SP_NAME = "umeng_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent mInstance;

    private final Context mContext;
    private int mPlaySound;
    private int mPlayLights;
    private int mPlayVibrate;
    private UmengMessageHandler mMessageHandler;
    private UmengNotificationClickHandler mClickHandler;

    /**
     * One agent per application; a new application (a new process) gets a new one.
     */
    public static synchronized PushAgent getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new PushAgent(appContext);
        }
        return mInstance;
    }

    private PushAgent(Context context) {
        mContext = context;
    }

    /**
     * 每个Activity启动时调用；这里没有推送服务可统计，只记日志
     */
    public void onAppStart() {
        Log.d(TAG, "onAppStart");
    }

    public void setNotificationPlaySound(int playSound) {
        mPlaySound = playSound;
    }

    public void setNotificationPlayLights(int playLights) {
        mPlayLights = playLights;
    }

    public void setNotificationPlayVibrate(int playVibrate) {
        mPlayVibrate = playVibrate;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }

    /**
     * The token is made on the first call and kept in SharedPreferences; onSuccess gets it on the
     * main looper.
     */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }
}
