package com.daldetec.klink_demo;

final class ProgressLabelListener implements IntValueCallback {
    private LocalNetworkDialog settings;

    ProgressLabelListener(final LocalNetworkDialog settings) {
        this.settings = settings;
    }

    @Override
    public final void onValueSelected(int progress) {
        LocalNetworkDialog settings = this.settings;
        settings.progress = progress;
        settings.progressText.setText(new Integer(progress).toString());
    }
}
