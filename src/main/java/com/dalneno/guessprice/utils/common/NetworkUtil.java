package com.dalneno.guessprice.utils.common;

import android.content.Context;

/**
 * Network checks for the screens; the reading itself is done by update.util.NetworkUtil, which
 * always uses the application context.
 */
public class NetworkUtil
{
    // The network classes returned by update.util.NetworkUtil.getNetworkType()
    private static final int WIFI = 10;
    private static final int GPRS_2G = 50;
    private static final int GPRS_3G = 60;
    private static final int GPRS_4G = 70;

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context)
    {
        return com.dalneno.guessprice.update.util.NetworkUtil.isNetwork();
    }

    /**
     * 网络类型：WIFI、2G、3G、4G，其他连接为UNKNOWN，未连接为NONE
     */
    public static String getNetTypeString(Context context)
    {
        switch (com.dalneno.guessprice.update.util.NetworkUtil.getNetworkType())
        {
            case WIFI:
                return "WIFI";
            case GPRS_2G:
                return "2G";
            case GPRS_3G:
                return "3G";
            case GPRS_4G:
                return "4G";
            default:
                return isNetworkAvailable(context) ? "UNKNOWN" : "NONE";
        }
    }
}
