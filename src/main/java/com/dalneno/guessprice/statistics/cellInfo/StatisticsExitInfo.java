/*
 * Adds the string dateOut to StatisticsBaseInfo; unlike StatisticsEntryInfo it skips
 * StatisticsTerminalInfo, so exit records carry none of the terminal fields.
 */
package com.dalneno.guessprice.statistics.cellInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 描述:
 *
 * 公版接入统计上传数据动作一退出动作(退出时上报的统计项)--公共动作基本信息
 *
 **/
public class StatisticsExitInfo extends StatisticsBaseInfo {

    @Expose
    @SerializedName("dateOut")
    private String dateOut;

    public void setDateOut(String dateOut) {
        this.dateOut = dateOut;
    }

    public String getDateOut() {
        return dateOut;
    }
}
