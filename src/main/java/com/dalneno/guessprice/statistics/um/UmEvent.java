/*
 * Constant pairs for custom events passed to UmStatisticsUtil.customClick: each ID_ string is the
 * number in its suffix, and each NAME_ string is the readable label sent alongside it. There are
 * two gap-free blocks: 100063 to 100083 for the product detail share flow, and 100201 to 100225
 * for the invite flow. Within both blocks the four share channels keep one fixed order, first as
 * selection counts and then as success, failure and cancel triples.
 */
package com.dalneno.guessprice.statistics.um;

/**
 * 友盟自定义事件统计
 *
 */
public class UmEvent {

    /**
     * 商品详情页点击分享按钮次数
     */
    public final static String NAME_100063 = "商品详情页点击分享按钮次数";
    /**
     * Passed as eventId to customClick together with NAME_100063; the two constants of a pair
     * share one suffix.
     */
    public final static String ID_100063 = "100063";

    /**
     * 商品详情页—分享渠道选择页面到达
     */
    public final static String NAME_100064 = "商品详情页—分享渠道选择页面到达";
    /**
     * Opens the product channel picker; the four channel selections follow at 100065 to 100068.
     */
    public final static String ID_100064 = "100064";

    /**
     * 商品详情页分享渠道选择微信好友次数
     */
    public final static String NAME_100065 = "商品详情页分享渠道选择微信好友次数";
    /**
     * The first of the four product channel selections; its result triple is 100070 to 100072.
     */
    public final static String ID_100065 = "100065";

    /**
     * 商品详情页分享渠道选择微信朋友圈次数
     */
    public final static String NAME_100066 = "商品详情页分享渠道选择微信朋友圈次数";
    /**
     * The result triple for this channel is 100073 to 100075.
     */
    public final static String ID_100066 = "100066";

    /**
     * 商品详情页分享渠道选择QQ好友次数
     */
    public final static String NAME_100067 = "商品详情页分享渠道选择QQ好友次数";
    /**
     * The result triple for this channel is 100076 to 100078.
     */
    public final static String ID_100067 = "100067";

    /**
     * 商品详情页分享渠道选择QQ空间次数
     */
    public final static String NAME_100068 = "商品详情页分享渠道选择QQ空间次数";
    /**
     * The result triple for this channel is 100079 to 100081, the last share results of this
     * block.
     */
    public final static String ID_100068 = "100068";

    /**
     * 商品详情页点击取消分享次数
     */
    public final static String NAME_100069 = "商品详情页点击取消分享次数";
    /**
     * Cancel comes before the result triples here, while the invite block puts its cancel last, at
     * 100225.
     */
    public final static String ID_100069 = "100069";

    /**
     * 商品详情页分享渠道选择微信好友分享成功
     */
    public final static String NAME_100070 = "商品详情页分享渠道选择微信好友分享成功";
    /**
     * Success, failure and cancel is the order inside every triple, so ID = 100070 + 3 × channel
     * index + outcome index, with channel 0 to 3 and outcome 0 to 2; the third channel's failure
     * gives 100070 + 6 + 1 = 100077.
     */
    public final static String ID_100070 = "100070";

    /**
     * 商品详情页分享渠道选择微信好友分享失败
     */
    public final static String NAME_100071 = "商品详情页分享渠道选择微信好友分享失败";
    public final static String ID_100071 = "100071";

    /**
     * 商品详情页分享渠道选择微信好友分享取消
     */
    public final static String NAME_100072 = "商品详情页分享渠道选择微信好友分享取消";
    public final static String ID_100072 = "100072";

    /**
     * 商品详情页分享渠道选择微信朋友圈分享成功
     */
    public final static String NAME_100073 = "商品详情页分享渠道选择微信朋友圈分享成功";
    public final static String ID_100073 = "100073";

    /**
     * 商品详情页分享渠道选择微信朋友圈分享失败
     */
    public final static String NAME_100074 = "商品详情页分享渠道选择微信朋友圈分享失败";
    public final static String ID_100074 = "100074";

