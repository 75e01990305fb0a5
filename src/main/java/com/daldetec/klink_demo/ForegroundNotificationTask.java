/*
 * Runnable that replaces the running service's notification with an ongoing one built from the
 * disconnect ticker and start title and text strings.
 */
package com.daldetec.klink_demo;

import android.app.Notification;

final class ForegroundNotificationTask implements Runnable {
    
    private KlinkService service;
    
    ForegroundNotificationTask(KlinkService service) {
        this.service = service;
    }
    
    @Override
    final public void run() {
        Notification notification =
            KlinkService.createOngoingNotification(
                    service,
                    service.getText(R.string.service_notification_disconnect_ticker),
                    service.getText(R.string.service_notification_start_title),
                    service.getText(R.string.service_notification_start_text));
        // Posting under R.string.service_started_id replaces the notification already shown with
        // that id, the same id ServiceStopTask later clears.
        service.getNotificationManager().notify(R.string.service_started_id, notification);
    }
    
}
