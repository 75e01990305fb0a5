package com.daldetec.klink_demo;

final class CountLabelListener implements IntValueCallback {
    private LocalNetworkDialog settings;

    CountLabelListener(final LocalNetworkDialog settings) {
        this.settings = settings;
    }

    @Override
    public final void onValueSelected(int count) {
        LocalNetworkDialog settings = this.settings;
        settings.count = count;
        settings.countText.setText(new Integer(count).toString());
    }
}
