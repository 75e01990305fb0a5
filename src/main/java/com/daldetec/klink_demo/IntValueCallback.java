package com.daldetec.klink_demo;

/**
 * Receives an integer value, such as one network byte picked in a dialog or a server error type.
 */
public interface IntValueCallback {
    void onValueSelected(int value);
}
