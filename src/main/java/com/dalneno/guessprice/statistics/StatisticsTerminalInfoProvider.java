/*
 * Collects device, SIM, screen, memory, storage, Wi-Fi and app version details once into a shared
 * StatisticsTerminalInfo and hands out copies as StatisticsEntryInfo objects. The first
 * constructor call fills the static mTerminalInfo, and getTerminalInfoProvider keeps one instance
 * through double-checked locking on the volatile mProvider. Cell location and network type are not
 * gathered at construction. getEntryInfo writes them into the shared object whenever isInit is
 * false, and StatisticsRunTask clears that flag on exit so the next call reads them again.
 */
package com.dalneno.guessprice.statistics;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.statistics.cellInfo.StatisticsEntryInfo;
import com.dalneno.guessprice.statistics.cellInfo.StatisticsTerminalInfo;
import com.dalneno.guessprice.utils.common.AppInfoUtil;
import com.dalneno.guessprice.utils.common.NetworkUtil;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 终端信息统计
 */

public class StatisticsTerminalInfoProvider {

    /**
     * volatile makes the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private static volatile StatisticsTerminalInfoProvider mProvider;
    /**
     * Static, so even extra instances made through the public constructor share and reuse one
     * snapshot.
     */
    private static StatisticsTerminalInfo mTerminalInfo = null;
    public boolean isInit = false;

    public static StatisticsTerminalInfoProvider getTerminalInfoProvider() {
        if (mProvider == null) {
            synchronized (StatisticsTerminalInfoProvider.class) {
                if (mProvider == null) {
                    mProvider = new StatisticsTerminalInfoProvider();
                }
            }
        }
        return mProvider;
    }

    public StatisticsTerminalInfoProvider() {
        // Only the first construction gathers device info; later ones keep the existing snapshot.
        if (mTerminalInfo == null) {
            mTerminalInfo = getTerminalInfo(CustomApplication.getContext());
        }
    }

    /**
     * Fills every field except lbs and net, which getEntryInfo adds lazily.
     */
    private StatisticsTerminalInfo getTerminalInfo(Context context) {
        StatisticsTerminalInfo info = new StatisticsTerminalInfo();
        setId(info);
        initTelephonyInfo(context, info);
        initLcdInfo(context, info);
        initPhoneInfo(info);
        initRamInfo(info);
        initRomInfo(info);
        initMacInfo(context, info);
        initApkInfo(context, info);
        setChIdAndCpId(info);
        return info;
    }

    /**
     * 设置UUID、OpenId
     *
     * @param stInfo
     */
    private void setId(StatisticsTerminalInfo stInfo) {
        stInfo.setUuid(Constant.UUID);
        stInfo.setOpenId(Constant.OPEN_ID);
        stInfo.setDeviceId(Constant.PUSH_TOKEN);
    }

    /**
     * 设置渠道ID和产品ID
     *
     * @param stInfo
     */
    private void setChIdAndCpId(StatisticsTerminalInfo stInfo) {
        stInfo.setCh(Constant.CHANNEL_ID);
        stInfo.setAppId(Constant.APP_ID);
    }

