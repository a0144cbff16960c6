/*
 * Gathers the device and app fields that the update check sends as its signed common header.
 * HeaderProvider fills one instance once and copies its fields into a map on every request. Every
 * field is a String with plain get/set accessors and no checks.
 */
package com.dalneno.guessprice.update.bean;

import java.io.Serializable;

/**
 * 头信息
 */
public class HeaderInfo implements Serializable {
    private String mt;
    private String sid;
    private String pid;
    private String sv;
    private String lan;
    /**
     * Set by HeaderProvider from TelephonyManager only when READ_PHONE_STATE is granted, and to an
     * empty string otherwise. The same holds for imsi.
     */
    private String imei;
    private String osv;
    private String nt;
    private String dm;
    private String cc;
    private String imsi;
    private String fuid;
    /**
     * HeaderProvider.getHeader overwrites this with the current epoch milliseconds on every call,
     * so it is the only field that changes between requests.
     */
    private String ts;
    private String rslt;
    private String chl;
    private String cpu;
    private String gpu;
    /**
     * HeaderProvider never sets this field. getHeader puts the computed sign straight into its
     * map.
     */
    private String sign;
    private String lan1;
    private String devid;
    /**
     * Filled with the default zone's offset from UTC in milliseconds as a decimal string. For
     * UTC+8 that is "28800000".
     */
    private String tz;
    private String brand;

    /**
     * These three come after the other fields in HeaderProvider's map as well, and vc holds the
     * numeric version code as a string.
     */
    private String carrier;
    private String fident;
    private String vc;

    /**
     * None of these accessors copy or validate, so a getter returns null for any field that was
     * never set.
     */
    public String getMt() {
        return mt;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public String getDm() {
        return dm;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getRslt() {
        return rslt;
    }

    public void setRslt(String rslt) {
        this.rslt = rslt;
    }

    public String getChl() {
        return chl;
    }

    public void setChl(String chl) {
        this.chl = chl;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getGpu() {
        return gpu;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLan1() {
        return lan1;
    }

    public void setLan1(String lan1) {
        this.lan1 = lan1;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getFident() {
        return fident;
    }

    public void setFident(String fident) {
        this.fident = fident;
    }

    public String getVc() {
        return vc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }
}
