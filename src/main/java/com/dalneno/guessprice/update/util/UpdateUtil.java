package com.dalneno.guessprice.update.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.update.UpdateManager;
import com.dalneno.guessprice.utils.common.AppInfoUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 更新帮助类
 */
public class UpdateUtil {
    private static final String AUTHORITY = "com.dalneno.guessprice.fileprovider";

    /**
     * 当前版本号
     *
     * @return
     */
    public static int getVersionCode() {
        return AppInfoUtil.getVersionCode();
    }

    /**
     * 当前版本名
     *
     * @return
     */
    public static String getVersionName() {
        return AppInfoUtil.getVersionName();
    }

    /**
     * 包名
     *
     * @return
     */
    public static String getPackageName() {
        return AppInfoUtil.getPackageName();
    }

    /**
     * 屏幕分辨率，宽*高
     *
     * @return
     */
    public static String getScreenSize() {
        DisplayMetrics metrics = CustomApplication.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * cpu架构
     *
     * @return
     */
    public static String getCpu() {
        return Build.CPU_ABI;
    }

    /**
     * ANDROID_ID
     *
     * @return
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(CustomApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 运营商
     *
     * @return
     */
    public static String getCarrier() {
        // The SIM's MCC+MNC (e.g. 46000), not its display name: the value travels in an HTTP
        // header, which OkHttp refuses when it holds non-ASCII text such as "中国移动".
        TelephonyManager manager = (TelephonyManager) CustomApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperator();
    }

    /**
     * 公参拼成json，放进请求头common
     *
     * @param map
     * @return
     */
    public static String splitJson(ArrayMap<String, String> map) {
        return new Gson().toJson(map);
    }

    /**
     * 签名
     *
     * @param urlParams
     * @param commonMap
     * @return
     */
    public static String buildSign(ArrayMap<String, String> urlParams, ArrayMap<String, String> commonMap) {
        // md5(k1=v1&k2=v2&...&kn=vn + KEY), lower-case hex: the url parameters and the common
        // parameters together, sorted by key; the key is appended plain (no "&key="), since no
        // map the callers send names it. Null values are left out, as the common header's JSON
        // leaves them out.
        TreeMap<String, String> params = new TreeMap<>();
        params.putAll(urlParams);
        params.putAll(commonMap);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        builder.append(UpdateManager.KEY);
        return AppInfoUtil.getMD5(builder.toString());
    }

    /**
     * 该版本apk的保存路径
     *
     * @param versionCode
     * @param versionName
     * @return
     */
    public static String formatApkName(String versionCode, String versionName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + Constant.DOWNLOAD_DIR_PATH + "/GuessPrice_" + versionCode + "_" + versionName + ".apk";
    }

    /**
     * 该版本apk是否已下载
     *
     * @param versionCode
     * @param versionName
     * @return
     */
    public static boolean checkApkExist(String versionCode, String versionName) {
        return new File(formatApkName(versionCode, versionName)).exists();
    }

    /**
     * 打开系统安装界面
     *
     * @param path
     */
    public static void installApk(String path) {
        Context context = CustomApplication.getContext();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
