/*
 * Extends StatisticsBaseInfo with eighteen string fields that StatisticsEntryInfo inherits, so
 * each entry report carries them beside dateIn. Every field has @Expose and a @SerializedName
 * equal to its own name. Each field has a plain getter and setter with no checks or conversion.
 * Values are stored as given, so formatting is left to callers, and Gson by default omits fields
 * that are still null.
 */
package com.dalneno.guessprice.statistics.cellInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 描述:
 *
 * 公版接入统计上报格式----- 终端信息类型
 *
 **/
@SuppressWarnings("unused")
public class StatisticsTerminalInfo extends StatisticsBaseInfo {


    @Expose
    @SerializedName("pn")
    private String pn;

    @Expose
    @SerializedName("lcd")
    private String lcd;

    @Expose
    @SerializedName("mf")
    private String mf;

    @Expose
    @SerializedName("pt")
    private String pt;

    @Expose
    @SerializedName("ram")
    private String ram;

    @Expose
    @SerializedName("rom")
    private String rom;

    @Expose
    @SerializedName("sys")
    private String sys;

    @Expose
    @SerializedName("lbs")
    private String lbs;

    @Expose
    @SerializedName("net")
    private String net;

    @Expose
    @SerializedName("mac")
    private String mac;

    @Expose
    @SerializedName("md")
    private String md;

    @Expose
    @SerializedName("ver")
    private String ver;

    /**
     * verName, deviceId and appId use camel-case keys while the others are lowercase; keys are
     * written exactly as annotated, case included.
     */
    @Expose
    @SerializedName("verName")
    private String verName;

    @Expose
    @SerializedName("apk")
    private String apk;

    @Expose
    @SerializedName("ch")
    private String ch;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("cpu")
    private String cpu;

    /**
     * Setters assign the argument directly: null clears the field, and a later call overwrites the
     * earlier value, with no trimming or validation.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setLcd(String lcd) {
        this.lcd = lcd;
    }

    public String getLcd() {
        return lcd;
    }

    public void setMf(String mf) {
        this.mf = mf;
    }

    public String getMf() {
        return mf;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public String getPt() {
        return pt;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getRam() {
        return ram;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getRom() {
        return rom;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getSys() {
        return sys;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public String getLbs() {
        return lbs;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getNet() {
        return net;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getMd() {
        return md;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getVer() {
        return ver;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public String getApk() {
        return apk;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getCh() {
        return ch;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }
}
