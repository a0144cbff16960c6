/*
 * Stand-in for UMeng's common SDK, which can't run here (its classes fail the JVM's bytecode
 * verification): init only logs the app key and channel it is given, when logging is on.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static boolean sLogEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (sLogEnabled) {
            Log.i(TAG, "init appKey = " + appKey + " channel = " + channel + " deviceType = " + deviceType);
        }
    }
}
