/*
 * Holds one string, ot, which StatisticsFinalInfo nests under its Op key; if ot is null, Gson
 * leaves it out by default.
 */
package com.dalneno.guessprice.statistics.cellInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 描述:
 *
 * 公版接入统计上传数据动作上报时间信息
 *
 **/
public class StatisticsOptionInfo {

    @Expose
    @SerializedName("ot")
    private String ot;

    public void setOt(String ot) {
        this.ot = ot;
    }

    public String getOt() {
        return ot;
    }
}
