/*
 * Drives QQ and WeChat sign-in through MainActivity's bridge object, with a local HTTPS
 * MockWebServer answering the providers' API paths from the answers map. Each test installs the
 * provider's package, then calls login, which passes the bridge a JSON argument naming the
 * provider and the callback "cb". It then plays the provider's side: qqAnswers returns an activity
 * result, and weChatAnswers hands a SendAuth.Resp to the app's entry activity. nextRequest checks
 * what the app asked the API, and callback polls the WebView's URL until the app loads a
 * javascript:cb(code,"payload") URL.
 */
package com.dalneno.guessprice.js;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.guessprice.LocalServers;
import com.dalneno.guessprice.WeChatAnswers;
import com.dalneno.guessprice.ui.activity.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QQ and WeChat login from the page's bridge back to its callback. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Group 1 is the signed result code and group 2 everything between the quotes. The tests
     * assert 1 for a user, -1 for failure and -2 for cancel; for example, javascript:cb(-2,"")
     * gives -2 and an empty payload.
     */
    private static final Pattern CALLBACK = Pattern.compile("javascript:cb\\((-?\\d+),\"(.*)\"\\)");

    private final Application app = RuntimeEnvironment.getApplication();
    /** QQ's and WeChat's answers by path; every CONNECT opens the tunnel. */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private MockWebServer server;
    private MainActivity main;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = LocalServers.https();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // CONNECT requests get the tunnel response from peek. Any other request is matched
                // on its encoded path only, so query strings never change which answer is served,
                // and an unknown path gets a 404.
                return "CONNECT".equals(request.getMethod()) ? peek() : answers.getOrDefault(
                        request.getRequestUrl().encodedPath(), new MockResponse().setResponseCode(404));
            }

            @Override
            public MockResponse peek() {
                // UPGRADE_TO_SSL_AT_END switches the socket to TLS after the CONNECT answer, so
                // the request that follows in the tunnel is read over HTTPS.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        // No id is used to find the page; the WebView is found by walking the decor view.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = findWebView(main.getWindow().getDecorView());
        // Lets work posted during startup finish. The activity starts recorded so far are then
        // cleared, so the tests' getNextStartedActivity calls see only starts caused by login.
        idle();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: children are searched before the view itself, and the first WebView found wins.
     * It returns null for a leaf that isn't a WebView and for a group holding none.
     */
    private static WebView findWebView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    /** The URL of the next request through the tunnel, past the CONNECTs. */
    private HttpUrl nextRequest() throws InterruptedException {
        // Every tunnelled request is preceded by a CONNECT, so those records are skipped. If
        // nothing arrives within 10 s, takeRequest returns null and getRequestUrl throws, which
        // fails the test.
        RecordedRequest request;
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && "CONNECT".equals(request.getMethod()));
        return request.getRequestUrl();
    }

    /**
     * Registers the package with Robolectric's package manager so the app's installed-app check
     * passes. missingAppsAreToldAndNothingIsSent leaves this out on purpose.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void login(String from) {
        // Resets page.getUrl() so that callback() can't match the previous login's javascript: URL
        // and return early.
        page.loadUrl("about:blank");
        // from is "QQ" or "WX" and picks the provider. callback is the JavaScript function name
        // that appears as cb in the URL the app loads.
        main.getCommunicate().login("{\"from\":\"" + from + "\",\"callback\":\"cb\"}");
        idle();
    }

    /** Waits (bounded) for the page's callback: its code and, for a user, the user's JSON. */
    private Object[] callback() throws Exception {
        // Polls up to 500 times at 20 ms, about 10 s, and idles the looper each round so results
        // posted from background threads reach the WebView.
        for (int i = 0; i < 500 && !page.getUrl().startsWith("javascript:"); i++) {
            Thread.sleep(20);
            idle();
        }
        Matcher m = CALLBACK.matcher(page.getUrl());
        assertTrue(page.getUrl(), m.matches());
        int code = Integer.parseInt(m.group(1));
        // Only code 1 carries a user. Its quotes arrive escaped as \' inside the JavaScript string
        // and are turned back into double quotes before parsing, so {\'nickname\':\'Ann\'} becomes
        // {"nickname":"Ann"}. Other codes return the raw payload string.
        return new Object[]{code, code == 1 ? new JSONObject(m.group(2).replace("\\'", "\"")) : m.group(2)};
    }

    /** QQ answers the sign-in request that the app started for a result. */
    private void qqAnswers(int resultCode, Intent answer) {
        // Checks that the app asked for QQ's login action in QQ's package, then feeds resultCode
        // and answer back to the activity as that request's result. A null answer means the result
        // has no data.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        assertEquals(Tencent.ACTION_LOGIN, request.intent.getAction());
        shadowOf(main).receiveResult(request.intent, resultCode, answer);
        idle();
    }

    /**
     * A successful QQ response: ret 0, a token, its lifetime in seconds and the openid.
     * qqUserWithGender checks that token and openid reach the user-info request.
     */
    private static Intent qqSignedIn() {
        return new Intent().putExtra(Tencent.EXTRA_RESPONSE,
                "{\"ret\":0,\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"qq-open\"}");
    }

    /**
     * The answer is stored before login because the info request follows the QQ result at once.
     * The method runs a whole sign-in and returns the user from a code-1 callback.
     */
    private JSONObject qqUserWithGender(String gender) throws Exception {
        answers.put("/user/get_user_info", new MockResponse().setBody("{\"ret\":0,\"gender\":\"" + gender
                + "\",\"nickname\":\"Ann\",\"figureurl_qq_2\":\"http://q.example/a.png\"}"));
        login("QQ");
        qqAnswers(Activity.RESULT_OK, qqSignedIn());
        HttpUrl info = nextRequest();
        assertEquals("qq-token", info.queryParameter("access_token"));
        assertEquals("qq-open", info.queryParameter("openid"));
        Object[] result = callback();
        assertEquals(1, result[0]);
        return (JSONObject) result[1];
    }

    /** WeChat's answer as it reaches the app's WXEntryActivity: the response in WeChat's signed envelope. */
    private void weChatAnswers(int errCode, String code) {
        // WeChat is started as a plain activity, not for a result. Its extras must rebuild into a
        // SendAuth.Req with the snsapi_userinfo scope.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", request.getComponent().getClassName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The entry activity must close itself once it has passed the response on to the app.
        assertTrue(WeChatAnswers.answer(app, resp).isFinishing());
        idle();
    }

    @Test
    public void qqLoginGivesThePageTheUser() throws Exception {
        install("com.tencent.mobileqq");
        JSONObject user = qqUserWithGender("男");
        // QQ's openid becomes the user's token, and the gender "男" maps to 1.
        assertEquals("qq-open", user.getString("token"));
        assertEquals(1, user.getInt("gender"));
        assertEquals("Ann", user.getString("nickname"));
        assertEquals("http://q.example/a.png", user.getString("avatar"));
        assertEquals("qq", user.getString("loginForm"));
    }

    @Test
    public void weChatLoginGivesThePageTheUser() throws Exception {
        install("com.tencent.mm");
        answers.put("/sns/oauth2/access_token",
                new MockResponse().setBody("{\"access_token\":\"wx-token\",\"openid\":\"wx-open\"}"));
        answers.put("/sns/userinfo", new MockResponse().setBody(
                "{\"unionid\":\"wx-union\",\"nickname\":\"Bob\",\"sex\":2,\"headimgurl\":\"http://w.example/b.png\"}"));
        login("WX");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code");
        // The two requests come in order: the code is exchanged for a token, then the user info is
        // fetched with that token and openid.
        assertEquals("wx-code", nextRequest().queryParameter("code"));
        HttpUrl info = nextRequest();
        assertEquals("wx-token", info.queryParameter("access_token"));
        assertEquals("wx-open", info.queryParameter("openid"));

        Object[] result = callback();
        assertEquals(1, result[0]);
        JSONObject user = (JSONObject) result[1];
        // For WeChat the token is the unionid, not the openid.
        assertEquals("wx-union", user.getString("token"));
        assertEquals("WeChat's sex 2 (woman) is gender 0", 0, user.getInt("gender"));
        assertEquals("Bob", user.getString("nickname"));
        assertEquals("http://w.example/b.png", user.getString("avatar"));
        assertEquals("wechat", user.getString("loginForm"));
    }

    @Test
    public void qqGenderIsZeroForWomanAndTwoOtherwise() throws Exception {
        install("com.tencent.mobileqq");
        // The padded " 女 " still gives 0, so surrounding spaces must not matter. Any other value,
        // here "未知", gives 2.
        assertEquals(0, qqUserWithGender(" 女 ").getInt("gender"));
        assertEquals(2, qqUserWithGender("未知").getInt("gender"));
    }

    @Test
    public void cancelGivesMinusTwoAndFailureMinusOne() throws Exception {
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        login("QQ");
        // Cancelling QQ's activity gives -2.
        qqAnswers(Activity.RESULT_CANCELED, null);
        assertEquals(-2, callback()[0]);

        login("QQ");
        // RESULT_OK is not enough: an error-code extra makes it a failure, -1.
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -6));
        assertEquals(-1, callback()[0]);

        login("QQ");
        // A non-zero ret in the user info fails the login even after a good sign-in.
        answers.put("/user/get_user_info", new MockResponse().setBody("{\"ret\":100030,\"msg\":\"no right\"}"));
        qqAnswers(Activity.RESULT_OK, qqSignedIn());
        assertEquals("QQ refuses the user info", -1, callback()[0]);

        login("WX");
        // Cancel in WeChat gives -2, like QQ, and a denied authorisation gives -1.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(-2, callback()[0]);

        login("WX");
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(-1, callback()[0]);

        login("WX");
        // An HTTP 500 on the token exchange fails the login.
        answers.put("/sns/oauth2/access_token", new MockResponse().setResponseCode(500));
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-2");
        assertEquals("WeChat refuses the token", -1, callback()[0]);

        login("WX");
        // Here both answers are 200 but carry errcode, so the -1 must come from the body rather
        // than the HTTP status.
        answers.put("/sns/oauth2/access_token", new MockResponse().setBody("{\"errcode\":40163,\"errmsg\":\"code been used\"}"));
        answers.put("/sns/userinfo", new MockResponse().setBody("{\"errcode\":41001,\"errmsg\":\"access_token missing\"}"));
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-2");
        assertEquals("WeChat answers the used code with an error", -1, callback()[0]);
    }

    @Test
    public void missingAppsAreToldAndNothingIsSent() {
        // With neither package installed, each login only shows a toast; no activity is started
        // for QQ or WeChat.
        login("QQ");
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        login("WX");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
