package com.daldetec.klink_demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Does the Android system's part that Robolectric leaves out: binds the app's real services and
 * hands them the intents the app starts them with.
 */
final class Host {

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates the service and gives its real binder to every bind intent for it. */
    static <T extends Service> ServiceController<T> bindable(Class<T> serviceClass) {
        ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
            new ComponentName(app(), serviceClass), controller.get().onBind(new Intent()));
        return controller;
    }

    /** Hands every intent started so far to the service it names, then runs the main looper. */
    static void deliver(ServiceController<? extends Service> controller) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(controller.get().getClass().getName())) {
                controller.withIntent(intent).startCommand(0, 0);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until work on other threads makes done true, for 5 seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
        idle();
    }
}
