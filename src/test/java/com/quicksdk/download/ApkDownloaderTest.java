/*
 * Tests ApkDownloader against a JDK HttpServer on a loopback port. The server sends a 200 KB byte
 * pattern at /game.apk in 8192-byte writes, sleeping 50 ms after each write when the query is
 * "slow". The downloader reports through a main-looper Handler, and each message's what code is
 * appended to reports. The tests expect 2 first, 3 during a download, 5 at the end of a good one,
 * 4 on failure and 6 on cancel. Files land under gameApk/YOUR_PRODUCT_CODE in the app's external
 * files folder.
 */
package com.quicksdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.jalvevo.j8sdk.J8UnityContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import harness.Harness;

/** ApkDownloader against an HTTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    /**
     * 204800 bytes is exactly 25 chunks of 8192, so the server's fixed-size writes stay in bounds.
     */
    private static final byte[] APK = new byte[200 * 1024];

    private HttpServer http;
    private final List<Integer> reports = new CopyOnWriteArrayList<>();
    private ApkDownloader downloader;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // (byte) i wraps, so the bytes repeat 0 to 255, and a chunk written in the wrong place
        // changes the content.
        for (int i = 0; i < APK.length; i++) APK[i] = (byte) i;
        // Port 0 lets the system pick a free port, and url reads the port back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/game.apk", exchange -> {
            boolean slow = "slow".equals(exchange.getRequestURI().getQuery());
            // The full length is sent up front, which the size check below relies on (204800 /
            // 1024 = 200 KB).
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < APK.length; i += 8192) {
                    out.write(APK, i, 8192);
                    out.flush();
                    // Slow mode stretches the 25 chunks to about 1.25 s, leaving time to cancel
                    // mid-download.
                    if (slow) Thread.sleep(50);
                }
            } catch (Exception ignored) {
                // the client went away
            }
        });
        http.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        J8UnityContext game = Harness.start(Harness.QUICK).get();
        downloader = new ApkDownloader(game, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler runs on the main looper, so codes are recorded only while
                // Harness.await idles it.
                reports.add(msg.what);
            }
        });
        dir = new File(game.getExternalFilesDir(null), "gameApk/YOUR_PRODUCT_CODE");
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        http.stop(0);
    }

    private String url(String query) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/game.apk" + query;
    }

    @Test
    public void downloadsIntoTheProductFolderAndReportsProgress() throws Exception {
        downloader.startDownload(url(""), "game.apk");
        Harness.await(() -> reports.contains(5));
        assertEquals(2, (int) reports.get(0));
        assertTrue(reports.contains(3));
        assertEquals(200, downloader.getTotalSizeKb());
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "game.apk").toPath()));
    }

    @Test
    public void unreachableServerReportsAnErrorAndTheNextDownloadWorks() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        downloader.startDownload("http://127.0.0.1:" + closedPort + "/game.apk", "game.apk");
        Harness.await(() -> reports.contains(4));
        // Waiting for the "download finish" log as well as code 4 makes sure the failed run has
        // ended before the next download starts.
        Harness.await(() -> ShadowLog.getLogsForTag("BaseLib U").stream()
                .anyMatch(log -> "download finish".equals(log.msg)));
        assertFalse(reports.contains(5));
        // The product folder exists even though the download failed.
        assertTrue(dir.isDirectory());

        downloader.startDownload(url(""), "after-error.apk");
        Harness.await(() -> reports.contains(5));
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "after-error.apk").toPath()));
    }

    @Test
    public void cancelDuringTheDownloadReportsAndLeavesNoFile() throws Exception {
        downloader.startDownload(url("?slow"), "cancelled.apk");
        // Cancelling after the first progress report lands while the slow body is still streaming.
        Harness.await(() -> reports.contains(3));
        downloader.cancel();
        Harness.await(() -> reports.contains(6));
        assertFalse(reports.contains(5));
        assertFalse(new File(dir, "cancelled.apk").exists());
        String[] left = dir.list();
        // dir.list() returns null if the folder is missing, and that counts as empty.
        assertEquals(0, left == null ? 0 : left.length);
    }
}
