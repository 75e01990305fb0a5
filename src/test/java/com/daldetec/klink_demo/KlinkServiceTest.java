/*
 * Exercises KlinkService under Robolectric by sending it start commands whose int extra is 1 to
 * start and 2 to stop, as these tests use them. The tests then check the notification it posts,
 * the lines it logs, real loopback connections to Server.PORT and live KeepAliveThread instances.
 * Each test gets a freshly created service from setUp, and tearDown calls stopServer so the port
 * is released before the next test. Notifications are always looked up under
 * R.string.service_started_id, so each check sees whichever notification was last posted under
 * that id.
 */
package com.daldetec.klink_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.daldetec.klink_demo.server.Server;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KlinkServiceTest {
    /**
     * Kept as a field so tearDown reaches the same service instance that the test drove.
     */
    private ServiceController<KlinkService> svc;

    @Before
    public void setUp() {
        svc = Robolectric.buildService(KlinkService.class).create();
    }

    @After
    public void tearDown() {
        // A server left running would keep holding Server.PORT, and the first test shows that a
        // taken port makes the next start fail.
        svc.get().stopServer();
        Host.idle();
    }

    /**
     * Calls Host.idle after startCommand so work the command posted has run before the caller
     * asserts; startCommand gets 0 for both flags and start id.
     */
    private void command(int what) {
        svc.withIntent(new Intent(Host.app(), KlinkService.class)
            .putExtra("com.daldetec.klink_demo.EXTRA_ONSTART", what)).startCommand(0, 0);
        Host.idle();
    }

    /**
     * Returns null when nothing is posted under that id, which the stop test relies on.
     */
    private static Notification posted() {
        NotificationManager nm = (NotificationManager)Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(R.string.service_started_id);
    }

    /**
     * Connection changes arrive from the server asynchronously, so the ticker is waited for
     * through Host.await rather than asserted once; the null check comes first because posted()
     * can be empty in between.
     */
    private static void awaitTicker(String ticker) throws InterruptedException {
        Host.await(() -> posted() != null && ticker.contentEquals(posted().tickerText));
    }

    /**
     * Needs an exact match of the whole message, not a substring.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
    }

    private static Socket connect() throws Exception {
        return new Socket(InetAddress.getLoopbackAddress(), Server.PORT);
    }

    /**
     * Scans every live thread in the JVM, so it also returns keep-alive threads left by earlier
     * tests; callers compare against a snapshot taken beforehand.
     */
    private static Set<Thread> keepAlive() {
        return Thread.getAllStackTraces().keySet().stream()
            .filter(t -> t instanceof KeepAliveThread).collect(Collectors.toSet());
    }

    @Test
    public void unboundStartFailurePostsTheErrorNotification() throws Exception {
        // Binding the port on loopback first makes the service's own listen fail;
        // try-with-resources frees it right after the command, so the later command(1) can
        // succeed.
        try (ServerSocket taken = new ServerSocket(Server.PORT, 1, InetAddress.getLoopbackAddress())) {
            command(1);
        }
        Notification error = posted();
        assertEquals("Klink could not start", error.tickerText);
        assertTrue(error.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
            .startsWith("Unable to listen on port 7501"));
        command(1);
        assertEquals("Klink started", posted().tickerText);
    }

    @Test
    public void pcConnectingAndLeavingChangeTheNotification() throws Exception {
        command(1);
        Socket pc = connect();
        awaitTicker("PC connected");
        pc.close();
        awaitTicker("PC disconnected");
    }

    @Test
    public void serverGetsTheStoredSettingsAndItsLogAndErrorsReachTheLog() throws Exception {
        // The stored user agent value "9" comes back as the full browser string in the log, while
        // the network is logged exactly as stored.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
            .putString("prefs_local_network", "10.1.2.0").putString("prefs_user_agent", "9").commit();
        command(1);
        assertTrue(logged("KlinkService", "log: local network 10.1.2.0"));
        assertTrue(logged("KlinkService", "log: user agent Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)"));
        Socket pc = connect();
        awaitTicker("PC connected");
        // SO_LINGER with a zero timeout makes close send a TCP reset instead of an orderly
        // shutdown, so the server reports an error (type 1 here) rather than a normal disconnect.
        pc.setSoLinger(true, 0);
        pc.close();
        Host.await(() -> logged("KlinkService", "ignoring unknown error_type: 1"));
    }

    @Test
    public void startWhileRunningIsIgnoredAndTheStopCommandStops() throws Exception {
        command(1);
        // A second start while running leaves the started notification in place.
        command(1);
        assertEquals("Klink started", posted().tickerText);
        command(2);
        assertNull(posted());
        assertTrue(shadowOf(svc.get()).isForegroundStopped());
        command(1);
        assertEquals("Klink started", posted().tickerText);
    }

    @Test
    public void keepAliveThreadLivesUntilStopUnlessTheIntervalIsOff() throws Exception {
        // Snapshot of the keep-alive threads that existed before this service started.
        Set<Thread> others = keepAlive();
        command(1);
        Set<Thread> mine = keepAlive();
        // The set difference leaves only the thread this start created, which must be exactly one.
        mine.removeAll(others);
        assertEquals(1, mine.size());
        command(2);
        Host.await(() -> others.containsAll(keepAlive()));
        // A keepalive interval of "0" means the next start creates no keep-alive thread, yet the
        // service still reports that it started.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("prefs_keepalive", "0").commit();
        command(1);
        Host.await(() -> others.containsAll(keepAlive()));
        assertEquals("Klink started", posted().tickerText);
    }
}
