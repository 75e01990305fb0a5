/*
 * Shows a long toast with the intent's data string, formatted into a string resource, then
 * finishes at once.
 */
package com.daldetec.klink_demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class KlinkDownloader extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();

        Toast toast = Toast.makeText(this,
            String.format(getText(R.string.klink_downloader_toast_format).toString(), i.getDataString()),
            Toast.LENGTH_LONG);
        toast.show();
        finish();
    }
}
