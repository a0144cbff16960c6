/*
 * Top-level object sent in a report: six strings under the keys V, T, L, Aid, Et and M, plus a
 * nested StatisticsOptionInfo under Op. When Gson is built to exclude unannotated fields, only
 * these @Expose fields are written, and by default any string still null is left out.
 */
package com.dalneno.guessprice.statistics.cellInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 描述:
 *
 * 公版接入统计上传数据的最终上报格式
 *
 **/
@SuppressWarnings("unused")
public class StatisticsFinalInfo {


    public void setOp(StatisticsOptionInfo op) {
        Op = op;
    }

    public StatisticsOptionInfo getOp() {
        return Op;
    }

    @Expose
    @SerializedName("V")
    private String V;

    public void setV(String v) {
        V = v;
    }

    public void setT(String t) {
        T = t;
    }

    public void setL(String l) {
        L = l;
    }

    public void setAid(String aid) {
        Aid = aid;
    }

    public void setEt(String et) {
        Et = et;
    }

    public void setM(String m) {
        M = m;
    }

    public String getV() {
        return V;
    }

    public String getT() {
        return T;
    }

    public String getL() {
        return L;
    }

    public String getAid() {
        return Aid;
    }

    public String getEt() {
        return Et;
    }

    public String getM() {
        return M;
    }

    @Expose
    @SerializedName("T")
    private String T;
    @Expose
    @SerializedName("L")
    private String L;
    @Expose
    @SerializedName("Aid")
    private String Aid;
    @Expose
    @SerializedName("Et")
    private String Et;
    @Expose
    @SerializedName("M")
    private String M;
    /**
     * Created along with the object, so getOp().setOt(...) works without calling setOp first;
     * passing null to setOp makes Gson omit Op by default. Though package-private rather than
     * private, it is still serialized.
     */
    @Expose
    @SerializedName("Op")
    StatisticsOptionInfo Op = new StatisticsOptionInfo();


}
