/*
 * Unchecked counterpart of KlinkException, created with or without a message.
 */
package com.daldetec.klink_demo;

/**
 * Klink runtime exception.
 */
public class KlinkRuntimeException extends RuntimeException {

    public KlinkRuntimeException() {
        super();
    }

    public KlinkRuntimeException(String msg) {
        super(msg);
    }
}
