package com.dalneno.guessprice.statistics.cellInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 描述:
 *
 * 公版接入统计上传数据动作一页面、按钮动作基本信息
 *
 **/
public class StatisticsActionInfo extends StatisticsBaseInfo {

    @Expose
    @SerializedName("date")
    private String date;

    /**
     * 页面或按钮标识
     */
    @Expose
    @SerializedName("ident")
    private String ident;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Set only for button clicks that carry extra JSON.
     */
    @Expose
    @SerializedName("extra")
    private ExtraInfo extra;

    public void setDate(String date) {
        this.date = date;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(ExtraInfo extra) {
        this.extra = extra;
    }

    /**
     * 按钮扩展信息, read from the button's extra JSON. No caller passes any fields yet, so it has
     * none and is sent as an empty object.
     */
    public static class ExtraInfo {
    }
}
