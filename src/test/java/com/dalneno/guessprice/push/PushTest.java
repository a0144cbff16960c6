/*
 * Tests the push path from the message handler that the app gave PushAgent into notifications and
 * the win dialog. push wraps a custom payload into a UMessage body, calls dealWithCustomMessage
 * and idles the main looper so posted work runs. posted reads the notification under
 * NoticeManager.PUSH, and assertViews checks it uses push_layout with the given title and content.
 * The static Constant.OPEN_ID and USER_ID decide whether the user is signed in; setUp clears them
 * because statics outlive each test.
 */
package com.dalneno.guessprice.push;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.ui.activity.MainActivity;
import com.dalneno.guessprice.ui.activity.ShareActivity;
import com.dalneno.guessprice.ui.activity.WebActivity;
import com.dalneno.guessprice.widget.dialog.WinDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** UMeng push (stand-in) -> UmUtil's handlers -> PushManager. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private UmengMessageHandler handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Takes the handler from the agent, so the tests exercise the one the app installed.
        handler = PushAgent.getInstance(app).getMessageHandler();
        Constant.OPEN_ID = "";
        Constant.USER_ID = "";
    }

    @Test
    public void registersAndTurnsCustomMessagesIntoNoticesAndTheWinDialog() throws Exception {
        // Clears the token, then idles so registration can run. The device token must end up both
        // in the "umeng_push" preferences and in Constant.PUSH_TOKEN.
        Constant.PUSH_TOKEN = null;
        idle();
        String kept = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", null);
        assertNotNull(kept);
        assertEquals(kept, Constant.PUSH_TOKEN);

        // A type 1 payload: pushId is recorded in Constant.PUSH_ID, and a tap opens MainActivity
        // with from 1 and the data as its url.
        push("{\"type\":1,\"title\":\"T1\",\"content\":\"C1\",\"data\":\"http://h/p\",\"pushId\":\"p1\"}");
        Notification n = posted();
        assertEquals("p1", Constant.PUSH_ID);
        assertViews(n, "T1", "C1");
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("from", 0));
        assertEquals("http://h/p", tap.getStringExtra("url"));

        // type 2, signed in: the win dialog over the foreground activity; pay opens WebActivity
        Activity top = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Both ids set means signed in. The dialog's base context must be the ShareActivity built
        // just above, so it is shown over that activity.
        Constant.OPEN_ID = "open";
        Constant.USER_ID = "user";
        push("{\"type\":2,\"game\":{\"isWin\":true,\"title\":\"W\",\"content\":\"WC\",\"payUrl\":\"http://h/pay\"}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WinDialog && dialog.isShowing());
        assertSame(top, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("W", ((TextView) dialog.findViewById(R.id.win_title)).getText().toString());
        // Pay starts WebActivity with from 8 and the payUrl, and dismisses the dialog.
        dialog.findViewById(R.id.win_pay).performClick();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(8, pay.getIntExtra("from", 0));
        assertEquals("http://h/pay", pay.getStringExtra("url"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fallbacksTapActionsAndIgnoredMessages() throws Exception {
        // empty title/content fall back to app strings; type 0 also opens MainActivity
        push("{\"type\":0,\"title\":\"\"}");
        Notification n = posted();
        assertViews(n, app.getString(R.string.app_name), app.getString(R.string.push_content));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // type 2 while signed out: a notice with no tap action and no dialog (even with an activity up)
        Robolectric.buildActivity(ShareActivity.class).setup();
        // Clears dialogs left from activity setup or the earlier flow, so the null check below
        // proves no win dialog was shown.
        ShadowDialog.reset();
        push("{\"type\":2,\"title\":\"T2\",\"game\":{\"isWin\":false}}");
        n = posted();
        assertViews(n, "T2", app.getString(R.string.push_content));
        assertNull(n.contentIntent);
        assertNull(ShadowDialog.getLatestDialog());

        // malformed or missing custom payloads are dropped; the last notice stays
        push("{not json");
        // A body without "custom" is dropped too. The same Notification instance stays under the
        // PUSH id after both bad pushes.
        handler.dealWithCustomMessage(app, new UMessage(new JSONObject().put("title", "x")));
        idle();
        assertSame(n, posted());
    }

    @Test
    public void getNotificationUsesPushLayoutOnlyForBuilderOne() throws Exception {
        // builder_id 1 selects push_layout and falls back to app strings for the empty title.
        // builder_id 0 must not use push_layout, and its title comes from "title".
        Notification custom = handler.getNotification(app,
                new UMessage(new JSONObject().put("builder_id", 1).put("title", "")));
        assertViews(custom, app.getString(R.string.app_name), app.getString(R.string.push_content));

        Notification plain = handler.getNotification(app,
                new UMessage(new JSONObject().put("builder_id", 0).put("title", "P").put("text", "PT")));
        assertTrue(plain.contentView == null || plain.contentView.getLayoutId() != R.layout.push_layout);
        assertEquals("P", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private void push(String custom) throws Exception {
        // The payload string sits at body.custom and is parsed by the handler itself, so invalid
        // JSON there still reaches it.
        handler.dealWithCustomMessage(app, new UMessage(new JSONObject().put("body", new JSONObject().put("custom", custom))));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NoticeManager.PUSH);
        assertNotNull("no push notification posted", n);
        return n;
    }

    /** The notice shows push_layout with this title and content. */
    private void assertViews(Notification n, String title, String content) {
        // apply inflates the RemoteViews into real views so their text can be read. The title must
        // also be set as EXTRA_TITLE.
        assertEquals(R.layout.push_layout, n.contentView.getLayoutId());
        android.view.View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals(title, ((TextView) v.findViewById(R.id.push_title)).getText().toString());
        assertEquals(content, ((TextView) v.findViewById(R.id.push_content)).getText().toString());
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
