/*
 * Service base class that builds notifications and moves the service in and out of the foreground,
 * calling startForeground and stopForeground through reflection when the runtime class has them
 * and falling back to setForeground plus a plain notification otherwise. onCreate finds those
 * methods and fetches the NotificationManager, so subclasses must call super.onCreate before any
 * other method here is used. The foreground id given to startForegroundCompat is the one to pass
 * to stopForegroundCompat.
 */
package com.daldetec.klink_demo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

abstract class ForegroundServiceCompat extends Service {

    private static final String logTag =
        ForegroundServiceCompat.class.getName();
    
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    /**
     * Argument arrays are reused on every call instead of being allocated each time.
     */
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    /**
     * Parameter types used for the getMethod lookups: startForeground takes an int and a
     * Notification, stopForeground takes a boolean.
     */
    private static final Class[] startForegroundSignature = 
        new Class[] {
        int.class, Notification.class};
    private static final Class[] stopForegroundSignature = 
        new Class[] {boolean.class};
    
    private NotificationManager notificationManager;
    
    /**
     * Builds a notification stamped with the current time and the app icon; with ongoing true it
     * is flagged as ongoing and can't be cleared, and tapping it starts launchIntent as an
     * activity.
     */
    protected final Notification buildNotification(
            CharSequence tickerText, CharSequence title,
            CharSequence text, Intent launchIntent,
            boolean ongoing) {
        long when = System.currentTimeMillis();
        Notification notification =
            new Notification(R.drawable.icon, tickerText, when);
        if (ongoing) {
            notification.flags |= 
                Notification.FLAG_ONGOING_EVENT |
                Notification.FLAG_NO_CLEAR;
        }
        notification.setLatestEventInfo(
                this.getApplicationContext(),
                title,
                text,
                PendingIntent.getActivity(this, 0, launchIntent, 0));
        return notification;
    }
    
    /**
     * This is a wrapper around the new startForeground method, using the older
     * APIs if it is not available.
     */
    protected final void startForegroundCompat(
            int id, Notification notification) 
    {
        // A non-null method means onCreate found it on this class; failures while invoking are
        // logged and not rethrown.
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = id;
            startForegroundArgs[1] = notification;
            try {
                startForegroundMethod.invoke(this, startForegroundArgs);
            } catch (InvocationTargetException e) {
                Log.e(logTag, "Unable to invoke startForeground", e);
            } catch (IllegalAccessException e) {
                Log.e(logTag, "Unable to invoke startForeground", e);
            }
        } else {
            // Fallback order: mark the service foreground first, then post the notification under
            // the same id.
            setForeground(true);
            notificationManager.notify(id, notification);
        }
    }

    /**
    * This is a wrapper around the new stopForeground method, using the older
    * APIs if it is not available.
    */
    protected final void stopForegroundCompat(int id) {
        if (stopForegroundMethod != null) {
            // TRUE also removes the foreground notification, matching the cancel done in the
            // fallback branch.
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(this, stopForegroundArgs);
            } catch (InvocationTargetException e) {
                Log.e(logTag, "Unable to invoke stopForeground", e);
            } catch (IllegalAccessException e) {
                Log.e(logTag, "Unable to invoke stopForeground", e);
            }
        } else {
            // The fallback mirrors startForegroundCompat in reverse: cancel the notification, then
            // leave the foreground.
            notificationManager.cancel(id);
            setForeground(false);
        }
    }
    
    protected final NotificationManager getNotificationManager() {
        return notificationManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Detect whether we need to call the old or new API.
        try {
            // getMethod searches public methods of the runtime class and its superclasses; if
            // either lookup fails both fields are set to null, so the two calls always take the
            // same path.
            startForegroundMethod = 
                getClass().getMethod("startForeground", startForegroundSignature);
            stopForegroundMethod = 
                getClass().getMethod("stopForeground", stopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Use old API.
            startForegroundMethod = null;
            stopForegroundMethod = null;
        }
        
        notificationManager =
            (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
}
