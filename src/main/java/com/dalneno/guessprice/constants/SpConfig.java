/*
 * Names the shared-preference files and the keys inside them. ADVERT_REQUEST_TIME and
 * UPDATE_REQUEST_TIME share the same key text and are told apart only by the file they are used
 * with, SP_ADVERT or SP_UPDATE.
 */
package com.dalneno.guessprice.constants;

/**
 * 类名：SpConfig
 * <p>Description: sp常量</p>
 */
public class SpConfig {

    public static final String SP_ADVERT = "advert";// 广告sp
    public static final String ADVERT_INFO = "advert_info";
    public static final String ADVERT_REQUEST_TIME = "last_request_time";
    public static final String SP_UPDATE = "update";// 更新sp
    public static final String UPDATE_REQUEST_TIME = "last_request_time";
    public static final String SP_USER = "user_info";// 用户信息
    public static final String USER_ID = "user_id";
    public static final String OPEN_ID = "open_id";

}
