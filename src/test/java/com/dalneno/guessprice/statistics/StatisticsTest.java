/*
 * Tests page statistics: StatisticsUtils records a page entry or exit and starts
 * StatisticsService, which POSTs a report to the local HTTP server. runService builds the started
 * service from the recorded intent and waits until it stops itself. page checks a report's
 * envelope and decodes its page record. A report that keeps failing is kept in the "save_log_sp"
 * preferences and resent after the next successful one.
 */
package com.dalneno.guessprice.statistics;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalneno.guessprice.LocalServers;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page statistics uploaded by StatisticsService. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServers.http();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pageEntryAndExitArePosted() throws Exception {
        // One response for each report.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        StatisticsUtils.statisticsPageEntry("home", "首页");
        runService();
        JsonObject entry = page(server.takeRequest(10, TimeUnit.SECONDS));
        StatisticsUtils.statisticsPageExit("home", "首页");
        runService();
        JsonObject exit = page(server.takeRequest(10, TimeUnit.SECONDS));

        // Entry uses actionId "3" and exit "4". The date must be 13 digits, the length of a
        // millisecond epoch timestamp.
        assertEquals("3", entry.get("actionId").getAsString());
        assertEquals("4", exit.get("actionId").getAsString());
        for (JsonObject page : new JsonObject[] {entry, exit}) {
            assertEquals("home", page.get("ident").getAsString());
            assertEquals("首页", page.get("name").getAsString());
            assertTrue(page.get("date").getAsString().matches("\\d{13}"));
        }
    }

    @Test
    public void failedReportIsSavedAndSentAfterTheNextSuccess() throws Exception {
        // Three 500s use up the first report's attempts. The test expects exactly 3 requests, then
        // one saved entry.
        for (int attempt = 0; attempt < 3; attempt++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        SharedPreferences saved = app.getSharedPreferences("save_log_sp", 0);

        StatisticsUtils.statisticsPageEntry("home", "首页");
        runService();
        assertEquals(3, server.getRequestCount());
        assertEquals(1, saved.getAll().size());

        StatisticsUtils.statisticsPageExit("home", "首页");
        runService();
        // Drains the three failed attempts. The exit report ("4") is sent first; only after it
        // succeeds is the saved entry ("3") resent, which empties the store.
        for (int attempt = 0; attempt < 3; attempt++) {
            server.takeRequest(1, TimeUnit.SECONDS);
        }
        assertEquals("4", page(server.takeRequest(1, TimeUnit.SECONDS)).get("actionId").getAsString());
        assertEquals("3", page(server.takeRequest(1, TimeUnit.SECONDS)).get("actionId").getAsString());
        assertTrue(saved.getAll().isEmpty());
    }

    @Test
    public void gzippedReportDecompressesToTheReport() throws Exception {
        String report = "{\"M\":\"首页\"}";
        // compress returns a String holding one char per byte. ISO-8859-1 maps each char from 0 to
        // 255 back to the same byte, which rebuilds the gzip stream.
        byte[] gzip = StatisticsGzipUtils.compress(report).getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(report, new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(),
                StandardCharsets.UTF_8));
    }

    /** Runs the started StatisticsService until its queue is done and it stops itself. */
    private void runService() throws InterruptedException {
        // Robolectric doesn't run started services by itself, so the recorded intent is handed to
        // a service built by hand.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(StatisticsService.class.getName(), intent.getComponent().getClassName());
        StatisticsService service = Robolectric.buildService(StatisticsService.class, intent)
                .create().startCommand(0, 1).get();
        // Polls up to 1000 times at 10 ms, about 10 s, because the upload finishes off the test
        // thread before the service stops itself.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The page record of a report: its M field, Base64 of the record's JSON. */
    private static JsonObject page(RecordedRequest report) {
        // The absolute URL in the request line is the form HTTP uses toward a proxy, so the app's
        // call to stat.example arrives here.
        assertEquals("POST http://stat.example/statistics HTTP/1.1", report.getRequestLine());
        JsonObject body = JsonParser.parseString(report.getBody().readUtf8()).getAsJsonObject();
        assertEquals("1", body.get("Aid").getAsString());
        // M is Base64 of the UTF-8 JSON page record, and Aid must be "1".
        byte[] record = Base64.getDecoder().decode(body.get("M").getAsString());
        return JsonParser.parseString(new String(record, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
