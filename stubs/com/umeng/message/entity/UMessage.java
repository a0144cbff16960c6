/*
 * Stand-in for UMeng push, which can't run here (its classes fail the JVM's bytecode
 * verification): a push message. It is read from the message JSON, whose fields sit under "body"
 * (or at the top level when there is no "body").
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String custom;// 自定义消息内容
    public String title;
    public String text;
    public String ticker;
    public int builder_id;// 通知样式

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.has("body") ? json.getJSONObject("body") : json;
        custom = body.optString("custom", null);
        title = body.optString("title", null);
        text = body.optString("text", null);
        ticker = body.optString("ticker", null);
        builder_id = body.optInt("builder_id", 0);
    }
}
