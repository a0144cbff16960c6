/*
 * Common fields sent with every statistics report; the action and push report classes extend it.
 * Each field carries @Expose and @SerializedName, so a Gson built to honour @Expose writes it
 * under the given key, and a field added without @Expose would be left out of that output. Only
 * imei and imsi can be read back; the other fields are write-only.
 */
package com.dalneno.guessprice.statistics.cellInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 描述:
 *
 * 公版接入统计上传数据--公共动作基本信息
 *
 **/
public class StatisticsBaseInfo {

    @Expose
    @SerializedName("actionId")
    private String actionId;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("openId")
    private String openId;

    /**
     * Only the entry report sets it; the other reports leave it null, and Gson omits it.
     */
    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("imei")
    private String imei;

    @Expose
    @SerializedName("imsi")
    private String imsi;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImsi() {
        return imsi;
    }
}
