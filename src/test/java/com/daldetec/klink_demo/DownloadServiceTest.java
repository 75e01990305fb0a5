/*
 * Drives DownloadService end to end under Robolectric against a loopback HTTP server. A Viewer
 * download prompt queues jobs, and Host.deliver hands the started intents to the service. The
 * tests then check files in the external Download folder, plus each notification's ticker and text
 * by id. Words in the request path pick the server's behaviour. The release latch holds "slow"
 * responses after their first 1000 bytes, so a download can be seen running or cancelled
 * mid-stream. Each test must open the latch before waiting for the service to go idle.
 */
package com.daldetec.klink_demo;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * 3000 zero bytes. Responses send the first 1000, then the rest, so a paused download leaves a
     * partial file on disk.
     */
    private static final byte[] BODY = new byte[3000];
    /**
     * Slow responses wait on this latch for up to 5 seconds. tearDown opens it so no server thread
     * stays blocked after a test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private ServiceController<DownloadService> service;
    private ShadowNotificationManager notes;
    private File dir;
    private Download screen;

    @Before
    public void setUp() throws IOException {
        // External storage is pointed at a folder under the build directory and marked mounted.
        // Its Download folder is emptied so that files from earlier tests cannot pass the
        // existence and count checks.
        File sd = new File("target/external-storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "Download");
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // Port 0 lets the system pick a free loopback port, which ask reads back to build each
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        // The service is created once and receives intents only through Host.deliver, standing in
        // for the Android system.
        service = Robolectric.buildService(DownloadService.class).create();
        notes = shadowOf(Host.app().getSystemService(NotificationManager.class));
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    /**
     * Path words: "missing" returns 404 with no body (length -1). "broken" announces 3000 bytes,
     * sends 1000, then closes. "chunk" sends length 0, meaning chunked transfer, so the client
     * learns no total. "slow" pauses between the halves. Words combine, as in slow/chunk/r.bin.
     */
    private void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        if (path.contains("missing")) {
            x.sendResponseHeaders(404, -1);
        } else if (path.contains("broken")) {
            x.sendResponseHeaders(200, BODY.length);
            x.getResponseBody().write(BODY, 0, 1000);
        } else {
            x.sendResponseHeaders(200, path.contains("chunk") ? 0 : BODY.length);
            OutputStream out = x.getResponseBody();
            out.write(BODY, 0, 1000);
            // Flushing pushes the first 1000 bytes to the client before the pause, so started can
            // see a non-empty file.
            out.flush();
            try {
                if (path.contains("slow")) {
                    release.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            out.write(BODY, 1000, BODY.length - 1000);
        }
        x.close();
    }

    /**
     * Raises the prompt the way a page link would, through a fresh Viewer's WebView download
     * listener, and returns that dialog. Length is the content length the prompt reports; for
     * example, 3000 is shown as 2KB.
     */
    private AlertDialog ask(String name, long length) {
        Viewer v = Robolectric.buildActivity(Viewer.class).setup().get();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        shadowOf(v.webView).getDownloadListener().onDownloadStart(url, "", null, null, length);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void download(String name) {
        click(ask(name, 0), BUTTON_POSITIVE);
    }

    /**
     * idle runs the work the click posted, and deliver passes the intents it started to the
     * service. Without deliver, the service never sees them.
     */
    private void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        Host.idle();
        Host.deliver(service);
    }

    /**
     * Fires the notification's content intent as a user tap would, then builds Download from the
     * activity intent that tap started. The latest dialog is the one Download shows.
     */
    private AlertDialog openDownload(int id) throws Exception {
        notes.getNotification(id).contentIntent.send();
        Intent open = shadowOf(Host.app()).getNextStartedActivity();
        screen = Robolectric.buildActivity(Download.class, open).setup().get();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Returns once bytes reach the file. For slow paths, that means the download is paused
     * mid-stream.
     */
    private File started(String name) throws InterruptedException {
        File f = new File(dir, name);
        Host.await(() -> f.length() > 0);
        return f;
    }

    private void awaitIdle() throws InterruptedException {
        // Idle means the service's downloadTask field has gone back to null.
        Host.await(() -> service.get().downloadTask == null);
    }

    /**
     * Linux only: scans this process's open descriptors for one resolving to the file, to show the
     * download closed it.
     */
    private static boolean isOpen(File f) throws IOException {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(f.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    private String text(int id) {
        return notes.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private CharSequence ticker(int id) {
        return notes.getNotification(id).tickerText;
    }

    @Test
    public void downloadLinkAsksThenDownloadsOneAfterAnother() throws Exception {
        // a.bin is slow, so it holds the running slot while b.bin and the empty name queue behind
        // it as ids 1 and 2.
        AlertDialog d = ask("slow/a.bin", 3000);
        assertEquals("Download a.bin (2KB) with Klink, or open it in the browser?", shadowOf(d).getMessage());
        assertEquals("Open in browser", d.getButton(BUTTON_NEUTRAL).getText());
        click(d, BUTTON_POSITIVE);
        download("b.bin");
        download("");
        File a = started("a.bin");
        assertEquals("Download started", shadowOf(service.get()).getLastForegroundNotification().tickerText);
        // The text still reads 0% although 1000 bytes are on disk, so the notification lags the
        // file.
        assertEquals("Downloading 0% (0/3000)", text(0));
        assertEquals("Download queued", ticker(1));
        assertEquals("Waiting to download", text(1));

        // Releasing lets a.bin finish, after which the two queued downloads run in turn.
        release.countDown();
        awaitIdle();
        for (int id = 0; id < 3; id++) {
            assertEquals("Download complete", ticker(id));
            assertEquals("Saved in Download", text(id));
        }
        assertArrayEquals(BODY, Files.readAllBytes(a.toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "b.bin").toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "127.0.0.1").toPath()));
        assertFalse(isOpen(a));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void notificationOpensDownloadWhoseYesCancelsIt() throws Exception {
        download("slow/s.bin");
        File s = started("s.bin");
        // Id 0 is the running download. Its screen is opened by a content URI whose last segment
        // is that id.
        AlertDialog d = openDownload(0);
        assertEquals("Cancel this download?", shadowOf(d).getTitle());
        assertEquals("content://com.daldetec.klink_demo/com.daldetec.klink_demo.Download/0",
            screen.getIntent().getDataString());
        // Yes cancels only id 0 and finishes the screen at once.
        click(d, BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // Releasing ends the blocked server thread. The cancelled partial file must then be gone.
        release.countDown();
        awaitIdle();
        assertFalse(s.exists());
        assertEquals("Download cancelled", ticker(0));
        assertEquals("Cancelled", text(0));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void klinkDownloaderToastsItsUriAndCloses() {
        // While the downloader preference is on, a browsable VIEW intent for an http link resolves
        // to KlinkDownloader.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.example/f.zip"))
            .addCategory(Intent.CATEGORY_BROWSABLE);
        PackageManager pm = Host.app().getPackageManager();
        ActivityInfo found = pm.resolveActivity(i, 0).activityInfo;
        assertEquals(KlinkDownloader.class.getName(), found.name);
        KlinkDownloader k = Robolectric.buildActivity(KlinkDownloader.class,
            new Intent(i).setClassName(found.packageName, found.name)).setup().get();
        assertEquals("Klink downloader: http://files.example/f.zip", ShadowToast.getTextOfLatestToast());
        assertTrue(k.isFinishing());
        // Turning the downloader off through the settings screen and its dialog makes the same
        // intent resolve to nothing.
        PreferencesTest.click(Robolectric.buildActivity(Preferences.class).setup().get(),
            R.string.prefs_enable_downloader);
        PreferencesTest.press(BUTTON_NEUTRAL);
        assertNull(pm.resolveActivity(i, 0));
    }

    @Test
    public void promptOffersBrowserOnlyWithDownloaderAndNoQueuesNothing() throws Exception {
        AlertDialog d = ask("f.bin", 0);
        // "Open in browser" starts an ACTION_VIEW for the same URL instead of queueing.
        d.getButton(BUTTON_NEUTRAL).performClick();
        Host.idle();
        Intent view = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/f.bin"));
        // With the downloader off, the prompt's wording changes and its browser button is hidden
        // rather than removed.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
            .putBoolean(Host.app().getString(R.string.prefs_enable_downloader), false).commit();
        d = ask("f.bin", 0);
        assertEquals("Download f.bin?", shadowOf(d).getMessage());
        assertEquals(View.GONE, d.getButton(BUTTON_NEUTRAL).getVisibility());
        // No only closes the prompt, so no notification is ever posted.
        click(d, BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertTrue(notes.getAllNotifications().isEmpty());
    }

    @Test
    public void httpIoAndStorageErrorsGiveErrorNotifications() throws Exception {
        // The 404 and the short body both end as generic errors on ids 0 and 1. The 404 leaves no
        // file behind.
        download("missing/m.bin");
        awaitIdle();
        download("broken/k.bin");
        awaitIdle();
        for (int id = 0; id < 2; id++) {
            assertEquals("Download failed", ticker(id));
            assertEquals("The file could not be downloaded", text(id));
        }
        assertFalse(new File(dir, "m.bin").exists());
        // MEDIA_SHARED is not mounted, so id 2 gets the separate storage error text and no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        download("u.bin");
        awaitIdle();
        assertEquals("External storage is not mounted", text(2));
        assertFalse(new File(dir, "u.bin").exists());
    }

    @Test
    public void cancelAllStopsRunningAndQueuedWhileNoJustCloses() throws Exception {
        // r.bin runs paused while q1 and q2 wait as ids 1 and 2.
        download("slow/r.bin");
        download("q1.bin");
        download("q2.bin");
        started("r.bin");
        AlertDialog d = openDownload(1);
        // No on id 1's dialog only closes the screen, so its ticker still reads queued.
        click(d, BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        assertEquals("Download queued", ticker(1));
        // The neutral button cancels everything. Both queued ids read cancelled at once, but
        // running id 0 does so only after release lets its stream move on.
        click(openDownload(1), BUTTON_NEUTRAL);
        assertEquals("Download cancelled", ticker(1));
        assertEquals("Download cancelled", ticker(2));
        release.countDown();
        awaitIdle();
        assertEquals("Download cancelled", ticker(0));
        // No file from any of the three downloads remains.
        assertEquals(0, dir.list().length);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void cancellingQueuedDownloadLeavesRunningOneWithUnknownLength() throws Exception {
        // Both words apply: chunked transfer gives no total, so progress is shown in bytes. The
        // pause keeps r.bin running while q.bin sits in the queue.
        download("slow/chunk/r.bin");
        download("q.bin");
        File r = started("r.bin");
        assertEquals("Downloading 0 bytes", text(0));
        // Cancelling queued id 1 must leave running id 0 alone, which still completes with all
        // 3000 bytes.
        click(openDownload(1), BUTTON_POSITIVE);
        assertEquals("Download cancelled", ticker(1));
        release.countDown();
        awaitIdle();
        assertEquals("Download complete", ticker(0));
        assertArrayEquals(BODY, Files.readAllBytes(r.toPath()));
        assertFalse(new File(dir, "q.bin").exists());
    }
}
