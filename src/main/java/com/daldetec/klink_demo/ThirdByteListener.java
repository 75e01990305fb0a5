/*
 * Stores a chosen third byte in the dialog and its field. The third byte is tied to neither of the
 * other bytes.
 */
package com.daldetec.klink_demo;

final class ThirdByteListener implements IntValueCallback {
    private LocalNetworkDialog dialog;

    ThirdByteListener(final LocalNetworkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onValueSelected(int value) {
        dialog.thirdByte = value;
        dialog.thirdByteField.setText(new Integer(value).toString());
    }
}
