/*
 * Robolectric tests of the JavaScript bridge that the app's pages reach as App. Each test fetches
 * the Communicate object registered on the system WebView inside a screen's X5 web view and calls
 * it as a page would. It then checks the effects through Robolectric shadows: started intents,
 * toasts, broadcasts, permission requests, log lines, files and preferences. The hosts are a
 * WebActivity opened with from 4 and MainActivity. The tests cover navigation, phone calls, cache
 * clearing, login state, and file choosing from the album or the camera, including the permission
 * results. LegacyMediaStore is a small media provider registered for the camera test, so the app
 * can insert images and open them as files.
 */
package com.dalneno.guessprice.js;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;

import com.dalneno.guessprice.CustomApplication;
import com.dalneno.guessprice.R;
import com.dalneno.guessprice.constants.Constant;
import com.dalneno.guessprice.ui.activity.MainActivity;
import com.dalneno.guessprice.ui.activity.ShareActivity;
import com.dalneno.guessprice.ui.activity.WebActivity;
import com.dalneno.guessprice.utils.common.SpUtil;
import com.dalneno.guessprice.web.X5WebView;
import com.dalneno.guessprice.widget.dialog.SelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The system WebView that the screen's X5 web view falls back to. */
    private static android.webkit.WebView web(Activity screen) {
        // MainActivity keeps its web view in main_status and WebActivity in web_status; the X5
        // view is that layout's first child, and getView yields the system WebView it wraps.
        ViewGroup status = screen.findViewById(screen instanceof MainActivity ? R.id.main_status : R.id.web_status);
        return (android.webkit.WebView) ((X5WebView) status.getChildAt(0)).getView();
    }

    /** The object that the page reaches as "App". */
    private static Communicate bridge(Activity screen) {
        // Reads the object that was added with addJavascriptInterface under the name App.
        return (Communicate) shadowOf(web(screen)).getJavascriptInterface("App");
    }

    private WebActivity page() {
        Intent intent = new Intent(app, WebActivity.class).putExtra("from", 4).putExtra("url", "http://web.example/p");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Consumes the next started intent and checks that it opens WebActivity with the given from
     * code and url.
     */
    private void assertOpened(int from, String url) {
        Intent started = next();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(from, started.getIntExtra("from", -1));
        assertEquals(url, started.getStringExtra("url"));
    }

    /**
     * Collects, in send order, the flag extra of every broadcast carrying the app's main action,
     * so a test sees which refreshes the bridge asked for.
     */
    private List<String> refreshFlags() {
        List<String> flags = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.dalneno.guessprice.main".equals(intent.getAction())) {
                flags.add(intent.getStringExtra("flag"));
            }
        }
        return flags;
    }

    @Test
    public void appFacts() {
        Communicate page = bridge(page());
        page.toast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // With ANDROID_ID set and UUID cleared, getUUID returns the Android id, a1b2c3.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Constant.UUID = "";
        // getDeviceId returns the push token, not a hardware id.
        Constant.PUSH_TOKEN = "push-token";
        // getCurrentVersion joins the app id and version name with an underscore: "1" and "1.0"
        // give "1_1.0". getVersionCode is the only value returned as an int.
        assertEquals(Arrays.asList("a1b2c3", "1", "奇货街", "official", "push-token", 1, "1.0", "1_1.0", "com.dalneno.guessprice"),
                Arrays.asList(page.getUUID(), page.getAppId(), page.getAppName(), page.getChannelId(), page.getDeviceId(),
                        page.getVersionCode(), page.getVersionName(), page.getCurrentVersion(), page.getPackageName()));
        // currentTab only has to run without throwing; nothing observable is checked.
        page.currentTab(2);
    }

    @Test
    public void navigation() throws Exception {
        WebActivity host = page();
        Communicate page = bridge(host);
        // openUrl starts WebActivity with from 4, and thirdPay below starts it with from 12.
        page.openUrl("http://web.example/goods");
        assertOpened(4, "http://web.example/goods");
        page.thirdPay("https://pay.example/order");
        assertOpened(12, "https://pay.example/order");
        // turnBrowser hands the URL to any app via ACTION_VIEW instead of opening it in a
        // WebActivity.
        page.turnBrowser("http://web.example/outside");
        Intent started = next();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://web.example/outside"), started.getData());
        // share passes the JSON string through unparsed as the data extra of ShareActivity.
        page.share("{\"title\":\"t\"}");
        started = next();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"title\":\"t\"}", started.getStringExtra("data"));
        // the page calls the bridge on its own thread; the web view is driven from the main thread
        Thread bridgeThread = new Thread(() -> page.refresh("http://web.example/again"));
        bridgeThread.start();
        bridgeThread.join();
        // Until the main looper runs, the old URL is still the last one loaded, which shows that
        // refresh posts its load to the main thread instead of loading on the calling thread.
        assertEquals("http://web.example/p", shadowOf(web(host)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://web.example/again", shadowOf(web(host)).getLastLoadedUrl());
        // back(true) finishes the screen and sends exactly one back_refresh broadcast.
        page.back(true);
        assertTrue(host.isFinishing());
        assertEquals(Arrays.asList("back_refresh"), refreshFlags());
    }

    @Test
    public void navigationRules_yeepayIsThirdPayEmptyArgumentsToastNoRefreshOutsideWebActivity() {
        WebActivity host = page();
        Communicate page = bridge(host);
        // A yeepay cashier URL given to openUrl is routed like thirdPay, with from 12.
        page.openUrl("https://cash.yeepay.com/cashier?token=1");
        assertOpened(12, "https://cash.yeepay.com/cashier?token=1");
        ShadowToast.reset();
        // Each of the four empty or null arguments shows one toast and starts nothing; the count
        // of 4 proves that none of the calls was silent.
        page.openUrl("");
        page.thirdPay(null);
        page.share("");
        page.turnBrowser("");
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In MainActivity refresh does not replace the page: the last loaded URL stays the index
        // page.
        bridge(main).refresh("http://web.example/other");
        assertEquals("http://web.example/guess/view/index/index.html", shadowOf(web(main)).getLastLoadedUrl());
        // back(false) finishes the screen without sending any refresh broadcast.
        page.back(false);
        assertTrue(host.isFinishing());
        assertTrue(refreshFlags().isEmpty());
    }

    @Test
    public void callPhoneAsksPermissionThenDials() {
        WebActivity host = page();
        // Without CALL_PHONE, callPhone asks for it under request code 1027, and Robolectric
        // records that request as a started REQUEST_PERMISSIONS intent.
        bridge(host).callPhone("10086");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(1027, request.requestCode);
        assertArrayEquals(new String[]{CALL_PHONE}, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());

        shadowOf(app).grantPermissions(CALL_PHONE);
        // The grant under 1027 dials 10086, the number given earlier, so the bridge keeps the
        // number between the request and the result.
        host.onRequestPermissionsResult(1027, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
    }

    @Test
    public void callPhoneRules_deniedOrCancelledToastsAlreadyGrantedDialsAtOnce() {
        WebActivity host = page();
        // A denial shows the failure toast; the empty arrays on the next result are what Android
        // delivers when the permission dialog is cancelled, and they show the same toast.
        host.onRequestPermissionsResult(1027, new String[]{CALL_PHONE}, new int[]{PERMISSION_DENIED});
        assertEquals("获取电话权限失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        host.onRequestPermissionsResult(1027, new String[0], new int[0]);
        assertEquals("获取电话权限失败", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // Once the permission is granted, callPhone dials at once and records no permission
        // request.
        shadowOf(app).grantPermissions(CALL_PHONE);
        bridge(host).callPhone("95588");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:95588"), dial.getData());
        assertNull(shadowOf(host).getLastRequestedPermission());
    }

    @Test
    public void clearCache() throws Exception {
        // Mounted external storage gives the app an external cache directory to fill.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebActivity host = page();
        new File(app.getCacheDir(), "web").mkdirs();
        write(new File(app.getCacheDir(), "web/a.bin"), 2048);
        write(new File(app.getExternalCacheDir(), "b.bin"), 1024);
        // The logged total counts both caches, the nested web file included: 2048 + 1024 = 3072
        // bytes, shown as 3.00KB.
        bridge(host).clearCache();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Communicate")) {
            logged |= item.msg.equals("clearCache size = 3.00KB");
        }
        assertTrue(logged);
        // Both cache directories end up empty, so the web subdirectory is removed too, not just
        // the files in it.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalCacheDir().list().length);
    }

    /**
     * Writes size zero bytes, so the file length equals size.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void loginStateSavedClearedAndRestored() {
        Communicate page = bridge(page());
        page.loginSuccess("open-1", "user-1");
        // A login with an empty user id updates the open id but keeps the stored user id, user-1.
        page.loginSuccess("open-2", "");
        assertEquals("user-1", SpUtil.getValue("user_info", "user_id", ""));
        Constant.OPEN_ID = "";
        Constant.USER_ID = "";
        ((CustomApplication) app).onCreate();
        assertEquals("open-2", Constant.OPEN_ID);
        assertEquals("user-1", Constant.USER_ID);
        // logout clears the in-memory open id and the stored one, so after another onCreate both
        // ids are empty.
        page.logout();
        assertEquals("", Constant.OPEN_ID);
        assertEquals("", SpUtil.getValue("user_info", "open_id", "x"));
        ((CustomApplication) app).onCreate();
        assertEquals("", Constant.OPEN_ID);
        assertEquals("", Constant.USER_ID);
    }

    /** The page asks for a file: the system WebView calls the chrome client that the screen set. */
    private static List<Uri[]> choose(Activity host) {
        // Each chooser call gets its own list, and the callback appends whatever array the app
        // returns, null included, so the list's size counts how many times the page was answered.
        List<Uri[]> values = new ArrayList<>();
        shadowOf(web(host)).getWebChromeClient().onShowFileChooser(web(host), values::add, null);
        return values;
    }

    @Test
    public void photoFromAlbumGoesBackToPageCancelGivesNull() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Uri[]> values = choose(host);
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select.isShowing());
        select.findViewById(R.id.album).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // The album needs WRITE_EXTERNAL_STORAGE, asked under request code 1025; the grant then
        // starts an ACTION_PICK for result with request code 129.
        assertEquals(1025, request.requestCode);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        host.onRequestPermissionsResult(1025, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(129, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A picked URI reaches the page as a one-element array, and the select dialog closes.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, values.size());
        assertArrayEquals(new Uri[]{photo}, values.get(0));
        assertFalse(select.isShowing());

        // The permission is now granted, so this time the album click opens the picker straight
        // away.
        values = choose(host);
        select.findViewById(R.id.album).performClick();
        pick = shadowOf(host).getNextStartedActivityForResult();
        // A cancelled pick answers the page once, with null.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, values.size());
        assertNull(values.get(0));

        values = choose(host);
        select.findViewById(R.id.album).performClick();
        pick = shadowOf(host).getNextStartedActivityForResult();
        // An OK result with no URI is also answered with null, exactly once.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, values.size());
        assertNull(values.get(0));
    }

    @Test
    public void photoRules_deniedOrCancelledPermissionsToastDismissGivesNull() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Uri[]> values = choose(host);
        Dialog select = ShadowDialog.getLatestDialog();
        // The camera needs both storage and camera permission, asked together under request code
        // 1026.
        select.findViewById(R.id.camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(1026, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, request.requestedPermissions);
        // Denying both shows the general failure toast, while a denial under 1025 shows the
        // album-specific one.
        host.onRequestPermissionsResult(1026, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        host.onRequestPermissionsResult(1025, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        assertEquals("获取相册权限失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A cancelled request, with empty arrays, shows the album failure toast too.
        host.onRequestPermissionsResult(1025, new String[0], new int[0]);
        assertEquals("获取相册权限失败", ShadowToast.getTextOfLatestToast());
        // the last thing started for a result is still the permission request: no camera, no album
        assertEquals(1026, shadowOf(host).getNextStartedActivityForResult().requestCode);
        // Dismissing the dialog without a choice answers the page once, with null.
        select.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, values.size());
        assertNull(values.get(0));
    }

    /** The media store of the systems the app targets (SDK 25), which still takes a file path (_data). */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Counts inserts, so the first insert returns id 1 and the second id 2.
         */
        private int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Backs each row with a cache file named after the row id, for example media-2, so the
            // app can write image bytes through the returned descriptor.
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows are ever read back, so query returns no cursor.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed for every update.
            return 1;
        }
    }

    @Test
    public void cameraPhotoGoesBackToPage() throws Exception {
        // Registers the provider under the media store authority, so the app's media inserts go to
        // LegacyMediaStore.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        // Both permissions are granted in advance, so the camera click starts the capture without
        // a request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Uri[]> values = choose(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
        // The capture uses request code 128 and ACTION_IMAGE_CAPTURE, with the output URI from the
        // first insert, id 1.
        assertEquals(128, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://media/external/images/media/1", output.toString());

        // Writes a 4x4 PNG to the path that SelectDialog holds for the captured picture.
        try (FileOutputStream out = new FileOutputStream(SelectDialog.Companion.getFilePath())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, values.size());
        // The page receives id 2, not the capture output id 1: the URI comes from a second insert
        // into the media store made while the result was handled.
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/media/2")}, values.get(0));

        // a capture that left no picture cancels the upload
        values = choose(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        capture = shadowOf(host).getNextStartedActivityForResult();
        new File(SelectDialog.Companion.getFilePath()).delete();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode as a device does: no file, no bitmap
        shadowOf(host).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, values.size());
        // With the picture file gone and invalid data no longer decoded, the page is answered
        // once, with null.
        assertNull(values.get(0));
    }
}
