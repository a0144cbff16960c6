/*
 * Holds the analytics event codes as string constants. Each EVENT_ID_n is paired with an
 * EVENT_NAME_n that has the same numeric suffix, and its value is the label written in that ID's
 * comment. Both sets are compile-time constants, so Java inlines them into calling classes, and
 * changing a value means recompiling those callers as well. The numbers are not contiguous; they
 * skip from 100012 to 100022 and from 100153 to 100322.
 */
package com.dalneno.guessprice.statistics;

/**
 *
 * 事件id
 *
 */
public class StatisticsEventId {

    /**
     * The six menu entries (100003 to 100006 and 100046) sit among the page-arrival and home-page
     * click codes. Only the comments, not the numbers, tell these groups apart.
     */
    public static final String EVENT_ID_100001 = "100001";//开屏页到达
    public static final String EVENT_ID_100002 = "100002";//首页到达
    public static final String EVENT_ID_100003 = "100003";//菜单点击主页
    public static final String EVENT_ID_100004 = "100004";//菜单点击最新成交
    public static final String EVENT_ID_100005 = "100005";//菜单点击商品列表
    public static final String EVENT_ID_100006 = "100006";//菜单点击我的
    public static final String EVENT_ID_100007 = "100007";//首页点击参与竞拍
    public static final String EVENT_ID_100008 = "100008";//首页点击商品图片
    public static final String EVENT_ID_100009 = "100009";//首页点击banner
    public static final String EVENT_ID_100010 = "100010";//首页点击我在拍
    public static final String EVENT_ID_100011 = "100011";//首页点击热拍中
    public static final String EVENT_ID_100012 = "100012";//首页点击查看更多商品
    /**
     * It stands alone between the home-page clicks 100012 and the configurable button 100040.
     */
    public static final String EVENT_ID_100022 = "100022";//检查更新
    public static final String EVENT_ID_100040 = "100040";//首页可配置按钮
    public static final String EVENT_ID_100046 = "100046";//菜单点击师徒晒单
    /**
     * The login outcomes come in threes per platform, always ordered success, cancel, failure.
     * 100050 to 100052 is the first platform, 100053 to 100055 the second and 100056 to 100058 the
     * third.
     */
    public static final String EVENT_ID_100050 = "100050";//微信登录成功
    public static final String EVENT_ID_100051 = "100051";//微信登录取消
    public static final String EVENT_ID_100052 = "100052";//微信登录失败
    public static final String EVENT_ID_100053 = "100053";//QQ登录成功
    public static final String EVENT_ID_100054 = "100054";//QQ登录取消
    public static final String EVENT_ID_100055 = "100055";//QQ登录失败
    public static final String EVENT_ID_100056 = "100056";//微博登录成功
    public static final String EVENT_ID_100057 = "100057";//微博登录取消
    public static final String EVENT_ID_100058 = "100058";//微博登录失败
    /**
     * The three codes 100080 to 100082 belong to one dialog, and so do the three from 100104 to
     * 100106.
     */
    public static final String EVENT_ID_100080 = "100080";//昨日收益点击关闭
    public static final String EVENT_ID_100081 = "100081";//昨日收益点击查看详情
    public static final String EVENT_ID_100082 = "100082";//昨日收益点击继续分享赚更多
    public static final String EVENT_ID_100104 = "100104";//中奖提示框点击关闭
    public static final String EVENT_ID_100105 = "100105";//中奖提示框点击去付款
    public static final String EVENT_ID_100106 = "100106";//中奖提示框点击返币规则
    /**
     * The share flow uses blocks of four per channel, ordered choose, success, cancel, failure.
     * Five channels start at 100118, 100122, 100126, 100130 and 100134, so the channel of any code
     * n in 100118 to 100137 is (n - 100118) / 4. For example, 100129 gives 11 / 4 = 2, the third
     * block, and its position (n - 100118) % 4 = 3 marks failure.
     */
    public static final String EVENT_ID_100118 = "100118";//分享选择微信好友
    public static final String EVENT_ID_100119 = "100119";//微信好友分享成功
    public static final String EVENT_ID_100120 = "100120";//微信好友分享取消
    public static final String EVENT_ID_100121 = "100121";//微信好友分享失败
    public static final String EVENT_ID_100122 = "100122";//分享选择QQ好友
    public static final String EVENT_ID_100123 = "100123";//QQ好友分享成功
    public static final String EVENT_ID_100124 = "100124";//QQ好友分享取消
    public static final String EVENT_ID_100125 = "100125";//QQ好友分享失败
    public static final String EVENT_ID_100126 = "100126";//分享选择朋友圈
    public static final String EVENT_ID_100127 = "100127";//朋友圈分享成功
    public static final String EVENT_ID_100128 = "100128";//朋友圈分享取消
    public static final String EVENT_ID_100129 = "100129";//朋友圈分享失败
    public static final String EVENT_ID_100130 = "100130";//分享选择QQ空间
    public static final String EVENT_ID_100131 = "100131";//QQ空间分享成功
    public static final String EVENT_ID_100132 = "100132";//QQ空间分享取消
    public static final String EVENT_ID_100133 = "100133";//QQ空间分享失败
    public static final String EVENT_ID_100134 = "100134";//分享选择微博
    public static final String EVENT_ID_100135 = "100135";//新浪微博分享成功
    public static final String EVENT_ID_100136 = "100136";//新浪微博分享取消
    public static final String EVENT_ID_100137 = "100137";//新浪微博分享失败
    /**
     * 100149 and 100150 cover the fill-in page's back and confirm actions, and 100151 and 100152
     * the guide page's skip and finish.
     */
    public static final String EVENT_ID_100149 = "100149";//晒单填写页返回
    public static final String EVENT_ID_100150 = "100150";//晒单填写页确认晒单
    public static final String EVENT_ID_100151 = "100151";//引导页点击跳过
    public static final String EVENT_ID_100152 = "100152";//引导页点击完成
    public static final String EVENT_ID_100153 = "100153";//首页点击已中标商品
    /**
     * The four zone clicks 100322 to 100325 are numbered well apart from the other home-page
     * clicks.
     */
    public static final String EVENT_ID_100322 = "100322";//首页点击新手专区
    public static final String EVENT_ID_100323 = "100323";//首页点击热门专区
    public static final String EVENT_ID_100324 = "100324";//首页点击限时专区
    public static final String EVENT_ID_100325 = "100325";//首页点击为您推荐

