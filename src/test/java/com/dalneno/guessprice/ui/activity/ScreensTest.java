/*
 * Tests MainActivity and WebActivity through their X5WebView, reaching its system WebView via
 * Robolectric's shadow. The helpers find the web view as child 0 of a status container, find the
 * visible state view, list refresh broadcasts and build WebActivity intents with from and url
 * extras. Tests cover the offline retry view, the status-bar colour per page, back handling with
 * the exit dialog, outside links forwarded to WebActivity, and refresh broadcasts when web screens
 * close.
 */
package com.dalneno.guessprice.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.web.X5WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The main screen's home page: expected at startup when online and after a successful retry.
     */
    private static final String INDEX = "http://web.example/guess/view/index/index.html";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static X5WebView web(Activity activity, int statusId) {
        // The web view is child 0 of the given container, main_status or web_status.
        return (X5WebView) ((ViewGroup) activity.findViewById(statusId)).getChildAt(0);
    }

    /** The system WebView that the X5 web view falls back to. */
    private static ShadowWebView inner(X5WebView web) {
        return shadowOf((android.webkit.WebView) web.getView());
    }

    private static Intent open(int from, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("from", from).putExtra("url", url);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The last visible view of the main screen's state view: its content or its retry view. */
    private static View shownState(MainActivity main) {
        // A later visible child replaces an earlier one, so the last visible child wins; the
        // result is null if none is visible.
        ViewGroup status = main.findViewById(R.id.main_status);
        View shown = null;
        for (int i = 0; i < status.getChildCount(); i++) {
            View child = status.getChildAt(i);
            shown = child.getVisibility() == View.VISIBLE ? child : shown;
        }
        return shown;
    }

    /** The flags of the refresh broadcasts sent so far. */
    private static List<String> refreshFlags() {
        // Keeps only broadcasts with the main action, in the order sent, so tests can check both
        // the flags and their order.
        List<String> flags = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.dalneno.guessprice.main".equals(intent.getAction())) {
                flags.add(intent.getStringExtra("flag"));
            }
        }
        return flags;
    }

    @Test
    public void mainScreenLoadsOrShowsRetryAndStatusBarFollowsPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at creation, the retry text shows, the web view is hidden and
        // nothing is loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5WebView web = web(main, R.id.main_status);
        View retry = shownState(main);
        assertEquals("加载失败，点击重试", ((TextView) retry).getText().toString());
        assertEquals(View.GONE, web.getVisibility());
        assertNull(web.getUrl());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Makes later loads report success, so the page stays visible after the retry click.
        inner(web).performSuccessfulPageLoadClientCallbacks();
        retry.performClick();
        idle();
        assertEquals(INDEX, web.getUrl());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // The status-bar colour follows the URL: the user centre gives mine_status and the goods
        // list white.
        int white = main.getResources().getColor(R.color.common_white);
        int mine = main.getResources().getColor(R.color.mine_status);
        web.loadUrl("http://web.example/guess/view/user/usercenter.html");
        idle();
        assertEquals(mine, main.getWindow().getStatusBarColor());
        web.loadUrl("http://web.example/guess/view/index/goodslist.html");
        idle();
        assertEquals(white, main.getWindow().getStatusBarColor());
    }

    @Test
    public void pageRules_failedLoadKeepsRetryAndLocationWaitsForTheUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5WebView web = web(main, R.id.main_status);
        android.webkit.WebView system = (android.webkit.WebView) web.getView();
        android.webkit.WebViewClient client = inner(web).getWebViewClient();
        // Simulates a failed load, with the error arriving between start and finish. The finish
        // must not hide the retry view.
        client.onPageStarted(system, INDEX, null);
        client.onReceivedError(system, -2, "net::ERR_NAME_NOT_RESOLVED", INDEX);
        client.onPageFinished(system, INDEX);
        idle();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("加载失败，点击重试", ((TextView) shownState(main)).getText().toString());

        List<Boolean> answers = new ArrayList<>();
        // Two prompts, answered negative then positive. The recorder stores allow && !retain, so
        // true also means the origin isn't remembered.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            inner(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://web.example",
                    (origin, allow, retain) -> answers.add(allow && !retain));
            // Checking the size before each click proves the callback waits for the user.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? 0 : 1, answers.size());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        assertEquals(Arrays.asList(false, true), answers);
    }

    @Test
    public void backOnTabPageAsksToExitElsewhereGoesBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5WebView web = web(main, R.id.main_status);
        assertEquals(INDEX, web.getUrl());

        // On the home tab, back opens the exit dialog. exit_right only dismisses it; exit_left
        // later finishes the activity.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.exit_right).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // With history ending on a detail page, back calls goBack once and returns to INDEX
        // without the dialog.
        inner(web).pushEntryToHistory(INDEX);
        inner(web).pushEntryToHistory("http://web.example/guess/view/goods/detail.html?id=3");
        main.onBackPressed();
        idle();
        assertFalse(exit.isShowing());
        assertEquals(1, inner(web).getGoBackInvocations());
        assertEquals(INDEX, web.getUrl());

        main.onBackPressed();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.exit_left).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void outsideLinksOpenWebActivity() {
        // A push intent's from and url are passed on to WebActivity unchanged.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from", 0).putExtra("url", "http://web.example/a");
        Robolectric.buildActivity(MainActivity.class, push).setup();
        Intent started = nextStarted();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("from", -1));
        assertEquals("http://web.example/a", started.getStringExtra("url"));

        push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from", 1).putExtra("type", 1).putExtra("url", "http://web.example/b");
        Robolectric.buildActivity(MainActivity.class, push).setup();
        started = nextStarted();
        assertEquals(1, started.getIntExtra("from", -1));
        assertEquals("http://web.example/b", started.getStringExtra("url"));

        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("guessprice://open?url=http%3A%2F%2Fweb.example%2Fc%3Fid%3D1"));
        Robolectric.buildActivity(MainActivity.class, link).setup();
        started = nextStarted();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("from", -1));
        assertEquals("http://web.example/c?id=1", started.getStringExtra("url"));
        assertNull(nextStarted());
    }

    @Test
    public void webScreenPayBarBackAndRefreshBroadcasts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView mainWeb = inner(web(main, R.id.main_status));
        WebActivity pay = Robolectric.buildActivity(WebActivity.class, open(12, " web.example/pay ")).setup().get();
        X5WebView payWeb = web(pay, R.id.web_status);
        assertEquals("http://web.example/pay", payWeb.getUrl());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.top_bar).getVisibility());

        inner(payWeb).pushEntryToHistory("http://web.example/a");
        inner(payWeb).pushEntryToHistory("http://web.example/b");
        // With history, back goes back once instead of finishing.
        pay.onBackPressed();
        assertEquals(1, inner(payWeb).getGoBackInvocations());
        assertEquals("http://web.example/a", payWeb.getUrl());
        assertFalse(pay.isFinishing());

        // Closing reloads both the main and the pay web views and broadcasts "pay_refresh".
        pay.findViewById(R.id.top_close).performClick();
        idle();
        assertTrue(pay.isFinishing());
        assertEquals(1, mainWeb.getReloadInvocations());
        assertEquals(1, inner(payWeb).getReloadInvocations());

        WebActivity login = Robolectric.buildActivity(WebActivity.class,
                open(4, "http://web.example/guess/view/login/login.html")).setup().get();
        X5WebView loginWeb = web(login, R.id.web_status);
        inner(loginWeb).pushEntryToHistory("http://web.example/guess/view/login/login.html");
        inner(loginWeb).pushEntryToHistory("http://web.example/guess/view/login/register.html");
        // On the login page, back finishes even with history and never calls goBack. It reloads
        // both web views and broadcasts "back_refresh".
        login.onBackPressed();
        idle();
        assertTrue(login.isFinishing());
        assertEquals(0, inner(loginWeb).getGoBackInvocations());
        assertEquals(2, mainWeb.getReloadInvocations());
        assertEquals(1, inner(loginWeb).getReloadInvocations());
        assertEquals(Arrays.asList("pay_refresh", "back_refresh"), refreshFlags());
    }

    @Test
    public void webActivityRules_topBarOnlyForPayAndBackWithoutHistoryCloses() {
        // An https URL is kept as given, and from 4 hides the top bar. Back without history
        // finishes the activity and sends no refresh broadcast.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open(4, "https://web.example/x")).setup().get();
        assertEquals("https://web.example/x", web(web, R.id.web_status).getUrl());
        assertEquals(View.GONE, web.findViewById(R.id.top_bar).getVisibility());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertTrue(refreshFlags().isEmpty());
    }
}
