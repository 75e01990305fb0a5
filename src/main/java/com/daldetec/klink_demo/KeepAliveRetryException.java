/*
 * Checked exception that ends a keepalive polling round after repeated failures.
 */
package com.daldetec.klink_demo;

final class KeepAliveRetryException extends Exception {
    private KeepAliveThread keepAlive;

    KeepAliveRetryException(final KeepAliveThread keepAlive) {
        this.keepAlive = keepAlive;
    }
}
