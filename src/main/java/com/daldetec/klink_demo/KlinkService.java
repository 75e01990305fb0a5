/*
 * Runs a Server inside a foreground service, and a KeepAliveThread over a fixed host list when the
 * interval preference is nonzero. onStart command 1 creates, wires and starts the server; command
 * 2 stops it. The static post helpers push tasks onto a Handler made in onCreate, so those tasks
 * run on the thread that created the service. A bound client registers ConnectionCallbacks through
 * setCallback and is told of a start or a start failure; without one, a failure is posted as a
 * notification.
 */
package com.daldetec.klink_demo;

import android.app.Notification;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.daldetec.klink_demo.server.Server;

public class KlinkService extends ForegroundServiceCompat {

    /**
     * Host names handed to each new KeepAliveThread.
     */
    private static final String[] HOSTS = {"www.google.com", "www.yahoo.com", "www.facebook.com",
                                            "www.maker.example", "www.amazon.com", "www.youtube.com",
                                            "www.live.com", "www.wikipedia.org", "www.msn.com",
                                            "www.bing.com", "www.twitter.com"};

    /**
     * Created in onCreate, so the post helpers work only after onCreate has run.
     */
    Handler handler;

    ConnectionCallbacks callback;
    /**
     * Set by command 1 and cleared by clearServer or a failed start; isServerRunning checks only
     * whether this is non-null.
     */
    Server server;
    /**
     * Kept only for a nonzero interval, so stopKeepAlive can interrupt it.
     */
    private KeepAliveThread keepAliveThread;

    private final KlinkBinder binder = new KlinkBinder(this);

    static Notification createOngoingNotification(KlinkService service, CharSequence ticker,
                                                  CharSequence title, CharSequence text) {
        return service.createNotification(ticker, title, text, true);
    }

    /**
     * The notification opens the Klink screen when tapped; ongoing decides whether it stays.
     */
    final Notification createNotification(CharSequence ticker, CharSequence title, CharSequence text, boolean ongoing) {
        Intent i = new Intent(this, Klink.class);
        return buildNotification(ticker, title, text, i, ongoing);
    }

    static void logUnknownError(int errorType) {
        Log.w("KlinkService", "ignoring unknown error_type: " + errorType);
    }

    static void postServiceStart(KlinkService service) {
        service.handler.post(new ConnectNotificationTask(service));
    }

    static void logMessage(String message) {
        Log.i("KlinkService", "log: " + message);
    }

    static void postServiceStop(KlinkService service) {
        service.handler.post(new ServiceStopTask(service));
    }

    static void postServiceUpdate(KlinkService service) {
        service.handler.post(new ForegroundNotificationTask(service));
    }

    /**
     * Interrupts the thread and drops the reference, so a second call does nothing.
     */
    final void stopKeepAlive() {
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
            keepAliveThread = null;
        }
    }

    static void clearServer(KlinkService service) {
        service.server = null;
    }

    public final void setCallback(ConnectionCallbacks cb) {
        callback = cb;
    }

    public final boolean isServerRunning() {
        return server != null;
    }

    /**
     * Stops the server without clearing the field; clearServer does that. An InterruptedException
     * from stop is rethrown unchecked.
     */
    public final void stopServer() {
        if (server != null) {
            try {
                server.stop();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A missing extra gives 0, which does nothing; any value other than 0, 1 or 2 throws.
        int what = intent.getIntExtra("com.daldetec.klink_demo.EXTRA_ONSTART", 0);
        switch (what) {
        case 0:
            break;

        // Start the server.
        case 1:
            // A start command while a server exists does nothing.
            if (server != null) {
                break;
            }

            if (keepAliveThread == null) {
                long interval = Preferences.getKeepaliveMillis(this);

                String broadcastMessage = "KeepAlive interval " + interval;

                keepAliveThread = new KeepAliveThread(interval, HOSTS);
                keepAliveThread.start();

                // With a zero interval the thread is started but not kept, so stopKeepAlive has
                // nothing to interrupt and a later start creates another thread.
                if (interval == 0L) {
                    keepAliveThread = null;
                }

                // Short pause after starting the keep-alive thread.
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    Log.w("KlinkService", "Unexpected InterruptedException in start delay");
                }
            }

            server = Server.create();
            // Every listener is attached before start, so they are already in place when start
            // runs.
            server.setStartCallback(new ServiceStartCallback(this));
            server.setStopCallback(new ServiceStopCallback(this));

            server.setLogListener(new LogListener(this));
            server.setErrorListener(new ErrorListener(this));
            server.setServiceCallback(new ServiceCallback(this));

            try {
                ServerParams sp = new ServerParams(this);
                server.start(sp);

                // Only after a successful start does the service go foreground, with an ongoing
                // notification under service_started_id.
                startForegroundCompat(R.string.service_started_id,
                    createNotification(
                        getText(R.string.service_notification_start_ticker),
                        getText(R.string.service_notification_start_title),
                        getText(R.string.service_notification_start_text),
                        true));

                if (callback != null) {
                    callback.onStarted();
                }
            } catch (KlinkException e) {
                Log.w("KlinkService", "Caught KlinkException in handleStart()");
                // The failure message goes to the bound callback if one is set. Otherwise it goes
                // into a dismissible notification under the same id as the foreground one.
                // Clearing server and the keep-alive thread afterwards lets a later start command
                // begin fresh.
                String message = e.getMessage();
                if (callback != null) {
                    callback.showMessage(message);
                } else {
                    Notification n = createNotification(
                        getText(R.string.service_notification_error_ticker),
                        getText(R.string.service_notification_error_title),
                        message,
                        false);
                    getNotificationManager().notify(R.string.service_started_id, n);
                }

                server = null;
                stopKeepAlive();
            }
            break;

        // Stop the server.
        case 2:
            stopServer();
            break;

        default:
            throw new RuntimeException("invalid ONSTART command: " + what);
        }
    }
}
