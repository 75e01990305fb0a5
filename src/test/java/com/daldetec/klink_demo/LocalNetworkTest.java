/*
 * Tests the local-network editor dialog of the Preferences screen, whose three byte fields each
 * open their own list or number dialog when tapped. Numbers are range-checked, and an out-of-range
 * entry leaves the field unchanged. The editor's positive button applies, negative discards and
 * neutral resets to the default. Results are read back three ways: the preference summary,
 * Preferences.getLocalNetwork, and the bytes a new ServerParams parses from the store. The helpers
 * reuse PreferencesTest's static click, dialog, press and choose, so after a tap "the latest
 * dialog" is the field's sub-dialog, while editor still holds the outer one.
 */
package com.daldetec.klink_demo;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalNetworkTest {
    /**
     * The three editable bytes; in every network shown here the last byte is 0.
     */
    private static final int FIRST = R.id.local_network_first_byte;
    private static final int SECOND = R.id.local_network_second_byte;
    private static final int THIRD = R.id.local_network_third_byte;

    private Preferences p;
    /**
     * Captured right after opening, before tapped fields push newer dialogs onto the latest-dialog
     * slot.
     */
    private AlertDialog editor;

    private void openEditor() {
        p = Robolectric.buildActivity(Preferences.class).setup().get();
        PreferencesTest.click(p, R.string.prefs_local_network);
        editor = PreferencesTest.dialog();
    }

    private TextView field(int id) {
        return (TextView)editor.findViewById(id);
    }

    private void tap(int id) {
        field(id).performClick();
        Host.idle();
    }

    /**
     * Opens the field's number dialog, fills its EditText and confirms it with positive.
     */
    private void type(int id, String text) {
        tap(id);
        ((EditText)shadowOf(PreferencesTest.dialog()).getView()).setText(text);
        PreferencesTest.press(BUTTON_POSITIVE);
    }

    private void pressEditor(int button) {
        editor.getButton(button).performClick();
        Host.idle();
    }

    private void assertRangeError(String message) {
        ShadowAlertDialog error = shadowOf(PreferencesTest.dialog());
        assertEquals("Out of range", error.getTitle());
        assertEquals(message, error.getMessage());
    }

    private void assertNetwork(String network, int... bytes) {
        assertEquals(network, PreferencesTest.summary(p, R.string.prefs_local_network));
        assertEquals(network, Preferences.getLocalNetwork(p));
        ServerParams s = new ServerParams(p);
        assertArrayEquals(bytes, new int[] {s.getFirstByte(), s.getSecondByte(), s.getThirdByte()});
    }

    @Test
    public void appliedNetworkReachesSummaryStoreAndServerParams() {
        openEditor();
        tap(FIRST);
        // Item 1 of the first-byte list sets 172 and moves the second byte to 16, the low end of
        // the 16 to 31 range reported later.
        PreferencesTest.choose(1);
        assertEquals("172", field(FIRST).getText().toString());
        assertEquals("16", field(SECOND).getText().toString());
        type(SECOND, "31");
        type(THIRD, "0");
        pressEditor(BUTTON_POSITIVE);
        assertNetwork("172.31.0.0", 172, 31, 0);
    }

    @Test
    public void badInputKeepsValuesCancelKeepsStoreResetRestoresDefault() {
        PreferenceEditor store = Preferences.getEditor(Host.app());
        store.setLocalNetwork("172.20.5.0");
        store.commit();
        openEditor();
        tap(FIRST);
        PreferencesTest.choose(1);
        type(SECOND, "32");
        // 32 is one past the allowed range for a first byte of 172; the empty third entry gets the
        // 0 to 255 message, and both fields keep 20 and 5.
        assertRangeError("Enter a number from 16 to 31");
        type(THIRD, "");
        assertRangeError("Enter a number from 0 to 255");
        assertEquals("20", field(SECOND).getText().toString());
        assertEquals("5", field(THIRD).getText().toString());
        type(THIRD, "9");
        pressEditor(BUTTON_NEGATIVE);
        assertNetwork("172.20.5.0", 172, 20, 5);
        openEditor();
        // The reopened editor shows the stored third byte, not the cancelled 9.
        assertEquals("5", field(THIRD).getText().toString());
        pressEditor(BUTTON_NEUTRAL);
        assertNetwork("192.168.42.0", 192, 168, 42);
    }
}
