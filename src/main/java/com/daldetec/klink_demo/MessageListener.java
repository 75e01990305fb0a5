/*
 * Receives text messages, one call for each message.
 */
package com.daldetec.klink_demo;

public interface MessageListener {
    void onMessage(final String message);
}
