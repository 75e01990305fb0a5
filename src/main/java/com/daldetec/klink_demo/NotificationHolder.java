package com.daldetec.klink_demo;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Container for a Notification object together with the context and
 * pending intent used to update it.
 */
public final class NotificationHolder {
    private Context context;
    private Notification notification;
    private PendingIntent pendingIntent;

    /**
     * Create a new NotificationHolder.
     * @param context the current application or activity context.
     * @param pendingIntent the intent to be fired by the notification.
     * @param notification the notification (newly-created or to be reused).
     */
    public NotificationHolder(final Context context, final PendingIntent pendingIntent,
            final Notification notification) {
        this.context = context;
        this.notification = notification;
        this.pendingIntent = pendingIntent;
    }

    /**
     * Get a reference to the held notification object.
     */
    public final Notification getNotification() {
        return notification;
    }

    /**
     * Update the held notification values.
     * @param context the current application or activity context.
     * @param pendingIntent the intent to be fired by the notification.
     * @param notification the notification (newly-created or to be reused).
     */
    public final void update(final Context context, final PendingIntent pendingIntent,
            final Notification notification) {
        // All three fields are replaced together; a null argument leaves that field null.
        this.context = context;
        this.notification = notification;
        this.pendingIntent = pendingIntent;
    }

    /**
     * Sets the title and text in the notification bar entry of the underlying
     * Notification.
     * @see android.app.Notification#setLatestEventInfo
     */
    public final void setEventInfo(final CharSequence title, final CharSequence text) {
        // Uses the context and intent held now, so call update first when the notification is
        // replaced.
        notification.setLatestEventInfo(context, title, text, pendingIntent);
    }
}
