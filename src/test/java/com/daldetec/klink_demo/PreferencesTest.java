/*
 * Tests the Preferences screen by clicking its entries the way the list would. Each choice is then
 * checked in the preference summary, in toasts, in the stored values read back through
 * Preferences' static getters, and in a new ServerParams built from the same store. The static
 * helpers (pref, summary, click, dialog, press, choose) are shared with LocalNetworkTest and
 * always act on the latest AlertDialog. Several settings go through a confirmation dialog first,
 * so a test's order of click, press and choose mirrors the order of the dialogs. The last tests
 * write SharedPreferences directly to check defaults and fallbacks.
 */
package com.daldetec.klink_demo;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Toast text shown after a change that only applies once Klink restarts; the count assertions
     * show that some list changes do not show it.
     */
    static final String RESTART = "Restart Klink for the change to take effect";
    /**
     * Checkbox keys in a fixed order; the ipv6 option comes before filter_dns, so a loop toggles
     * it while it is still enabled, because filter_dns switched off disables it.
     */
    static final int[] CHECKS = {R.string.prefs_filter_dns_allow_ipv6,
        R.string.prefs_allow_darwin_updates, R.string.prefs_allow_windows_updates,
        R.string.prefs_allow_teredo, R.string.prefs_emulate_ncsi,
        R.string.prefs_allow_private_networks, R.string.prefs_auto_configure_proxy,
        R.string.prefs_disable_netbios, R.string.prefs_check_usb_storage, R.string.prefs_filter_dns};

    /**
     * Kept so the reset test can fetch the activity instance that replaces the one it clicked in.
     */
    private ActivityController<Preferences> screen;

    private Preferences open() {
        screen = Robolectric.buildActivity(Preferences.class).setup();
        return screen.get();
    }

    /**
     * Preference keys are string resources, so the key text is resolved before the lookup.
     */
    static Preference pref(Preferences p, int key) {
        return p.findPreference(p.getString(key));
    }

    static String summary(Preferences p, int key) {
        return pref(p, key).getSummary().toString();
    }

    /**
     * Finds the preference's position in the root adapter and clicks that row with a null parent
     * and view; the scan has no end check, so the key must be on the screen.
     */
    static void click(Preferences p, int key) {
        PreferenceScreen s = p.getPreferenceScreen();
        int i = 0;
        while (s.getRootAdapter().getItem(i) != pref(p, key)) {
            i++;
        }
        s.onItemClick(null, null, i, 0);
        Host.idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        Host.idle();
    }

    /**
     * Clicks an entry of the latest dialog's list by index.
     */
    static void choose(int item) {
        shadowOf(dialog()).clickOnItem(item);
        Host.idle();
    }

    /**
     * Reads the checked state of each CHECKS entry, in CHECKS order.
     */
    private static boolean[] checked(Preferences p) {
        boolean[] result = new boolean[CHECKS.length];
        for (int i = 0; i < CHECKS.length; i++) {
            result[i] = ((CheckBoxPreference)pref(p, CHECKS[i])).isChecked();
        }
        return result;
    }

    @Test
    public void listChoicesShowInSummaryAndReachTheService() {
        Preferences p = open();
        click(p, R.string.prefs_dns);
        // Index 2 of the DNS list gives OpenDNS; the usb-debugging-on-stop change shows no toast,
        // so the count stays at 2.
        choose(2);
        assertEquals("OpenDNS", summary(p, R.string.prefs_dns));
        assertEquals(RESTART, ShadowToast.getTextOfLatestToast());
        click(p, R.string.prefs_keepalive);
        choose(3);
        assertEquals("15 minutes", summary(p, R.string.prefs_keepalive));
        assertEquals(2, ShadowToast.shownToastCount());
        click(p, R.string.prefs_usb_debugging_on_stop);
        choose(2);
        assertEquals("Open the developer settings", summary(p, R.string.prefs_usb_debugging_on_stop));
        assertEquals(2, ShadowToast.shownToastCount());
        assertArrayEquals(new int[] {0xdede43d0, 0xdcdc43d0}, new ServerParams(p).getAddressInts());
        // 15 minutes times 60000 ms per minute gives 900000 ms.
        assertEquals(15 * 60000L, Preferences.getKeepaliveMillis(p));
        assertEquals(2, Preferences.getUsbDebuggingOnStop(p));
    }

    /**
     * The user agent entry asks first in a dialog titled "User agent"; positive leads on to the
     * list, and negative resets to None.
     */
    private void userAgent(Preferences p, int answer) {
        click(p, R.string.prefs_user_agent);
        assertEquals("User agent", shadowOf(dialog()).getTitle());
        press(answer);
    }

    @Test
    public void userAgentIsChosenAfterConfirmAndResetByNo() {
        Preferences p = open();
        userAgent(p, BUTTON_POSITIVE);
        choose(4);
        assertEquals("Firefox for Android", summary(p, R.string.prefs_user_agent));
        assertEquals(RESTART, ShadowToast.getTextOfLatestToast());
        assertTrue(new ServerParams(p).getUserAgent().contains("Fennec"));
        userAgent(p, BUTTON_POSITIVE);
        // Neutral on the list dialog closes it and leaves the earlier choice in place.
        press(BUTTON_NEUTRAL);
        assertEquals("Firefox for Android", summary(p, R.string.prefs_user_agent));
        assertTrue(new ServerParams(p).getUserAgent().contains("Fennec"));
        userAgent(p, BUTTON_POSITIVE);
        // Item 5 opens a text dialog, and the typed string becomes the user agent as entered.
        choose(5);
        assertEquals("Custom user agent", shadowOf(dialog()).getTitle());
        ((EditText)shadowOf(dialog()).getView()).setText("KlinkTest/1.0");
        press(BUTTON_POSITIVE);
        assertEquals("Custom", summary(p, R.string.prefs_user_agent));
        assertEquals("KlinkTest/1.0", new ServerParams(p).getUserAgent());
        userAgent(p, BUTTON_NEGATIVE);
        assertEquals("None", summary(p, R.string.prefs_user_agent));
        assertNull(new ServerParams(p).getUserAgent());
    }

    @Test
    public void filterDnsSwitchesItsOptionsAndCheckboxesReachServerParams() {
        Preferences p = open();
        Preference ipv6 = pref(p, R.string.prefs_filter_dns_allow_ipv6);
        click(p, R.string.prefs_filter_dns);
        // One click switches filter_dns off and disables the ipv6 option; a second click brings
        // both back.
        assertFalse(ipv6.isEnabled());
        click(p, R.string.prefs_filter_dns);
        assertTrue(ipv6.isEnabled());
        for (int key : CHECKS) {
            click(p, key);
        }
        assertFalse(ipv6.isEnabled());
        ServerParams s = new ServerParams(p);
        // Each checkbox was toggled an odd number of times in all, so each expected value is the
        // opposite of its default, including filter_dns, which ends off.
        assertArrayEquals(new boolean[] {true, true, true, true, false, true, false, false, false},
            new boolean[] {s.getFilterDnsAllowIpv6(), s.getAllowDarwinUpdates(),
                s.getAllowWindowsUpdates(), s.getAllowTeredo(), s.getEmulateNcsi(),
                s.getAllowPrivateNetworks(), s.getAutoConfigureProxy(), s.getDisableNetbios(),
                s.getFilterDns()});
        assertFalse(Preferences.isCheckUsbStorage(p));
    }

    @Test
    public void enableDownloaderTogglesTheComponentOnOk() {
        Preferences p = open();
        PackageManager pm = p.getPackageManager();
        ComponentName downloader = new ComponentName(p, KlinkDownloader.class);
        click(p, R.string.prefs_enable_downloader);
        // The click only opens the dialog; neither the preference nor the component changes until
        // a button is pressed.
        assertEquals("Restart needed", shadowOf(dialog()).getTitle());
        assertFalse(Preferences.isEnableDownloader(p));
        assertEquals(COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(downloader));
        press(BUTTON_NEUTRAL);
        // The first neutral press replaces the default component state with an explicit disabled
        // state; the second makes the preference true and enables the component.
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(downloader));
        click(p, R.string.prefs_enable_downloader);
        press(BUTTON_NEUTRAL);
        assertTrue(Preferences.isEnableDownloader(p));
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(downloader));
    }

    @Test
    public void resetSettingsRestoresEveryDefaultOnYesOnly() {
        Preferences p = open();
        // Taken before any change, so it holds the defaults the reset must bring back.
        boolean[] defaults = checked(p);
        for (int key : CHECKS) {
            click(p, key);
        }
        int[] lists = {R.string.prefs_dns, R.string.prefs_keepalive, R.string.prefs_usb_debugging_on_stop};
        for (int key : lists) {
            click(p, key);
            choose(1);
        }
        userAgent(p, BUTTON_POSITIVE);
        // User agent type 9 serves as a non-default value that the negative answer must keep.
        choose(9);
        PreferenceEditor editor = Preferences.getEditor(p);
        editor.setLocalNetwork("10.1.2.0");
        editor.commit();
        click(p, R.string.prefs_reset_settings);
        assertEquals("Reset settings", shadowOf(dialog()).getTitle());
        // Negative leaves every setting as it was.
        press(BUTTON_NEGATIVE);
        assertEquals(9, Preferences.getUserAgentType(p));
        assertFalse(Preferences.isFilterDns(p));
        assertEquals("10.1.2.0", Preferences.getLocalNetwork(p));
        click(p, R.string.prefs_reset_settings);
        press(BUTTON_POSITIVE);
        // A positive answer recreates the activity, so the old p is replaced by a new instance
        // whose screen shows the restored defaults.
        Preferences q = screen.get();
        assertNotSame(p, q);
        assertArrayEquals(defaults, checked(q));
        assertEquals("From the PC", summary(q, R.string.prefs_dns));
        assertEquals("5 minutes", summary(q, R.string.prefs_keepalive));
        assertEquals("Ask", summary(q, R.string.prefs_usb_debugging_on_stop));
        assertEquals("None", summary(q, R.string.prefs_user_agent));
        assertEquals("192.168.42.0", summary(q, R.string.prefs_local_network));
        // The ipv6 option is enabled again because filter_dns is back at its default.
        assertTrue(pref(q, R.string.prefs_filter_dns_allow_ipv6).isEnabled());
    }

    private static SharedPreferences stored() {
        return PreferenceManager.getDefaultSharedPreferences(Host.app());
    }

    @Test
    public void dnsFromThePcGivesNoServersAndGoogleItsPair() {
        // With no DNS stored, the choice is "From the PC" and ServerParams returns null; stored
        // value "1" gives a pair of address ints.
        assertNull(new ServerParams(Host.app()).getAddressInts());
        stored().edit().putString("prefs_dns", "1").commit();
        assertArrayEquals(new int[] {0x08080808, 0x04040808}, new ServerParams(Host.app()).getAddressInts());
    }

    @Test
    public void mimicMobileDeviceIsDerivedOnceThenKept() {
        // The first result sticks while the stored key exists; after it is removed, the next call
        // works it out again, and with teredo allowed it comes out false.
        assertTrue(Preferences.isMimicMobileDevice(Host.app()));
        stored().edit().putBoolean("prefs_allow_teredo", true).commit();
        assertTrue(Preferences.isMimicMobileDevice(Host.app()));
        stored().edit().remove("prefs_mimic_mobile_device").commit();
        assertFalse(Preferences.isMimicMobileDevice(Host.app()));
    }

    @Test
    public void corruptStoredNetworkFallsBackToTheDefault() {
        // Too few parts, a byte above 255 and a non-number each make ServerParams fall back to
        // 192, 168, 42.
        for (String bad : new String[] {"10.1.2", "10.1.256.0", "10.x.2.0"}) {
            stored().edit().putString("prefs_local_network", bad).commit();
            ServerParams s = new ServerParams(Host.app());
            assertArrayEquals(bad, new int[] {192, 168, 42},
                new int[] {s.getFirstByte(), s.getSecondByte(), s.getThirdByte()});
        }
    }
}
