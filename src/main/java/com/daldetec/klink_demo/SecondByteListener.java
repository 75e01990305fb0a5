/*
 * Stores a chosen second byte in the dialog and its field. No range check happens here, and no
 * other byte changes.
 */
package com.daldetec.klink_demo;

final class SecondByteListener implements IntValueCallback {
    private LocalNetworkDialog dialog;

    SecondByteListener(final LocalNetworkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onValueSelected(int value) {
        dialog.secondByte = value;
        dialog.secondByteField.setText(new Integer(value).toString());
    }
}
