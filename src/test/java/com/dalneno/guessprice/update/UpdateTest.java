/*
 * Robolectric tests of the update flow against a local MockWebServer: the check request and its
 * signed "common" header, the forced or optional UpdateDialog, the page's version callback and
 * update request, and UpdateService's download, progress notification and install intent. Each
 * test gets a fresh server and starts on Wi-Fi; network() switches the active network.
 * FileProvider's static root cache is cleared both before and after each test. Answers arrive
 * later than the calls that ask for them, so await polls and idles the main looper.
 */
package com.dalneno.guessprice.update;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.dalneno.guessprice.LocalServers;
import com.dalneno.guessprice.R;
import com.dalneno.guessprice.js.Communicate;
import com.dalneno.guessprice.ui.activity.MainActivity;
import com.dalneno.guessprice.update.util.UpdateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static java.util.stream.Collectors.joining;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version for the page, update check, update download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception { // Wi-Fi up, update server on this machine
        server = LocalServers.http();
        // Wi-Fi is the default so "now" downloads without the mobile-data confirm.
        network(ConnectivityManager.TYPE_WIFI);
        forgetFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Cleared again so the next test doesn't inherit roots that point at this test's storage.
        forgetFileProviderRoots();
    }

    /** FileProvider caches its roots statically, but each Robolectric test has its own storage. */
    private static void forgetFileProviderRoots() {
        // "sCache" is a private static map, so it is reached by reflection.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void resumeCheckSendsSignedHeaderAndShowsForcedDialog() throws Exception {
        // Version 2, forced; the app itself reports versioncode 1, so this counts as newer.
        server.enqueue(check(2, "1"));
        // setup() includes onResume, which sends the check on its own.
        Robolectric.buildActivity(MainActivity.class).setup();
        RecordedRequest request = server.takeRequest(10, SECONDS);
        // The second token of the request line holds the full URL with host api.example, which
        // HttpUrl.get can parse.
        HttpUrl url = HttpUrl.get(request.getRequestLine().split(" ")[1]);
        assertEquals("http://api.example/api/sjupdate/check?versioncode=1&packagename=com.dalneno.guessprice",
                url.toString());
        // sign = md5 of "k=v&..." over the query and the common fields sorted by key, then the key
        Map<String, String> fields = new Gson().fromJson(request.getHeader("common"),
                new TypeToken<TreeMap<String, String>>() { }.getType());
        // The sign itself is removed, so it doesn't become one of the signed fields.
        String sign = fields.remove("sign");
        for (String name : url.queryParameterNames()) {
            fields.put(name, url.queryParameter(name));
        }
        // The TreeMap keeps keys sorted, so a common field "a"="1" with the query gives
        // "a=1&packagename=com.dalneno.guessprice&versioncode=1".
        String text = fields.entrySet().stream().map(f -> f.getKey() + "=" + f.getValue()).collect(joining("&"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "YOUR_UPDATE_KEY").getBytes("UTF-8"));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads it to 32 hex
        // digits so leading zeros survive.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);

        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The "<br>" in updateContent must be shown as a line break.
        assertEquals("fixes\nmore", ((TextView) dialog.findViewById(R.id.self_update_content)).getText().toString());
        // A forced update hides the close button.
        assertEquals(View.GONE, dialog.findViewById(R.id.self_update_close).getVisibility());
    }

    @Test
    public void recentVersionGoesToThePageCallback() throws Exception {
        MainActivity activity = page();
        WebView web = ReflectionHelpers.getField(activity, "mWebView");
        server.enqueue(check(1, "0"));
        activity.getCommunicate().getRecentVersion("cb");
        // The callback is loaded into the WebView as a javascript: URL, so the latest URL shows
        // each answer; the second part is versionCode_versionName.
        await(() -> "javascript:cb(1,\"1_1.0\")".equals(web.getUrl()));
        server.enqueue(check(2, "0"));
        activity.getCommunicate().getRecentVersion("cb");
        await(() -> "javascript:cb(1,\"2_2.0\")".equals(web.getUrl()));
    }

    @Test
    public void pageAskedCheckToastsOrInstallsTheSavedApk() throws Exception {
        Communicate page = page().getCommunicate();
        server.enqueue(check(1, "0"));
        page.update();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        network(null);
        // With no active network, the page's request toasts the network error and never reaches
        // the server, so the count stays at 1.
        page.update();
        assertEquals("当前网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());

        network(ConnectivityManager.TYPE_WIFI);
        // An empty file at version 2's apk path counts as already downloaded, so the newer check
        // installs it directly and shows no dialog.
        File apk = new File(UpdateUtil.formatApkName("2", "2.0"));
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        server.enqueue(check(2, "0"));
        page.update();
        awaitInstaller();
        assertNull(ShadowDialog.getLatestDialog());
        apk.delete();
    }

    @Test
    public void nowDownloadsOnWifiWithProgressThenInstalls() throws Exception {
        File apk = new File(UpdateUtil.formatApkName("2", "2.0"));
        // Deleted first so the download runs rather than an apk left from earlier being reused.
        apk.delete();
        byte[] bytes = new byte[64 * 1024];
        // A fixed seed makes the 64 KB body the same every run, and the final compare checks every
        // byte.
        new Random(7).nextBytes(bytes);
        clickNowOnNewerVersion();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(apk.getPath(), service.getStringExtra("apkPath"));

        // 16 KB every 200 ms spreads the 64 KB over about 800 ms, long enough for the progress
        // notification to show.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes))
                .throttleBody(16 * 1024, 200, MILLISECONDS));
        // Starts the service with flags 0 and start id 1, using the intent the dialog produced.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> {
            Notification shown = shadowOf(notifications).getNotification(0);
            // The progress maximum is 100, so progress is shown as a percentage.
            return shown != null && shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100;
        });
        awaitInstaller();
        assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
        apk.delete();
    }

    @Test
    public void offWifiConfirmsBeforeDownloading() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        clickNowOnNewerVersion();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不在WIFI环境下，确认下载吗？", shadowOf(confirm).getMessage().toString());
        // Until the confirm is accepted, no download service has been started.
        assertNull(shadowOf(app).getNextStartedService());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://api.example/app.apk", shadowOf(app).getNextStartedService().getStringExtra("fileUrl"));
    }

    @Test
    public void serviceStaysUpUntilTheDownloadIsInstalled() throws Exception {
        UpdateService service = download(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(16 * 1024, 100, MILLISECONDS));
        // The service stops itself only after the download; peek leaves the install intent in the
        // queue.
        await(() -> shadowOf(service).isStoppedBySelf());
        assertNotNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void droppedDownloadInstallsNothing() throws Exception {
        UpdateService service = download(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        await(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(UpdateUtil.formatApkName("2", "2.0")).exists());
    }

    @Test
    public void apkIsWrittenWhileItStreamsIn() throws Exception {
        File folder = new File(UpdateUtil.formatApkName("2", "2.0")).getParentFile();
        UpdateService service = download(halfNowHalfLater());
        // Half the body arrives at once and the rest 2 s later, so a file shows up in the folder
        // before the download ends.
        await(() -> folder.listFiles(File::isFile).length > 0); // the service begins to write the body...
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(0)); // ...while the download still runs
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void updateTappedMidDownloadWaitsForTheWholeApk() throws Exception {
        Communicate page = page().getCommunicate();
        File folder = new File(UpdateUtil.formatApkName("2", "2.0")).getParentFile();
        UpdateService service = download(halfNowHalfLater());
        await(() -> folder.listFiles(File::isFile).length > 0); // the download is under way
        server.enqueue(check(2, "0"));
        page.update();
        // A partial file at the apk path must not count as a saved apk: the check still shows the
        // dialog instead of installing.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void failedCheckIsNotToldAsUpToDate() throws Exception {
        Communicate page = page().getCommunicate();
        // A server error must toast the network error, not "already up to date".
        server.enqueue(new MockResponse().setResponseCode(500));
        page.update();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前网络异常", ShadowToast.getTextOfLatestToast());
    }

    /** The update service, started for version 2.0, downloads the given answer. */
    private UpdateService download(MockResponse apk) {
        server.enqueue(apk);
        Intent intent = new Intent(app, UpdateService.class).putExtra("fileUrl", "http://api.example/app.apk")
                .putExtra("apkPath", UpdateUtil.formatApkName("2", "2.0"));
        // Flags 0 and start id 1; the service works from the "fileUrl" and "apkPath" extras.
        return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
    }

    private static MockResponse halfNowHalfLater() {
        // 32 KB per 2 s: the first half is sent at once, the second after a 2 s pause.
        return new MockResponse().setBody(new Buffer().write(new byte[64 * 1024])).throttleBody(32 * 1024, 2, SECONDS);
    }

    /** MainActivity created (not resumed, so it checks nothing itself): the page's host. */
    private static MainActivity page() {
        return Robolectric.buildActivity(MainActivity.class).create().get();
    }

    private void awaitInstaller() throws InterruptedException {
        // Peek waits without consuming; get then takes the intent so it can be checked.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The page asks for an update, a newer optional version comes back and "now" is tapped. */
    private void clickNowOnNewerVersion() throws Exception {
        server.enqueue(check(2, "0"));
        page().getCommunicate().update();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An optional update ("0") keeps the close button visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.self_update_close).getVisibility());
        dialog.findViewById(R.id.self_update_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * versionName is the code plus ".0", so check(2, …) answers 2.0; force "1" makes the update
     * forced and "0" optional.
     */
    private static MockResponse check(int versionCode, String force) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(
                "{\"code\":200,\"msg\":\"ok\",\"result\":{\"update\":{\"versionCode\":\"" + versionCode
                        + "\",\"versionName\":\"" + versionCode + ".0\",\"updateForce\":\"" + force
                        + "\",\"updateContent\":\"fixes<br>more\",\"fileUrl\":\"http://api.example/app.apk\"}}}");
    }

    private void network(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type sets no active network at all.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s; the final assert fails the test if the condition
        // never holds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
