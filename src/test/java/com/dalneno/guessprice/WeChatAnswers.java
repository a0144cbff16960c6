/*
 * Delivers a response from WeChat to the app's WXEntryActivity as an intent. The response's fields
 * and the message envelope extras go into one intent, the activity is created from it, and the
 * created activity is returned so tests can check what it did.
 */
package com.dalneno.guessprice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.guessprice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;

/** WeChat's side of the exchange: its answer reaching the app's WXEntryActivity. */
public final class WeChatAnswers {

    private WeChatAnswers() {
    }

    /** The response in WeChat's signed envelope, which the SDK's handleIntent checks. */
    public static WXEntryActivity answer(Context app, BaseResp resp) {
        Bundle extras = new Bundle();
        // Writes the response's fields into the bundle, from which the receiving side can rebuild
        // it.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int version = 638058496;
        // The envelope's content string, version and package are also the inputs of the checksum
        // extra, so the three values and the checksum have to stay consistent.
        Intent answer = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        // Only the create step runs; the activity is returned without being started or resumed.
        return Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
    }
}
