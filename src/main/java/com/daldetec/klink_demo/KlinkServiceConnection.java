package com.daldetec.klink_demo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Binds to KlinkService in the same process and forwards the connection listener to it. One
 * instance may be bound and unbound repeatedly until release().
 */
public final class KlinkServiceConnection implements ServiceConnection {

    private ConnectionCallbacks listener;

    private Context context;

    /**
     * True if and only if the service is currently bound.
     */
    private boolean bound;
    
    private KlinkService service;
    
    private ServiceConnectedCallback callback;

    public KlinkServiceConnection(Context context) {
        this.context = context;
    }

    /**
     * Bind to the service.  This method must always be called in order for
     * service access to occur.  The same class object may be repeatedly bound
     * and unbound.
     */
    final public void bind() {
        Intent serviceIntent =
            new Intent(context, KlinkService.class);
        // bindService returns false when the binding is refused. That is treated as fatal here
        // because the service runs in this process.
        bound = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            throw new RuntimeException(
                    "Binding failed!  This should not happen intra-process.");
        }
    }
    
    final public void setConnectionCallback(ServiceConnectedCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Stores the connection listener and passes it on to the service if it
     * is already connected.
     * @param listener The listener.
     */
    final public void setListener(final ConnectionCallbacks listener) {
        this.listener = listener;
        
        // The service is null until onServiceConnected runs. In that case the listener is only
        // stored here and handed over on connect.
        if (this.service != null) {
            this.service.setCallback(listener);
        }
    }

    /**
     * Release the resources associated with the object.  The object can not be
     * used once this method has been called, and additional calls will be
     * treated as NOOPs.
     */
    final public void release() {
        // Unbind first, because unbind() still needs the context that is cleared below.
        unbind();
        this.context = null;
        this.listener = null;
        this.service = null;
        this.callback = null;
    }

    final public KlinkService getService() {
        return service;
    }

    final public void unbind() {
        // Guards against unbinding twice, since unbindService throws IllegalArgumentException for
        // a connection that is not registered.
        if (bound) {
            if (service != null) {
                // Detach the listener before unbinding so the service stops calling into it.
                service.setCallback(null);
            }
            context.unbindService(this);
            service = null;
            bound = false;
        }
    }

    // ServiceConnection implementation.

    @Override
    final public void onServiceConnected(ComponentName className,
            IBinder rawBinder)
    {
        // The cast works only because the service returns a KlinkBinder within this process.
        KlinkBinder binder = (KlinkBinder) rawBinder;
        service = binder.service;
        if (this.listener != null) {
            service.setCallback(this.listener);
        }
        // Runs after service and listener are set, so the callback can use getService() at once.
        if (callback != null) {
            callback.handle(this);
        }
    }

    /**
     * Called when the connection to the service is killed unexpectedly.
     * Because the connection is intra-process, this is treated as an internal
     * programming error.
     */
    @Override
    final public void onServiceDisconnected(ComponentName className) {
        Log.e("KlinkServiceConnection", "onServiceDisconnected() should not happen intra-process");

        // Just be nice and invalidate local variables.
        bound = false;
        this.service = null;
    }
}
