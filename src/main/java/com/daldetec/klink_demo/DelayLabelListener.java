/*
 * Stores a chosen int in the dialog's secondByte field and shows the same number in
 * secondByteField, so the value and its label match.
 */
package com.daldetec.klink_demo;

final class DelayLabelListener implements IntValueCallback {
    private LocalNetworkDialog settings;

    DelayLabelListener(final LocalNetworkDialog settings) {
        this.settings = settings;
    }

    @Override
    public final void onValueSelected(int value) {
        LocalNetworkDialog settings = this.settings;
        settings.secondByte = value;
        settings.secondByteField.setText(new Integer(value).toString());
    }
}
