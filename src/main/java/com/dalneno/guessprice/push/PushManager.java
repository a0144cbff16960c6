/*
 * Turns a received push payload into a system notification, and for type 2 also shows a dialog
 * over the foreground activity. showNotice fills in a default title and content when they are
 * missing. It renders both through EmojiCompat into a custom layout, attaches the tap action
 * chosen by judgeType, and posts the result through NoticeManager. Every push is posted under the
 * single PUSH id, so only the latest one stays in the tray.
 */
package com.dalneno.guessprice.push;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.text.emoji.EmojiCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.R;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.ui.activity.MainActivity;
import com.dalneno.guessprice.utils.common.AppInfoUtil;
import com.dalneno.guessprice.utils.common.StringUtil;
import com.dalneno.guessprice.widget.dialog.WinDialog;

public class PushManager {

    public static void showNotice(PushBean pushBean) {
        // The type 2 dialog appears only when an activity is in the foreground. The notification
        // below is built and posted for every type, including type 2.
        if (pushBean.type == 2) {
            Activity activity = CustomApplication.getInstance().getForeGroundActivity();
            Log.e("UmPush", "showNotice activity = " + activity);
            if (activity != null) {
                showDialog(activity, pushBean.game);
            }
        }
        //创建一个通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(CustomApplication.getContext());
        //获取标题
        String title = pushBean.getTitle();
        //获取内容
        String content = pushBean.getContent();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the app name
        // here and to the push_content string below.
        if (TextUtils.isEmpty(title)) {
            title = StringUtil.getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(content)) {
            content = StringUtil.getString(R.string.push_content);
        }
        builder.setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        //使用自定义的视图
        RemoteViews remoteViews = new RemoteViews(AppInfoUtil.getPackageName(), R.layout.push_layout);
        // EmojiCompat.get() throws if EmojiCompat has not been initialized, so initialization has
        // to happen before any push arrives.
        remoteViews.setTextViewText(R.id.push_title, EmojiCompat.get().process(title));
        remoteViews.setTextViewText(R.id.push_content, EmojiCompat.get().process(content));

        remoteViews.setImageViewResource(R.id.push_image, R.mipmap.ic_launcher);
        //通过setCustomContentView加载自定义的视图，而不去使用setContent()
        builder.setCustomContentView(remoteViews);
        //添加点击事件
        PendingIntent pendingIntent = judgeType(pushBean);
        // For type 2 and any unknown type judgeType returns null, so tapping the notification only
        // dismisses it (auto-cancel).
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // Reusing NoticeManager.PUSH means a second push replaces the first rather than stacking.
        // For example, two pushes in a row leave one notification showing the second push's text.
        NoticeManager.get().showNotification(NoticeManager.PUSH, builder.build());
    }

    private static void showDialog(Activity activity, PushBean.GameBean game) {
        Log.e("UmPush", "Constant.OPEN_ID = " + Constant.OPEN_ID);
        // The win dialog is shown only when Constant.OPEN_ID is non-empty; otherwise the push
        // produces just the notification.
        if (!TextUtils.isEmpty(Constant.OPEN_ID)) {
            WinDialog winDialog = new WinDialog(activity, game);
            // Both flags together stop touches outside the dialog and the back key from dismissing
            // it.
            winDialog.setCanceledOnTouchOutside(false);
            winDialog.setCancelable(false);
            winDialog.show();
        }
    }

    /**
     * Types 0 and 1 open MainActivity with the payload as "url", the type and FROM_PUSH; any other
     * type returns null, so there is no tap action.
     */
    private static PendingIntent judgeType(PushBean pushBean) {
        int type = pushBean.getType();
        PendingIntent resultPending = null;
        switch (type) {
            case 0:
            case 1:
                Intent intent = new Intent(CustomApplication.getContext(), MainActivity.class);
                intent.putExtra("url", pushBean.getData());
                intent.putExtra("type", pushBean.getType());
                intent.putExtra("from", Constant.FROM_PUSH);
                // The request code is always 0 and FLAG_CANCEL_CURRENT is set, so building a new
                // intent cancels the PendingIntent held by any earlier push notification. Only the
                // latest "url" and "type" extras are delivered.
                resultPending = PendingIntent.getActivity(CustomApplication.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 2:
                break;
            default:
                break;
        }
        return resultPending;
    }
}
