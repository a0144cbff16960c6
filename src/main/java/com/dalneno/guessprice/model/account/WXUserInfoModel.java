package com.dalneno.guessprice.model.account;

import java.io.Serializable;

/**
 * 文件描述：微信用户信息model，字段名与微信返回的json一致
 */
public class WXUserInfoModel implements Serializable {

    public String unionid;// 用户统一标识
    public String nickname;// 昵称
    public int sex;// 性别：1 男，2 女，0 未知
    public String headimgurl;// 头像
}
