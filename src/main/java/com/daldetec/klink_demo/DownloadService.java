/*
 * Runs queued file downloads one at a time, saving each under a "Download" folder on external
 * storage. onStart reads an integer command extra: 1 queues a URL, 2 cancels one download by its
 * notification id, and 3 cancels every download. Each queued request gets the next value of a
 * counter, which is also its notification id. startNextDownload takes from the queue only when no
 * DownloadTask is set, and stops the service once the queue is empty. clearDownloadTask resets
 * that field so the next request can start.
 */
package com.daldetec.klink_demo;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class DownloadService extends ForegroundServiceCompat {

    private static final File downFolder = new File(
        Environment.getExternalStorageDirectory(), "Download/");

    /**
     * Built in onCreate and shared by the client that startNextDownload creates for each download,
     * so it must be set before the first download starts.
     */
    private HttpParams params;

    private final DownloadBinder binder = new DownloadBinder(this);
    private final DownloadCallbacks callbacks = new DownloadNotifier(this);

    private final LinkedList<DownloadRequest> queue = new LinkedList<DownloadRequest>();
    /**
     * The running task, or null; startNextDownload starts another request only while this is null.
     */
    DownloadTask downloadTask;

    /**
     * Next id to hand out. It starts at 0 and rises by one per queued download. The same value is
     * the notification id and the last segment of the view URI.
     */
    private int notifyId = 0;

    /**
     * Timestamps the notification with the current time, ORs the given flags onto its defaults,
     * and uses the pending intent as the tap action.
     */
    final Notification createNotification(int icon, CharSequence ticker,
                                          CharSequence title, CharSequence text,
                                          int flags, PendingIntent intent) {

        Notification notification =
            new Notification(icon, ticker, System.currentTimeMillis());
        notification.flags |= flags;
        notification.setLatestEventInfo(getApplicationContext(),
            title, text, intent);

        return notification;
    }

    /**
     * Progress notifications are ongoing and cannot be cleared by the user, so they stay until
     * something else is posted or cancelled under the same id.
     */
    static Notification createProgressNotification(DownloadService service, CharSequence ticker,
                                                   CharSequence title, CharSequence text,
                                                   PendingIntent intent) {
        return service.createNotification(android.R.drawable.ic_menu_upload,
            ticker, title, text,
            Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, intent);
    }

    /**
     * Cancels the running task, then posts a cancelled notice for each request still waiting and
     * empties the queue. No cancelled notice is posted here for the running task.
     */
    private void cancelAll() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }

        for (Iterator<DownloadRequest> i = queue.iterator(); i.hasNext(); ) {
            DownloadRequest req = i.next();
            showCancelledNotification(req);
        }
        queue.clear();
    }

    private void cancelDownload(int id) {
        // A matching running task is cancelled directly. Otherwise the queue is searched, and the
        // first request with the id gets a cancelled notice and is removed. An id found in neither
        // place is ignored.
        if (!(downloadTask != null && downloadTask.getDownload().getId() == id)) {
            Iterator<DownloadRequest> i = queue.listIterator(0);
            while (i.hasNext()) {
                DownloadRequest req = i.next();
                if (req.getId() == id) {
                    showCancelledNotification(req);
                    i.remove();
                    break;
                }
            }
        } else {
            downloadTask.cancel(true);
        }
    }

    /**
     * Posts an end-state notice that clears itself when tapped and brings the Klink activity to
     * the front.
     */
    private void showStatusNotification(
            int id, int icon, CharSequence ticker,
            CharSequence title, CharSequence text) {

        Intent i = new Intent(this, Klink.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent intent =
            PendingIntent.getActivity(getApplicationContext(), 0, i, 0);

        Notification notification = createNotification(
            icon, ticker, title, text, Notification.FLAG_AUTO_CANCEL, intent);

        // Cancelling first removes whatever is posted under this id, such as the ongoing queued
        // notice, before the status notice replaces it.
        getNotificationManager().cancel(id);
        getNotificationManager().notify(id, notification);
    }

    static void clearDownloadTask(DownloadService service) {
        service.downloadTask = null;
    }

    private static String fileNameOf(Uri uri) {
        String segment = uri.getLastPathSegment();
        if (segment == null) {
            return null;
        }
        // getName keeps only the text after the last separator, so a decoded segment such as
        // "x/y.bin" becomes "y.bin".
        return new File(segment).getName();
    }

    static void notifyStatus(DownloadService service, int id, int icon, CharSequence ticker,
                             CharSequence title, CharSequence text) {
        service.showStatusNotification(id, icon, ticker, title, text);
    }

    static void notifyCancelled(DownloadService service, DownloadRequest req) {
        service.showCancelledNotification(req);
    }

    private void showCancelledNotification(DownloadRequest req) {

        String filename = req.getFile().getName();

        showStatusNotification(req.getId(), android.R.drawable.stat_notify_error,
            getText(R.string.download_cancel), filename,
            getText(R.string.download_cancel_text));
    }

    /**
     * Does nothing while a task is set, so it can be called after every new request. When the
     * queue is empty it stops the service.
     */
    final void startNextDownload() {
        if (downloadTask == null) {
            DownloadRequest req = queue.poll();
            if (req == null) {
                stopSelf();
            } else {
                // Only the request with id 0, the first one queued since the service was created,
                // creates the folder.
                if (req.getId() == 0) {
                    downFolder.mkdirs();
                }
                // Each download gets its own client, built from the shared params.
                DefaultHttpClient c = new DefaultHttpClient(params);
                downloadTask = new DownloadTask(c, callbacks, req);
                downloadTask.execute();
            }
        }
    }

    /**
     * Builds the tap action for a queued notification. It opens the Download activity with the id
     * both in the data URI and as an extra; id 4, for example, gives baseUri + "/4".
     */
    final PendingIntent createViewIntent(int id) {

        Intent i = new Intent(this, Download.class);
        // PendingIntent ignores extras when comparing intents, so the per-id data URI keeps each
        // download's pending intent distinct.
        Uri uri = Uri.parse(Download.baseUri + '/' + id);
        i.setData(uri);
        i.putExtra("com.daldetec.klink_demo.Viewer.NOTIFICATION_ID", id);

        return PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        params = new BasicHttpParams();
        // The connection timeout is in milliseconds, so 30000 is 30 seconds.
        params.setParameter("http.connection.timeout", 30000);
        params.setParameter("http.useragent", "Klink HttpClient/1.0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still queued when the service is destroyed get cancelled notices.
        cancelAll();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A missing command extra defaults to 0, which does nothing.
        switch (intent.getIntExtra("com.daldetec.klink_demo.DownloadService.ONSTART", 0)) {
        case 0:
            break;

        // Cancel every download.
        case 3:
            cancelAll();
            break;

        // Queue a new download.
        case 1:
            Uri uri = Uri.parse(intent.getStringExtra("com.daldetec.klink_demo.DownloadService.URL"));
            String filename = fileNameOf(uri);
            // A URI with no path segment, such as http://host/, is saved under the host's name.
            if (filename == null) {
                filename = uri.getHost();
            }

            CharSequence ticker = getText(R.string.download_queued);
            CharSequence text = getText(R.string.download_queued_text);

            // Post-increment, so the first request gets id 0, the next 1, and so on.
            int id = notifyId++;
            PendingIntent pi = createViewIntent(id);
            Notification n = createNotification(android.R.drawable.ic_menu_upload,
                ticker, filename, text,
                Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, pi);

            Context c = getApplicationContext();
            NotificationHolder nh = new NotificationHolder(c, pi, n);

            // The file is named after the URL, so two URLs with the same last segment map to the
            // same file.
            DownloadRequest req = new DownloadRequest(id, nh, uri, new File(downFolder, filename));
            if (!queue.offer(req)) {
                throw new RuntimeException("Unexpectedly out of queue space");
            }

            // The queued notice is posted first; startNextDownload then starts this request only
            // if no other download is running.
            getNotificationManager().notify(id, n);
            startNextDownload();
            break;

        // Cancel a single download.
        case 2:
            // A missing id gives -1, which matches no request because ids start at 0.
            int cancelId = intent.getIntExtra("com.daldetec.klink_demo.DownloadService.NOTIFICATION_ID", -1);
            if (cancelId == -1) {
                break;
            }
            cancelDownload(cancelId);
            break;
        }
    }
}
