/*
 * Robolectric tests that drive the Viewer activity through view intents whose content URI names a
 * page in its q query parameter, then check what the activity's WebView loads, what its buttons,
 * menu and back key do, and which activity it starts next. The page, open and started helpers
 * build that intent, bring the activity up to resumed, and take the next started intent from its
 * shadow. Some tests change the package manager reached through Host.app(), with checkActivities
 * and added resolve infos, to steer which settings screen can be launched.
 */
package com.daldetec.klink_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Base of the online help pages; help is expected to load DOCS plus "mobile/demo", and help_pc
     * adds "pc/" before that.
     */
    private static final String DOCS = "http://www.docs-host.example/klink/docs/";

    private static Intent page(String q) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.daldetec.klink_demo/.Viewer?q=" + q));
    }

    private static ActivityController<Viewer> open(String q) {
        // setup() runs create, start and resume, so the page has been chosen and loaded before any
        // assertion runs.
        return Robolectric.buildActivity(Viewer.class, page(q)).setup();
    }

    private static Intent started(Viewer v) {
        // Each call consumes one started intent and returns null once none remain, which the link
        // test relies on.
        return shadowOf(v).getNextStartedActivity();
    }

    @Test
    public void bundledPagesLoadTheirAssets() throws Exception {
        // Shows that the manifest sends this view intent to Viewer itself.
        ResolveInfo info = Host.app().getPackageManager().resolveActivity(page("credits"), 0);
        assertEquals(Viewer.class.getName(), info.activityInfo.name);
        for (String q : new String[] {"credits", "license"}) {
            Viewer v = open(q).get();
            assertEquals("file:///android_asset/" + q + ".html", shadowOf(v.webView).getLastLoadedUrl());
            // Opening throws IOException when the asset is missing, which fails the test; closing
            // releases the stream.
            v.getAssets().open(q + ".html").close();
            assertFalse(v.findViewById(R.id.viewer_button_minimize).isEnabled());
        }
    }

    @Test
    public void helpPagesLoadOnlineAndMinimizeBringsKlinkToFront() {
        for (String q : new String[] {"help", "help_pc"}) {
            Viewer v = open(q).get();
            String url = DOCS + (q.equals("help") ? "" : "pc/") + "mobile/demo";
            assertEquals(url, shadowOf(v.webView).getLastLoadedUrl());
            assertTrue(v.findViewById(R.id.viewer_button_minimize).isEnabled());
            v.findViewById(R.id.viewer_button_minimize).performClick();
            Intent i = started(v);
            assertEquals(Klink.class.getName(), i.getComponent().getClassName());
            // Exact equality also proves that no other flag is set.
            assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, i.getFlags());
        }
    }

    @Test
    public void debugSettingsOpensDeveloperSettingsWithHint() {
        Viewer v = open("debug_settings").get();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, started(v).getAction());
        assertEquals("Find USB debugging here", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isFinishing());
    }

    @Test
    public void debugSettingsFallsBackThenShowsError() {
        // With activity checking on, starting an intent that nothing resolves fails, so every
        // settings screen the Viewer tries is unavailable and it ends at the error dialog without
        // a toast.
        shadowOf(Host.app()).checkActivities(true);
        Viewer v = open("debug_settings").get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The settings could not be opened.", shadowOf(d).getMessage());
        assertNull(ShadowToast.getTextOfLatestToast());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertFalse(d.isShowing());

        // With only the generic app settings resolvable, the Viewer falls back to them and gives a
        // longer hint.
        resolvable(Settings.ACTION_APPLICATION_SETTINGS);
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, started(open("debug_settings").get()).getAction());
        assertEquals("Open Development, then USB debugging", ShadowToast.getTextOfLatestToast());

        // Resolve infos accumulate, so both this action and app settings now resolve; the Viewer
        // picking this one shows it is tried before app settings.
        resolvable("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        v = open("debug_settings").get();
        assertEquals("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS", started(v).getAction());
        assertEquals("Find USB debugging here", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a match for a bare intent with this action, so the checked start succeeds.
     */
    private static void resolvable(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = action;
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    @Test
    public void unknownPageIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> open("unknown"));
    }

    @Test
    public void closeBackRefreshAndCancel() {
        Viewer v = open("credits").get();
        int[] stops = {0};
        // The counter is an array because the anonymous subclass can only capture an effectively
        // final local; replacing the field works because the Viewer reads webView when it acts.
        v.webView = new WebView(v) {
            @Override
            public void stopLoading() {
                stops[0]++;
            }
        };
        ShadowWebView w = shadowOf(v.webView);
        // Two entries give goBack a page to return to, so back stays in the viewer instead of
        // finishing it.
        w.pushEntryToHistory("file:///android_asset/credits.html");
        w.pushEntryToHistory("file:///android_asset/license.html");
        back(v);
        assertEquals("file:///android_asset/credits.html", v.webView.getUrl());
        assertFalse(v.isFinishing());

        Menu menu = new RoboMenu(v);
        v.onCreateOptionsMenu(menu);
        assertEquals("Refresh", menu.getItem(0).getTitle());
        assertTrue(shadowOf(v).clickMenuItem(menu.getItem(0).getItemId()));
        assertEquals(1, w.getReloadInvocations());
        assertEquals("Cancel", menu.getItem(1).getTitle());
        assertTrue(shadowOf(v).clickMenuItem(menu.getItem(1).getItemId()));
        assertEquals(1, stops[0]);

        v.findViewById(R.id.viewer_button_close).performClick();
        // The close button stops loading too, which is why the count rises from 1 to 2.
        assertEquals(2, stops[0]);
        assertTrue(v.isFinishing());
    }

    private static void back(Viewer v) {
        // Down and up are both sent so the event pair matches a real key press.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backWithoutHistoryClosesViewer() {
        Viewer v = open("credits").get();
        back(v);
        assertTrue(v.isFinishing());
    }

    @Test
    public void helpPageKeepsItsPlaceWhenViewerReturns() {
        ActivityController<Viewer> c = open("help");
        shadowOf(c.get().webView).pushEntryToHistory(DOCS + "other");
        // The activity is stopped and started again without being recreated, so the WebView should
        // keep the page reached in its history.
        c.stop().restart().start();
        assertEquals(DOCS + "other", c.get().webView.getUrl());
    }

    @Test
    public void contentLinksOpenInTheirViewer() {
        Viewer v = open("credits").get();
        WebViewClient client = shadowOf(v.webView).getWebViewClient();
        String link = page("license").getDataString();
        // true means the Viewer handled the content link by starting a view intent, so the WebView
        // does not load it.
        assertTrue(client.shouldOverrideUrlLoading(v.webView, link));
        Intent i = started(v);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(link, i.getDataString());
        // Web and relative URLs return false, are left for the WebView to load, and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(v.webView, DOCS));
        assertFalse(client.shouldOverrideUrlLoading(v.webView, "page.html"));
        assertNull(started(v));
        shadowOf(Host.app()).checkActivities(true);
        // When no activity handles a content URI, the client returns false and leaves the URL to
        // the WebView.
        assertFalse(client.shouldOverrideUrlLoading(v.webView, "content://nothing.example/x"));
    }
}
