/*
 * Stands in for Robolectric's bindService and unbindService, but only for intents whose component
 * class matches the float-window services. Each connection is mapped in a static table to the
 * ServiceController built for it, and unbindService uses that table to destroy the service. Every
 * other intent, and every connection not in the table, goes to the stock shadow.
 */
package com.solnevik.anycore.screens;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Binding as Android does it, for the channel layer's float-window services: bindService creates the
 * service, calls its onBind with the intent and hands the binder to the connection from the main looper;
 * unbindService destroys it. (Robolectric itself creates no service on a bind; other services keep that.)
 * Every test has it, through robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ChannelScreensServices extends ShadowContextImpl {
    /**
     * Keyed by connection and static, so it spans all contexts; a second bind with the same
     * connection overwrites the earlier entry.
     */
    private static final Map<ServiceConnection, ServiceController<? extends Service>> BOUND = new HashMap<>();

    @Implementation
    @SuppressWarnings("unchecked")
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        // An implicit intent with no component gets the empty name, which matches neither test
        // below and so goes to the stock behaviour.
        String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        // Matches by suffix anywhere, or by the notificationfloatview package prefix: a class in
        // that package matches whatever its name.
        if (!name.endsWith(".FloatViewService") && !name.startsWith("com.solnevik.anycore.notificationfloatview.")) {
            return super.bindService(intent, connection, flags);
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // create() runs onCreate before onBind is called, the order Android uses.
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
            final IBinder binder = service.get().onBind(intent);
            BOUND.put(connection, service);
            // Posting delays onServiceConnected to the next main-looper idle, so the caller
            // returns from bindService before its connection fires.
            new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(intent.getComponent(), binder));
            return true;
        } catch (ClassNotFoundException e) {
            // An unloadable class reports no binding and records nothing, so a later unbind of
            // this connection goes to the stock shadow.
            return false;
        }
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        // Removing the entry makes a second unbind of the same connection fall through to the
        // stock shadow.
        ServiceController<? extends Service> service = BOUND.remove(connection);
        if (service == null) {
            super.unbindService(connection);
            return;
        }
        service.destroy();
    }
}
