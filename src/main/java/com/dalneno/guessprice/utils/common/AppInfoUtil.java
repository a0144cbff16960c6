/*
 * Static helpers for the running app and device: a device id cached in Constant.UUID, the
 * package's version data, installed-app checks, MD5 hex digests and posting work to the main
 * thread. Methods without a Context parameter that query the system go through
 * CustomApplication.getContext(), so they need its onCreate to have run first. getUUID is the
 * exception: it uses the context passed in.
 */
package com.dalneno.guessprice.utils.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.constants.Constant;

import java.security.MessageDigest;

public class AppInfoUtil
{
    /**
     * 设备id：已授权读取手机状态时取IMEI，否则取ANDROID_ID，存入Constant.UUID
     */
    public static void initUUID()
    {
        initUUID(CustomApplication.getContext());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static void initUUID(Context context)
    {
        // It starts empty so that a missing permission, a thrown exception or a null IMEI all fall
        // through to the ANDROID_ID check below.
        String uuid = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            try
            {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                uuid = tm.getDeviceId();
            } catch (Exception e)
            {
                // Newer systems refuse the IMEI to ordinary apps; ANDROID_ID is used instead.
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(uuid))
        {
            uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        Constant.UUID = uuid;
    }

    public static String getUUID(Context context)
    {
        // The id is filled lazily: a null or empty cache triggers a fresh lookup, and once it is
        // set, later calls return the stored value without checking the permission again.
        if (TextUtils.isEmpty(Constant.UUID))
        {
            initUUID(context);
        }
        return Constant.UUID;
    }

    public static String getPackageName()
    {
        return CustomApplication.getContext().getPackageName();
    }

    public static int getVersionCode()
    {
        PackageInfo info = getPackageInfo();
        // 0 here, and an empty name below, are the fallbacks when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName()
    {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo()
    {
        try
        {
            return CustomApplication.getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isAppInstalled(String packageName)
    {
        try
        {
            CustomApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
     */
    public static String getMD5(String content)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
            {
                // Masking with 0xff turns the signed byte into 0–255, and %02x pads it to two
                // digits. For example, byte -1 gives "ff" and byte 10 gives "0a", so the 16-byte
                // digest always makes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e)
        {
            // Every Java platform must provide UTF-8 and MD5, so this only turns checked
            // exceptions that cannot occur into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts to the main looper, so the runnable runs later even when called on the UI thread.
     */
    public static void runOnUiThread(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
