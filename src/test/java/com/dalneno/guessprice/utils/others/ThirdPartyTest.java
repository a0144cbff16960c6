/*
 * Robolectric tests of the ShareActivity analytics calls and of MmyxUtil's logging. The first
 * records MobclickAgent's event list before a share page runs and compares only what was added
 * after. The Kepler tests call MmyxUtil and read back the "mmyx" log tag through ShadowLog. One
 * test swaps in SignedInKepler as a shadow so login succeeds and the token can be checked to stay
 * out of the log.
 */
package com.dalneno.guessprice.utils.others;

import android.app.Activity;
import android.os.Looper;

import com.dalneno.guessprice.ui.activity.ShareActivity;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.login.KeplerApiManager;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** UMeng analytics and the JD Kepler helpers. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {

    /** The share page's visit, its cancel and its resume/pause reach MobclickAgent. */
    @Test
    public void sharePageEventsReachMobclickAgent() {
        // Only events added after this point count, since the list may already hold events from
        // earlier work.
        int before = MobclickAgent.getEvents().size();
        // Built with no intent extras; back then triggers the cancel event.
        ActivityController<ShareActivity> page = Robolectric.buildActivity(ShareActivity.class).setup();
        page.get().onBackPressed();
        page.pause();

        List<String> got = new ArrayList<>();
        for (MobclickAgent.Event e : MobclickAgent.getEvents().subList(before, MobclickAgent.getEvents().size())) {
            got.add(e.kind + "|" + e.id + "|" + e.label);
        }
        String name = ShareActivity.class.getName();
        // The order is the arrival event at create, then resume, the cancel on back and the pause.
        assertEquals(List.of(
                "event|100064|商品详情页—分享渠道选择页面到达",
                "resume|" + name + "|null",
                "event|100069|商品详情页点击取消分享次数",
                "pause|" + name + "|null"), got);
    }

    /** Init (run at start), login and checkLogin log the Kepler stand-in's answers. */
    @Test
    public void keplerHelpersLogTheAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MmyxUtil.login(activity);
        MmyxUtil.checkLogin();
        shadowOf(Looper.getMainLooper()).idle();

        // Without a signed-in account, both the auth failure and the login check report this code.
        int code = KeplerApiManager.ERR_NOT_LOGGED_IN;
        assertEquals(List.of(
                "猫猫优选初始化成功",
                "authFailed errorCode = " + code,
                "未登录",
                "key = " + code + " error = not logged in"), messages());
    }

    /** With an account signed in: the sign-in is logged, its token is not. */
    @Test
    @Config(shadows = SignedInKepler.class, instrumentedPackages = "com.kepler.jd.login")
    public void keplerLoginKeepsTheTokenOutOfTheLog() {
        MmyxUtil.login(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("authSuccess", messages().get(messages().size() - 1));
        assertFalse(messages().toString().contains("token-1"));
    }

    @Implements(KeplerApiManager.class)
    public static class SignedInKepler {
        @Implementation
        protected void login(Activity activity, LoginListener<String> listener) {
            // Answers success at once with a known token, so the log can be searched for it.
            listener.authSuccess("token-1");
        }
    }

    private static List<String> messages() {
        List<String> out = new ArrayList<>();
        // Only messages logged under the "mmyx" tag are gathered, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mmyx")) {
            out.add(item.msg);
        }
        return out;
    }
}
