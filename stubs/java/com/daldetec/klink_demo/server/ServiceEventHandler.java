package com.daldetec.klink_demo.server;

/**
 * Told by the server that its status changed: the connected PC has left.
 */
public interface ServiceEventHandler {
    void onStatusChanged();
}
