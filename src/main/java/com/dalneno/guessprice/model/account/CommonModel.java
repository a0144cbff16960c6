/*
 * Common request fields, each taken from Constant when the object is created, with platform fixed
 * at 1.
 */
package com.dalneno.guessprice.model.account;

import com.dalneno.guessprice.constants.Constant;

import java.io.Serializable;

class CommonModel implements Serializable {
    private int platform = 1;
    private int versionCode = Constant.VERSION_CODE;
    private String deviceid = Constant.PUSH_TOKEN;
    private String appid = Constant.APP_ID;
    private String channel = Constant.CHANNEL_ID;
}