    /**
     * 商品详情页分享渠道选择微信朋友圈分享取消
     */
    public final static String NAME_100075 = "商品详情页分享渠道选择微信朋友圈分享取消";
    public final static String ID_100075 = "100075";

    /**
     * 商品详情页分享渠道选择QQ好友分享成功
     */
    public final static String NAME_100076 = "商品详情页分享渠道选择QQ好友分享成功";
    public final static String ID_100076 = "100076";

    /**
     * 商品详情页分享渠道选择QQ好友分享失败
     */
    public final static String NAME_100077 = "商品详情页分享渠道选择QQ好友分享失败";
    public final static String ID_100077 = "100077";

    /**
     * 商品详情页分享渠道选择QQ好友分享取消
     */
    public final static String NAME_100078 = "商品详情页分享渠道选择QQ好友分享取消";
    public final static String ID_100078 = "100078";

    /**
     * 商品详情页分享渠道选择QQ空间分享成功
     */
    public final static String NAME_100079 = "商品详情页分享渠道选择QQ空间分享成功";
    public final static String ID_100079 = "100079";

    /**
     * 商品详情页分享渠道选择QQ空间分享失败
     */
    public final static String NAME_100080 = "商品详情页分享渠道选择QQ空间分享失败";
    public final static String ID_100080 = "100080";
    /**
     * 商品详情页分享渠道选择QQ空间分享取消
     */
    public final static String NAME_100081 = "商品详情页分享渠道选择QQ空间分享取消";
    public final static String ID_100081 = "100081";

    /**
     * 商品详情页分享接收页页面到达
     */
    public final static String NAME_100082 = "商品详情页分享接收页页面到达";
    /**
     * The receiving-page events close the product block at 100082 and 100083; the invite block's
     * matching pair is 100223 and 100224.
     */
    public final static String ID_100082 = "100082";

    /**
     * 商品详情页分享接收页按钮点击
     */
    public final static String NAME_100083 = "商品详情页分享接收页按钮点击";
    public final static String ID_100083 = "100083";

    /**
     * 个人中心点击邀请收徒按钮次数
     */
    public final static String NAME_100201 = "个人中心点击邀请收徒按钮次数";
    /**
     * The invite block starts here at 100201, a range separate from the product block, so the two
     * blocks' IDs do not overlap.
     */
    public final static String ID_100201 = "100201";

    /**
     * 邀请徒弟页面到达
     */
    public final static String NAME_100202 = "邀请徒弟页面到达";
    public final static String ID_100202 = "100202";

    /**
     * 我的邀请码点击复制按钮次数
     */
    public final static String NAME_100203 = "我的邀请码点击复制按钮次数";
    public final static String ID_100203 = "100203";

    /**
     * 输入邀请码点击次数
     */
    public final static String NAME_100204 = "输入邀请码点击次数";
    public final static String ID_100204 = "100204";

    /**
     * 点击立即邀请好友按钮次数
     */
    public final static String NAME_100205 = "点击立即邀请好友按钮次数";
    public final static String ID_100205 = "100205";

    /**
     * 邀请收徒页—分享渠道选择页面到达
     */
    public final static String NAME_100206 = "邀请收徒页—分享渠道选择页面到达";
    /**
     * The invite channel picker; its selections follow at 100207 to 100210, in the same channel
     * order as the product block.
     */
    public final static String ID_100206 = "100206";

    /**
     * 邀请收徒页—分享渠道选择微信好友次数
     */
    public final static String NAME_100207 = "邀请收徒页—分享渠道选择微信好友次数";
    public final static String ID_100207 = "100207";

    /**
     * 邀请收徒页—分享渠道选择微信朋友圈次数
     */
    public final static String NAME_100208 = "邀请收徒页—分享渠道选择微信朋友圈次数";
    public final static String ID_100208 = "100208";

    /**
     * 邀请收徒页—分享渠道选择QQ好友次数
     */
    public final static String NAME_100209 = "邀请收徒页—分享渠道选择QQ好友次数";
    public final static String ID_100209 = "100209";

