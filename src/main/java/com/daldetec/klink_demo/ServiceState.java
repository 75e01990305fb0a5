/*
 * The two states the Klink service can be in.
 */
package com.daldetec.klink_demo;

enum ServiceState {
    STARTED, STOPPED
}
