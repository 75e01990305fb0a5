/*
 * Checked exception whose message KlinkService shows the user when starting the server fails.
 */
package com.daldetec.klink_demo;

/**
 * Klink exception.
 */
public class KlinkException extends Exception {

    public KlinkException() {
        super();
    }

    public KlinkException(String msg) {
        super(msg);
    }
}
