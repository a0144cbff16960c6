package com.dalneno.guessprice.push;

/**
 * 推送消息的自定义内容，由 Gson 从 UMessage.custom 解析而来
 * <p>type：0、1 点击打开 MainActivity（1 时 data 为要打开的链接），2 为中奖弹框（game）</p>
 */
public class PushBean {

    public int type;// 推送类型

    public String title;// 标题

    public String content;// 内容

    public String data;// 附带数据，类型1时为链接

    public String pushId;// 推送id

    public GameBean game;// 中奖信息，类型2时使用

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public String getPushId() {
        return pushId;
    }

    /**
     * 中奖弹框的内容，WinDialog 直接读取字段
     */
    public static class GameBean {

        public boolean isWin;// 是否中奖

        public String title;// 标题

        public String content;// 内容

        public String payUrl;// 支付链接
    }
}
