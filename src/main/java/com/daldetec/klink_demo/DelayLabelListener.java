package com.daldetec.klink_demo;

final class DelayLabelListener implements IntValueCallback {
    private LocalNetworkDialog settings;

    DelayLabelListener(final LocalNetworkDialog settings) {
        this.settings = settings;
    }

    @Override
    public final void onValueSelected(int delay) {
        LocalNetworkDialog settings = this.settings;
        settings.count = delay;
        settings.countText.setText(new Integer(delay).toString());
    }
}
