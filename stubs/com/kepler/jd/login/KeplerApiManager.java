/*
 * Stand-in for JD Kepler (com.kepler.jd, not served): a sign-in service with no account signed
 * in and no sign-in page. Init always succeeds; login answers authFailed(ERR_NOT_LOGGED_IN);
 * checkLoginState answers onErrCall(ERR_NOT_LOGGED_IN, "not logged in"). Every answer is posted
 * to the main looper, as the SDK answers later, not inside the call.
 */
package com.kepler.jd.login;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.LoginListener;

public class KeplerApiManager {

    /**
     * The stand-in's own code (not one of the SDK's): no account is signed in and none can be.
     */
    public static final int ERR_NOT_LOGGED_IN = -100;

    private static final KeplerApiManager sWebViewService = new KeplerApiManager();

    private KeplerApiManager() {
    }

    public static void asyncInitSdk(Application application, String appKey, String appSecret,
                                    final AsyncInitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static KeplerApiManager getWebViewService() {
        return sWebViewService;
    }

    public void login(Activity activity, final LoginListener<String> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.authFailed(ERR_NOT_LOGGED_IN));
    }

    public void checkLoginState(final ActionCallBck callBck) {
        new Handler(Looper.getMainLooper()).post(() -> callBck.onErrCall(ERR_NOT_LOGGED_IN, "not logged in"));
    }
}
