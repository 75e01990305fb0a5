package com.daldetec.klink_demo;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under Robolectric, its host here: launches Klink, the launcher activity, bound
 * to the real KlinkService, and prints what the main screen shows. Run it with
 * mvn -q test -Dtest=KlinkStart
 */
@RunWith(RobolectricTestRunner.class)
public class KlinkStart {

    @Test
    public void start() {
        Host.bindable(KlinkService.class);
        Klink klink = Robolectric.buildActivity(Klink.class).setup().get();
        Host.idle();

        System.out.println("== " + klink.getTitle());
        System.out.println(((TextView)klink.findViewById(R.id.status_text)).getText());
        System.out.println(((TextView)klink.findViewById(R.id.active_status_text)).getText());
        System.out.println("[" + ((Button)klink.findViewById(R.id.start_stop_button)).getText() + "]");
        ListView actions = (ListView)klink.findViewById(R.id.action_list);
        for (int i = 0; i < actions.getCount(); ++i) {
            System.out.println("  " + actions.getItemAtPosition(i));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shadow = org.robolectric.Shadows.shadowOf(dialog);
            System.out.println("Dialog: " + shadow.getTitle() + ": " + shadow.getMessage());
        }
    }
}
