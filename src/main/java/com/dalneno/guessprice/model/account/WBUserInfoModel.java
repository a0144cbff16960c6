package com.dalneno.guessprice.model.account;

import java.io.Serializable;

/**
 * 文件描述：微博用户信息model（微博登录为空实现，未读取任何字段）
 */
public class WBUserInfoModel implements Serializable {
}
