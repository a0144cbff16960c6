package com.dalneno.guessprice.constants;

import com.umeng.message.entity.UMessage;

/**
 * 类名：Constant
 * <p>Description: 常量</p>
 */
public class Constant {

    public static String PUSH_TOKEN = "";// 推送token

    public static String APP_ID = "";// 应用id

    public static String CHANNEL_ID = "";// 渠道id

    public static String UUID = "";// 设备id

    public static String OPEN_ID = "";// openid

    public static String USER_ID = "";// userid

    public static String STATISTICS_URL = "";// 统计url

    public static String MAIN_HOST = "";// 加固url

    public static String PUSH_ID = "";// 推送id

    public static int VERSION_CODE;// 版本

    public static UMessage msg;// 推送要用的消息

    public static final String DOWNLOAD_DIR_PATH = "/GuessPrice";

    public static final String IMAGE_CACHE_PATH = DOWNLOAD_DIR_PATH + "/cache/image";// 拍照图片本地存储位置

    // 跳转来源
    public static final int FROM_ADVERT = 0;// 开屏广告
    public static final int FROM_PUSH = 1;// 友盟推送
    public static final int FROM_BANNER = 2;// banner
    public static final int FROM_JOIN = 3;// 参与
    public static final int FROM_URL = 4;// url
    public static final int FROM_BUTTON = 5;// 资讯、悬浮按钮
    public static final int FROM_SHARE_RULE = 6;// 竞猜规则分享
    public static final int FROM_EARN_DIALOG = 7;// 领品牌币弹框
    public static final int FROM_WIN_DIALOG = 8;// 获奖弹框
    public static final int FROM_WEB_DIALOG = 9;// 我要开店弹框
    public static final int FROM_WRITE_SHARE = 10;// 填写分享码
    public static final int FROM_SHARE_SUCCESS = 11;// 成功分享
    public static final int FROM_THIRD_PAY = 12;// 第三方支付
}