    /**
     * Each label repeats the comment beside the matching ID above. A new event needs both
     * constants, with the same suffix, to stay paired.
     */
    public static final String EVENT_NAME_100001 = "开屏页到达";
    public static final String EVENT_NAME_100002 = "首页到达";
    public static final String EVENT_NAME_100003 = "菜单点击主页";
    public static final String EVENT_NAME_100004 = "菜单点击最新成交";
    public static final String EVENT_NAME_100005 = "菜单点击商品列表";
    public static final String EVENT_NAME_100006 = "菜单点击我的";
    public static final String EVENT_NAME_100007 = "首页点击参与竞拍";
    public static final String EVENT_NAME_100008 = "首页点击商品图片";
    public static final String EVENT_NAME_100009 = "首页点击banner";
    public static final String EVENT_NAME_100010 = "首页点击我在拍";
    public static final String EVENT_NAME_100011 = "首页点击热拍中";
    public static final String EVENT_NAME_100012 = "首页点击查看更多商品";
    public static final String EVENT_NAME_100022 = "检查更新";

    public static final String EVENT_NAME_100040 = "首页可配置按钮";
    public static final String EVENT_NAME_100046 = "菜单点击师徒晒单";
    /**
     * The labels follow the same three-per-platform login order as the IDs 100050 to 100058.
     */
    public static final String EVENT_NAME_100050 = "微信登录成功";
    public static final String EVENT_NAME_100051 = "微信登录取消";
    public static final String EVENT_NAME_100052 = "微信登录失败";
    public static final String EVENT_NAME_100053 = "QQ登录成功";
    public static final String EVENT_NAME_100054 = "QQ登录取消";
    public static final String EVENT_NAME_100055 = "QQ登录失败";
    public static final String EVENT_NAME_100056 = "微博登录成功";
    public static final String EVENT_NAME_100057 = "微博登录取消";
    public static final String EVENT_NAME_100058 = "微博登录失败";
    public static final String EVENT_NAME_100080 = "昨日收益点击关闭";
    public static final String EVENT_NAME_100081 = "昨日收益点击查看详情";
    public static final String EVENT_NAME_100082 = "昨日收益点击继续分享赚更多";
    public static final String EVENT_NAME_100104 = "中奖提示框点击关闭";
    public static final String EVENT_NAME_100105 = "中奖提示框点击去付款";
    public static final String EVENT_NAME_100106 = "中奖提示框点击返币规则";
    /**
     * The labels keep the same four-per-channel share order as IDs 100118 to 100137.
     */
    public static final String EVENT_NAME_100118 = "分享选择微信好友";
    public static final String EVENT_NAME_100119 = "微信好友分享成功";
    public static final String EVENT_NAME_100120 = "微信好友分享取消";
    public static final String EVENT_NAME_100121 = "微信好友分享失败";
    public static final String EVENT_NAME_100122 = "分享选择QQ好友";
    public static final String EVENT_NAME_100123 = "QQ好友分享成功";
    public static final String EVENT_NAME_100124 = "QQ好友分享取消";
    public static final String EVENT_NAME_100125 = "QQ好友分享失败";
    public static final String EVENT_NAME_100126 = "分享选择朋友圈";
    public static final String EVENT_NAME_100127 = "朋友圈分享成功";
    public static final String EVENT_NAME_100128 = "朋友圈分享取消";
    public static final String EVENT_NAME_100129 = "朋友圈分享失败";
    public static final String EVENT_NAME_100130 = "分享选择QQ空间";
    public static final String EVENT_NAME_100131 = "QQ空间分享成功";
    public static final String EVENT_NAME_100132 = "QQ空间分享取消";
    public static final String EVENT_NAME_100133 = "QQ空间分享失败";
    public static final String EVENT_NAME_100134 = "分享选择微博";
    public static final String EVENT_NAME_100135 = "新浪微博分享成功";
    public static final String EVENT_NAME_100136 = "新浪微博分享取消";
    public static final String EVENT_NAME_100137 = "新浪微博分享失败";
    public static final String EVENT_NAME_100149 = "晒单填写页返回";
    public static final String EVENT_NAME_100150 = "晒单填写页确认晒单";
    public static final String EVENT_NAME_100151 = "引导页点击跳过";
    public static final String EVENT_NAME_100152 = "引导页点击完成";
    public static final String EVENT_NAME_100153 = "首页点击已中标商品";
    public static final String EVENT_NAME_100322 = "首页点击新手专区";
    public static final String EVENT_NAME_100323 = "首页点击热门专区";
    public static final String EVENT_NAME_100324 = "首页点击限时专区";
    /**
     * This is the last pair; the ID and name lists each hold the same suffixes in the same order.
     */
    public static final String EVENT_NAME_100325 = "首页点击为您推荐";
}
