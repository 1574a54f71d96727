/*
 * Checks the app-update download and the voice recorder. The update helper serves bytes from a
 * loopback HTTP server and calls onUpDateBaseApp with its URL. It then polls for the activity that
 * gets started and returns it. The recorder test sets size and time limits, records and stops, and
 * checks where the file lands.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

public class UpdateAndVoiceTest extends AppTestBase {

    /** Serves the bytes under /base.apk on loopback, runs the update and returns what it started. */
    private Intent update(String szPath, byte[] apk) throws Exception {
        // Port 0 makes the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /base.apk is served, so any other path fails the download.
        server.createContext("/base.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            launch();
            AppActivity.onUpDateBaseApp("http://127.0.0.1:" + server.getAddress().getPort() + szPath, 1);
            Intent started = null;
            // It polls at most 100 rounds of 50 ms, about 5 s; null means nothing was started in
            // that time.
            for (int i = 0; i < 100 && started == null; i++) {
                Thread.sleep(50);
                idle();
                started = nextStarted();
            }
            return started;
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadedAppIsInstalled() throws Exception {
        byte[] apk = new byte[100000];
        for (int i = 0; i < apk.length; i++) {
            // Each byte is the index cut to 8 bits, so 256 gives 0 and 300 gives 44.
            apk[i] = (byte) i;
        }
        Intent install = update("/base.apk", apk);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points at must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        assertNull(update("/missing.apk", new byte[0]));
        // A failed download must leave the files directory empty.
        assertEquals(0, activity.getFilesDir().listFiles().length);
    }

    @Test
    public void recordingGivesItsFile() {
        launch();
        AppActivity.SetMediaMaxSize(1 << 20);
        AppActivity.SetMediaMaxTime(60000);
        assertTrue(AppActivity.StartMediaRecord());
        // The level is expected to be 0 both while recording and after stopping.
        assertEquals(0, AppActivity.GetMediaVoice());
        String szName = AppActivity.StopMediaRecord();
        assertEquals(activity.getCacheDir(), new File(szName).getParentFile());
        assertTrue(szName.endsWith(".amr"));
        assertEquals(0, AppActivity.GetMediaVoice());
    }
}
