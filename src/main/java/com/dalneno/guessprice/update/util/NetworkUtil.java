/*
 * Reports the current connection as a coarse class code and answers simple Wi-Fi and connectivity
 * questions. getNetworkType reads the active connection and picks a raw type. Wi-Fi becomes a
 * sentinel, and mobile uses TelephonyManager's network type. getNetworkClassByType then maps that
 * value to 2G, 3G, 4G, Wi-Fi or not available.
 */
package com.dalneno.guessprice.update.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dalneno.guessprice.CustomApplication;

public class NetworkUtil {
    /**
     * The class codes returned by getNetworkType. Each is separate from the raw type values that
     * feed the mapping.
     */
    private static final int WIFI = 10;
    private static final int GPRS_2G = 50;
    private static final int GPRS_3G = 60;
    private static final int GPRS_4G = 70;
    private static final int NOT_AVAILABLE = 0;

    private static final int NETWORK_TYPE_LTE_CA = 19;
    /**
     * Negative sentinel that stands for Wi-Fi in the mapping. TelephonyManager's network types are
     * not negative, so it cannot clash with them.
     */
    private static final int NETWORK_TYPE_WIFI = -101;

    public static int getNetworkType() {
        // 0 also equals TelephonyManager.NETWORK_TYPE_UNKNOWN, so an unset value maps to
        // NOT_AVAILABLE.
        int networkClass = NOT_AVAILABLE;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) CustomApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            // Returns 0 directly, which is the same result the mapping would give for 0.
            if (info == null || !info.isAvailable() || !info.isConnected())
                return networkClass;

            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkClass = NETWORK_TYPE_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) CustomApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The raw mobile type is passed on as is. A new technology the switch does not
                // list comes out as NOT_AVAILABLE.
                networkClass = telephonyManager.getNetworkType();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getNetworkClassByType(networkClass);
    }

    /**
     * Example: NETWORK_TYPE_LTE gives 70, the Wi-Fi sentinel -101 gives 10, and an ethernet
     * connection, which leaves 0, gives 0.
     */
    private static int getNetworkClassByType(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return GPRS_2G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return GPRS_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case NETWORK_TYPE_LTE_CA:
                return GPRS_4G;
            case NETWORK_TYPE_WIFI:
                return WIFI;
            default:
                return NOT_AVAILABLE;
        }
    }

    /**
     * wifi
     *
     * @return
     */
    public static boolean isWifi() {
        // Checks only the type of the active network, not whether it is connected. A null manager
        // or no active network returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) CustomApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        if (connectivityManager != null) {
            activeNetInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络是否可用
     *
     * @return
     */
    public static boolean isNetwork() {
        // True only when an active network exists and is both available and connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) CustomApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        return info != null && info.isAvailable() && info.isConnected();
    }
}
