/*
 * Lazily builds a single shared wrapper around the system notification service, using the
 * application context, and posts notifications through it. Callers go through get() and pass an
 * id, and posting again under the same id replaces the earlier notification.
 */
package com.dalneno.guessprice.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dalneno.guessprice.CustomApplication;

public class NoticeManager {

    /**
     * Id used by PushManager for every push, so a new push always takes the place of the previous
     * one.
     */
    public static final int PUSH = 100;
    private static NoticeManager mInstance;
    private Context mContext;
    private NotificationManager mNm;

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the lock
     * stops two threads that both saw null from each creating one.
     */
    public static NoticeManager get() {
        if (mInstance == null) {
            synchronized (NoticeManager.class) {
                if (mInstance == null) {
                    mInstance = new NoticeManager();
                }
            }
        }
        return mInstance;
    }

    private NoticeManager() {
        mContext = CustomApplication.getContext();
        mNm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(int id, Notification notification) {
        // Cancelling first means an existing notification with this id is removed and posted
        // again, not updated in place.
        mNm.cancel(id);
        mNm.notify(id, notification);
    }
}
