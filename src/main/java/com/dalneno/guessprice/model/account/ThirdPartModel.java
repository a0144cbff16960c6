/*
 * Holder for a third-party login result that offers setters but no getters. Its gender code (0
 * female, 1 male, 2 unknown) differs from the sex code in WXUserInfoModel (1 male, 2 female, 0
 * unknown), so a WeChat value must be mapped, not copied.
 */
package com.dalneno.guessprice.model.account;

/**
 * 文件描述：第三方登录结果model（QQ、微信），转成json后回调给页面
 */
public class ThirdPartModel extends CommonModel {

    private String token;// QQ为openid，微信为unionid
    private int gender;// 0 女，1 男，2 未知
    private String avatar;// 头像
    private String nickname;// 昵称
    private String loginForm;// 登录方式：qq、wechat

    public void setToken(String token) {
        this.token = token;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLoginForm(String loginForm) {
        this.loginForm = loginForm;
    }
}
