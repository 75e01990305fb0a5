/*
 * Builds an ongoing notification from the three connect string resources and posts it through the
 * service's notification manager when run.
 */
package com.daldetec.klink_demo;

import android.app.Notification;

/**
 * Posts the connect notification for the service.
 */
final class ConnectNotificationTask implements Runnable {
	
	ConnectNotificationTask(KlinkService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		CharSequence statusStr = service.getText(R.string.service_notification_connect_ticker);
		CharSequence contentTitle = service.getText(R.string.service_notification_connect_title);
		CharSequence contentText = service.getText(R.string.service_notification_connect_text);

		Notification notification = KlinkService.createOngoingNotification(service,
				statusStr, contentTitle, contentText);
		
		// Posting under the fixed id R.string.service_started_id replaces any notification already
		// shown with that id instead of adding another.
		service.getNotificationManager().notify(R.string.service_started_id, notification);
	}
	
	private KlinkService service;
}
