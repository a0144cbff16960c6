/*
 * Robolectric tests of the share sheet. openShare reaches it the way the app does: MainActivity's
 * bridge gets a share request and the sheet is built from the intent that request starts. tap
 * clicks one grid channel, and install and installWeChat register fake packages so the channels
 * find their apps. weChatAnswers sends a WeChat response back, and QQ answers arrive through
 * receiveResult. Each test starts with the static ShareWeiXinUtils.mWXApi cleared.
 */
package com.dalneno.guessprice.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalneno.guessprice.LocalServers;
import com.dalneno.guessprice.R;
import com.dalneno.guessprice.WeChatAnswers;
import com.dalneno.guessprice.share.ShareWeiXinUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet opened by the page, its channels, its results and its closing. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Share payload with title "t", content "c" and a link, but no imgUrl, so a WeChat share uses
     * the launcher icon as its thumb; one test adds an imgUrl by rewriting the closing brace.
     */
    private static final String DATA =
            "{\"title\":\"t\",\"content\":\"c\",\"actionUrl\":\"http://a.example/x\",\"from\":0}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The field is static, so clearing it stops an API object made in an earlier test from
        // carrying into this one.
        ShareWeiXinUtils.mWXApi = null;// shared by all share pages of the process
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so work the sheet posts is done before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page asks for a share through its bridge; the sheet opens on the intent it starts. */
    private ShareActivity openShare() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Empties the app's started-activity queue, so the next read returns the intent started by
        // share() and not one from MainActivity's own setup.
        shadowOf(app).clearNextStartedActivities();
        main.getCommunicate().share(DATA);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // The loop body is empty: each check of the condition pops one recorded start-for-result
        // until none is left.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the share page's own start is not an answer awaited from QQ
        }
        // Only onCreate has run here, so the check below shows the slide-in animation is set
        // during creation.
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).create();
        assertNotNull("the sheet slides in", controller.get().findViewById(R.id.share_layout).getAnimation());
        // Finishes the lifecycle with no saved state, then idles so anything posted on resume has
        // run.
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    private static void tap(ShareActivity share, int position) {
        GridView grid = share.findViewById(R.id.share_grid);
        // Clicks with the row view the adapter builds for that position and uses the position as
        // the row id too; the idle lets the click's posted work finish.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /**
     * The fake package goes into the shadow PackageManager, so installed-app checks find it; a
     * call with no signatures leaves an empty array, as for QQ.
     */
    private void install(String packageName, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = signatures;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat signed with the key the SDK checks (createWXAPI(..., true)). */
    private void installWeChat() throws Exception {
        // Reads the SDK's private signature constant by reflection, so the fake WeChat package
        // carries exactly the signature the SDK compares.
        Field key = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        key.setAccessible(true);
        install("com.tencent.mm", new Signature((String) key.get(null)));
    }

    /** WeChat's answer as it reaches the app's WXEntryActivity: the response plus WeChat's signed envelope. */
    private void weChatAnswers(BaseResp resp) {
        // The idle runs whatever the answer posts to the main thread, such as the toast and the
        // sheet's finish.
        WeChatAnswers.answer(app, resp);
        idle();
    }

    @Test
    public void weChatFriendShareIsSentAndItsResultClosesTheSheet() throws Exception {
        installWeChat();
        ShareActivity share = openShare();
        GridView grid = share.findViewById(R.id.share_grid);
        // Channel order is WeChat friend, Moments, QQ friend, QQ zone; the tap positions 0 to 3 in
        // the other tests follow this order.
        String[] names = {"微信好友", "朋友圈", "QQ好友", "QQ空间"};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.share_item_name);
            assertEquals(names[i], name.getText().toString());
        }

        // Position 0 is the WeChat friend channel, which sends to WeChat's entry activity through
        // a plain start, not a start for result.
        tap(share, 0);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", request.getComponent().getClassName());
        // Rebuilds the request from the intent extras to read back the scene and message the sheet
        // sent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(request.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("t", req.message.title);
        assertEquals("c", req.message.description);
        assertEquals("http://a.example/x", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull("the launcher icon as thumb", req.message.thumbData);

        // An ERR_OK answer must give the success toast and also finish the sheet.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(resp);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void weChatShareStillGoesOutWhenAnotherSharePageCloses() throws Exception {
        installWeChat();
        // Serves one 400×300 PNG for the second sheet's image download.
        MockWebServer server = LocalServers.http();
        okio.Buffer picture = new okio.Buffer();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture.outputStream());
        server.enqueue(new MockResponse().setBody(picture));
        // Built straight from an intent with "data", skipping MainActivity; the first sheet's
        // WeChat tap goes out at once because it has no image.
        ActivityController<ShareActivity> first = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("data", DATA)).setup();
        tap(first.get(), 0);
        // DATA holds a single "}", so the replace appends the imgUrl field before the closing
        // brace.
        ShareActivity second = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra("data", DATA.replace("}", ",\"imgUrl\":\"http://img.example/p.png\"}"))).setup().get();
        // Clears the first sheet's request so the loop below can only find the second sheet's.
        shadowOf(app).clearNextStartedActivities();
        tap(second, 0);
        // The first sheet is destroyed while the second still waits for its picture; the second's
        // share must reach WeChat all the same.
        first.pause().stop().destroy();
        // Blocks until the picture has been requested, for at most 10 s.
        server.takeRequest(10, TimeUnit.SECONDS);
        Intent request = null;
        // The share goes out only after the picture arrives, so this polls up to 100 times, 20 ms
        // apart (about 2 s), idling each time.
        for (int i = 0; i < 100 && request == null; i++) {
            Thread.sleep(20);
            idle();
            request = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the image share reaches WeChat", request);
        byte[] thumb = new SendMessageToWX.Req(request.getExtras()).message.thumbData;
        // The 400 px picture must come back scaled to a 100 px wide thumb.
        assertEquals("the picture as a 100 px thumb", 100, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        server.shutdown();
    }

    @Test
    public void tapOutsideOrBackClosesAfterTheAnimation() {
        ShareActivity share = openShare();
        View sheet = share.findViewById(R.id.share_layout);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (5, 5) on the sheet's root counts as a tap outside the panel.
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse("not before the animation ends", share.isFinishing());
        // Advancing the clock by 1 s lets the closing animation end; only then is the sheet hidden
        // and finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, sheet.getVisibility());
        assertTrue(share.isFinishing());

        share = openShare();
        // Back goes through the same closing animation and so does not finish at once.
        share.onBackPressed();
        assertFalse(share.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(share.isFinishing());
    }

    @Test
    public void qqAndQZoneShareGoThroughQQ() {
        // QQ is installed with no signatures; the QQ channels need only the package to be present.
        install("com.tencent.mobileqq");
        ShareActivity share = openShare();
        tap(share, 2);
        // QQ shares are started for a result on the sheet itself, so they are read from the
        // sheet's shadow.
        ShadowActivity.IntentForResult request = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        assertEquals(Tencent.ACTION_SHARE_TO_QQ, request.intent.getAction());
        Bundle params = request.intent.getBundleExtra(Tencent.EXTRA_PARAMS);
        assertEquals("t", params.getString("title"));
        assertEquals("c", params.getString("summary"));
        assertEquals("http://a.example/x", params.getString("targetUrl"));
        // A RESULT_OK answer with ret 0 in the response JSON counts as a successful share.
        shadowOf(share).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"ret\":0}"));
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        share = openShare();
        tap(share, 3);
        request = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_SHARE_TO_QZONE, request.intent.getAction());
        params = request.intent.getBundleExtra(Tencent.EXTRA_PARAMS);
        assertEquals("http://a.example/x", params.getString("targetUrl"));
        // A cancelled answer with no data gives the cancel toast and still closes the sheet.
        shadowOf(share).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void missingAppsAreToldAndTheSheetStays() {
        ShareActivity share = openShare();
        // With neither app installed, taps only toast; the QQ zone channel at position 3 also asks
        // for QQ.
        tap(share, 0);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        tap(share, 3);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(share).getNextStartedActivityForResult());
        assertFalse(share.isFinishing());
    }
}
