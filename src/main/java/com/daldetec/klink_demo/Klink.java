/*
 * Main screen that starts and stops the server run by KlinkService and shows its status. Start and
 * stop are sent to the service with an EXTRA_ONSTART command (1 start, 2 stop). Stop calls the
 * bound service directly when a binding exists. KlinkServiceConnection is bound in onStart and
 * unbound in onStop. The state and busy fields decide what the single start/stop button shows and
 * which listener it carries, so updateView has to be rerun after either changes. Package-level
 * static helpers let the separate listener classes open dialogs and report server starts and
 * stops.
 */
package com.daldetec.klink_demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class Klink extends Activity {

    /**
     * The one button whose text and click listener updateView swaps between start and stop.
     */
    private Button startStopButton;

    private View.OnClickListener startListener;
    private View.OnClickListener stopListener;

    private TextView activeStatusView;
    private TextView statusView;

    /**
     * Either STARTED or STOPPED, written only by setState; onCreate sets it to STOPPED.
     */
    private ServiceState state;
    Handler handler;

    /**
     * When true, updateView only disables the button and leaves its text and listener as they
     * were.
     */
    private boolean busy = false;

    private KlinkServiceConnection serviceConnector;

    /**
     * Reads the whole asset as UTF-8 text in 1024-char chunks until read returns -1; an empty
     * asset gives "". The finally block closes the reader even when a read throws.
     */
    static String readAsset(AssetManager mgr, String filename) throws IOException {
        InputStream in = mgr.open(filename);
        StringWriter str = new StringWriter();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
        char[] buf = new char[1024];
        int n;
        try {
            while ((n = reader.read(buf)) >= 0) {
                str.write(buf, 0, n);
            }
        } finally {
            reader.close();
        }
        return str.toString();
    }

    final void startKlink() {
        try {
            // When ADB is off, the warning dialog is shown but the service is still started. If
            // the setting is missing, the warning is skipped.
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.ADB_ENABLED) == 0) {
                showDialog(DIALOG_USB_DEBUGGING_DISABLED);
            }
        } catch (Settings.SettingNotFoundException e) {}

        Intent serviceIntent = new Intent(this, KlinkService.class);
        serviceIntent.putExtra("com.daldetec.klink_demo.EXTRA_ONSTART", 1);
        startService(serviceIntent);
    }

    private void setStatusText(int textId) {
        // Status strings hold HTML links; LinkMovementMethod makes them clickable.
        Spanned span = Html.fromHtml(getText(textId).toString());
        statusView.setText(span);
        statusView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Warns when USB storage is shared before starting, if the check is enabled.
    static void checkUsbStorage(Klink klink) {
        String storageState = Environment.getExternalStorageState();
        // The dialog appears only when the preference check is on and storage is shared. Its OK
        // listener gets the KlinkRunner, so the start waits for confirmation; in every other case
        // the server starts at once.
        if (Preferences.isCheckUsbStorage(klink) && storageState.equals(Environment.MEDIA_SHARED)) {
            KlinkRunner startTask = new KlinkRunner(klink);

            View layout = klink.getLayoutInflater().inflate(R.layout.checkbox_dialog,
                (ViewGroup)klink.findViewById(R.id.checkbox_dialog_root));
            TextView tv = (TextView)layout.findViewById(R.id.checkbox_dialog_text);
            tv.setText(R.string.dialog_usb_storage_check_summary);

            CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkbox_dialog_checkbox);
            checkBox.setText(R.string.dialog_usb_storage_check_disable_checkbox_text);

            AlertDialog.Builder builder = new AlertDialog.Builder(klink);
            builder.setTitle(R.string.dialog_usb_storage_check_title)
                .setView(layout)
                .setCancelable(false)
                .setNeutralButton(R.string.okay, new ConfirmClickListener(klink, checkBox, startTask));

            builder.create().show();
        } else {
            klink.startKlink();
        }
    }

    /**
     * A non-cancelable error dialog; updateView refreshes the button while the dialog opens.
     */
    static void showError(Klink klink, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(klink);
        builder.setTitle(R.string.error_dialog_title)
            .setMessage(message)
            .setCancelable(false)
            .setNeutralButton(R.string.error_dialog_button_text, new KlinkDismissListener(klink));
        builder.show();

        klink.updateView();
    }

    /**
     * Changes state without redrawing; the caller has to call updateView afterwards.
     */
    static void setRunning(Klink klink, boolean running) {
        klink.setState(running);
    }

    private void setState(boolean running) {
        if (running) {
            state = ServiceState.STARTED;
        } else {
            state = ServiceState.STOPPED;
        }
    }

    /**
     * Id passed to showDialog and built in onCreateDialog.
     */
    private final static int DIALOG_USB_DEBUGGING_DISABLED = 1;

    /**
     * Without a binding, command 2 reaches the service through startService, which starts it if
     * needed. The stop preference then chooses: 0 asks about USB debugging, 1 does nothing, 2
     * opens the Viewer, and any other value throws.
     */
    final void stopKlink() {
        KlinkService s = serviceConnector.getService();
        if (s != null) {
            s.stopServer();
        } else {
            Intent serviceIntent = new Intent(this, KlinkService.class);
            serviceIntent.putExtra("com.daldetec.klink_demo.EXTRA_ONSTART", 2);
            startService(serviceIntent);
        }

        switch (Preferences.getUsbDebuggingOnStop(this)) {
        case 0:
            LayoutInflater li = getLayoutInflater();
            View layout = li.inflate(R.layout.checkbox_dialog, (ViewGroup)findViewById(R.id.checkbox_dialog_root));
            TextView tv = (TextView)layout.findViewById(R.id.checkbox_dialog_text);
            tv.setText(R.string.dialog_usb_debugging_disable_on_stop_summary);

            CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkbox_dialog_checkbox);
            checkBox.setText(R.string.dialog_usb_debugging_disable_on_stop_checkbox_text);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_usb_debugging_disable_on_stop_title)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new ConfirmKlinkListener(this, checkBox))
                .setNegativeButton(R.string.no, new KeepUsbDebuggingListener(this, checkBox));

            builder.create().show();
            break;

        case 1:
            break;

        case 2:
            openViewer(false);
            break;

        default:
            throw new RuntimeException();
        }
    }

    /**
     * usbReconnect picks the enable hint rather than the disable hint. Viewer is opened with start
     * command 1 and that text.
     */
    final void openViewer(boolean usbReconnect) {
        String text = getString(R.string.viewer_settings_dev_disable_hint);
        if (usbReconnect) {
            text = getString(R.string.viewer_settings_dev_enable_hint);
        }

        Intent i = new Intent(this, Viewer.class);
        i.putExtra(Viewer.KEY_ONSTART, 1);
        i.putExtra(Viewer.KEY_TEXT, text);
        startActivity(i);
    }

    final void updateView() {
        // While busy, the button is disabled and nothing else changes. Otherwise the switch
        // refreshes it, and the button is re-enabled at the end.
        if (busy) {
            startStopButton.setEnabled(false);
            return;
        }

        switch (state) {
        case STOPPED:
            startStopButton.setText(getResources().getString(R.string.start_button_text));
            startStopButton.setOnClickListener(startListener);

            int statusTextId = R.string.status_stopped;
            try {
                // When stopped, a nonzero ADB setting selects the status text variant for ADB
                // being on; a missing setting keeps the plain text.
                if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.ADB_ENABLED) != 0) {
                    statusTextId = R.string.status_stopped_has_adb;
                }
            } catch (Settings.SettingNotFoundException e) {}

            setStatusText(statusTextId);
            activeStatusView.setText("");
            break;

        case STARTED:
            startStopButton.setText(getResources().getString(R.string.stop_button_text));
            startStopButton.setOnClickListener(stopListener);

            setStatusText(R.string.status_started);

            String mimicOff = getString(R.string.off);
            // Each value resolves to the on or off text. The user agent counts as on whenever a
            // string is set (non-null). Both values fill the two slots of the HTML format string.
            String mimicOn = Preferences.isMimicMobileDevice(this) ? getString(R.string.on) : mimicOff;
            String userAgentOff = getString(R.string.off);
            String userAgentOn = Preferences.getUserAgent(this) != null ? getString(R.string.on) : userAgentOff;
            Spanned span = Html.fromHtml(String.format(getString(R.string.active_status_text_format), mimicOn, userAgentOn));

            activeStatusView.setText(span);
            break;
        }

        startStopButton.setEnabled(true);
    }

    static void showAboutDialog(Klink klink) {
        AlertDialog.Builder builder = new AlertDialog.Builder(klink);
        AssetManager assets = klink.getAssets();
        String html;
        try {
            // The asset's name comes from a string resource. An IOException becomes a
            // RuntimeException carrying its text.
            html = readAsset(assets, klink.getText(R.string.assets_about).toString());
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        Spanned span = Html.fromHtml(html);
        builder.setTitle(R.string.about_title)
            .setMessage(span)
            .setNeutralButton(R.string.about_button_text, new KlinkDismissListener(klink));

        AlertDialog dialog = builder.create();
        // The message view is looked up only after show, once the dialog content exists.
        dialog.show();

        // Make the links in the message clickable.
        TextView message = (TextView)dialog.findViewById(android.R.id.message);
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called when the server reports it started: sets STARTED, redraws the button and status, and
     * shows a short toast.
     */
    static void onServerStarted(Klink klink) {
        klink.setState(true);
        klink.updateView();
        Toast.makeText(klink, R.string.start_toast_text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counterpart for a stop: sets STOPPED, redraws, and shows a short toast.
     */
    static void onServerStopped(Klink klink) {
        klink.setState(false);
        klink.updateView();
        Toast.makeText(klink, R.string.stop_toast_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.main);

        // The views have to be found before setState and updateView, because updateView writes to
        // the button and both text views.
        startStopButton = (Button)findViewById(R.id.start_stop_button);
        startListener = new StartKlinkListener(this);
        stopListener = new StopKlinkListener(this);

        ListView l = (ListView)findViewById(R.id.action_list);
        l.setOnItemClickListener(new ActionItemClickListener(this));

        activeStatusView = (TextView)findViewById(R.id.active_status_text);
        statusView = (TextView)findViewById(R.id.status_text);
        setState(false);
        updateView();

        handler = new Handler();
        // The connector gets its callbacks here, but binding waits until onStart.
        serviceConnector = new KlinkServiceConnection(this);
        serviceConnector.setConnectionCallback(new KlinkServiceListener(this));
        serviceConnector.setListener(new KlinkStatusListener(this));
    }

    @Override
    public Dialog onCreateDialog(int id) {

        Dialog d;
        switch (id) {
        // Non-cancelable notice that USB debugging is off; its OK button uses
        // UsbDisabledOkListener.
        case DIALOG_USB_DEBUGGING_DISABLED: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_usb_debugging_disabled_title)
                    .setMessage(R.string.dialog_usb_debugging_disabled)
                    .setCancelable(false)
                    .setPositiveButton(R.string.okay, new UsbDisabledOkListener(this));
                d = builder.create();
            }
            break;

        default:
            // Any other id is left to the base Activity.
            d = super.onCreateDialog(id);
            break;
        }
        return d;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceConnector.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.main_menu_clear:
            // The clear item is reported as handled but does nothing here.
            break;

        case R.id.main_menu_exit:
            // Exit stops the server before closing the screen.
            stopKlink();
            finish();
            break;

        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds on every start, so the service can be reached while the screen is visible.
        serviceConnector.bind();

        if (Preferences.isFirstStart(this)) {
            // The first-start flag is committed before the dialog is shown, so the dialog appears
            // only once even if the screen is left right away.
            PreferenceEditor editor = Preferences.getEditor(this);
            editor.markNotFirstStart();
            editor.commit();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_first_start_title)
                .setMessage(R.string.dialog_first_start_summary)
                .setCancelable(false)
                .setPositiveButton(R.string.okay, new KlinkDismissListener(this));

            builder.create().show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // getService is null when there is no bound service; in that case the service is left
        // alone and only unbound.
        KlinkService s = serviceConnector.getService();
        if (s != null && !s.isServerRunning()) {
            // The server is not running, so the service is not needed.
            stopService(new Intent(this, KlinkService.class));
        }

        serviceConnector.unbind();
    }
}
