package com.daldetec.klink_demo;

final class ProgressLabelListener implements IntValueCallback {
    private LocalNetworkDialog settings;

    ProgressLabelListener(final LocalNetworkDialog settings) {
        this.settings = settings;
    }

    @Override
    public final void onValueSelected(int value) {
        LocalNetworkDialog settings = this.settings;
        settings.thirdByte = value;
        settings.thirdByteField.setText(new Integer(value).toString());
    }
}
