package com.daldetec.klink_demo;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;

/**
 * Handles the retry logic for making keepalive requests on the network.
 */
public class KeepAliveThread extends Thread {
    final private long intervalMillis;
    private int currentHostIndex = 0;
    final private String[] hosts;
    final private static String logTag = KeepAliveThread.class.getName();

    /**
     * Creates a new KeepAliveThread that will regularly check the network
     * status at the specified interval. Note that it is the caller's
     * responsibility to start the thread.
     * @param intervalMillis the non-negative number of milliseconds to wait
     * between each successive host verification.
     * @param hosts a non-null, non-empty list of hostnames in the syntax
     * accepted by the "host" portion of "host:port".
     * @throws NullPointerException thrown if hosts is null.
     * @throws RuntimeException thrown if hosts is empty.
     */
    public KeepAliveThread(final long intervalMillis, final String[] hosts) {
        // Sanity check the keepalive URLs.
        if (hosts.length == 0) {
            throw new RuntimeException("No keepalive_urls");
        }

        this.intervalMillis = intervalMillis;
        this.hosts = hosts;
        // Get a random host from the list to start with.
        currentHostIndex = new Random().nextInt(hosts.length);
    }

    @Override
    public void run() {
        // Each round polls hosts until one accepts a connection or the failure limits end it, then
        // sleeps intervalMillis.
        for (;;) {
            try {
                int nunresolved, nioexceptions;
                nunresolved = nioexceptions = 0;

                // Hosts are tried in rotation from a random start; a failed host moves the poll on
                // to the next.
                for (;;) {
                    try {
                        final String nextHost = hosts[currentHostIndex++];
                        // Wraps the index, e.g. with 3 hosts index 2 is used and the next poll
                        // starts at 0.
                        if (currentHostIndex >= hosts.length) {
                            currentHostIndex = 0;
                        }
                        // Resolution happens in this constructor; an unresolved name is flagged
                        // rather than thrown.
                        final InetSocketAddress addr = new InetSocketAddress(nextHost, 80);

                        if (!addr.isUnresolved()) {
                            // Poll the host:port pair.
                            final Socket socket = new Socket();

                            // A connect taking over 5000 ms fails with an IOException, which is
                            // counted below.
                            socket.connect(addr, 5000);
                            socket.close();
                            // The socket should have closed properly, so break the outer loop.
                            break;
                        } else {
                            // A second unresolved host in a round, with no I/O failure between,
                            // ends the round.
                            // Do not retry more than once.
                            if (++nunresolved > 1) {
                                throw new KeepAliveRetryException(this);
                            }
                        }
                    } catch (final IOException e) {
                        Log.w(logTag, "caught IOException " + e.toString());
                        // Do not retry more than once.
                        if (++nioexceptions > 1) {
                            throw new KeepAliveRetryException(this);
                        }
                        // An I/O failure starts a fresh count of unresolved hosts.
                        nunresolved = 0;
                        // Let the outer loop check that the thread was not
                        // interrupted.
                    }

                    // Checked only between attempts, so an interrupt waits for a pending connect
                    // to finish or time out.
                    if (isInterrupted()) {
                        throw new InterruptedException();
                    }
                }
            } catch (final KeepAliveRetryException e) {
                // Continue handling after the try/catch block.
                Log.w(logTag, "Caught retry exception, sleeping...");
            } catch (final InterruptedException e) {
                // Let the thread exit.
                break;
            }

            // An interval of 0 runs a single round and then ends the thread.
            if (isInterrupted() || (intervalMillis == 0)) {
                break;
            }

            try {
                // An interrupt during the sleep also ends the thread.
                sleep(intervalMillis);
            } catch (final InterruptedException e) {
                break;
            }
        }
    }
}
