/*
 * Callbacks reporting a connection's start, its messages and its end.
 */
package com.daldetec.klink_demo;

public interface ConnectionCallbacks {
    public void onStarted();
    public void showMessage(CharSequence msg);
    public void onDone();
}
