/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which is not served. QQ signs the
 * user in and shares inside the QQ app: login and the two shares hand the request to the QQ app
 * (package com.tencent.mobileqq) by startActivityForResult, and onActivityResultData reads its
 * answer into the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** Actions of the intents sent to the QQ app. */
    public static final String ACTION_LOGIN = "com.tencent.open.action.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.open.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.open.action.SHARE_TO_QZONE";

    /** Request codes of those intents. */
    public static final int REQUEST_LOGIN = 5101;
    public static final int REQUEST_SHARE_TO_QQ = 5102;
    public static final int REQUEST_SHARE_TO_QZONE = 5103;

    /** Extras of a request: the app id, the login scope, the share's parameters (a Bundle). */
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_PARAMS = "params";

    /** Extras of QQ's answer: the JSON answer as a string, or an error. */
    public static final String EXTRA_RESPONSE = "key_response";
    public static final String EXTRA_ERROR_CODE = "key_error_code";
    public static final String EXTRA_ERROR_MSG = "key_error_msg";
    public static final String EXTRA_ERROR_DETAIL = "key_error_detail";

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Asks the QQ app to sign the user in; its answer comes back through onActivityResultData.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = newRequest(ACTION_LOGIN);
        intent.putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = newRequest(ACTION_SHARE_TO_QQ);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, REQUEST_SHARE_TO_QQ);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = newRequest(ACTION_SHARE_TO_QZONE);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, REQUEST_SHARE_TO_QZONE);
    }

    private Intent newRequest(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(EXTRA_APP_ID, mToken.getAppId());
        return intent;
    }

    /**
     * Reads the QQ app's answer to one of the requests above into the listener: an error extra
     * gives onError, a cancel onCancel, an OK with a JSON answer onComplete(JSONObject).
     *
     * @return false when requestCode is not one of these requests
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE_TO_QQ
                && requestCode != REQUEST_SHARE_TO_QZONE) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(EXTRA_ERROR_MSG), data.getStringExtra(EXTRA_ERROR_DETAIL)));
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onError(new UiError(-1, "QQ gave no answer", null));
            return true;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "QQ's answer is not JSON", response));
            return true;
        }
        listener.onComplete(json);
        return true;
    }

    /**
     * @param expiresIn seconds the token lasts, as QQ answers it
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void logout(Context context) {
        mToken.clear();
    }

    /**
     * Nothing to free: the stand-in holds no resources between requests.
     */
    public void releaseResource() {
    }
}
