package com.daldetec.klink_demo.server;

/**
 * Fired by the server when a PC connects (start callback) and when the server stops (stop
 * callback).
 */
public interface ServiceEventListener {
    void onEvent();
}
