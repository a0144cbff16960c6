/*
 * Robolectric tests of the app's start-up. They cover the application's settings and restored
 * login, the splash screen's skip countdown, and what a cached advert makes the splash show. They
 * also cover the advert refresh request and picture download through a local MockWebServer, the
 * phone-state permission result, and Glide's decode format. Before each splash is built, RxJava's
 * computation scheduler is swapped for a TestScheduler, so the countdown moves only when a test
 * advances that clock, and tearDown restores the default handlers. Started activities are read
 * back from the application's shadow, and the main looper is idled after every clock step so that
 * posted UI updates run.
 */
package com.dalneno.guessprice;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.constants.SpConfig;
import com.dalneno.guessprice.ui.activity.MainActivity;
import com.dalneno.guessprice.ui.activity.WebActivity;
import com.dalneno.guessprice.ui.activity.WelcomeActivity;
import com.dalneno.guessprice.utils.common.FileUtil;
import com.dalneno.guessprice.utils.common.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the splash and its ad, the phone-state grant, Glide's module. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The running application, whose shadow records the intents of every activity started during a
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Virtual clock: actions scheduled on it run only when a test calls triggerActions or
     * advanceTimeBy, never in real time.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void tearDown() {
        // Removes the scheduler override, so later tests get RxJava's real computation scheduler
        // again.
        RxJavaPlugins.reset();
    }

    private WelcomeActivity startSplash() {
        // Must be set before the activity is built, so that the countdown subscribes on the
        // virtual clock; the handler returns the clock for any computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs whatever is due at the current virtual time without moving the clock forward.
        clock.triggerActions();
        idle();
        return splash;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so UI updates posted from the countdown take
        // effect before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Removes and returns the next recorded start intent, or null when none is left, so each
        // call consumes one start.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Seeds the advert cache the splash reads: the JSON goes into shared preferences and, unless
     * picture is null, a real 4x4 PNG goes to the path that FileUtil derives from the picture URL.
     * A null picture leaves only the JSON, which models an advert whose picture was never
     * downloaded.
     */
    private static void cacheAd(String json, String picture) throws Exception {
        SpUtil.putValue(SpConfig.SP_ADVERT, SpConfig.ADVERT_INFO, json);
        if (picture != null) {
            File file = FileUtil.getPathByUrl(picture);
            // Creates the image directory first, because the output stream fails if the parent
            // folder is missing.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void startReadsSettingsAndSplashCountsDownToMain() {
        assertEquals("http://api.example/", Constant.MAIN_HOST);
        assertEquals("http://stat.example/statistics", Constant.STATISTICS_URL);
        assertEquals("1", Constant.APP_ID);
        assertEquals("official", Constant.CHANNEL_ID);
        assertEquals(1, Constant.VERSION_CODE);
        // The application's onCreate has already run when a test starts, so the WeChat API object
        // and the image directory exist.
        assertNotNull(CustomApplication.mWXApi);
        assertTrue(FileUtil.getImageFile().isDirectory());

        // An empty advert cache makes the splash show its plain placeholder and count down.
        SpUtil.putValue(SpConfig.SP_ADVERT, SpConfig.ADVERT_INFO, "");
        WelcomeActivity splash = startSplash();
        ImageView placeholder = splash.findViewById(R.id.advert_image);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertNotNull("the plain placeholder shows", placeholder.getBackground());
        TextView skip = splash.findViewById(R.id.skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The skip label shows the seconds left: it starts at 5 and drops by one per virtual
        // second, as the next assertion checks.
        assertEquals("跳过(5)", skip.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertEquals("跳过(4)", skip.getText().toString());
        // Nothing is started while the countdown still runs.
        assertEquals(null, nextStarted());

        // Four virtual seconds in all, counting the earlier one, end the countdown: the splash
        // opens MainActivity and finishes itself.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnceAndLoginIsRestoredAtNextStart() {
        WelcomeActivity splash = startSplash();
        splash.findViewById(R.id.skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Ten more virtual seconds start nothing, which shows that the click also cancelled the
        // countdown instead of leaving a second start pending.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        assertEquals("the countdown is stopped", null, nextStarted());

        SpUtil.putValue(SpConfig.SP_USER, SpConfig.OPEN_ID, "open-1");
        SpUtil.putValue(SpConfig.SP_USER, SpConfig.USER_ID, "user-1");
        // Clearing the in-memory ids and re-running onCreate shows that both ids are read back
        // from the user preferences.
        Constant.OPEN_ID = "";
        Constant.USER_ID = "";
        app.onCreate();
        assertEquals("open-1", Constant.OPEN_ID);
        assertEquals("user-1", Constant.USER_ID);
    }

    @Test
    public void cachedImageAdShowsAndItsTapOpensTheUrl() throws Exception {
        String picture = "http://cdn.example/ad-image.png";
        // Genre 1 is an image advert; its url travels with the intent that the tap starts.
        cacheAd("{\"genre\":1,\"picture\":\"" + picture + "\",\"url\":\"http://web.example/ad.html\"}", picture);
        WelcomeActivity splash = startSplash();
        ImageView image = splash.findViewById(R.id.advert_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The cached PNG is set as the view's background, not as its drawable, and the 4 px width
        // proves it is the file that cacheAd wrote.
        assertTrue(image.getBackground() instanceof BitmapDrawable);
        assertEquals(4, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
        assertNull("nothing is drawn over the ad", image.getDrawable());
        assertEquals("跳过(5)", ((TextView) splash.findViewById(R.id.skip)).getText().toString());

        // Tapping the advert starts MainActivity with from 0.
        image.performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("from", -1));
        // Building MainActivity from that same intent is what makes it open WebActivity with the
        // advert's url.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/ad.html", web.getStringExtra("url"));
    }

    @Test
    public void cachedAdGenreDecidesTheSplash() throws Exception {
        String video = "http://cdn.example/ad-video.mp4";
        // Genre 0 shows the video view, hides the image view and starts nothing straight away.
        cacheAd("{\"genre\":0,\"picture\":\"" + video + "\",\"url\":\"http://web.example/v.html\"}", video);
        WelcomeActivity splash = startSplash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.advert_video).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.advert_image).getVisibility());
        assertEquals(null, nextStarted());

        // An unknown genre, 7 here, sends the splash straight to MainActivity and finishes it.
        cacheAd("{\"genre\":7,\"picture\":\"" + video + "\"}", video);
        splash = startSplash();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // An image advert whose picture file is missing falls back to the ordinary countdown and
        // starts nothing.
        cacheAd("{\"genre\":1,\"picture\":\"http://cdn.example/not-downloaded.png\"}", null);
        splash = startSplash();
        assertEquals("跳过(5)", ((TextView) splash.findViewById(R.id.skip)).getText().toString());
        assertEquals(null, nextStarted());
    }

    @Test
    public void adRefreshCachesTheNewAdAndItsPicture() throws Exception {
        // LocalServers.http routes the app's plain HTTP through this server, which answers in
        // enqueue order: first the startup call gets the advert JSON, then the picture request
        // gets four bytes.
        MockWebServer server = LocalServers.http();
        // nanoTime keeps the picture URL, and so its file path, unique, so a file left by another
        // test cannot satisfy the length check.
        String picture = "http://cdn.example/new-" + System.nanoTime() + ".png";
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"message\":\"ok\",\"data\":{\"genre\":1,\"picture\":\""
                + picture + "\",\"url\":\"http://web.example/n.html\"}}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3, 4})));
        startSplash();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // The refresh is a POST to the startup path under MAIN_HOST. It carries the app id,
        // channel, version and platform as headers, and its JSON body holds the push token and
        // open id.
        assertEquals("POST http://api.example/priceguess/v1/startup HTTP/1.1", request.getRequestLine());
        assertEquals("1", request.getHeader("appId"));
        assertEquals("official", request.getHeader("channel"));
        assertEquals("1", request.getHeader("version"));
        assertEquals("1", request.getHeader("platform"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertTrue(body.has("pushToken") && body.has("openid"));

        // The second request is the picture download, issued only after the advert answer arrived.
        RecordedRequest download = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("GET " + picture + " HTTP/1.1", download.getRequestLine());
        File file = FileUtil.getPathByUrl(picture);
        // The file is written off the test thread, so the loop polls up to 100 times at 50 ms,
        // about five seconds in all, until the four bytes are there.
        for (int i = 0; i < 100 && file.length() < 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(4, file.length());
        // The new advert has replaced the cached JSON, so the next start will show it.
        String cached = (String) SpUtil.getValue(SpConfig.SP_ADVERT, SpConfig.ADVERT_INFO, "");
        assertEquals(picture, new JSONObject(cached).getString("picture"));
        server.shutdown();
    }

    @Test
    public void pictureCutOffMidwayIsFetchedAgainAtTheNextRefresh() throws Exception {
        MockWebServer server = LocalServers.http();
        String picture = "http://cdn.example/cut-" + System.nanoTime() + ".png";
        MockResponse ad = new MockResponse().setBody("{\"errcode\":0,\"message\":\"ok\",\"data\":{\"genre\":1,\"picture\":\""
                + picture + "\"}}");
        server.enqueue(ad);
        // First picture response: 8192 zero bytes sent in 1024-byte chunks, with the connection
        // dropped partway through the body.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(new byte[8192]), 1024)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // The same advert again, then the full 8192 bytes, so the second start has to request the
        // picture again for the file to reach full length.
        server.enqueue(ad);
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[8192])));
        for (int i = 0; i < 2; i++) {
            startSplash();
            // The first request taken in each round is the startup POST, and the second is checked
            // as the picture GET.
            server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("GET " + picture + " HTTP/1.1", server.takeRequest(10, TimeUnit.SECONDS).getRequestLine());
            // Gives the background download time to finish or fail before the next round or the
            // final length check.
            Thread.sleep(500);
        }
        assertEquals(8192, FileUtil.getPathByUrl(picture).length());
        server.shutdown();
    }

    @Test
    public void failedRefreshOrAdWithoutPictureKeepsTheOldCache() throws Exception {
        String old = "{\"genre\":1,\"picture\":\"http://cdn.example/old.png\"}";
        SpUtil.putValue(SpConfig.SP_ADVERT, SpConfig.ADVERT_INFO, old);
        MockWebServer server = LocalServers.http();
        // Three refreshes, one per start: an error code, a success whose advert has no picture,
        // and an HTTP 500. None of them may overwrite the cached advert.
        server.enqueue(new MockResponse().setBody("{\"errcode\":1,\"message\":\"fail\"}"));
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"message\":\"ok\",\"data\":{\"genre\":1}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 3; i++) {
            startSplash();
            assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        }
        // Lets any late callback run before the cache is compared.
        Thread.sleep(500);
        assertEquals(old, SpUtil.getValue(SpConfig.SP_ADVERT, SpConfig.ADVERT_INFO, ""));
        server.shutdown();
    }

    @Test
    public void phoneStateGrantSetsTheDeviceId() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The shadow telephony service reports this device id once the grant is in place.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        WelcomeActivity splash = startSplash();
        // Delivers a grant under request code 1024, after which the splash has copied the device
        // id into Constant.UUID.
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000001", Constant.UUID);
    }

    @Test
    public void glideTakesTheManifestModule() throws Exception {
        // getDecodeFormat is not public, so reflection reads the format that Glide was configured
        // with.
        Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(Glide.get(app)));
        // Guards the first assertion: if the default were already ARGB_8888, it would pass without
        // any module.
        assertFalse(DecodeFormat.DEFAULT == DecodeFormat.PREFER_ARGB_8888);
    }
}
