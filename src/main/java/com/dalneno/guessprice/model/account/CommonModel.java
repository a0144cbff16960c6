package com.dalneno.guessprice.model.account;

import java.io.Serializable;

class CommonModel implements Serializable {
    private int platform = 1;
    private int versionCode = com.dalneno.guessprice.constants.Constant.VERSION_CODE;
    private String deviceid = com.dalneno.guessprice.constants.Constant.PUSH_TOKEN;
    private String appid = com.dalneno.guessprice.constants.Constant.APP_ID;
    private String channel = com.dalneno.guessprice.constants.Constant.CHANNEL_ID;
}
