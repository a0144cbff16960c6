/*
 * Wraps an SDK reached through KeplerApiManager: init starts its setup with an app key and secret,
 * login opens its web-view login for an activity, and checkLogin asks for the current login state.
 * Every outcome is only written to the log under the tag mmyx; nothing is returned to callers or
 * kept in a field.
 */
package com.dalneno.guessprice.utils.others;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.dalneno.guessprice.utils.common.AppInfoUtil;
import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.login.KeplerApiManager;

public class MmyxUtil
{
    public static void init(Application application)
    {
        // Setup runs asynchronously: init returns at once and one of the two listener methods
        // reports the result later.
        KeplerApiManager.asyncInitSdk(application, "YOUR_KEPLER_APP_KEY",
                "YOUR_KEPLER_APP_SECRET", new AsyncInitListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        Log.e("mmyx", "猫猫优选初始化成功");
                    }

                    @Override
                    public void onFailure()
                    {
                        Log.e("mmyx", "猫猫优选初始化失败");
                    }
                });
    }

    public static void login(Activity activity)
    {
        // A successful login is only logged, without its token, which is never stored.
        LoginListener<String> loginListener = new LoginListener<String>()
        {
            @Override
            public void authSuccess(String token)
            {
                Log.e("mmyx", "authSuccess");
            }

            @Override
            public void authFailed(int errorCode)
            {
                // Codes -1 and 2 skip the switch, and the switch holds only a default, so every
                // code ends at the log line below.
                if (errorCode != -1 && errorCode != 2)
                {
                    switch (errorCode)
                    {
                        default:
                            break;
                    }
                }

                Log.e("mmyx", "authFailed errorCode = " + errorCode);
            }
        };

        KeplerApiManager.getWebViewService().login(activity, loginListener);
    }

    public static void checkLogin()
    {
        // Whichever callback fires, its logging goes through AppInfoUtil.runOnUiThread and it
        // returns false; onDateCall logs a key with info text, onErrCall a key with an error text.
        KeplerApiManager.getWebViewService().checkLoginState(new ActionCallBck()
        {
            @Override
            public boolean onDateCall(int key, String info)
            {
                AppInfoUtil.runOnUiThread(() ->
                {
                    Log.e("mmyx", "已登录");
                    Log.e("mmyx", "key = " + key + " info = " + info);
                });
                return false;
            }

            @Override
            public boolean onErrCall(int key, String error)
            {
                AppInfoUtil.runOnUiThread(() ->
                {
                    Log.e("mmyx", "未登录");
                    Log.e("mmyx", "key = " + key + " error = " + error);
                });
                return false;
            }
        });
    }
}
