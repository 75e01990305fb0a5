/*
 * Downloads one request's URL into its file on a background thread and reports through a
 * DownloadCallbacks listener. AsyncTask runs doInBackground off the UI thread and the other
 * callbacks on it. The listener hears started, then progress, then either finished or cancelled.
 * The HTTP client is shut down when download() leaves its try block, so each task uses its client
 * for exactly one download.
 */
package com.daldetec.klink_demo;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class DownloadTask extends AsyncTask<Object, Integer, DownloadResult> {
    private HttpClient client;
    private final DownloadCallbacks listener;
    private final DownloadRequest download;

    public DownloadTask(HttpClient client, DownloadCallbacks listener,
            DownloadRequest download) {
        this.listener = listener;
        this.client = client;
        this.download = download;
    }

    private DownloadResult download() {
        final DownloadRequest download = this.download;
        final Uri uri = download.getUri();
        // Without mounted external storage no request is made and the result is
        // ERROR_EXTERNAL_STORAGE.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new DownloadResult(DownloadStatus.ERROR_EXTERNAL_STORAGE);
        }

        final File file = download.getFile();
        final HttpGet get = new HttpGet(uri.toString());
        try {
            final HttpResponse response = client.execute(get);
            writeResponse(response, file);
        } catch (final IOException e) {
            get.abort();
            return DownloadResult.error("IO Error");
        } catch (final DownloadCancelledException cancelled) {
            get.abort();
            return new DownloadResult(DownloadStatus.CANCELLED);
        } catch (final ProxyException e) {
            get.abort();
            return DownloadResult.error(e.toString());
        } finally {
            // Runs after success and after each caught failure alike.
            client.getConnectionManager().shutdown();
            client = null;
        }
        return new DownloadResult(DownloadStatus.SUCCESS);
    }

    final public DownloadRequest getDownload() {
        return download;
    }

    @Override
    protected final DownloadResult doInBackground(final Object... noparams) {
        return download();
    }

    /**
     * AsyncTask calls this in place of onPostExecute for a cancelled task, so the listener gets
     * onDownloadCancelled and never onDownloadFinished for it.
     */
    @Override
    protected final void onCancelled() {
        listener.onDownloadCancelled(download);
    }

    @Override
    protected final void onPostExecute(final DownloadResult result) {
        listener.onDownloadFinished(download, result);
    }

    @Override
    protected final void onPreExecute() {
        listener.onDownloadStarted(download);
    }

    @Override
    protected final void onProgressUpdate(final Integer... vals) {
        // vals[0] is the number of bytes written so far and vals[1] the expected total, negative
        // when unknown.
        final int progress = vals[0];
        final int total = vals[1];
        listener.onDownloadProgress(download, progress, total);
    }

    private void writeResponse(final HttpResponse response, final File file)
            throws IOException, DownloadCancelledException, ProxyException {
        final StatusLine status = response.getStatusLine();
        // Any status except 200, even another 2xx code, is reported as an HTTP error through
        // ProxyException.
        if (status.getStatusCode() != 200) {
            throw new ProxyException(this, String.format("HTTP error %d", status.getStatusCode()));
        }

        final HttpEntity entity = response.getEntity();
        // getContentLength is negative when the length is unknown, and the notifier then shows a
        // plain byte count.
        final long size = entity.getContentLength();

        // Used to set the values of the current download state.
        final Integer[] vals = new Integer[] {
            new Integer(0), new Integer((int)size)
        };

        publishProgress(vals);

        long last = System.currentTimeMillis();
        int progress = 0;
        final byte[] buf = new byte[65535];
        final InputStream input = entity.getContent();
        final OutputStream output = new FileOutputStream(file);

        try {
            for (int nread = 0; (nread = input.read(buf)) >= 0; ) {
                output.write(buf, 0, nread);
                progress += nread;
                final long now = System.currentTimeMillis();
                // Publish progress at most every three seconds.
                if ((now - last) > 3000) {
                    vals[0] = new Integer(progress);
                    vals[1] = new Integer((int)size);
                    publishProgress(vals);
                    last = now;
                }
                // Cancellation is checked only after each chunk is written, so a cancelled
                // download stops once its current read returns; download() maps the exception to
                // CANCELLED.
                if (isCancelled()) {
                    throw new DownloadCancelledException(this);
                }
            }
        } finally {
            // The file is closed even after a read failure or a cancellation; on cancel, the
            // notifier deletes the partial file.
            output.close();
        }
        entity.consumeContent();
    }
}
