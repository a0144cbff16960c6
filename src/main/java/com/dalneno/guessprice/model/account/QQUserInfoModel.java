/*
 * Serializable holder for the QQ profile; the field names are the JSON keys, so renaming a field
 * breaks parsing.
 */
package com.dalneno.guessprice.model.account;

import java.io.Serializable;

/**
 * 文件描述：QQ用户信息model，字段名与QQ返回的json一致
 */
public class QQUserInfoModel implements Serializable {

    public String gender;// 性别："男"、"女"
    public String nickname;// 昵称
    public String figureurl_qq_2;// QQ头像（100x100）
}
