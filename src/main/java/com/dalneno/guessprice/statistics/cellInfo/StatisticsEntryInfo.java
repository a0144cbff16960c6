/*
 * Carries the device and app fields inherited from StatisticsTerminalInfo plus one extra string,
 * dateIn, so Gson writes them together as a single JSON object.
 */
package com.dalneno.guessprice.statistics.cellInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 描述:
 *
 * 公版接入统计上传数据动作一进入动作(进入统计项)基本信息
 *
 **/
@SuppressWarnings("unused")
public class StatisticsEntryInfo extends StatisticsTerminalInfo {

    @Expose
    @SerializedName("dateIn")
    private String dateIn;

    public void setDateIn(String dateIn) {
        this.dateIn = dateIn;
    }

    public String getDateIn() {
        return dateIn;
    }


}
