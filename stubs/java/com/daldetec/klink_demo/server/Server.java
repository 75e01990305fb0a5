package com.daldetec.klink_demo.server;

import com.daldetec.klink_demo.IntValueCallback;
import com.daldetec.klink_demo.KlinkException;
import com.daldetec.klink_demo.MessageListener;
import com.daldetec.klink_demo.ServerParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Stand-in for the tethering engine, which is not part of this project. It does no tethering: it
 * listens on a loopback TCP port for the PC, reports the settings it was started with as log
 * lines, fires the start callback when a PC connects and the status callback when it leaves, and
 * hands failures while serving to the error listener as an error type.
 */
public final class Server {

    /** The loopback port the PC connects to. */
    public static final int PORT = 7501;

    /** Error type for an I/O failure while serving a PC. */
    public static final int ERROR_IO = 1;

    private ServiceEventListener startCallback;
    private ServiceEventListener stopCallback;
    private ServiceEventHandler serviceCallback;
    private MessageListener logListener;
    private IntValueCallback errorListener;

    private ServerSocket serverSocket;
    private Socket pc;
    private Thread thread;

    private Server() {
    }

    public static Server create() {
        return new Server();
    }

    public void setStartCallback(ServiceEventListener callback) {
        startCallback = callback;
    }

    public void setStopCallback(ServiceEventListener callback) {
        stopCallback = callback;
    }

    public void setServiceCallback(ServiceEventHandler callback) {
        serviceCallback = callback;
    }

    public void setLogListener(MessageListener listener) {
        logListener = listener;
    }

    public void setErrorListener(IntValueCallback listener) {
        errorListener = listener;
    }

    /**
     * Listens for the PC and serves it on a thread of its own.
     *
     * @throws KlinkException when the port can't be listened on
     */
    public void start(ServerParams params) throws KlinkException {
        try {
            serverSocket = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new KlinkException("Unable to listen on port " + PORT + ": " + e.getMessage());
        }
        logListener.onMessage("listening on " + serverSocket.getLocalSocketAddress());
        logListener.onMessage("DNS servers " + Arrays.toString(params.getAddressInts()));
        logListener.onMessage("local network " + params.getFirstByte() + "."
            + params.getSecondByte() + "." + params.getThirdByte() + ".0");
        logListener.onMessage("user agent " + params.getUserAgent());
        logListener.onMessage("allow Darwin updates " + params.getAllowDarwinUpdates()
            + ", allow Windows updates " + params.getAllowWindowsUpdates()
            + ", allow private networks " + params.getAllowPrivateNetworks()
            + ", allow Teredo " + params.getAllowTeredo()
            + ", auto-configure proxy " + params.getAutoConfigureProxy()
            + ", disable NetBIOS " + params.getDisableNetbios()
            + ", emulate NCSI " + params.getEmulateNcsi() + ", filter DNS " + params.getFilterDns()
            + ", filter DNS allows IPv6 " + params.getFilterDnsAllowIpv6());

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "Klink server");
        thread.start();
    }

    /** Serves one PC at a time until stop() closes the server socket. */
    private void serve() {
        for (;;) {
            Socket accepted;
            try {
                accepted = serverSocket.accept();
            } catch (IOException e) {
                // Closed by stop().
                return;
            }
            synchronized (this) {
                if (serverSocket.isClosed()) {
                    close(accepted);
                    return;
                }
                pc = accepted;
            }
            logListener.onMessage("PC connected from " + accepted.getRemoteSocketAddress());
            startCallback.onEvent();
            try {
                InputStream in = accepted.getInputStream();
                while (in.read() >= 0) {
                }
            } catch (IOException e) {
                if (serverSocket.isClosed()) {
                    // stop() closed the connection: the PC did not leave.
                    return;
                }
                errorListener.onValueSelected(ERROR_IO);
            }
            close(accepted);
            logListener.onMessage("PC disconnected");
            serviceCallback.onStatusChanged();
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    /** Closes the server and the PC's connection, waits for the thread, then fires the stop callback. */
    public void stop() throws InterruptedException {
        synchronized (this) {
            try {
                serverSocket.close();
            } catch (IOException e) {
            }
            if (pc != null) {
                close(pc);
            }
        }
        thread.join();
        stopCallback.onEvent();
    }
}
