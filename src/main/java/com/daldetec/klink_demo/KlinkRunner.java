/*
 * Runnable wrapper that calls startKlink on the given Klink when it is run.
 */
package com.daldetec.klink_demo;

final class KlinkRunner implements Runnable {
    private Klink klink;

    KlinkRunner(final Klink klink) {
        this.klink = klink;
    }

    @Override
    public final void run() {
        klink.startKlink();
    }
}