    /**
     * 邀请收徒页—分享渠道选择QQ空间次数
     */
    public final static String NAME_100210 = "邀请收徒页—分享渠道选择QQ空间次数";
    public final static String ID_100210 = "100210";

    /**
     * 邀请收徒页分享渠道选择微信好友分享成功
     */
    public final static String NAME_100211 = "邀请收徒页分享渠道选择微信好友分享成功";
    /**
     * The invite triples use the same formula with a new base: ID = 100211 + 3 × channel index +
     * outcome index; the fourth channel's cancel gives 100211 + 9 + 2 = 100222.
     */
    public final static String ID_100211 = "100211";

    /**
     * 邀请收徒页分享渠道选择微信好友分享失败
     */
    public final static String NAME_100212 = "邀请收徒页分享渠道选择微信好友分享失败";
    public final static String ID_100212 = "100212";

    /**
     * 邀请收徒页分享渠道选择微信好友分享取消
     */
    public final static String NAME_100213 = "邀请收徒页分享渠道选择微信好友分享取消";
    public final static String ID_100213 = "100213";

    /**
     * 邀请收徒页分享渠道选择微信朋友圈分享成功
     */
    public final static String NAME_100214 = "邀请收徒页分享渠道选择微信朋友圈分享成功";
    public final static String ID_100214 = "100214";

    /**
     * 邀请收徒页分享渠道选择微信朋友圈分享失败
     */
    public final static String NAME_100215 = "邀请收徒页分享渠道选择微信朋友圈分享失败";
    public final static String ID_100215 = "100215";

    /**
     * 邀请收徒页分享渠道选择微信朋友圈分享取消
     */
    public final static String NAME_100216 = "邀请收徒页分享渠道选择微信朋友圈分享取消";
    public final static String ID_100216 = "100216";

    /**
     * 邀请收徒页分享渠道选择QQ好友分享成功
     */
    public final static String NAME_100217 = "邀请收徒页分享渠道选择QQ好友分享成功";
    public final static String ID_100217 = "100217";

    /**
     * 邀请收徒页分享渠道选择QQ好友分享失败
     */
    public final static String NAME_100218 = "邀请收徒页分享渠道选择QQ好友分享失败";
    public final static String ID_100218 = "100218";

    /**
     * 邀请收徒页分享渠道选择QQ好友分享取消
     */
    public final static String NAME_100219 = "邀请收徒页分享渠道选择QQ好友分享取消";
    public final static String ID_100219 = "100219";

    /**
     * 邀请收徒页分享渠道选择QQ空间分享成功
     */
    public final static String NAME_100220 = "邀请收徒页分享渠道选择QQ空间分享成功";
    public final static String ID_100220 = "100220";

    /**
     * 邀请收徒页分享渠道选择QQ空间分享失败
     */
    public final static String NAME_100221 = "邀请收徒页分享渠道选择QQ空间分享失败";
    public final static String ID_100221 = "100221";

    /**
     * 邀请收徒页分享渠道选择QQ空间分享取消
     */
    public final static String NAME_100222 = "邀请收徒页分享渠道选择QQ空间分享取消";
    public final static String ID_100222 = "100222";

    /**
     * 邀请收徒页—分享接受页页面到达次数
     */
    public final static String NAME_100223 = "邀请收徒页—分享接受页页面到达次数";
    public final static String ID_100223 = "100223";

    /**
     * 邀请收徒页—分享接受页按钮点击次数
     */
    public final static String NAME_100224 = "邀请收徒页—分享接受页按钮点击次数";
    public final static String ID_100224 = "100224";

    /**
     * 邀请收徒页点击取消分享次数
     */
    public final static String NAME_100225 = "邀请收徒页点击取消分享次数";
    /**
     * Last pair of the class; each event here has both a NAME_ and an ID_ constant with a matching
     * suffix.
     */
    public final static String ID_100225 = "100225";

}
