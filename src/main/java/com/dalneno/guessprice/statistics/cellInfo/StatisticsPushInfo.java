/*
 * Push-event report that adds date, type, message and deviceId to the common fields of
 * StatisticsBaseInfo, each exposed to Gson under its own name. Every field is a String, so the
 * caller must format the date and type before setting them.
 */
package com.dalneno.guessprice.statistics.cellInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 描述:
 *
 * 公版接入统计上传数据动作一推送动作基本信息
 *
 **/
public class StatisticsPushInfo extends StatisticsBaseInfo {

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
