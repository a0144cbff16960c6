/*
 * Stand-in for UMeng push, which can't run here (its classes fail the JVM's bytecode
 * verification): what a tap on a push notification with a custom action is handed to.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