    /**
     * 初始化IMSI、IMEI信息
     *
     * @param context      上下文
     * @param terminalInfo 终端信息
     */
    private void initTelephonyInfo(Context context, StatisticsTerminalInfo terminalInfo) {
        String imsi = "";
        String imei = "";
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager
                .PERMISSION_GRANTED) {
            // Both ids are read only when READ_PHONE_STATE is granted; otherwise they stay empty.
            imsi = tManager.getSubscriberId();
            imei = tManager.getDeviceId();
        }
        terminalInfo.setImsi(TextUtils.isEmpty(imsi) ? "" : imsi);
        // An empty IMEI, or one containing eight consecutive zeros, is replaced by Constant.UUID,
        // so imei is always filled.
        if (TextUtils.isEmpty(imei) || imei.contains("00000000")) {
            imei = Constant.UUID;
        }
        terminalInfo.setImei(imei);
    }

    /**
     * 初始化屏幕信息
     *
     * @param context
     * @param stInfo
     */
    private void initLcdInfo(Context context, StatisticsTerminalInfo stInfo) {
        // 获取屏幕信息
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width by height in pixels, e.g. "1080x1920".
        stInfo.setLcd(dm.widthPixels + "x" + dm.heightPixels);
    }

    /**
     * 初始化手机信息
     *
     * @param stInfo
     */
    private void initPhoneInfo(StatisticsTerminalInfo stInfo) {
        stInfo.setMf(Build.MANUFACTURER);
        stInfo.setPt(Build.HARDWARE);
        stInfo.setSys(Build.VERSION.RELEASE);
        stInfo.setMd(Build.MODEL);
        stInfo.setCpu(Build.CPU_ABI);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // pn holds the Bluetooth adapter name and stays unset on devices without an adapter.
            stInfo.setPn(bluetoothAdapter.getName());
        }
    }

    /**
     * 初始化ram信息
     *
     * @param stInfo
     */
    private void initRamInfo(StatisticsTerminalInfo stInfo) {
        // android.os.Process.readProcLines is called by reflection to fill sizes[0] with the
        // MemTotal value from /proc/meminfo, in kB. If the call fails, sizes[0] stays -1 and ram
        // is left unset; e.g. 3906980 kB gives "3815M".
        String[] sysMemInfo = {"MemTotal:"};
        long[] sizes = {-1};
        try {
            Class<?> clazz = Class.forName("android.os.Process");
            Method readProcLines = clazz.getMethod("readProcLines", String.class, String[].class, long[].class);
            Object process = clazz.newInstance();
            readProcLines.invoke(process, "/proc/meminfo", sysMemInfo, sizes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sizes[0] != -1) {
            stInfo.setRam(Long.toString((sizes[0]) / 1024) + "M");
        }
    }

    /**
     * 初始化rom信息
     *
     * @param stInfo
     */
    private void initRomInfo(StatisticsTerminalInfo stInfo) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Total bytes of the data partition; e.g. 6,000,000 blocks of 4096 bytes is 24,576,000,000
        // bytes, which gives "23437M" after two integer divisions by 1024.
        long totalSize = totalBlocks * blockSize;
        stInfo.setRom(Long.toString(totalSize / 1024 / 1024) + "M");
    }

    /**
     * 获取lbs信息
     *
     * @param context
     * @param stInfo
     */
    @SuppressWarnings("deprecation")
    private void initLbsInfo(Context context, StatisticsTerminalInfo stInfo) {
        CellLocation location = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = "";
        // Operator and cell are read only with ACCESS_COARSE_LOCATION and a non-null
        // TelephonyManager. Otherwise the result is "000:00:0:0".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED && tm != null) {
            operator = tm.getSimOperator();
            location = tm.getCellLocation();
        }
        int lac = 0;
        int cellid = 0;
        if (location != null) {
            // Only GSM cell locations supply lac and cid; other kinds leave both at 0.
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsmLocation = (GsmCellLocation) location;
                lac = gsmLocation.getLac();
                cellid = gsmLocation.getCid();
            }
        }
        String mcc = "000";
        String mnc = "00";
        if (!TextUtils.isEmpty(operator)) {
            // The SIM operator string is the 3-digit MCC followed by the MNC; e.g. "46000" gives
            // mcc "460" and mnc "00", and the final value is "460:00:<cellid>:<lac>".
            mcc = operator.substring(0, 3);
            mnc = operator.substring(3);
        }
        StringBuilder whereBuffer = new StringBuilder(mcc).append(":").append(mnc)
                .append(":").append(Integer.toString(cellid)).append(":")
                .append(Integer.toString(lac));
        stInfo.setLbs(whereBuffer.toString());
    }

    /**
     * 初始化mac地址
     *
     * @param context
     * @param stInfo
     */
    private void initMacInfo(Context context, StatisticsTerminalInfo stInfo) {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Any exception while reaching the Wi-Fi service leaves mac as the empty string.
            mac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stInfo.setMac(mac);
    }

    /**
     * 获取app信息
     *
     * @param context
     * @param stInfo
     */
    private void initApkInfo(Context context, StatisticsTerminalInfo stInfo) {
        String packageName = AppInfoUtil.getPackageName();
        String version = "";
        int verCode = 0;
        stInfo.setApk(packageName);
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            verCode = info.versionCode;
            version = info.versionName;
        } catch (Exception e) {
            verCode = 0;
            version = "";
        }
        stInfo.setVer(verCode + "");
        stInfo.setVerName(version);
    }

    /**
     * 设置联网信息
     *
     * @param context
     * @param stInfo
     */
    private void initNetInfo(Context context, StatisticsTerminalInfo stInfo) {
        String networkType = NetworkUtil.getNetTypeString(context);
        stInfo.setNet(networkType);
    }

    /**
     * Returns a new object on each call with fields copied from the shared snapshot, so callers
     * can set their own fields without changing it.
     */
    public StatisticsEntryInfo getEntryInfo(Context context) {
        if (!isInit) {
            isInit = true;
            // lbs
            initLbsInfo(context, mTerminalInfo);
            // 联网
            initNetInfo(context, mTerminalInfo);
        }
        StatisticsEntryInfo entryInfo = new StatisticsEntryInfo();
        entryInfo.setDeviceId(mTerminalInfo.getDeviceId());
        entryInfo.setImsi(mTerminalInfo.getImsi());
        entryInfo.setImei(mTerminalInfo.getImei());
        entryInfo.setLcd(mTerminalInfo.getLcd());
        entryInfo.setMf(mTerminalInfo.getMf());
        entryInfo.setPt(mTerminalInfo.getPt());
        entryInfo.setRam(mTerminalInfo.getRam());
        entryInfo.setRom(mTerminalInfo.getRom());
        entryInfo.setSys(mTerminalInfo.getSys());
        entryInfo.setLbs(mTerminalInfo.getLbs());
        entryInfo.setNet(mTerminalInfo.getNet());
        entryInfo.setMac(mTerminalInfo.getMac());
        entryInfo.setMd(mTerminalInfo.getMd());
        entryInfo.setVer(mTerminalInfo.getVer());
        entryInfo.setApk(mTerminalInfo.getApk());
        entryInfo.setCh(mTerminalInfo.getCh());
        entryInfo.setAppId(mTerminalInfo.getAppId());
        entryInfo.setCpu(mTerminalInfo.getCpu());
        entryInfo.setPn(mTerminalInfo.getPn());
        entryInfo.setVerName(mTerminalInfo.getVerName());
        return entryInfo;
    }
}
