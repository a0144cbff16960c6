/*
 * Holds just the access token and openid from WeChat's token response.
 */
package com.dalneno.guessprice.model.account;

import java.io.Serializable;

/**
 * 文件描述：微信access_token model，字段名与微信返回的json一致
 */
public class WXTokenModel implements Serializable {

    public String access_token;// 接口调用凭证
    public String openid;// 用户标识
}
