/*
 * Stand-in for UMeng push, which can't run here (its classes fail the JVM's bytecode
 * verification): what an arriving message is handed to. A custom message goes to
 * dealWithCustomMessage; getNotification builds the notification for a notification message.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * A plain notification from the message's title, text and ticker, with the app's icon.
     */
    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();
    }
}
