/*
 * Sets up push messaging through the Umeng SDK. init configures the SDK with the app key, channel
 * and secret, installs a message handler and a click handler, then registers the device and stores
 * the returned token in Constant.PUSH_TOKEN. Custom messages are parsed as JSON into a PushBean
 * through AppInfoUtil.runOnUiThread, and its id goes to Constant.PUSH_ID before
 * PushManager.showNotice receives it. Notifications with builder_id 1 get a custom layout built
 * here; every other id falls back to the SDK's own notification.
 */
package com.dalneno.guessprice.utils.others;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.push.PushBean;
import com.dalneno.guessprice.push.PushManager;
import com.dalneno.guessprice.utils.common.AppInfoUtil;
import com.dalneno.guessprice.utils.common.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class UmUtil
{
    private static final String UM_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UM_APP_SECRET = "YOUR_UMENG_APP_SECRET";

    public static void init(Application application)
    {
        // SDK logging is switched on unconditionally, in every build.
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(application, UM_APP_KEY, Constant.CHANNEL_ID, UMConfigure.DEVICE_TYPE_PHONE, UM_APP_SECRET);
        PushAgent pushAgent = PushAgent.getInstance(application);
        pushAgent.setNotificationPlaySound(0);
        pushAgent.setNotificationPlayLights(0);
        pushAgent.setNotificationPlayVibrate(0);

        UmUtil.setMessageHandler(pushAgent);

        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler()
        {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg)
            {
                Log.e("UmPush", "dealWithCustomAction");
            }
        });

        pushAgent.register(new IUmengRegisterCallback()
        {

            @Override
            public void onSuccess(String pushToken)
            {
                // Registration reports back asynchronously, so PUSH_TOKEN keeps its earlier value
                // until this callback runs, and a failure leaves it unchanged.
                Constant.PUSH_TOKEN = pushToken;
                Log.e("UmPush", "onSuccess pushToken = " + pushToken);
            }

            @Override
            public void onFailure(String code, String message)
            {
                Log.e("UmPush", "onFailure code = " + code + " message = " + message);
            }
        });
    }

    private static void setMessageHandler(PushAgent pushAgent)
    {
        pushAgent.setMessageHandler(new UmengMessageHandler()
        {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg)
            {
                Log.e("UmPush", "dealWithCustomMessage");
                // Parsing and display are posted through AppInfoUtil.runOnUiThread, so
                // PushManager.showNotice is reached from there rather than directly in this
                // callback.
                AppInfoUtil.runOnUiThread(() ->
                {
                    // 处理推送消息
                    handPushMessage(msg);
                });
            }

            @Override
            public Notification getNotification(final Context context, final UMessage msg)
            {
                Log.e("UmPush", "getNotification");
                Notification notification = null;
                switch (msg.builder_id)
                {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        String title = msg.title;
                        String content = msg.text;

                        // A null or empty title falls back to the app name and empty content to
                        // the push_content string; the same two values feed both the standard
                        // fields and the custom view, so both show the same text.
                        if (TextUtils.isEmpty(title))
                        {
                            title = StringUtil.getString(R.string.app_name);
                        }

                        if (TextUtils.isEmpty(content))
                        {
                            content = StringUtil.getString(R.string.push_content);
                        }

                        builder.setPriority(Notification.PRIORITY_MAX)
                                .setContentTitle(title)
                                .setContentText(content)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis())
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        // The custom view is built from the app's own package and push_layout,
                        // with the launcher icon in place of any image from the message.
                        RemoteViews view = new RemoteViews(AppInfoUtil.getPackageName(), R.layout.push_layout);
                        view.setTextViewText(R.id.push_title, title);
                        view.setTextViewText(R.id.push_content, content);
                        view.setImageViewResource(R.id.push_image, R.mipmap.ic_launcher);

                        builder.setCustomContentView(view);

                        notification = builder.build();
                        break;
                    default:
                        notification = super.getNotification(context, msg);
                        break;
                }

                return notification;
            }
        });
    }

    private static void handPushMessage(UMessage msg)
    {
        // A null message or one without a custom payload is ignored without any log.
        if (msg != null && msg.custom != null)
        {
            try
            {
                Gson gson = new GsonBuilder()
                        .setPrettyPrinting()
                        .disableHtmlEscaping()
                        .create();

                Log.e("UmPush", "message.custom = " + msg.custom);

                // Malformed JSON makes fromJson throw, which the catch below only prints; an empty
                // payload makes it return null, which the check below skips.
                PushBean pushBean = gson.fromJson(msg.custom, PushBean.class);

                if (pushBean != null)
                {
                    Constant.PUSH_ID = pushBean.getPushId();

                    PushManager.showNotice(pushBean);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
