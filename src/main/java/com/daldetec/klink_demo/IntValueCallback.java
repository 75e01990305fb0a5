package com.daldetec.klink_demo;

/**
 * Receives an integer value picked in a dialog, such as one network byte.
 */
interface IntValueCallback {
    void onValueSelected(int value);
}
