/*
 * Builds the signed common-header map for update requests. One lazily created instance reads
 * device, app, network and telephony values once into a HeaderInfo. Each getHeader call refreshes
 * only the timestamp, copies the fields into a new map and adds a sign computed by UpdateUtil from
 * the caller's URL parameters and that map.
 */
package com.dalneno.guessprice.update.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.update.bean.HeaderInfo;

import java.util.TimeZone;

/**
 * 头信息帮助类
 */
public class HeaderProvider {
    private static HeaderProvider mInstance;
    /**
     * Filled once in the constructor and reused. Values such as network type and carrier stay as
     * they were at first use for the life of the process.
     */
    private HeaderInfo mHeaderInfo;

    private HeaderProvider() {
        if (mHeaderInfo == null) {
            mHeaderInfo = initHeaderInfo();
        }
    }

    public static HeaderProvider getInstance() {
        if (mInstance == null) {
            synchronized (HeaderProvider.class) {
                if (mInstance == null) {
                    mInstance = new HeaderProvider();
                }
            }
        }
        return mInstance;
    }

    public HeaderInfo getHeaderInfo() {
        return mHeaderInfo;
    }

    /**
     * The timestamp is written before the fields are copied, so the signed map carries the fresh
     * time. The sign is added after buildSign, so it is never part of its own input.
     */
    public ArrayMap<String, String> getHeader(ArrayMap<String, String> urlParams) {
        mHeaderInfo.setTs(String.valueOf(System.currentTimeMillis()));
        ArrayMap<String, String> commonMap = new ArrayMap<>();
        commonMap.put("mt", mHeaderInfo.getMt());
        commonMap.put("sid", mHeaderInfo.getSid());
        commonMap.put("pid", mHeaderInfo.getPid());
        commonMap.put("sv", mHeaderInfo.getSv());
        commonMap.put("lan", mHeaderInfo.getLan());
        commonMap.put("imei", mHeaderInfo.getImei());
        commonMap.put("osv", mHeaderInfo.getOsv());
        commonMap.put("nt", mHeaderInfo.getNt());
        commonMap.put("dm", mHeaderInfo.getDm());
        commonMap.put("cc", mHeaderInfo.getCc());
        commonMap.put("imsi", mHeaderInfo.getImsi());
        commonMap.put("fuid", mHeaderInfo.getFuid());
        commonMap.put("ts", mHeaderInfo.getTs());
        commonMap.put("rslt", mHeaderInfo.getRslt());
        commonMap.put("chl", mHeaderInfo.getChl());
        commonMap.put("cpu", mHeaderInfo.getCpu());
        commonMap.put("gpu", mHeaderInfo.getGpu());
        commonMap.put("lan1", mHeaderInfo.getLan1());
        commonMap.put("devid", mHeaderInfo.getDevid());
        commonMap.put("tz", mHeaderInfo.getTz());
        commonMap.put("brand", mHeaderInfo.getBrand());
        commonMap.put("carrier", mHeaderInfo.getCarrier());
        commonMap.put("fident", mHeaderInfo.getFident());
        commonMap.put("vc", mHeaderInfo.getVc());
        String sign = UpdateUtil.buildSign(urlParams, commonMap);
        commonMap.put("sign", sign);
        return commonMap;
    }

    private HeaderInfo initHeaderInfo() {
        HeaderInfo info = new HeaderInfo();
        info.setMt("4");
        info.setSid("");
        info.setPid("20000098");
        info.setSv(UpdateUtil.getVersionName());
        info.setLan("cn");
        info.setOsv(Build.VERSION.RELEASE);
        // Stores NetworkUtil's class code as a string, for example "10" on Wi-Fi or "0" with no
        // connection.
        info.setNt(String.valueOf(NetworkUtil.getNetworkType()));//网络类型
        info.setDm(Build.MODEL);
        info.setCc("CN");
        info.setFuid(Constant.UUID);
        info.setRslt(UpdateUtil.getScreenSize());
        info.setChl("default");
        info.setCpu(UpdateUtil.getCpu());
        info.setGpu("");
        info.setLan1("cn");
        info.setDevid(UpdateUtil.getAndroidId());
        // getOffset includes daylight saving in effect at that instant, so the stored offset can
        // differ from the zone's raw offset.
        info.setTz(String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis())));
        info.setBrand(Build.BRAND);
        info.setCarrier(UpdateUtil.getCarrier());
        info.setFident(UpdateUtil.getPackageName());
        info.setVc(String.valueOf(UpdateUtil.getVersionCode()));

        //IMEI / IMSI手机专属
        initTelephonyInfo(info);

        return info;
    }

    private void initTelephonyInfo(HeaderInfo info) {
        // The telephony manager is looked up from the application context, so this works without
        // an activity.
        TelephonyManager tManager = (TelephonyManager) CustomApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        String imsi = "";
        String imei = "";
        // Both identifiers stay empty strings unless READ_PHONE_STATE is granted at the moment the
        // header is first built. A later grant has no effect because the info is never rebuilt.
        if (ContextCompat.checkSelfPermission(CustomApplication.getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            imsi = tManager.getSubscriberId();
            imei = tManager.getDeviceId();//获取设备ID
        }

        info.setImsi(imsi);
        info.setImei(imei);
    }
}
