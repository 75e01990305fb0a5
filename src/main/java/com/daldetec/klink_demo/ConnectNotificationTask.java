package com.daldetec.klink_demo;

import android.app.Notification;

/**
 * Posts the connect notification for the service.
 */
final class ConnectNotificationTask implements Runnable {
	
	ConnectNotificationTask(KlinkService clsService) {
		this.service = clsService;
	}
	
	@Override
	public final void run() {
		KlinkService clsService = this.service;
		
		CharSequence statusStr = clsService.getText(R.string.service_notification_connect_ticker);
		CharSequence contentTitle = clsService.getText(R.string.service_notification_connect_title);
		CharSequence contentText = clsService.getText(R.string.service_notification_connect_text);

		Notification notification = KlinkService.createOngoingNotification(clsService,
				statusStr, contentTitle, contentText);
		
		// Posting under the fixed id service_started_id replaces any earlier notification with
		// that id instead of adding another.
		clsService.getNotificationManager().notify(R.string.service_started_id, notification);
	}
	
	private KlinkService service;
}
