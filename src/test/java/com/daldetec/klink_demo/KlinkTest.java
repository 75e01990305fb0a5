/*
 * Drives the Klink activity against a real KlinkService. It clicks the start/stop button, presses
 * buttons in the dialogs the activity shows, and checks screen text, toasts, activities started
 * for Viewer, and whether anything accepts connections on the loopback server port. setUp makes
 * the service bindable through Host.bindable, and tearDown stops its server. click() always
 * follows the button press with Host.deliver(svc), and tests read the service's effects only after
 * that. The dialog helpers always act on the latest AlertDialog, so each press or tick lands on
 * whatever dialog the previous step left open.
 */
package com.daldetec.klink_demo;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetec.klink_demo.server.Server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KlinkTest {
    /**
     * Prefix of the data URI given to Viewer for built-in pages; the page name follows q=.
     */
    private static final String VIEWER = "content://com.daldetec.klink_demo/.Viewer?q=";

    private ServiceController<KlinkService> svc;
    private ActivityController<Klink> ctl;
    /**
     * Replaced on every open(), so after a close and reopen the helpers read the new activity
     * instance.
     */
    private Klink klink;

    @Before
    public void setUp() {
        svc = Host.bindable(KlinkService.class);
    }

    @After
    public void tearDown() {
        svc.get().stopServer();
        Host.idle();
    }

    private void open() {
        // setup() takes the activity through create, start and resume; Host.idle then runs the
        // work those posted, including the binding to the service.
        ctl = Robolectric.buildActivity(Klink.class).setup();
        Host.idle();
        klink = ctl.get();
    }

    /**
     * Writes 1 (on) or 0 (off) into the secure ADB_ENABLED setting; when a test never calls this,
     * the stopped text reads as off.
     */
    private static void adb(int on) {
        Settings.Secure.putInt(Host.app().getContentResolver(), Settings.Secure.ADB_ENABLED, on);
    }

    private static void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString(key, value).commit();
    }

    private String text(int id) {
        return ((TextView)klink.findViewById(id)).getText().toString();
    }

    private void click() {
        klink.findViewById(R.id.start_stop_button).performClick();
        // Without deliver, the service would not yet have handled the start or stop request when
        // the test checks the port, button or notification.
        Host.deliver(svc);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        Host.idle();
    }

    /**
     * Ticking the dialog's checkbox before a press is what makes the answer stick: the start
     * storage check is turned off, or the stop choice is stored.
     */
    private static void tick() {
        dialog().findViewById(R.id.checkbox_dialog_checkbox).performClick();
    }

    /**
     * Each call consumes one started intent and returns null when none is left, so an extra call
     * proves nothing else was opened.
     */
    private Intent next() {
        return shadowOf(klink).getNextStartedActivity();
    }

    private void assertViewer(String hint) {
        Intent viewer = next();
        assertEquals(Viewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(hint, viewer.getStringExtra("com.daldetec.klink_demo.Viewer.TEXT"));
    }

    /**
     * A connect that succeeds means the server is up; the socket is closed at once, and any
     * IOException, including a refused connection, counts as not listening.
     */
    private static boolean listening() {
        try (Socket pc = new Socket(InetAddress.getLoopbackAddress(), Server.PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void openShowsStoppedStatusStartAndActionsAndFirstStartDialogOnce() {
        adb(1);
        open();
        // With ADB_ENABLED set to 1, the stopped status mentions that USB debugging is on.
        assertTrue(text(R.id.status_text).startsWith("Stopped. USB debugging is on"));
        assertEquals("Start", text(R.id.start_stop_button));
        ListView actions = klink.findViewById(R.id.action_list);
        assertEquals(4, actions.getCount());
        assertEquals("Help", actions.getItemAtPosition(0));
        assertEquals("Welcome to Klink", title());
        press(BUTTON_POSITIVE);
        // After the welcome dialog has been accepted and the activity destroyed, a new activity
        // does not show it again.
        ctl.pause().stop().destroy();
        open();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void startChecksStorageWarnsAboutAdbAndStartsTheService() {
        adb(0);
        // Shared external storage makes Start show the storage dialog before anything is sent to
        // the service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        open();
        assertTrue(text(R.id.status_text).startsWith("Stopped. USB debugging is off"));
        click();
        assertEquals("USB storage is shared", title());
        tick();
        // Ticking and then pressing neutral turns off the stored storage check and only then lets
        // the start proceed, hence the second deliver.
        press(BUTTON_NEUTRAL);
        assertFalse(Preferences.isCheckUsbStorage(klink));
        Host.deliver(svc);
        assertTrue(listening());
        assertEquals("Klink started", shadowOf(svc.get()).getLastForegroundNotification().tickerText);
        assertTrue(text(R.id.status_text).startsWith("Started."));
        assertEquals("Stop", text(R.id.start_stop_button));
        // With nothing stored, mimic mobile device is on and the user agent is off.
        assertEquals("Mimic mobile device: on\nUser agent: off", text(R.id.active_status_text));
        assertEquals("Klink started", ShadowToast.getTextOfLatestToast());
        // After a successful start with USB debugging off, a warning follows, and its positive
        // button opens Viewer with the hint text.
        assertEquals("USB debugging is off", title());
        press(BUTTON_POSITIVE);
        assertViewer("Turn USB debugging on");
    }

    @Test
    public void startFailureShowsTheServerErrorAndTheNextStartRetries() throws IOException {
        open();
        // Holding the port makes the service's listen fail; the socket is closed before the retry,
        // so the second click starts normally.
        try (ServerSocket taken = new ServerSocket(Server.PORT, 1, InetAddress.getLoopbackAddress())) {
            click();
        }
        assertEquals("Error", title());
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Unable to listen on port 7501"));
        assertEquals("Start", text(R.id.start_stop_button));
        press(BUTTON_NEUTRAL);
        click();
        assertEquals("Stop", text(R.id.start_stop_button));
        assertTrue(listening());
    }

    @Test
    public void stopStopsTheServerAndAsksAboutUsbDebugging() {
        open();
        click();
        // The second click stops the server, so nothing is listening any more and the foreground
        // state is dropped.
        click();
        assertFalse(listening());
        assertTrue(shadowOf(svc.get()).isForegroundStopped());
        assertTrue(text(R.id.status_text).startsWith("Stopped."));
        assertEquals("Start", text(R.id.start_stop_button));
        assertEquals("Klink stopped", ShadowToast.getTextOfLatestToast());
        // With the default stop setting the activity asks; ticking and pressing positive stores 2
        // and opens Viewer.
        assertEquals("Turn off USB debugging?", title());
        tick();
        press(BUTTON_POSITIVE);
        assertViewer("Turn USB debugging off");
        assertEquals(2, Preferences.getUsbDebuggingOnStop(klink));
    }

    @Test
    public void returningShowsTheServiceStateAndLeavingStopsOnlyAnIdleService() {
        open();
        click();
        // Destroying the activity while the server runs must not stop the service.
        ctl.pause().stop().destroy();
        assertNull(shadowOf(Host.app()).getNextStoppedService());
        open();
        assertEquals("Stop", text(R.id.start_stop_button));
        click();
        // Once the server has been stopped, merely stopping the activity stops the idle service.
        ctl.pause().stop();
        assertEquals(KlinkService.class.getName(),
            shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
    }

    private static void row(ListView list, int i) {
        // Builds the row view from the adapter and reports a click with i as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void actionListOpensHelpPcHelpSettingsAndAbout() {
        open();
        ListView list = klink.findViewById(R.id.action_list);
        String[] pages = {"help", "help_pc"};
        for (int i = 0; i < 2; i++) {
            row(list, i);
            Intent help = next();
            assertEquals(Viewer.class.getName(), help.getComponent().getClassName());
            assertEquals(VIEWER + pages[i], help.getDataString());
        }
        row(list, 2);
        assertEquals(Preferences.class.getName(), next().getComponent().getClassName());
        row(list, 3);
        assertEquals("About Klink", title());
        TextView message = dialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("shares this phone's connection"));
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned)message.getText()).getSpans(0, message.length(), URLSpan.class)[0].onClick(message);
        assertEquals(VIEWER + "credits", next().getDataString());
    }

    @Test
    public void usbDebuggingOnStopAnswersOnlyRememberedWhenTickedThenNothingOrSettingsAtOnce() {
        open();
        // Without a tick, neither answer is stored (the value stays 0); only positive opens
        // Viewer, which is why one assertViewer and then an empty next() follow the loop.
        for (int answer : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            click();
            click();
            press(answer);
            assertEquals(0, Preferences.getUsbDebuggingOnStop(klink));
        }
        assertViewer("Turn USB debugging off");
        assertNull(next());
        click();
        click();
        tick();
        // Ticking and then pressing negative stores 1, so the next stop neither asks nor opens
        // anything.
        press(BUTTON_NEGATIVE);
        assertEquals(1, Preferences.getUsbDebuggingOnStop(klink));
        click();
        // The exit menu item finishes the activity and stops the running server without showing a
        // dialog or starting any activity.
        shadowOf(klink).clickMenuItem(R.id.main_menu_exit);
        Host.idle();
        assertTrue(klink.isFinishing());
        assertFalse(listening());
        assertFalse(dialog().isShowing());
        assertNull(next());
        // With 2 stored, a stop opens the developer settings hint straight away, without a dialog.
        pref("prefs_usb_debugging_on_stop", "2");
        click();
        click();
        assertViewer("Turn USB debugging off");
    }

    @Test
    public void storageDialogOnlyWhileSharedAndCheckOn() {
        // Storing 1 suppresses the stop question, so the only dialogs here are the storage ones.
        pref("prefs_usb_debugging_on_stop", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        open();
        click();
        // Neutral without a tick lets the start go on but keeps the check on, so the next start
        // shows the dialog again.
        press(BUTTON_NEUTRAL);
        Host.deliver(svc);
        assertTrue(Preferences.isCheckUsbStorage(klink));
        click();
        click();
        assertTrue(dialog().isShowing());
        tick();
        press(BUTTON_NEUTRAL);
        Host.deliver(svc);
        click();
        // Clearing the recorded dialogs makes the null below prove that this start showed none.
        ShadowAlertDialog.reset();
        click();
        assertNull(dialog());
        assertEquals("Stop", text(R.id.start_stop_button));
    }

    @Test
    public void withoutAdbSettingStoppedTextSaysOffAndStartDoesNotWarn() {
        open();
        // Dismisses the first-start dialog; with ADB_ENABLED never written, the status reads off,
        // yet Start shows no warning.
        press(BUTTON_POSITIVE);
        assertTrue(text(R.id.status_text).startsWith("Stopped. USB debugging is off"));
        click();
        assertFalse(dialog().isShowing());
        assertEquals("Stop", text(R.id.start_stop_button));
    }

    @Test
    public void activeStatusFollowsMimicAndUserAgentSettings() {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
            .putBoolean("prefs_mimic_mobile_device", false).putString("prefs_user_agent", "9").commit();
        open();
        click();
        assertEquals("Mimic mobile device: off\nUser agent: on", text(R.id.active_status_text));
    }
}
