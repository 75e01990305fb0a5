/*
 * Asks what to do with one download. The notification id comes from the intent. With an id it
 * shows a dialog to cancel that download, cancel every download, or close. Without one (default
 * -1) the activity finishes at once.
 */
package com.daldetec.klink_demo;

import android.app.Activity;
import android.app.AlertDialog;

public class Download extends Activity {

    /**
     * DownloadService appends "/<id>" to this base, so each download's tap intent carries its own
     * data URI.
     */
    public final static String baseUri =
        "content://" + Download.class.getPackage().getName() + "/" + Download.class.getName();
    
    @Override
    public void onStart() {
        super.onStart();

        int id = getIntent().getIntExtra("com.daldetec.klink_demo.Viewer.NOTIFICATION_ID", -1); 

        if (id < 0) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_cancel_download)
                .setPositiveButton(R.string.yes, new DownloadCancelListener(this, id))
                .setNeutralButton(R.string.cancel_all, new DownloadCancelAllListener(this))
                .setNegativeButton(R.string.no, new DownloadCloseListener(this));

            builder.create().show();
        }
    }
}
