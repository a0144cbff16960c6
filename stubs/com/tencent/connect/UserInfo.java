/*
 * Stand-in for the QQ open SDK (com.tencent.connect.UserInfo), which is not served: asks QQ's
 * user-info address with the signed-in token and hands the JSON answer, or the failure, to the
 * listener on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the signed-in user's profile from QQ's user-info address on a new thread, sending the
 * token's access token, app id and openid as URL-encoded query parameters. It then posts one
 * answer to the main thread: onError when the request throws an IOException or the body is not
 * JSON, otherwise onComplete with the parsed JSONObject.
 */
public class UserInfo {

    public static final String USER_INFO_URL = "https://graph.qq.com/user/get_user_info";

    private static final int ERROR_IO = -2;
    private static final int ERROR_JSON = -4;

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final Handler mainHandler = ThreadManager.getMainHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = get(USER_INFO_URL
                            + "?access_token=" + URLEncoder.encode(mToken.getAccessToken(), "UTF-8")
                            + "&oauth_consumer_key=" + URLEncoder.encode(mToken.getAppId(), "UTF-8")
                            + "&openid=" + URLEncoder.encode(mToken.getOpenId(), "UTF-8"));
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new UiError(ERROR_IO, "user info request failed", e.toString()));
                        }
                    });
                    return;
                }
                final String answer = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json;
                        try {
                            json = new JSONObject(answer);
                        } catch (JSONException e) {
                            listener.onError(new UiError(ERROR_JSON, "user info is not JSON", answer));
                            return;
                        }
                        listener.onComplete(json);
                    }
                });
            }
        }, "qq-user-info").start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
