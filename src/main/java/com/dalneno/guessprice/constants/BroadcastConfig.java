/*
 * Holds the broadcast action used to ask for a refresh, the flag values sent with it, and an
 * action name for sharing.
 */
package com.dalneno.guessprice.constants;

/**
 * 类名：BroadcastConfig
 * <p>Description: 广播常量</p>
 */
public class BroadcastConfig {

    /**
     * 刷新接收器
     */
    public static final String BACK_REFRESH_ACTION = "com.dalneno.guessprice.main";
    public static final String BACK_REFRESH_FLAG = "back_refresh";
    public static final String PAY_REFRESH_FLAG = "pay_refresh";
    /**
     * 微信分享
     */
    public static final String WEIXIN_SHARE = "ACTION.WEIXIN_SHARE";
}
